/*
 * Application startup: reads VerConfig, loads the native library megjb only for VER_CMGC, then
 * initializes PayManager with the application context.
 */
package com.raldato.activity;

import android.app.Application;
import android.content.Context;

import com.payment.PayManager;
import com.prileren.jewels.data.VerConfig;

public class PayApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		
		VerConfig.init(getApplicationContext());
		
		if (VerConfig.version==VerConfig.FROZEN_VERSION.VER_CMGC) {
			System.loadLibrary("megjb");
		}
		
		initPayment(getApplicationContext());
	}

	private void initPayment(Context context) {
		PayManager.init(context);
	}

}
