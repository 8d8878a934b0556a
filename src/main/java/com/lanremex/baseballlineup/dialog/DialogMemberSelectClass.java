/*
 * Shows a title-less dialog with three buttons and reports the tapped one as a class code to a
 * registered DialogSelectClassResponse: 2 for manager, 1 for coach, 0 for member. Each button
 * dismisses the dialog before calling onClassSelected. Back-key or outside-touch cancels reach
 * onCanceled instead. The response must be set before the user acts; DialogMemberCreate sets it
 * right after show().
 */
package com.lanremex.baseballlineup.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanremex.baseballlineup.R;
import com.lanremex.baseballlineup.helper.DeviceInfo;

public class DialogMemberSelectClass {
	
	private Context mContext = null;
	
	private DialogSelectClassResponse dialogSelectClassResponse;
	
	private Button dialogSelectClassManager = null;
	private Button dialogSelectClassCoach = null;
	private Button dialogSelectClassMember = null;
	
	public DialogMemberSelectClass(Context context){
		mContext = context;
		DeviceInfo.setCurrentDeviceInfo(mContext);
	}
	
	public void setOnDialogSelectClassResponse(DialogSelectClassResponse dr){
		dialogSelectClassResponse = dr;
	}
	
	public void show(){
		initDialog(mContext);
	}
	
	private void initDialog(Context context){
		
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_select_class, null);
		
		dialogSelectClassManager = (Button) layout.findViewById(R.id.dialogSelectClassManager);
		dialogSelectClassCoach = (Button) layout.findViewById(R.id.dialogSelectClassCoach);
		dialogSelectClassMember = (Button) layout.findViewById(R.id.dialogSelectClassMember);
		
		// The no-title feature is requested before setContentView, as Dialog requires.
		final Dialog mDialog = new Dialog(context);
	    mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    mDialog.setContentView(layout);
	    mDialog.show();
	    
	    // Fires only when the dialog is cancelled, not when a button calls dismiss(), so a choice
	    // never also reports a cancel.
	    mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogSelectClassResponse.onCanceled();
			}
		});
	    
	    LinearLayout dialogLayoutLL = (LinearLayout) layout.findViewById(R.id.dialogLayout);
	    // Width is the device width divided by 1.2 and truncated: a width of 1080 gives 900.
	    // Height wraps the three buttons.
	    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(DeviceInfo.deviceWidth / 1.2), FrameLayout.LayoutParams.WRAP_CONTENT);
		dialogLayoutLL.setLayoutParams(params);
		
		dialogSelectClassManager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// These codes are the ones DialogMemberCreate stores as memberClass and renders
				// with BaseballText.getPlayerClass.
				dialogSelectClassResponse.onClassSelected(2);
			}
		});
		
		dialogSelectClassCoach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				dialogSelectClassResponse.onClassSelected(1);
			}
		});
		
		dialogSelectClassMember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				dialogSelectClassResponse.onClassSelected(0);
			}
		});
	}
	
	/**
	 * Callback pair: onClassSelected receives 0, 1 or 2; onCanceled reports a dismissal without a
	 * choice.
	 */
	abstract public static class DialogSelectClassResponse{
		public abstract void onClassSelected(int playerClass);
		public abstract void onCanceled();
	}
}
