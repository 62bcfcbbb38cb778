/*
 * Activity that finishes as soon as it is created, showing nothing.
 */
package com.talvaro.ttsengine.vitts;

import android.app.Activity;
import android.os.Bundle;

public class Talvaro extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
