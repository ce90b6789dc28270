/*
 * Handles the player's answers to purchase prompts raised during play. A confirm is forwarded as a
 * Message to JewelsActivity.gameHandler. A cancel may end the current round, open another offer,
 * or fall through to PurchaseDispatcher.consume. The decisions read shared static state in
 * JewelsGame.gameData and set ArcadeState.failed before endRound runs.
 */
package com.raldato.messaging;

import android.os.Message;

import com.raldato.activity.PayActivity;
import com.prileren.jewels.JewelsActivity;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.data.VerConfig;
import com.prileren.jewels.dialog.GameStage;
import com.prileren.jewels.dialog.PurchaseStage;
import com.prileren.jewels.state.ArcadeState;

public class GameEventHandler implements PurchaseStage.PurchaseChoiceListener {

	@Override
	public void onConfirm(int what) {
		// Both what and arg1 carry the choice code, so the handler can read either one. The
		// handler processes the Message after sendMessage queues it.
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = what;
		JewelsActivity.gameHandler.sendMessage(msg);
	}

	/**
	 * For codes 12, 13, 100 and 101 in Arcade on a level whose levelBestScores entry is 0, this calls
	 * showAdIfNeeded and returns without consume. The round-ending branches also return early.
	 * Only the cases that break out of the switch reach consume.
	 */
	@Override
	public void onCancel(int what) {
		switch(what){
		case 12:
			switch (JewelsGame.gameData.getMode()) {
			case Arcade:
				// getLevel() is read as 1-based, so level 3 checks levelBestScores[2].
				if(JewelsGame.gameData.levelBestScores[JewelsGame.gameData.getLevel() - 1] == 0){
					showAdIfNeeded();
					return;
				}
				break;
			default:
				break;
			}
			break;
		case 13:
			switch (JewelsGame.gameData.getMode()) {
			case Arcade:
				if(JewelsGame.gameData.levelBestScores[JewelsGame.gameData.getLevel() - 1] == 0){
					showAdIfNeeded();
					return;
				}
				break;
			default:
				break;
			}
			break;
		case 100:
			switch (JewelsGame.gameData.getMode()) {
			case Arcade:
				if(JewelsGame.gameData.levelBestScores[JewelsGame.gameData.getLevel() - 1] == 0){
					showAdIfNeeded();
					return;
				}
				// The failed flag is set and the level marked before endRound is called, so
				// whatever endRound triggers sees both already set.
				ArcadeState.failed = true;
				JewelsGame.gameData.markCompleted();
				GameStage.getInstance().endRound(GameStage.getInstance().getBanners().getOutOfMovesBanner().getNextIndex());
				return;
				
			default:
				break;
			}
			break;
		case 101:
			switch (JewelsGame.gameData.getMode()) {
			case Arcade:
				if(JewelsGame.gameData.levelBestScores[JewelsGame.gameData.getLevel() - 1] == 0){
					showAdIfNeeded();
					return;
				}
				ArcadeState.failed = true;
				JewelsGame.gameData.markCompleted();
				GameStage.getInstance().endRound(GameStage.getInstance().getBanners().getOutOfTimeBanner().getNextIndex());
				return;
			// In Time mode the round always ends, regardless of level state.
			case Time:
				ArcadeState.failed = true;
				JewelsGame.gameData.markCompleted();
				GameStage.getInstance().endRound(GameStage.getInstance().getBanners().getOutOfTimeBanner().getNextIndex());
				return;
				
			default:
				break;
			}
			break;
		case 103:
			switch (JewelsGame.gameData.getMode()) {
			case Arcade:
				// Unlike 100 and 101, code 103 ends an Arcade round without checking the level's
				// best score.
				ArcadeState.failed = true;
				JewelsGame.gameData.markCompleted();
				GameStage.getInstance().endRound(GameStage.getInstance().getBanners().getOutOfMovesBanner().getNextIndex());
				return;
			case Time:
				ArcadeState.failed = true;
				JewelsGame.gameData.markCompleted();
				GameStage.getInstance().endRound(GameStage.getInstance().getBanners().getOutOfTimeBanner().getNextIndex());
				return;
			default:
				break;
			}
			break;
		default:
			break;
		}
		// Reached by codes outside this switch, by Arcade codes 12 or 13 with a nonzero best
		// score, and by any mode that an inner switch does not match.
		PurchaseDispatcher.consume(what);
	}
	
	public void showAdIfNeeded() {
		// With payment enabled, prompt 14 is shown. Otherwise, a stored count above zero for sku
		// 14 switches to prompt 103. With none stored, daijiMode picks between prompt 14 and a
		// direct PayActivity payment for products[14].
		if (VerConfig.payEnabled) {
			GameStage.getInstance().callback.showPurchase(14);
		} else {
			int count = JewelsActivity.getStoredCount(JewelsActivity.getSkuKey(14));
			if (count > 0) {
				GameStage.getInstance().callback.showPurchase(103);
			} else {
				if(VerConfig.daijiMode){
					GameStage.getInstance().callback.showPurchase(14);
				}else{
					PayActivity.startPayment(JewelsActivity.getAppContext(), ProductCatalog.products[14]);
				}
			}
		}
	}

}
