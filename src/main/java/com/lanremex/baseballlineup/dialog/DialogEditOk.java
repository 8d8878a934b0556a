package com.lanremex.baseballlineup.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanremex.baseballlineup.R;
import com.lanremex.baseballlineup.helper.DeviceInfo;

/**
 * Title and one edit field prefilled with the given text. The button reports the edited text.
 */
public class DialogEditOk
{
    private DialogEditResponse dialogResponse;
    private Context mContext = null;
    private CharSequence mText = null;
    private CharSequence mTitle = null;

    public DialogEditOk (Context context, String text, String title)
    {
        this.mContext = context;
        this.mText = text;
        this.mTitle = title;

        DeviceInfo.setCurrentDeviceInfo (this.mContext);
    }

    public void setOnDialogEditResponse (DialogEditResponse dr)
    {
        this.dialogResponse = dr;
    }

    public void show()
    {
        initDialog(mContext, mText, mTitle);
    }

    private void initDialog(Context context, CharSequence text, CharSequence title)
    {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_edit_ok, null);

        final Dialog mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(layout);
        mDialog.show();

        LinearLayout dialogLayout = (LinearLayout)layout.findViewById(R.id.dialogLayout);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(DeviceInfo.deviceWidth / 1.2), FrameLayout.LayoutParams.WRAP_CONTENT);
        dialogLayout.setLayoutParams(params);

        ((TextView)layout.findViewById(R.id.dialogTitleText)).setText(title);

        final EditText dialogEditText = (EditText)layout.findViewById(R.id.dialogEditText);
        dialogEditText.setText(text);
        dialogEditText.setSelection(dialogEditText.length());

        ((Button)layout.findViewById(R.id.dialogOk)).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                mDialog.dismiss();
                dialogResponse.onNeutralClick(dialogEditText.getText().toString());
            }
        });
    }

    public static abstract class DialogEditResponse
    {
        public abstract void onNeutralClick(String changedText);
    }
}
