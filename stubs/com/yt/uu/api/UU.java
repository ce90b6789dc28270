// Stand-in for the UU channel SDK: the call is logged and nothing else.
package com.yt.uu.api;

import android.app.Activity;
import android.util.Log;

public class UU {

	public static void init(Activity activity) {
		Log.i("UU", "init");
	}
}
