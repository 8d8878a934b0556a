/*
 * Shows a modal list of teams and reports the picked team's id and name through a
 * DialogSelectTeamResponse. On each show it rebuilds teamInfoList with a leading total entry
 * followed by one entry per row of DBManager's team cursor. It then binds that list to a ListView
 * through an inner adapter and opens an untitled Dialog sized from DeviceInfo. The adapter and the
 * click handler read the same list, so row order equals list order. A pick dismisses the dialog
 * and calls onTeamSelected, and a cancel calls onCanceled.
 */
package com.lanremex.baseballlineup.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanremex.baseballlineup.R;
import com.lanremex.baseballlineup.data.TeamInfoItem;
import com.lanremex.baseballlineup.db.DBManager;
import com.lanremex.baseballlineup.helper.DeviceInfo;

import java.util.ArrayList;

public class DialogMemberSelectTeam
{
    private DialogSelectTeamResponse dialogSelectTeamResponse;
    private Context mContext = null;
    /**
     * Created once from the construction context and shared by initDialog and the adapter's
     * getView.
     */
    private LayoutInflater inflater = null;

    // 팀 리스트 선언
    private ArrayList<TeamInfoItem> teamInfoList = new ArrayList<TeamInfoItem>();
    private TeamInfoListAdapter teamInfoListAdapter = null;

    public DialogMemberSelectTeam (Context context)
    {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);

        DeviceInfo.setCurrentDeviceInfo (mContext);
    }

    public void setOnDialogSelectTeamResponse (DialogSelectTeamResponse dr)
    {
        this.dialogSelectTeamResponse = dr;
    }

    public void show()
    {
        initDialog(mContext);
    }

    private void initDialog(Context context)
    {
        View layout = inflater.inflate(R.layout.dialog_select_team, null);
        final ListView listview = (ListView) layout.findViewById(R.id.listView);

        // 종합 데이타 추가
        this.teamInfoList.clear();
        // Synthetic first row labelled with the total string. It carries team id 10000 and -1 as
        // its last value, so picking it reports 10000 with that label.
        this.teamInfoList.add(new TeamInfoItem (10000, mContext.getString(R.string.total), "", "", "", "", -1));

        // 데이타 불러와서 배열에 쓰기
        Cursor cursor = DBManager.getInstance().getTeamInfoCursor();

        if (cursor != null)
        {
            // The do-while reads the current row before moving on, so the cursor must come back
            // already positioned on its first row. A null cursor leaves only the total entry in
            // the list.
            do
            {
                // Columns 0 to 6 map in order to the TeamInfoItem constructor arguments. Columns 0
                // and 6 are read as ints and the rest as strings.
                this.teamInfoList.add(new TeamInfoItem (cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getInt(6)));
            }
            while (cursor.moveToNext());
            cursor.close();
        }

        // 리스트 어댑터 초기화
        this.teamInfoListAdapter = new TeamInfoListAdapter();
        listview.setAdapter(this.teamInfoListAdapter);
        this.teamInfoListAdapter.notifyDataSetChanged();

        // Declared final so the item-click listener can dismiss this dialog.
        final Dialog mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(layout);
        mDialog.show();
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                // Called without a null check, so the response must be set before the dialog can
                // be cancelled.
                dialogSelectTeamResponse.onCanceled();
            }
        });

        listview.setOnItemClickListener(new OnItemClickListener() {
            // The id argument is always 0 because getItemId returns 0 for every row, which is why
            // the handler relies on position instead.
            public void onItemClick(AdapterView<?> parent, View view, int position ,long id)
            {
                // 선택 팀 id 와 팀명을 응답으로 넘기기
                mDialog.dismiss();
                // dismiss() does not fire the OnCancelListener, so the receiver gets onTeamSelected
                // and never onCanceled as well.
                // Position indexes teamInfoList directly, which matches the rows because the
                // adapter reads the same list.
                dialogSelectTeamResponse.onTeamSelected (teamInfoList.get(position).getTeamId(), teamInfoList.get(position).getTeamName());
            }
        });

        LinearLayout dialogLayout = (LinearLayout)layout.findViewById(R.id.dialogLayout);
        // The width is deviceWidth / 1.2, which is 900 on a 1080-wide screen. The height wraps its
        // content, so it follows the list's measured height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(DeviceInfo.deviceWidth / 1.2), FrameLayout.LayoutParams.WRAP_CONTENT);
        dialogLayout.setLayoutParams(params);
    }

    private class TeamInfoListAdapter extends BaseAdapter
    {
        @Override
        public long getItemId (int position)
        {
            // Every row reports id 0; nothing in this class reads row ids.
            return 0;
        }

        @Override
        public int getCount()
        {
            return teamInfoList.size();
        }

        @Override
        public TeamInfoItem getItem (int position)
        {
            return teamInfoList.get(position);
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder = null;
            TeamInfoItem item = getItem(position);

            // A new row is inflated without attaching it to the parent, since the ListView adds it
            // itself, and its looked-up views are cached in a ViewHolder tag. A recycled row
            // reuses that holder and skips the findViewById calls.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.fragment_team_select_row, null, false);

                viewHolder = new ViewHolder();

                viewHolder.teamBack = (LinearLayout) convertView.findViewById(R.id.teamBack);
                viewHolder.teamLineupTitleText = (TextView) convertView.findViewById(R.id.teamSelectTitleText);
                viewHolder.teamEditButton = (Button) convertView.findViewById(R.id.teamEditButton);
                viewHolder.teamSmsButton = (Button) convertView.findViewById(R.id.teamSmsButton);

                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Only the team name is bound, and it overwrites whatever name a recycled row last
            // showed.
            viewHolder.teamLineupTitleText.setText(item.getTeamName());

            // 편집, 문자 버튼은 숨김
            viewHolder.teamEditButton.setVisibility(View.GONE);
            viewHolder.teamSmsButton.setVisibility(View.GONE);

            return convertView;
        }

        private class ViewHolder
        {
            public LinearLayout teamBack = null;

            public TextView teamLineupTitleText = null;
            public Button teamEditButton = null;
            public Button teamSmsButton = null;
        }
    }

    public static abstract class DialogSelectTeamResponse
    {
        public abstract void onCanceled();
        /**
         * teamId is 10000 when the total row is picked; otherwise it is the value from the first
         * cursor column.
         */
        public abstract void onTeamSelected (int teamId, String teamName);
    }
}
