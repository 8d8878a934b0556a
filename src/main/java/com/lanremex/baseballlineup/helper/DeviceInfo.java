/*
 * Collects display metrics and telephony values into static fields and sorts the device into one
 * of a fixed set of codes by density and exact pixel size. setCurrentDeviceInfo fills every field
 * and must run before they are read; until then they hold -1 or null.
 */
package com.lanremex.baseballlineup.helper;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceInfo {

	/* 해상도별 타겟 디바이스 */
	public static final int GENERAL_480X800 = 111;			// 일반적
	public static final int GENERAL_1280X720 = 222;			// 일반적
	public static final int GALAXY_NEXUS = 333;				// galaxy_nexus
	public static final int GALAXY_NOTE1 = 444;				// galaxy_note
	public static final int GALAXY_TAB1 = 555;				// galaxy_tab1
	public static final int GALAXY_TAB2 = 666;				// galaxy_tab2
	public static final int NEXUS7 = 777;					// nexus7
	public static final int NONE_DEVICE = 888;				// none device

	
	/* 타겟 디바이스별 현재 디바이스 */
	public static int currentDevice = -1;
	
	/* 디바이스 정보 */
	public static int deviceDpi = -1;
	public static int deviceWidth = -1;
	public static int deviceHeight = -1;
	public static float deviceDensity = -1.0f;
	
	/* 기타 */
	public static String deviceId = null; // IMEI
	public static String deviceOperator = null;
	public static String deviceOperatorName = null;
	
	
	/**
	 * 디바이스 정보를 불러옴
	 * @param Context context
	 * */
	public static void setCurrentDeviceInfo(Context context) {
		// Metrics come from the default display, so width and height follow its current
		// orientation.
		DisplayMetrics dm = new DisplayMetrics();
	    WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	    wm.getDefaultDisplay().getMetrics(dm);
	    
	    DeviceInfo.deviceDensity = dm.density;
	    DeviceInfo.deviceDpi = dm.densityDpi;
	    DeviceInfo.deviceWidth = dm.widthPixels;
	    DeviceInfo.deviceHeight = dm.heightPixels;
	    DeviceInfo.currentDevice = getDeviceResolution(DeviceInfo.deviceDpi, 
	    		DeviceInfo.deviceWidth, DeviceInfo.deviceHeight);
	    
	    TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	    DeviceInfo.deviceId = tm.getDeviceId();
	    DeviceInfo.deviceOperator = tm.getNetworkOperator();
	    DeviceInfo.deviceOperatorName = tm.getNetworkOperatorName();
	    
	}
	
	/**
	 * dpi, width, height 정보로 디바이스 해상도 값을 리턴
	 * @param int dpi, widthPixels, heightPixels
	 * @return int DeviceInfo 해상도 값
	 * */		
	public static int getDeviceResolution(int dpi, int width, int height) {
		
		// Matches exact width and height, in that order, within each density: DENSITY_HIGH with
		// 600x1024 gives GALAXY_TAB1, while 1024x600 or any unlisted pair falls through to
		// NONE_DEVICE. The 800x1280 size maps to GALAXY_NOTE1 under DENSITY_XHIGH and to
		// GALAXY_TAB2 under DENSITY_MEDIUM.
		switch(dpi) {
			case DisplayMetrics.DENSITY_HIGH:
				if(width == 480 && height == 800) {
					return GENERAL_480X800;
					
				} else if(width == 600 && height == 1024) {
					return GALAXY_TAB1;
				}
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				if(width == 720 && height == 1280) {
					return GENERAL_1280X720;
					
				} else if(width == 720 && height == 1184) {
					return GALAXY_NEXUS;
					
				} else if(width == 800 && height == 1280) {
					return GALAXY_NOTE1;
				}
				break;
			case DisplayMetrics.DENSITY_TV:
				if(width == 800 && height == 1205) {
					return NEXUS7;
				}
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				if(width == 800 && height == 1280) {
					return GALAXY_TAB2;
				}
				break;
		}
		
		return NONE_DEVICE;
		
	}

}
