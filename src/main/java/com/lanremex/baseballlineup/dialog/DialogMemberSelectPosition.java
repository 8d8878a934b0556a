/*
 * Shows a modal position picker with a fielder tab and a pitcher tab, and reports the choice
 * through a DialogSelectPositionResponse. The caller builds it with a Context, registers the
 * response with setOnDialogSelectPositionResponse, then calls show. show inflates the layout,
 * builds a new untitled Dialog, sizes it from DeviceInfo and wires every tab and position button.
 * A shown dialog reports either onCanceled when it is cancelled or onPositionSelected with an
 * integer code when a position button is pressed. The view fields are reassigned on every show, so
 * they refer to the most recently built dialog.
 */
package com.lanremex.baseballlineup.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanremex.baseballlineup.R;
import com.lanremex.baseballlineup.helper.DeviceInfo;

public class DialogMemberSelectPosition
{
    /**
     * Receives the outcome of each dialog. It must be set before the user can cancel or press a
     * position, because every listener calls it without a null check.
     */
    private DialogSelectPositionResponse dialogSelectPositionResponse;
    /**
     * Kept from construction; show uses it to inflate the layout and to create the Dialog.
     */
    private Context mContext = null;

    // 레이아웃 뷰
    private Button dialogSelectPositionMenuField = null;
    /**
     * These two tab buttons switch between the fielder and pitcher panels, and their backgrounds
     * mark which tab is active.
     */
    private Button dialogSelectPositionMenuPitcher = null;

    /**
     * The tab handlers keep one of these panels VISIBLE and the other GONE, so only one set of
     * position buttons takes up space at a time.
     */
    private LinearLayout dialogSelectPositionFielderLayout = null;
    private LinearLayout dialogSelectPositionPitcherLayout = null;

    /**
     * The fielder position buttons sit in the fielder panel and the pitcher buttons below sit in
     * the pitcher panel. Each is bound in initDialog to a fixed code.
     */
    private Button dialogSelectPositionCatcher = null;
    private Button dialogSelectPosition1Base = null;
    private Button dialogSelectPosition2Base = null;
    private Button dialogSelectPositionShort = null;
    private Button dialogSelectPosition3Base = null;
    private Button dialogSelectPositionLeft = null;
    private Button dialogSelectPositionCenter = null;
    private Button dialogSelectPositionRight = null;
    private Button dialogSelectPositionDH = null;

    private Button dialogSelectPositionSP = null;
    private Button dialogSelectPositionRP = null;
    private Button dialogSelectPositionCP = null;

    public DialogMemberSelectPosition(Context context)
    {
        this.mContext = context;

        // Runs once per instance, before show reads DeviceInfo.deviceWidth and deviceHeight to
        // size the dialog.
        DeviceInfo.setCurrentDeviceInfo (this.mContext);
    }

    public void setOnDialogSelectPositionResponse (DialogSelectPositionResponse dr)
    {
        // Replaces any earlier receiver. The listeners read this field only when they fire, so a
        // receiver set after show still gets the callbacks.
        this.dialogSelectPositionResponse = dr;
    }

    public void show()
    {
        // Each call re-inflates the layout and builds a new Dialog. Calling show twice opens two
        // separate dialogs whose buttons report to the same receiver.
        initDialog(mContext);
    }

    private void initDialog(Context context)
    {
        // Inflated without a parent view and then handed to the Dialog as its content view.
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_select_position, null);

        // 레이아웃 뷰
        this.dialogSelectPositionMenuField = (Button) layout.findViewById(R.id.dialogSelectPositionMenuField);
        this.dialogSelectPositionMenuPitcher = (Button) layout.findViewById(R.id.dialogSelectPositionMenuPitcher);

        this.dialogSelectPositionFielderLayout = (LinearLayout) layout.findViewById(R.id.dialogSelectPositionFielderLayout);
        this.dialogSelectPositionPitcherLayout = (LinearLayout) layout.findViewById(R.id.dialogSelectPositionPitcherLayout);

