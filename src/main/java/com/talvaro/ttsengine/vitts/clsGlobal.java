/*
 * Thin wrappers over android.util.Log, so every debug and error message carries the same
 * filterable tag.
 */
package com.talvaro.ttsengine.vitts;

import android.util.Log;

/** clsGlobal - the engine's logging, under one tag. **/
public class clsGlobal {
	public static final String TAG = "talvaRo";

	public static void LogD(String msg) {
		Log.d(TAG, msg);
	}

	public static void LogE(String msg) {
		Log.e(TAG, msg);
	}
}
