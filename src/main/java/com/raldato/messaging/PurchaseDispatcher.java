/*
 * Routes a ProductCatalog id to game-side handlers at three points, purchase, grant and consume,
 * each a switch on the same id. purchase also reports the sale to UMGameAgent using the catalog's
 * price and productKey. grant and consume only dispatch, and an id with no case in their switch
 * does nothing.
 */
package com.raldato.messaging;

import com.android.lib.StringUtils;
import com.prileren.jewels.JewelsActivity;
import com.prileren.jewels.dialog.GameStage;
import com.prileren.jewels.dialog.LoseScreen;
import com.prileren.jewels.arcade.WorldItem;
import com.prileren.jewels.screen.HomeScreen;
import com.umeng.analytics.game.UMGameAgent;

public class PurchaseDispatcher {	
	public static String dataKeys[] = { "id" };
	
	public static void purchase(int id) {
		// Converts cents to whole units for reporting; for example, 400 becomes 4.0. The lookup
		// throws for any id outside 0 to 16.
		double price = ProductCatalog.products[id].price / 100;

		String productKey = ProductCatalog.products[id].productKey;
		// The handler runs before the analytics call, so an exception thrown by a handler skips
		// the report. Ids 8 to 11 share one unlock handler, which receives the id.
		switch (id) {
		case 0:
			GameStage.sendPropEvent(id);
			break;
		case 1:
			GameStage.sendPropEvent(id);
			break;
		case 2:
			GameStage.sendPropEvent(id);
			break;
		case 3:
			JewelsActivity.grantBonus(id);
			break;
		case 4:
			GameStage.sendPropEvent(id);
			break;
		case 5:
			GameStage.unlockTornado(id);
			break;
		case 6:
			HomeScreen.startLevel(id);
			break;
		case 7:
			HomeScreen.startNewGame(id);
			break;
			
		case 8:
		case 9:
		case 10:
		case 11:
			WorldItem.unlockBonusWorld(id);
			break;
		case 12:
			GameStage.awardFiveMoves(id);
			break;
		case 13:
			GameStage.rewardFifteenSeconds(id);
			break;
		case 14:
			LoseScreen.restartArcade(id);
			break;
		case 15:
			JewelsActivity.grantLevelBonus(id);
			break;
			
		case 16:
			JewelsActivity.grantBonus(id);
			break;
		}
		
		// Uses the pay overload that carries the key when the catalog supplied one, otherwise the
		// shorter overload with amounts only.
		if (!StringUtils.isEmpty(productKey)) {
			UMGameAgent.pay(price, productKey, 1, price, 21);
		}
		else {
			UMGameAgent.pay(price, price, 21);
		}
	}

	public static void grant(int id) {
		// Ids 7 to 11 and 16 have no case here. Ids 5 and 15 share one reload handler.
		switch (id) {
		case 0:
			GameStage.sendOptionalEvent(id);
			break;
		case 1:
			GameStage.sendOptionalEvent(id);
			break;
		case 2:
			GameStage.sendOptionalEvent(id);
			break;
		case 3:
			JewelsActivity.showRewardAd(id);
			break;
		case 4:
			GameStage.sendOptionalEvent(id);
			break;
		case 5:
			GameStage.reloadIfEnabled(id);
			break;
		case 6:
			HomeScreen.showExitDialog(id);
			break;

		case 12:
			GameStage.rewardTimeBonus(id);
			break;
		case 13:
			GameStage.rewardSkip(id);
			break;
		case 14:
			LoseScreen.submitScore(id);
			break;
		case 15:
			GameStage.reloadIfEnabled(id);
			break;
		}
	}
	
	public static void consume(int id) {
		// Ids 7 to 11 and 16 have no case here. The routes for 5, 6, 14 and 15 match grant's.
		switch (id) {
		case 0:
			GameStage.sendEvent(id);
			break;
		case 1:
			GameStage.sendEvent(id);
			break;
		case 2:
			GameStage.sendEvent(id);
			break;
		case 3:
			JewelsActivity.sendRewardMessage(id);
			break;
		case 4:
			GameStage.sendEvent(id);
			break;
		case 5:
			GameStage.reloadIfEnabled(id);
			break;
		case 6:
			HomeScreen.showExitDialog(id);
			break;
		case 12:
			GameStage.tryReward(id);
			break;
		case 13:
			GameStage.rewardSkipChecked(id);
			break;
		case 14:
			LoseScreen.submitScore(id);
			break;
		case 15:
			GameStage.reloadIfEnabled(id);
			break;
		}
	}
}
