/*
 * Shows a two-button confirmation dialog with a title and a message, and reports the answer
 * through a DialogYesNoResponse. show builds a new untitled Dialog from the dialog_yesno layout,
 * sizes it from DeviceInfo, fills in the texts, makes both buttons visible and wires them. The
 * response must be set before the user acts, since each handler calls it without a check. Each way
 * of closing maps to one callback: Yes goes to onYesClick, No to onNoClick and a cancel to
 * onCanceled.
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

public class DialogYesNo
{
    private DialogYesNoResponse dialogResponse;
    private Context mContext = null;
    private CharSequence mTitle = null;
    private CharSequence mMessage = null;

    public DialogYesNo (Context context, String title, String message)
    {
        this.mContext = context;
        this.mTitle = title;
        this.mMessage = message;

        // Runs before show, which reads DeviceInfo.deviceWidth and deviceHeight for sizing.
        DeviceInfo.setCurrentDeviceInfo (this.mContext);
    }

    public void setOnDialogYesNoResponse (DialogYesNoResponse dr)
    {
        this.dialogResponse = dr;
    }

    public void show()
    {
        initDialog(mContext, mTitle, mMessage);
    }

    private void initDialog(Context context, CharSequence title, CharSequence message)
    {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_yesno, null);

        final Dialog mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(layout);
        mDialog.show();
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                // A cancel is reported separately from a No press, so callers can tell a dismissal
                // apart from an explicit refusal.
                dialogResponse.onCanceled();
            }
        });

        LinearLayout dialogLayout = (LinearLayout)layout.findViewById(R.id.dialogLayout);
        // Uses the same sizing as the one-button dialog, which gives 900 by 640 on a 1080 by 1920
        // screen.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(DeviceInfo.deviceWidth / 1.2), DeviceInfo.deviceHeight / 3);
        dialogLayout.setLayoutParams(params);

        ((TextView)layout.findViewById(R.id.dialogTitleText)).setText(title);

        ((TextView)layout.findViewById(R.id.dialogStateText)).setText(message);

        ((Button)layout.findViewById(R.id.dialogYesBtn)).setVisibility(View.VISIBLE);
        ((Button)layout.findViewById(R.id.dialogNoBtn)).setVisibility(View.VISIBLE);

        ((Button)layout.findViewById(R.id.dialogYesBtn)).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Dismissing before the callback means the cancel listener never fires for a Yes
                // or No press.
                mDialog.dismiss();
                dialogResponse.onYesClick();
            }
        });

        ((Button)layout.findViewById(R.id.dialogNoBtn)).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Same order as the Yes handler: close first, then report onNoClick.
                mDialog.dismiss();
                dialogResponse.onNoClick();
            }
        });
    }

    public static abstract class DialogYesNoResponse
    {
        /**
         * Reached only through a cancel, never through either button.
         */
        public abstract void onCanceled();
        public abstract void onYesClick();
        public abstract void onNoClick();
    }
}
