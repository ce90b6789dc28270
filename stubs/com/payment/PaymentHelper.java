// Stand-in for the carrier billing SDK's helper (com.payment). The carrier's sound setting is not
// rebuilt: music answers on, as the game's own setting starts; the carrier's game list is not shown.
package com.payment;

import android.content.Context;
import android.util.Log;

public class PaymentHelper {

	public static boolean isMusicEnabled() {
		return true;
	}

	public static void showMoreGames(Context context) {
		Log.i("PaymentHelper", "showMoreGames");
	}
}
