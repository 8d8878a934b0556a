/*
 * Shows a pop-up list of team members who are not already in the lineup and passes the user's
 * choice to a DialogSelectMemberResponse. The constructor copies both input lists and
 * setOnDialogSelectMemberResponse stores the callback. show() then builds a new Dialog, wires its
 * listeners, filters the copied member list in place and binds it to a ListView through the inner
 * adapter. The adapter and the item-click listener read the same filtered teamMemberList, so a
 * tapped row position maps straight to the member shown there. The callback must be set before the
 * user acts, because the listeners call it without checking for null.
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
import com.lanremex.baseballlineup.data.TeamMemberItem;
import com.lanremex.baseballlineup.helper.DeviceInfo;
import com.lanremex.baseballlineup.helper.Logging;

import java.util.ArrayList;

public class DialogLineUpSelectMember {

    private Context mContext                                                                        = null;
    private DialogSelectMemberResponse dialogSelectMemberResponse;

    private ListView dialogSelectMemberListView                                                     = null;

    private Button dialogLineUpSelectMemberCancelButton                                             = null;

    private DialogSelectMemberListAdapter dialogSelectMemberListAdapter                             = null;

    /**
     * Copy of the caller's lineup player ids, only read, to decide which members to hide.
     */
    private ArrayList<Integer> lineUpPlayerIdList                                                   = new ArrayList<>();

    /**
     * Copy of the caller's members. initDialog strips the lineup members out of it, and from then
     * on it is both the adapter's data and the source for row clicks.
     */
    private ArrayList<TeamMemberItem> teamMemberList                                                = new ArrayList<>();

    public DialogLineUpSelectMember(Context context, ArrayList<Integer> lineUpPlayerIdList, ArrayList<TeamMemberItem> teamMemberList) {
        mContext                                                                                    = context;
        // addAll into this object's own lists means the filtering in initDialog never changes the
        // caller's lists.
        this.lineUpPlayerIdList.addAll(lineUpPlayerIdList);
        this.teamMemberList.addAll(teamMemberList);
        // Runs before show(), and initDialog later reads DeviceInfo.deviceWidth to size the
        // dialog.
        DeviceInfo.setCurrentDeviceInfo(mContext);
    }

    public void setOnDialogSelectMemberResponse(DialogSelectMemberResponse dialogSelectMemberResponse) {
        this.dialogSelectMemberResponse                                                             = dialogSelectMemberResponse;
    }

    /**
     * Each call builds and shows a new Dialog. The member list keeps the filtering of earlier
     * calls, and members already removed cannot match again.
     */
    public void show() {
        initDialog(mContext);
    }

    private void initDialog(Context context){

        View view                                                                                   = LayoutInflater.from(context).inflate(R.layout.dialog_lineup_select_member, null);

        dialogSelectMemberListView                                                                  = (ListView) view.findViewById(R.id.dialogLineUpSelectMemberListView);
        dialogLineUpSelectMemberCancelButton                                                        = (Button) view.findViewById(R.id.dialogLineUpSelectMemberCancelButton);

        final Dialog mDialog = new Dialog(context);
        // requestWindowFeature has to come before setContentView, or Android throws. The
        // transparent window background leaves only the inflated layout's own drawing visible.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(view);

        mDialog.show();

        // Fires when the dialog is cancelled, such as by the back key. dismiss() from the button
        // or a row does not trigger it, so each way of closing reaches one callback.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogSelectMemberResponse.onCanceled();
            }
        });

        LinearLayout dialogLayout                                                                   = (LinearLayout) view.findViewById(R.id.dialogLayout);

        // Width is the device width divided by 1.2, so 1080 px gives 900 px, and the height
        // follows the content.
        dialogLayout.setLayoutParams(new FrameLayout.LayoutParams((int)(DeviceInfo.deviceWidth / 1.2),
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialogLineUpSelectMemberCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                dialogSelectMemberResponse.onCancelClicked();
            }
        });

        // position indexes the filtered teamMemberList, the same list the adapter draws, so the
        // member passed on is the one in the tapped row.
        dialogSelectMemberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDialog.dismiss();
                dialogSelectMemberResponse.onMemberSelected(teamMemberList.get(position));
            }
        });

        Logging.show("list lineUpPlayerIdList : " + lineUpPlayerIdList);
        Logging.show("1 list teamMemberList : " + teamMemberList.size());
        // Marks each member whose player id is in the lineup by setting its slot to null instead
        // of removing it, so index i stays valid during the loop. break stops at the first match,
        // so duplicate lineup ids do no extra work.
        for(int i = 0; i < teamMemberList.size(); i++) {
            for(int j = 0; j < lineUpPlayerIdList.size(); j++) {
                if(teamMemberList.get(i).getPlayerId() == lineUpPlayerIdList.get(j)) {
                    Logging.show("check : " + teamMemberList.get(i).getPlayerId() + "  " + String.valueOf(lineUpPlayerIdList.get(j)));
                    teamMemberList.set(i, null);
                    break;
                }
            }
        }

        // Removes the null markers from the end backwards, so each removal shifts only slots
        // already checked. For example, ids 1, 2, 3 with lineup [2] become [1, null, 3] and then
        // [1, 3].
        for(int i = teamMemberList.size() - 1; i >= 0; i--) {
            if(teamMemberList.get(i) == null) {
                teamMemberList.remove(i);
            }
        }
        Logging.show("2 list teamMemberList : " + teamMemberList.size());
        // The adapter is created only after filtering, so its count and rows match the list the
        // click listener reads.
        dialogSelectMemberListAdapter                                                               = new DialogSelectMemberListAdapter();
        dialogSelectMemberListView.setAdapter(dialogSelectMemberListAdapter);
        dialogSelectMemberListAdapter.notifyDataSetChanged();
    }

    private class DialogSelectMemberListAdapter extends BaseAdapter {

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, and the click listener works by position, not by id.
            return 0;
        }

        @Override
        public int getCount() {
            return teamMemberList.size();
        }

        @Override
        public TeamMemberItem getItem(int position) {
            return teamMemberList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder                                                                       = null;
            TeamMemberItem item                                                                         = getItem(position);

            // Inflates a row only when the ListView offers none to recycle. The TextView is cached
            // in a ViewHolder tag so that recycled rows skip findViewById.
            if (convertView == null) {
                convertView                                                                             = LayoutInflater.from(mContext).inflate(
                                                                                                            R.layout.dialog_lineup_select_member_row, null, false);
                viewHolder                                                                              = new ViewHolder();
                viewHolder.dialogSelectMemeberNameTextView                                              = (TextView) convertView.findViewById(R.id.dialogSelectMemeberNameTextView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder                                                                              = (ViewHolder) convertView.getTag();
            }

            viewHolder.dialogSelectMemeberNameTextView.setText(item.getPlayerName());
            return convertView;
        }

        private class ViewHolder {
            public TextView dialogSelectMemeberNameTextView                                             = null;
        }
    }

    /**
     * Caller's hooks: onMemberSelected after a row tap, onCancelClicked after the cancel button,
     * and onCanceled after any other cancel.
     */
    public static abstract class DialogSelectMemberResponse {
        public abstract void onMemberSelected(TeamMemberItem item);
        public abstract void onCancelClicked();
        public abstract void onCanceled();
    }
}
