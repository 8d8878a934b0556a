package com.lanremex.baseballlineup.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanremex.baseballlineup.R;
import com.lanremex.baseballlineup.helper.DeviceInfo;

import java.util.ArrayList;

/**
 * List of menu items. A tap reports the item's index; back or an outside touch reports onCanceled.
 */
public class DialogLineUpMenu
{
    private DialogLineUpMenuResponse dialogResponse;
    private Context mContext = null;
    private ArrayList<String> mMenu = null;

    public DialogLineUpMenu (Context context, ArrayList<String> menu)
    {
        this.mContext = context;
        this.mMenu = menu;

        DeviceInfo.setCurrentDeviceInfo (this.mContext);
    }

    public void setOnDialogMenuSelectResponse (DialogLineUpMenuResponse dr)
    {
        this.dialogResponse = dr;
    }

    public void show()
    {
        initDialog(mContext);
    }

    private void initDialog(Context context)
    {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_lineup_menu, null);

        final Dialog mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(layout);
        mDialog.show();
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                dialogResponse.onCanceled();
            }
        });

        LinearLayout dialogLayout = (LinearLayout)layout.findViewById(R.id.dialogLayout);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(DeviceInfo.deviceWidth / 1.2), FrameLayout.LayoutParams.WRAP_CONTENT);
        dialogLayout.setLayoutParams(params);

        ListView dialogLineUpMenuListView = (ListView)layout.findViewById(R.id.dialogLineUpMenuListView);
        dialogLineUpMenuListView.setAdapter(new ArrayAdapter<String>(context, R.layout.dialog_lineup_menu_row, R.id.dialogLineUpMenuNameTextView, mMenu));
        dialogLineUpMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                mDialog.dismiss();
                dialogResponse.onMenuSelected(position);
            }
        });
    }

    public static abstract class DialogLineUpMenuResponse
    {
        public abstract void onMenuSelected(int menuIdx);
        public abstract void onCanceled();
    }
}
