/*
 * Passes prompt dialog answers on: a confirm posts a Message carrying the choice code to
 * JewelsActivity.gameHandler, and a cancel hands the code to PurchaseDispatcher.consume.
 */
package com.raldato.messaging;

import android.os.Message;

import com.prileren.jewels.JewelsActivity;
import com.prileren.jewels.dialog.PromptDialog;

public class GameMessageSender implements PromptDialog.ChoiceListener {

	@Override
	public void onConfirm(int what) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = what;
		JewelsActivity.gameHandler.sendMessage(msg);
	}

	@Override
	public void onCancel(int what) {
		PurchaseDispatcher.consume(what);
	}

}
