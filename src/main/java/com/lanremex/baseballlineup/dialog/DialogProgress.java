package com.lanremex.baseballlineup.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.lanremex.baseballlineup.R;

/**
 * One shared, non-cancelable progress spinner.
 */
public class DialogProgress
{
    private static Dialog mDialog = null;

    public static void showProgress(Context context)
    {
        cancelProgress(context);

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.dialog_progress);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    public static void cancelProgress(Context context)
    {
        if (mDialog != null && mDialog.isShowing())
        {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
