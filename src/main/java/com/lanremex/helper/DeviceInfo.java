package com.lanremex.helper;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * @DESC : 디바이스 정보 제공 클래스
 * **/
public class DeviceInfo {

	
	//디바이스 타입 정의
	public static final int GENERAL_480X800	=111;	//안드로이드 기본단말 해상도
	public static final int GENERAL_1280X720=222;	//안드로이드 기본단말 해상도(2지) 
	public static final int GALAXY_NEXUS	=333; 	//갤럭시 넥서스
	public static final int GALAXY_NOTE1	=444;	//갤럭시 노트1 
	public static final int GALAXY_TAB1 	=555;	//갤럭시 탭1
	public static final int GALAXY_TAB2 	=666;	//갤럭시 탭2
	public static final int NEXUS7 			=777;	//넥서스 7
	//----- 정의 외의 모든 디바이스 정보는 NONE_DEVICE
	public static final int NONE_DEVICE		=888;	
	
	//디바이스 정보
	public static int currentDevice=-1;  //현재 단말 디바이스 타입
	public static int deviceDpi=-1;  	//현재 조회된 Deivice DPI
	public static int deviceWidth=-1;
	public static int deviceHeight=-1;
	public static float deviceDensity = -1;	
	
	public static String deviceId =null;		 	//디바이스 아이디 
	public static String deviceOperator=null;  	//네트워크 사업자 고유 정보
	public static String deviceOperatorName=null;  //네트워크 사업자 이름
	
	

	/**
	 * 각종 디바이스 정보들을 호출 해서 멤버변수 세팅
	 * param : Activity Context
	 * **/
	public static void setCurrentDeviceInfo(Context ctx){
		
		// Fields stay at -1 or null until this runs, and each call overwrites them all.
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);

		deviceDensity = metrics.density;
		deviceDpi = metrics.densityDpi;
		deviceWidth = metrics.widthPixels;
		deviceHeight= metrics.heightPixels;
		currentDevice = getDeviceResolution(deviceDpi, deviceWidth, deviceHeight);
		
		
		//고유디바이스 ID 생성 
		TelephonyManager tManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// Each telephony read has its own try, so a SecurityException leaves only that field
		// unchanged (null on a first call) and the remaining reads still run.
		try{deviceId = tManager.getDeviceId();}catch(SecurityException e){} //디바이스 아이디 
		
		try{deviceOperator = tManager.getNetworkOperator();}catch(SecurityException e){} //사업자 고유 정보 
		
		try{deviceOperatorName = tManager.getNetworkOperatorName();}catch(SecurityException e){} //사업자 이름
	} 
	


	
	/**
	 * DPI 와 해상도로 현재 기종 타입 값 리턴
	 * ㄴ정의되지 않은 조합은 NONE_DEVICE
	 * **/
	public static int getDeviceResolution(int deviceDpi, int width , int height) {
		// Starts at -1 so any dpi or size with no case falls through to NONE_DEVICE below, e.g.
		// XHIGH at 1080x1920.
		int result  =-1;
				switch(deviceDpi)
				{
				// Width and height must match exactly in this order; a 1280x720 report matches
				// nothing. GALAXY_NOTE1 and GALAXY_TAB2 share 800x1280 and differ only by dpi.
				case DisplayMetrics.DENSITY_XHIGH:
					
					/*안드로이드 폰 기본 해상도[여러 기종이 이 해상도 를 사용함.]*/
					if ( width == 720 && height== 1280 ) 	result  = GENERAL_1280X720; 
					
					/*갤럭시 넥서스 */
					if ( width == 720 && height== 1184 ) 	result  = GALAXY_NEXUS; 
					
					/*갤럭시 노트 1 계열 */
					if ( width == 800 && height== 1280 ) 	result  = GALAXY_NOTE1; 				
					break;
					
				case DisplayMetrics.DENSITY_HIGH:
					
					/*갤럭시 탭 1*/
					if ( width == 600 && height== 1024 ) 	result  = GALAXY_TAB1; 	
					
					/*안드로이드 일반폰*/
					if ( width == 480 && height== 800 ) 	result  = GENERAL_480X800; 
					
					break;
					
					
				case DisplayMetrics.DENSITY_MEDIUM:
					
					/*갤럭시 탭 2*/
					if ( width == 800 && height== 1280 ) 	result  = GALAXY_TAB2; 

					break;
					
				case DisplayMetrics.DENSITY_TV:
					/* 구글 넥서스 7*/
					if ( width == 800  && height== 1205 ) 	result  = NEXUS7; 
					break;
				}
				
				if (result == -1) result = NONE_DEVICE;
				
				return result;
	}
	


}