        this.dialogSelectPositionCatcher = (Button) layout.findViewById(R.id.dialogSelectPositionCatcher);
        this.dialogSelectPosition1Base = (Button) layout.findViewById(R.id.dialogSelectPosition1Base);
        this.dialogSelectPosition2Base = (Button) layout.findViewById(R.id.dialogSelectPosition2Base);
        this.dialogSelectPositionShort = (Button) layout.findViewById(R.id.dialogSelectPositionShort);
        this.dialogSelectPosition3Base = (Button) layout.findViewById(R.id.dialogSelectPosition3Base);
        this.dialogSelectPositionLeft = (Button) layout.findViewById(R.id.dialogSelectPositionLeft);
        this.dialogSelectPositionCenter = (Button) layout.findViewById(R.id.dialogSelectPositionCenter);
        this.dialogSelectPositionRight = (Button) layout.findViewById(R.id.dialogSelectPositionRight);
        this.dialogSelectPositionDH = (Button) layout.findViewById(R.id.dialogSelectPositionDH);

        this.dialogSelectPositionSP = (Button) layout.findViewById(R.id.dialogSelectPositionSP);
        this.dialogSelectPositionRP = (Button) layout.findViewById(R.id.dialogSelectPositionRP);
        this.dialogSelectPositionCP = (Button) layout.findViewById(R.id.dialogSelectPositionCP);

