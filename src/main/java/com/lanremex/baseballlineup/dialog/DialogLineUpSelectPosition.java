/*
 * Shows a pop-up list of field positions that no lineup player holds yet and passes the chosen
 * position number to a DialogLineUpSelectPositionResponse. The constructor copies the lineup's
 * positions and the candidate positions, and setOnDialogLineUpSelectPositionResponse stores the
 * callback. show() builds a new Dialog, wires cancel and click listeners, removes taken positions
 * from the candidate copy, and binds what is left to a ListView through the inner adapter. The
 * adapter and the click listener share comparePositionList, so row positions line up with position
 * numbers. The callback must be set before the user acts, since the listeners use it without a
 * null check.
 */
package com.lanremex.baseballlineup.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanremex.baseballlineup.R;
import com.lanremex.baseballlineup.helper.DeviceInfo;
import com.lanremex.baseballlineup.helper.Logging;
import com.lanremex.baseballlineup.text.BaseballText;

import java.util.ArrayList;
import java.util.Objects;

public class DialogLineUpSelectPosition {

    private Context mContext                                                                        = null;
    private DialogLineUpSelectPositionResponse dialogLineUpSelectPositionResponse;

    private ListView dialogLineUpSelectPositionListView                                             = null;

    private Button dialogLineUpSelectPositionCancelButton                                           = null;

    private DialogLineUpSelectPositionListAdapter dialogLineUpSelectPositionListAdapter             = null;

    /**
     * Copy of the positions already used in the lineup, only read while filtering.
     */
    private ArrayList<Integer> lineUpPlayerPositionList                                             = new ArrayList<>();

    /**
     * Copy of the candidate positions. initDialog removes taken ones, and afterwards it backs both
     * the rows and the click lookup.
     */
    private ArrayList<Integer> comparePositionList                                                  = new ArrayList<>();

    public DialogLineUpSelectPosition(Context context, ArrayList<Integer> lineUpPlayerPositionList, ArrayList<Integer> comparePositionList) {
        mContext                                                                                    = context;
        // Copying into this object's own lists keeps the in-place filtering from touching the
        // caller's lists.
        this.lineUpPlayerPositionList.addAll(lineUpPlayerPositionList);
        this.comparePositionList.addAll(comparePositionList);
        // Runs before show(), and initDialog reads DeviceInfo.deviceWidth later for the dialog
        // width.
        DeviceInfo.setCurrentDeviceInfo(mContext);
    }

    public void setOnDialogLineUpSelectPositionResponse(DialogLineUpSelectPositionResponse dialogLineUpSelectPositionResponse) {
        this.dialogLineUpSelectPositionResponse                                                     = dialogLineUpSelectPositionResponse;
    }

    /**
     * Every call creates and shows a separate Dialog over the candidate list, which stays filtered
     * from any earlier call.
     */
    public void show() {
        initDialog(mContext);
    }

