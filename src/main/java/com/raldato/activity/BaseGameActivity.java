/*
 * Base libGDX activity that records itself in a static field when created, sets LibLog's debug
 * flag and tag from LibConfigReader, and starts Umeng and its online config. Umeng analytics is
 * told of each resume and pause.
 */
package com.raldato.activity;

import android.content.Context;
import android.os.Bundle;

import com.android.lib.LibLog;
import com.android.lib.reflect.LibConfigReader;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.umeng.UmengImpl;

public class BaseGameActivity extends AndroidApplication
{	
	/**
	 * Holds the most recently created activity; each onCreate overwrites it and onDestroy clears it.
	 */
	private static Context activityContext;

	@Override 
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activityContext = this;

		LibLog.setDebug(LibConfigReader.isDebugBuild(this));
    	LibLog.setTag(LibConfigReader.getLogTag());

    	UmengImpl.init(this);
    	UmengImpl.OnlineConfig.init(this);

    	initModules();
	}
	
	private void initModules() {
	}
	
	@Override
    protected void onResume() {
		super.onResume();

		UmengImpl.Analytics.onResume(this);
	}

    @Override
    protected void onPause() {
    	UmengImpl.Analytics.onPause(this);

    	super.onPause();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing happens whatever the field holds, so if a newer instance's onCreate ran first,
		// its reference is wiped here too.
		activityContext = null;
	}
	
}