        // Declared final so the anonymous listeners below can capture it and dismiss the dialog
        // they belong to.
        final Dialog mDialog = new Dialog(context);
        // Removes the window title bar. requestWindowFeature must run before setContentView, which
        // is why it comes first.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated layout's own drawables visible
        // around the content.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(layout);
        mDialog.show();
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                // Cancelling sends only this callback; no position code is reported.
                dialogSelectPositionResponse.onCanceled();
            }
        });

        LinearLayout dialogLayout = (LinearLayout)layout.findViewById(R.id.dialogLayout);
        // Sizes the inner layout to a fraction of the screen. On a 1080 by 1920 device the width
        // is 1080 / 1.2 = 900, and the height is 1920 / 1.8 = 1066.67, truncated by the int cast
        // to 1066.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(DeviceInfo.deviceWidth / 1.2), (int)(DeviceInfo.deviceHeight / 1.8));
        dialogLayout.setLayoutParams(params);

        this.dialogSelectPositionMenuField.setOnClickListener (new OnClickListener()
        {
            // Switching tabs only changes panel visibility and tab backgrounds. It sends no
            // callback and leaves the dialog open.
            public void onClick(View v)
            {
                dialogSelectPositionFielderLayout.setVisibility(View.VISIBLE);
                dialogSelectPositionPitcherLayout.setVisibility(View.GONE);

                dialogSelectPositionMenuField.setBackgroundResource(R.drawable.title_button_pressed_on);
                dialogSelectPositionMenuPitcher.setBackgroundResource(R.drawable.title_button_pressed_off);
            }
        });

        this.dialogSelectPositionMenuPitcher.setOnClickListener (new OnClickListener()
        {
            // Mirror of the field tab handler: it shows the pitcher panel, hides the fielder panel
            // and swaps which tab background reads as on.
            public void onClick(View v)
            {
                dialogSelectPositionPitcherLayout.setVisibility(View.VISIBLE);
                dialogSelectPositionFielderLayout.setVisibility(View.GONE);

                dialogSelectPositionMenuPitcher.setBackgroundResource(R.drawable.title_button_pressed_on);
                dialogSelectPositionMenuField.setBackgroundResource(R.drawable.title_button_pressed_off);
            }
        });

        // Codes passed to onPositionSelected are 0 catcher, 1 first base, 2 second base, 3
        // shortstop, 4 third base, 5 left, 6 center, 7 right and 8 DH. The pitcher tab uses 9 SP,
        // 10 RP and 11 CP. Receivers map these numbers back, so renumbering one means changing
        // them as well.
        this.dialogSelectPositionCatcher.setOnClickListener (new OnClickListener()
        {
            public void onClick(View v)
            {
                // dismiss() does not fire the OnCancelListener, so a pick yields only
                // onPositionSelected and never onCanceled as well.
                mDialog.dismiss();

                dialogSelectPositionResponse.onPositionSelected(0);
            }
        });

        this.dialogSelectPosition1Base.setOnClickListener (new OnClickListener()
        {
            // Every position handler follows the same pattern as the catcher button: dismiss
            // first, then report its code. The receiver therefore runs after the dialog has been
            // asked to close.
            public void onClick(View v)
            {
                mDialog.dismiss();

                dialogSelectPositionResponse.onPositionSelected(1);
            }
        });

        this.dialogSelectPosition2Base.setOnClickListener (new OnClickListener()
        {
            public void onClick(View v)
            {
                mDialog.dismiss();

                dialogSelectPositionResponse.onPositionSelected(2);
            }
        });

        this.dialogSelectPositionShort.setOnClickListener (new OnClickListener()
        {
            public void onClick(View v)
            {
                mDialog.dismiss();

                dialogSelectPositionResponse.onPositionSelected(3);
            }
        });

        this.dialogSelectPosition3Base.setOnClickListener (new OnClickListener()
        {
            public void onClick(View v)
            {
                mDialog.dismiss();

                dialogSelectPositionResponse.onPositionSelected(4);
            }
        });

        this.dialogSelectPositionLeft.setOnClickListener (new OnClickListener()
        {
            public void onClick(View v)
            {
                mDialog.dismiss();

                dialogSelectPositionResponse.onPositionSelected(5);
            }
        });

        this.dialogSelectPositionCenter.setOnClickListener (new OnClickListener()
        {
            public void onClick(View v)
            {
                mDialog.dismiss();

                dialogSelectPositionResponse.onPositionSelected(6);
            }
        });

        this.dialogSelectPositionRight.setOnClickListener (new OnClickListener()
        {
            public void onClick(View v)
            {
                mDialog.dismiss();

                dialogSelectPositionResponse.onPositionSelected(7);
            }
        });

        this.dialogSelectPositionDH.setOnClickListener (new OnClickListener()
        {
            public void onClick(View v)
            {
                mDialog.dismiss();

                dialogSelectPositionResponse.onPositionSelected(8);
            }
        });

        this.dialogSelectPositionSP.setOnClickListener (new OnClickListener()
        {
            // The pitcher-tab handlers continue the numbering after DH, so one int range covers
            // both tabs without overlap.
            public void onClick(View v)
            {
                mDialog.dismiss();

                dialogSelectPositionResponse.onPositionSelected(9);
            }
        });

        this.dialogSelectPositionRP.setOnClickListener (new OnClickListener()
        {
            public void onClick(View v)
            {
                mDialog.dismiss();

                dialogSelectPositionResponse.onPositionSelected(10);
            }
        });

        this.dialogSelectPositionCP.setOnClickListener (new OnClickListener()
        {
            public void onClick(View v)
            {
                mDialog.dismiss();

                dialogSelectPositionResponse.onPositionSelected(11);
            }
        });
    }

    /**
     * For each shown dialog the receiver gets either onCanceled on a back key or outside touch, or
     * onPositionSelected with a code from 0 to 11 on a button press.
     */
    public static abstract class DialogSelectPositionResponse
    {
        /**
         * Called only when the dialog is cancelled rather than closed by a position button.
         */
        public abstract void onCanceled();
        /**
         * pos is always one of the fixed codes bound in initDialog; the receiver decides what each
         * one means.
         */
        public abstract void onPositionSelected (int pos);
    }
}
