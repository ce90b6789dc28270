/*
 * Extends JewelsActivity by calling UU.init with this activity after the parent's onCreate
 * finishes.
 */
package com.raldato.activity;

import android.os.Bundle;

import com.prileren.jewels.JewelsActivity;
import com.yt.uu.api.UU;

public class SnailActivity extends JewelsActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		UU.init(this);
	}
	
}
