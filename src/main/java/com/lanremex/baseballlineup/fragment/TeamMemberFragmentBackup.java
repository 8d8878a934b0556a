/*
 * Shows the current team's members in a list and lets the user add, edit, delete and re-sort them.
 * Every change ends in refreshListView. It reads the team id from LocalStore, reloads the list
 * from DBManager with a numeric code, and switches between the list and the empty-state text. New
 * members come from the add button or from a phone contact picked through the contacts provider,
 * which prefills the create dialog; tapping a row opens the same dialog for that member, and a
 * long press asks before deleting. The inner adapter reads the shared teamMemberList field
 * directly, and its rows are inflated with the inflater kept by onCreateView.
 */
package com.lanremex.baseballlineup.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanremex.baseballlineup.R;
import com.lanremex.baseballlineup.data.TeamMemberItem;
import com.lanremex.baseballlineup.db.DBManager;
import com.lanremex.baseballlineup.dialog.DialogMemberCreate;
import com.lanremex.baseballlineup.dialog.DialogYesNo;
import com.lanremex.baseballlineup.helper.Logging;
import com.lanremex.baseballlineup.shared.LocalStore;
import com.lanremex.baseballlineup.text.BaseballText;

import java.util.ArrayList;

public class TeamMemberFragmentBackup extends Fragment implements View.OnClickListener {

    /**
     * Rows currently shown. refreshListView replaces the whole list, and the click listeners index
     * into it by position, so it has to match what the adapter last displayed.
     */
    private ArrayList<TeamMemberItem> teamMemberList = new ArrayList<TeamMemberItem>();
    /**
     * Created on the first refresh that finds members and attached to the ListView once; later
     * refreshes only notify it.
     */
    private TeamMemberListAdapter teamMemberListAdapter = null;

    /**
     * Team whose members are loaded. It is overwritten on every refresh from LocalStore, which
     * gives 10000 when no id is stored.
     */
    private int teamId = -1;

    /**
     * Kept for the adapter's getView, which inflates rows with it; null until onCreateView runs.
     */
    private LayoutInflater inflater = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be stored before any refresh, since refreshListView can create the adapter, which
        // inflates rows with this field.
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_team_member, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loads the list with code 71, the code the index header uses, before any listener exists.
        refreshListView(71);