    private void initDialog(Context context){

        View view                                                                                   = LayoutInflater.from(context).inflate(R.layout.dialog_lineup_select_position, null);

        dialogLineUpSelectPositionListView                                                          = (ListView) view.findViewById(R.id.dialogLineUpSelectPositionListView);
        dialogLineUpSelectPositionCancelButton                                                      = (Button) view.findViewById(R.id.dialogLineUpSelectPositionCancelButton);

        final Dialog mDialog = new Dialog(context);
        // The window feature must be requested before setContentView. The transparent background
        // leaves just the layout's own shape visible.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(view);

        mDialog.show();

        // Called on a cancel such as the back key. The button and row handlers use dismiss(),
        // which does not reach this listener, so each close hits a single callback.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogLineUpSelectPositionResponse.onCanceled();
            }
        });

        LinearLayout dialogLayout                                                                   = (LinearLayout) view.findViewById(R.id.dialogLayout);

        // Dialog width is deviceWidth / 1.2 cast to int, so 720 px gives 600 px, while the height
        // wraps the content.
        dialogLayout.setLayoutParams(new FrameLayout.LayoutParams((int)(DeviceInfo.deviceWidth / 1.2),
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialogLineUpSelectPositionCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                dialogLineUpSelectPositionResponse.onCancelClicked();
            }
        });

        // position is an index into the filtered comparePositionList, which the adapter also
        // displays, so the number reported matches the tapped row.
        dialogLineUpSelectPositionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDialog.dismiss();
                dialogLineUpSelectPositionResponse.onPositionSelected(comparePositionList.get(position));
            }
        });

        // Nulls out every candidate that is already in the lineup, keeping indexes stable while
        // looping. Objects.equals compares Integer values rather than object identity, so equal
        // numbers match even as different boxed objects.
        for(int i = 0; i < comparePositionList.size(); i++) {
            for(int j = 0; j < lineUpPlayerPositionList.size(); j++) {
                if(Objects.equals(comparePositionList.get(i), lineUpPlayerPositionList.get(j))) {
                    Logging.show("check : " + String.valueOf(comparePositionList.get(i)) + "  " + String.valueOf(lineUpPlayerPositionList.get(j)));
                    comparePositionList.set(i, null);
                    break;
                }
            }
        }

        // Walks backwards to delete the null markers without skipping slots. For example,
        // candidates [1, 2, 3, 4] with lineup [2, 4] become [1, null, 3, null] and then [1, 3].
        for(int i = comparePositionList.size() - 1; i >= 0; i--) {
            if(comparePositionList.get(i) == null) {
                comparePositionList.remove(i);
            }
        }
        Logging.show("2 list teamMemberList : " + comparePositionList.size());
        // Built after filtering, so getCount and the click lookup see the same final list.
        dialogLineUpSelectPositionListAdapter                                                       = new DialogLineUpSelectPositionListAdapter();
        dialogLineUpSelectPositionListView.setAdapter(dialogLineUpSelectPositionListAdapter);
        dialogLineUpSelectPositionListAdapter.notifyDataSetChanged();
    }

    private class DialogLineUpSelectPositionListAdapter extends BaseAdapter {

        @Override
        public long getItemId(int position) {
            // All rows share id 0, and selection is resolved by position instead.
            return 0;
        }

        @Override
        public int getCount() {
            return comparePositionList.size();
        }

        @Override
        public Integer getItem(int position) {
            return comparePositionList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder                                                                       = null;
            // getItem's Integer is unboxed here. Every null was removed before the adapter was
            // set, so a value is always present.
            int item                                                                                    = getItem(position);

            // A row is inflated only when none is offered for reuse. Its TextView is kept in a
            // ViewHolder tag, so reused rows skip the lookup.
            if (convertView == null) {
                convertView                                                                             = LayoutInflater.from(mContext).inflate(
                    R.layout.dialog_lineup_select_position_row, null, false);
                viewHolder                                                                              = new ViewHolder();
                viewHolder.dialogLineUpSelectPositionNameTextView                                       = (TextView) convertView.findViewById(R.id.dialogLineUpSelectPositionNameTextView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder                                                                              = (ViewHolder) convertView.getTag();
            }

            // The position number is turned into its display text by
            // BaseballText.getPlayerPosition.
            viewHolder.dialogLineUpSelectPositionNameTextView.setText(BaseballText.getPlayerPosition(mContext, item));
            return convertView;
        }

        private class ViewHolder {
            public TextView dialogLineUpSelectPositionNameTextView                                      = null;
        }
    }

    /**
     * Caller's hooks: onPositionSelected with the tapped position number, onCancelClicked for the
     * cancel button, and onCanceled for other cancels.
     */
    public static abstract class DialogLineUpSelectPositionResponse {
        public abstract void onPositionSelected(Integer positionId);
        public abstract void onCancelClicked();
        public abstract void onCanceled();
    }
}
