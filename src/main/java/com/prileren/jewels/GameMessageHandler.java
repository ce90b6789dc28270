/*
 * Turns integer message codes into catalog payments and paid item uses, on the thread whose Looper
 * was current when the handler was built, since the no-argument Handler constructor is used. Codes
 * 0 to 16 start a payment directly. Codes 100, 101 and 103 each spend one of items 12, 13 or 14 to
 * continue or finish a level, updating ArcadeState or the game data before GameStage moves on. The
 * three large codes either open the stage's purchase callback or go straight to payment, depending
 * on VerConfig.payEnabled. Codes with no case are ignored.
 */
package com.prileren.jewels;

import android.os.Handler;
import android.os.Message;

import com.raldato.activity.PayActivity;
import com.raldato.messaging.ProductCatalog;
import com.prileren.jewels.data.VerConfig;
import com.prileren.jewels.dialog.GameStage;
import com.prileren.jewels.rules.Rules;
import com.prileren.jewels.state.ArcadeState;

class GameMessageHandler extends Handler
{
    final JewelsActivity activity;

    GameMessageHandler(final JewelsActivity activity)
    {
	this.activity = activity;
    }

    @Override
    public void
    handleMessage(Message msg)
    {
	switch (msg.what)
	{
	// Cases 0 to 16 each pass their own code as the product index, so code 7 pays for
	// ProductCatalog.products[7]; the catalog needs at least 17 entries or these cases throw
	// ArrayIndexOutOfBoundsException.
	case 0:
	{
	    PayActivity.startPayment(JewelsActivity.getAppContext(),
		    ProductCatalog.products[0]);
	    break;
	}
	case 1:
	{
	    PayActivity.startPayment(JewelsActivity.getAppContext(),
		    ProductCatalog.products[1]);
	    break;
	}
	case 2:
	{
	    PayActivity.startPayment(JewelsActivity.getAppContext(),
		    ProductCatalog.products[2]);
	    break;
	}
	case 3:
	{
	    PayActivity.startPayment(JewelsActivity.getAppContext(),
		    ProductCatalog.products[3]);
	    break;
	}
	case 4:
	{
	    PayActivity.startPayment(JewelsActivity.getAppContext(),
		    ProductCatalog.products[4]);
	    break;
	}
	case 5:
	{
	    PayActivity.startPayment(JewelsActivity.getAppContext(),
		    ProductCatalog.products[5]);
	    break;
	}
	case 6:
	{
	    PayActivity.startPayment(JewelsActivity.getAppContext(),
		    ProductCatalog.products[6]);
	    break;
	}
	case 7:
	{
	    PayActivity.startPayment(JewelsActivity.getAppContext(),
		    ProductCatalog.products[7]);
	    break;
	}
	case 8:
	{
	    PayActivity.startPayment(JewelsActivity.getAppContext(),
		    ProductCatalog.products[8]);
	    break;
	}
	case 9:
	{
	    PayActivity.startPayment(JewelsActivity.getAppContext(),
		    ProductCatalog.products[9]);
	    break;
	}
	case 10:
	{
	    PayActivity.startPayment(JewelsActivity.getAppContext(),
		    ProductCatalog.products[10]);
	    break;
	}
	case 11:
	{
	    PayActivity.startPayment(JewelsActivity.getAppContext(),
		    ProductCatalog.products[11]);
	    break;
	}
	case 12:
	{
	    PayActivity.startPayment(JewelsActivity.getAppContext(),
		    ProductCatalog.products[12]);
	    break;
	}
	case 13:
	{
	    PayActivity.startPayment(JewelsActivity.getAppContext(),
		    ProductCatalog.products[13]);
	    break;
	}
	case 14:
	{
	    PayActivity.startPayment(JewelsActivity.getAppContext(),
		    ProductCatalog.products[14]);
	    break;
	}
	case 15:
	{
	    PayActivity.startPayment(JewelsActivity.getAppContext(),
		    ProductCatalog.products[15]);
	    break;
	}
	case 16:
	{
	    PayActivity.startPayment(JewelsActivity.getAppContext(),
		    ProductCatalog.products[16]);
	    break;
	}
	case 100:
	{
	    // Spends one of item 12 and adds five moves. It then ends the turn with the out-of-moves
	    // banner's next index and sets the stage back to phase 0.
	    JewelsActivity.addItemCount(12, -1);
	    ArcadeState.movesLeft += 5;
	    GameStage.getInstance().onTurnEnd(GameStage.getInstance()
		    .getBanners().getOutOfMovesBanner().getNextIndex());
	    GameStage.getInstance().setPhase(0);
	    break;
	}
	case 101:
	{
	    // Time is added first and only in Arcade or Time mode: Arcade adds 15 to
	    // ArcadeState.timeLeft and Time mode passes 15 to its time state. Any other mode returns
	    // before item 13 is spent or the turn ends.
	    switch (JewelsGame.gameData.getMode())
	    {
	    case Arcade:
	    {
		ArcadeState.timeLeft += 15;
		break;
	    }
	    case Time:
	    {
		JewelsGame.gameData.timeState.addTime(15);
		break;
	    }
	    default:
	    {
		return;
	    }
	    }

	    // Reached only after time was added, so item 13 drops by one per successful use, and the
	    // turn then ends at the out-of-time banner's next index.
	    JewelsActivity.addItemCount(13, -1);
	    GameStage.getInstance().onTurnEnd(GameStage.getInstance()
		    .getBanners().getOutOfTimeBanner().getNextIndex());
	    GameStage.getInstance().setPhase(0);
	    break;
	}
	case 103:
	{
	    // Only Arcade buys the level. Its result is recorded, rated by the current score, then
	    // the play screen is redrawn. Other modes return without spending item 14.
	    switch (JewelsGame.gameData.getMode())
	    {
	    case Arcade:
	    {
		JewelsActivity.addItemCount(14, -1);
		JewelsGame.gameData.recordResult(ArcadeState.levelIndex,
			Rules.Arcade.getStars(ArcadeState.levelIndex,
				ArcadeState.score), ArcadeState.score);
		JewelsGame.instance.getPlayScreen().showLevelClear();
		break;
	    }
	    default:
	    {
		return;
	    }
	    }

	    // The inner break leaves only the mode switch; this break leaves the outer switch.
	    break;
	}
	// With payEnabled true, the request goes to the stage callback's showPurchase with the same
	// index the else branch pays for directly, so both paths name one product.
	case 11121314:
	{
	    if (VerConfig.payEnabled)
	    {
		GameStage.getInstance().callback.showPurchase(15);
	    }
	    else
	    {
		PayActivity.startPayment(JewelsActivity.getAppContext(),
			ProductCatalog.products[15]);
	    }

	    break;
	}
	// Codes 11121315 and 11121316 run the same branch, both for index 14.
	case 11121315:
	{
	    if (VerConfig.payEnabled)
	    {
		GameStage.getInstance().callback.showPurchase(14);
	    }
	    else
	    {
		PayActivity.startPayment(JewelsActivity.getAppContext(),
			ProductCatalog.products[14]);
	    }

	    break;
	}
	case 11121316:
	{
	    if (VerConfig.payEnabled)
	    {
		GameStage.getInstance().callback.showPurchase(14);
	    }
	    else
	    {
		PayActivity.startPayment(JewelsActivity.getAppContext(),
			ProductCatalog.products[14]);
	    }

	    break;
	}
	}
    }
}
