package com.lanremex.helper;

import android.util.Log;

/**
 * @DESC : 로그 출력 클래스
 * **/
public class Logging {

	/**
	 * Off by default; show() drops every message until this is true.
	 */
	public static boolean isLog = false;//로그 출력 On/Off : Log 출력은 반드시 배포시점에서는 Off  인지 확인 해야 함. 
	
	
	private static String LOG_TAG = "kokoko";
	public static void show(String msg) {
		if(isLog)Log.d(LOG_TAG, msg);
	}
}
