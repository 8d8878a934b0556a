/*
 * Shows a one-button message dialog with a title and a message, and reports how it closed through
 * a DialogOkResponse. The constructor stores the context and texts, and show builds a new untitled
 * Dialog from the dialog_ok layout each time. The response must be set before the user acts,
 * because both handlers call it directly. Pressing OK dismisses the dialog and calls onOkClick,
 * while a cancel calls onCanceled.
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
import android.widget.TextView;

import com.lanremex.baseballlineup.R;
import com.lanremex.baseballlineup.helper.DeviceInfo;

public class DialogOk
{
    private DialogOkResponse dialogResponse;
    private Context mContext = null;
    private CharSequence mTitle = null;
    private CharSequence mMessage = null;

    public DialogOk (Context context, String title, String message)
    {
        this.mContext = context;
        this.mTitle = title;
        this.mMessage = message;

        // Runs before show, which reads DeviceInfo.deviceWidth and deviceHeight to size the
        // dialog.
        DeviceInfo.setCurrentDeviceInfo (this.mContext);
    }

    public void setOnDialogOkResponse (DialogOkResponse dr)
    {
        this.dialogResponse = dr;
    }

    public void show()
    {
        initDialog(mContext, mTitle, mMessage);
    }

    private void initDialog(Context context, CharSequence title, CharSequence message)
    {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_ok, null);

        final Dialog mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(layout);
        mDialog.show();
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                // A cancel never reaches onOkClick, so receivers must treat onCanceled as the
                // other way the dialog can close.
                dialogResponse.onCanceled();
            }
        });

        LinearLayout dialogLayout = (LinearLayout)layout.findViewById(R.id.dialogLayout);
        // The width is deviceWidth / 1.2 and the height a third of deviceHeight. On a 1080 by 1920
        // screen that gives 900 by 640.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(DeviceInfo.deviceWidth / 1.2), DeviceInfo.deviceHeight / 3);
        dialogLayout.setLayoutParams(params);

        ((TextView)layout.findViewById(R.id.dialogTitleText)).setText(title);

        ((TextView)layout.findViewById(R.id.dialogStateText)).setText(message);

        ((Button)layout.findViewById(R.id.dialogOk)).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // dismiss does not trigger the cancel listener, so an OK press reports only
                // onOkClick.
                mDialog.dismiss();
                dialogResponse.onOkClick();
            }
        });
    }

    public static abstract class DialogOkResponse
    {
        public abstract void onCanceled();
        public abstract void onOkClick();
    }
}
