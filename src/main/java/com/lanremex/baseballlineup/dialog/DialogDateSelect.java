package com.lanremex.baseballlineup.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanremex.baseballlineup.R;
import com.lanremex.baseballlineup.helper.DeviceInfo;

import java.util.Locale;

/**
 * Date picker opened on the given date (month 1-12). The set button reports yyyyMMdd.
 */
public class DialogDateSelect
{
    private DialogDateSelectResponse dialogResponse;
    private Context mContext = null;
    private int mYear;
    private int mMonth;
    private int mDay;

    public DialogDateSelect (Context context, int year, int month, int day)
    {
        this.mContext = context;
        this.mYear = year;
        this.mMonth = month;
        this.mDay = day;

        DeviceInfo.setCurrentDeviceInfo (this.mContext);
    }

    public void setOnDialogDateSelectResponse (DialogDateSelectResponse dr)
    {
        this.dialogResponse = dr;
    }

    public void show()
    {
        initDialog(mContext);
    }

    private void initDialog(Context context)
    {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_date_select, null);

        final Dialog mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(layout);
        mDialog.show();

        LinearLayout dialogLayout = (LinearLayout)layout.findViewById(R.id.dialogLayout);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(DeviceInfo.deviceWidth / 1.2), FrameLayout.LayoutParams.WRAP_CONTENT);
        dialogLayout.setLayoutParams(params);

        // DatePicker months are zero-based.
        final DatePicker dialogDatePicker = (DatePicker)layout.findViewById(R.id.dialogDatePicker);
        dialogDatePicker.updateDate(mYear, mMonth - 1, mDay);

        ((Button)layout.findViewById(R.id.dialogDateSetBtn)).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dialogDatePicker.clearFocus();
                mDialog.dismiss();
                dialogResponse.onSetClick(String.format(Locale.US, "%04d%02d%02d",
                        dialogDatePicker.getYear(), dialogDatePicker.getMonth() + 1, dialogDatePicker.getDayOfMonth()));
            }
        });
    }

    public static abstract class DialogDateSelectResponse
    {
        public abstract void onSetClick(String time);
    }
}