        ((ListView) getActivity().findViewById(R.id.teamMemberListView)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position indexes teamMemberList, so a tap reads the member the adapter drew at
                // that row.
                Logging.show("click " + teamMemberList.get(position).getPlayerName());

                // A new dialog is built for each tap; its callback captures position, so Save acts
                // on the row that was tapped.
                DialogMemberCreate dialogMemberCreate = new DialogMemberCreate(getActivity());
                dialogMemberCreate.setOnDialogMemberCreateResponse(new DialogMemberCreate.DialogMemberCreateResponse() {
                    @Override
                    public void onSaveClicked(boolean isCreate, String name, String number, int classData, int memberPosition,int pitching, int hitting, String age, String phone, int memberTeamId, String birth) {
                        // A back number with a leading zero gets a "999" prefix, stripped again when shown
                        Logging.show("onSaveClicked"+name+" "+number+" "+classData+" "+memberPosition+" "+pitching+" "+hitting+" "+age+" "+ phone);
                        Logging.show("memberNumber.substring(0, 1) : " + number.substring(0, 1) );
                        // For example "07" is stored as "99907", while "17" is stored as typed.
                        if(number.substring(0, 1).equals("0")){
                            number = "999"+number;
                        }

                        if (isCreate) {
                            if (DBManager.getInstance().insertMemberItem(name, number, classData, memberPosition, pitching, hitting, age, phone, memberTeamId, birth)) {
                                Logging.show("Sucess Insert Member");
                                // Reloading with code 71 after a save drops any header sort the
                                // user picked.
                                refreshListView(71);
                            }else{
                                // On failure nothing is reloaded, so the list keeps its old
                                // contents.
                                Logging.show("Failed Insert Member");
                            }
                        } else {
                            // The player id is read from the row at the captured position when
                            // Save is pressed, and the update goes to that id.
                            if (DBManager.getInstance().updateMemberItem(teamMemberList.get(position).getPlayerId(), name, number, classData, memberPosition,pitching, hitting, age, phone, memberTeamId, birth)) {
                                Logging.show("Sucess Update Member");
                                refreshListView(71);
                            }else{
                                Logging.show("Failed Update Member");
                            }
                        }


                    }

                    @Override
                    public void onCancelClicked() {

                    }
                });
                dialogMemberCreate.show();
                // setEditData runs after show(), handing the dialog the tapped member's player id.
                dialogMemberCreate.setEditData(teamMemberList.get(position).getPlayerId());

            }
        });

        ((ListView) getActivity().findViewById(R.id.teamMemberListView)).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Empty title; the message puts the member's name in brackets on its own line
                // above the delete question.
                final DialogYesNo dialog = new DialogYesNo(getActivity(), "", "[ " + teamMemberList.get(position).getPlayerName() + " ]\n" + getString(R.string.member_delete_question));
                dialog.show();
                dialog.setOnDialogYesNoResponse(new DialogYesNo.DialogYesNoResponse() {
                    @Override
                    public void onYesClick() {
                        // Deletes by the long-pressed row's player id. The list reloads only when
                        // deleteMember reports success.
                        if (DBManager.getInstance().deleteMember(teamMemberList.get(position).getPlayerId())) {
                            refreshListView(71);
                        }
                    }

                    @Override
                    public void onNoClick() {

                    }

                    @Override
                    public void onCanceled() {

                    }
                });
                // Returning true consumes the long press, so the ordinary item click does not also
                // fire for the same gesture.
                return true;
            }
        });

        ((Button) getActivity().findViewById(R.id.teamMemeberAddButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the create dialog with no prefilled data. Only the isCreate branch is
                // handled, so a save reported with isCreate false changes nothing.
                DialogMemberCreate dialogMemberCreate = new DialogMemberCreate(getActivity());
                dialogMemberCreate.setOnDialogMemberCreateResponse(new DialogMemberCreate.DialogMemberCreateResponse() {
                    @Override
                    public void onSaveClicked(boolean isCreate, String name, String number, int classData, int position,int pitching, int hitting, String age, String phone, int memberTeamId, String birth) {
                        // A back number with a leading zero gets a "999" prefix, stripped again when shown
                        Logging.show(name+" "+number+" "+classData+" "+position+" "+pitching+" "+hitting+" "+age+" "+phone);
                        if(number.substring(0, 1).equals("0")){
                            number = "999"+number;
                        }

                        if (isCreate) {
                            if (DBManager.getInstance().insertMemberItem(name, number, classData, position, pitching, hitting, age, phone, memberTeamId, birth)) {
                                Logging.show("Sucess Insert Member");
                                refreshListView(71);
                            }else{
                                Logging.show("Failed Insert Member");
                            }
                        }
                    }

                    @Override
                    public void onCancelClicked() {

                    }
                });
                dialogMemberCreate.show();
            }
        });

        ((Button) getActivity().findViewById(R.id.teamMemeberFromContactButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the phone-number content URI lets the user choose one phone
                // entry. The chosen entry's URI comes back to onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                // The request code 444 must match the check in onActivityResult, or the pick is
                // ignored.
                startActivityForResult(intent, 444);

            }
        });

        ((TextView) getActivity().findViewById(R.id.teamMemeberIndexText)).setOnClickListener(this);
        ((TextView) getActivity().findViewById(R.id.teamMemeberNameText)).setOnClickListener(this);
        ((TextView) getActivity().findViewById(R.id.teamMemeberNumberText)).setOnClickListener(this);
        ((TextView) getActivity().findViewById(R.id.teamMemeberPitchingText)).setOnClickListener(this);
        ((TextView) getActivity().findViewById(R.id.teamMemeberHitingText)).setOnClickListener(this);
        ((TextView) getActivity().findViewById(R.id.teamMemeberPositionText)).setOnClickListener(this);

    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 444 is the request code passed by the contact button. A cancelled pick does nothing.
        if (requestCode == 444 && resultCode == Activity.RESULT_OK) {
            Logging.show("resultCode");
            // Column 0 and column 1 below follow the order of the name and number columns.
            Cursor cursor = getActivity().getContentResolver().query(data.getData(), new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            // The query targets the single returned entry, and moveToFirst positions the cursor on
            // that row before reading.
            cursor.moveToFirst();

            // Both values are copied into Strings before close, so they stay usable after the
            // cursor is gone.
            String name = cursor.getString(0);
            String phone = cursor.getString(1);
            Logging.show("name : " + cursor.getString(0) + " phone : " + cursor.getString(1));
            cursor.close();

            // Same save flow as the add button, but the dialog is prefilled with the picked
            // contact's name and phone.
            DialogMemberCreate dialogMemberCreate = new DialogMemberCreate(getActivity());
            dialogMemberCreate.setOnDialogMemberCreateResponse(new DialogMemberCreate.DialogMemberCreateResponse() {
                @Override
                public void onSaveClicked(boolean isCreate, String name, String number, int classData, int position, int pitching, int hitting, String age, String phone, int memberTeamId, String birth) {
                    // A back number with a leading zero gets a "999" prefix, stripped again when shown
                    Logging.show(name+" "+number+" "+classData+" "+position+" "+pitching+" "+hitting+" "+age+" "+phone);
                    // Same leading-zero rule as the other save paths: "07" is saved as "99907".
                    if(number.substring(0, 1).equals("0")){
                        number = "999"+number;
                    }

                    if (isCreate) {
                        if (DBManager.getInstance().insertMemberItem(name, number, classData, position, pitching, hitting, age, phone, memberTeamId, birth)) {
                            Logging.show("Sucess Insert Member");
                            // On success the list reloads with code 71, like every other save.
                            refreshListView(71);
                        }else{
                            Logging.show("Failed Insert Member");
                        }
                    }else{
                        // A save reported with isCreate false is only logged here; nothing is
                        // written.
                        Logging.show("Not Create");
                    }

                }

                @Override
                public void onCancelClicked() {

                }
            });
            dialogMemberCreate.show();
            // The name and phone are handed over after show(). The callback's own name and phone
            // parameters shadow these locals, so the saved values are whatever the dialog returns.
            dialogMemberCreate.setCreateNameAndPhone(name, phone);
        }
    }

    @Override
    public void onClick(View v) {
        // Header taps pick codes 71 to 76 in the order index, name, number, pitching, hitting,
        // position. Each tap reloads from the database instead of sorting in memory; for example,
        // tapping the name header calls refreshListView(72).
        switch (v.getId()) {
            case R.id.teamMemeberIndexText:
                refreshListView(71);
                break;
            case R.id.teamMemeberNameText:
                refreshListView(72);
                break;
            case R.id.teamMemeberNumberText:
                refreshListView(73);
                break;
            case R.id.teamMemeberPitchingText:
                refreshListView(74);
                break;
            case R.id.teamMemeberHitingText:
                refreshListView(75);
                break;
            case R.id.teamMemeberPositionText:
                refreshListView(76);
                break;
            default:
                // Any other view registered here causes no reload.
                break;
        }
    }

    /**
     * Rebuilds the list for the stored team using the given code and updates which of the list or
     * the empty text is visible. It is also called after each successful insert, update and
     * delete.
     */
    private void refreshListView(int type) {
        if (teamMemberList != null && teamMemberList.size() > 0) {
            // The old list is emptied before the field is pointed at the freshly loaded one.
            teamMemberList.clear();
        }

        // The team id is read on every refresh, so a team chosen elsewhere takes effect at the
        // next reload.
        teamId = LocalStore.loadInt(getActivity(), "khk_baseballlineup_team_id_key", 10000);
        // The adapter reads this field rather than holding its own copy, so assigning a new list
        // here is enough for notifyDataSetChanged to show it.
        teamMemberList = DBManager.getInstance().getTeamMemberAllDataWithSort(type, teamId);

        // With zero members the list is hidden and the empty text shown; the adapter is neither
        // created nor notified on this path.
        if (teamMemberList.size() > 0) {
            ((ListView) getActivity().findViewById(R.id.teamMemberListView)).setVisibility(View.VISIBLE);
            ((TextView) getActivity().findViewById(R.id.teamMemeberNothingText)).setVisibility(View.GONE);
            if (teamMemberListAdapter != null) {
                // Later refreshes reuse the adapter already attached and only tell it the data
                // changed.
                teamMemberListAdapter.notifyDataSetChanged();
            } else {
                // First non-empty refresh: the adapter is created and attached to the ListView
                // once.
                teamMemberListAdapter = new TeamMemberListAdapter();
                ((ListView) getActivity().findViewById(R.id.teamMemberListView)).setAdapter(teamMemberListAdapter);
                teamMemberListAdapter.notifyDataSetChanged();
            }
        } else {
            ((ListView) getActivity().findViewById(R.id.teamMemberListView)).setVisibility(View.GONE);
            ((TextView) getActivity().findViewById(R.id.teamMemeberNothingText)).setVisibility(View.VISIBLE);
        }
    }



    /**
     * Adapter over the outer teamMemberList; its count and items always reflect whatever list that
     * field currently holds.
     */
    private class TeamMemberListAdapter extends BaseAdapter {

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the click listeners above rely on position, not on this
            // id.
            return 0;
        }

        @Override
        public int getCount() {
            // Read on each layout pass, so a replaced list is picked up after
            // notifyDataSetChanged.
            return teamMemberList.size();
        }

        @Override
        public TeamMemberItem getItem(int position) {
            return teamMemberList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TeamMemberItem item = getItem(position);
            ViewHolder holder;
            // A recycled row already carries its ViewHolder as a tag, so the view lookups run only
            // when a row is first inflated.
            if (convertView == null) {
                // Inflated with no parent through the inflater stored in onCreateView.
                convertView = inflater.inflate(R.layout.fragment_team_member_row, null, false);
                holder = new ViewHolder();

                holder.teamMemeberIndexText = ((TextView) convertView.findViewById(R.id.teamMemeberIndexText));
                holder.teamMemeberNameText = ((TextView) convertView.findViewById(R.id.teamMemeberNameText));
                holder.teamMemeberClass = ((TextView) convertView.findViewById(R.id.teamMemeberClass));
                holder.teamMemeberAgeText = ((TextView) convertView.findViewById(R.id.teamMemeberAgeText));
                holder.teamMemeberNumberText = ((TextView) convertView.findViewById(R.id.teamMemeberNumberText));
                holder.teamMemeberPositionText = ((TextView) convertView.findViewById(R.id.teamMemeberPositionText));
                holder.teamMemeberPitchingText = ((TextView) convertView.findViewById(R.id.teamMemeberPitchingText));
                holder.teamMemeberHitingText = ((TextView) convertView.findViewById(R.id.teamMemeberHitingText));
                holder.teamMemeberPhoneNumberText = ((TextView) convertView.findViewById(R.id.teamMemeberPhoneNumberText));

                // Storing the holder as the tag lets the else branch retrieve it when this row is
                // reused.
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Logging.show(item.getPlayerName() + " " + item.getPlayerNumber());
            // The index shown is one-based and follows the current sort order: position 0 shows
            // "1".
            holder.teamMemeberIndexText.setText("" + (position + 1));
            holder.teamMemeberNameText.setText(item.getPlayerName());
            // The empty-string concatenation turns whatever the text helper returns into a String
            // for setText.
            holder.teamMemeberClass.setText("" + BaseballText.getPlayerClass(getActivity(), item.getPlayerClass()));
            holder.teamMemeberAgeText.setText(item.getPlayerAge());

            // Strip the "999" prefix stored for back numbers with a leading zero
            String backnumber;
            // A stored "99907" is shown as "07". Numbers of three characters or fewer, including
            // "999" itself, are shown unchanged.
            if(item.getPlayerNumber().length() > 3){
                // Only a leading "999" is removed. A stored number that merely contains "999"
                // further on is shown unchanged.
                if(item.getPlayerNumber().substring(0, 3).equals("999")){
                    backnumber = item.getPlayerNumber().substring(3);
                }else{
                    backnumber = item.getPlayerNumber();
                }
            }else{
                backnumber = item.getPlayerNumber();
            }
            // The stripped value is for display only; the item keeps the stored form.
            holder.teamMemeberNumberText.setText(backnumber);
            holder.teamMemeberPositionText.setText("" + BaseballText.getPlayerPosition(getActivity(), item.getPlayerPosition()));
            holder.teamMemeberPitchingText.setText("" + BaseballText.getPlayerPitching(getActivity(), item.getPlayerPitching()));
            holder.teamMemeberHitingText.setText("" + BaseballText.getPlayerHit(getActivity(), item.getPlayerHitting()));
            // Phone is shown as stored, whether typed in or taken from a picked contact.
            holder.teamMemeberPhoneNumberText.setText(item.getPlayerPhoneNumber());

            return convertView;
        }

        /**
         * Holds the row's text views after the first lookup so a reused row skips findViewById.
         */
        private class ViewHolder {
            public TextView teamMemeberIndexText;
            public TextView teamMemeberNameText;
            public TextView teamMemeberClass;
            public TextView teamMemeberAgeText;
            public TextView teamMemeberNumberText;
            public TextView teamMemeberPositionText;
            public TextView teamMemeberPitchingText;
            public TextView teamMemeberHitingText;
            public TextView teamMemeberPhoneNumberText;

            public ViewHolder() {
                this.teamMemeberIndexText = null;
                this.teamMemeberNameText = null;
                this.teamMemeberClass = null;
                this.teamMemeberAgeText = null;
                this.teamMemeberNumberText = null;
                this.teamMemeberPositionText = null;
                this.teamMemeberPitchingText = null;
                this.teamMemeberHitingText = null;
                this.teamMemeberPhoneNumberText = null;
            }
        }
    }

}
