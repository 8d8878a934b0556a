/*
 * Writes debug messages to the Android log under one fixed tag, but only while isLog is true.
 */
package com.lanremex.baseballlineup.helper;

import android.util.Log;

public class Logging {

	private static String LOG_TAG = "kokoko";
	/**
	 * False here, so show drops every message.
	 */
	private static boolean isLog = false;
	
	public static void show(String string) {
		if(isLog) {
			Log.d(LOG_TAG, string);
		}
	}
}
