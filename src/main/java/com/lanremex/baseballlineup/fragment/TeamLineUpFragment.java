/*
 * Shows every saved team lineup from DBManager and lets the user open, copy, delete or add one.
 * refreshListView reloads teamLineUpList from the database and switches between the list and an
 * empty-state text; TeamLineUpListAdapter reads that field on each call, so reassigning it and
 * notifying is enough. Tapping a row opens LineUpViewerActivity and the add button opens
 * LineUpEditActivity, both with request code 45, and a return with that code reloads the list. A
 * long press offers copy or delete through DialogLineUpMenu, and each is confirmed with a
 * DialogYesNo before the database is changed.
 */
package com.lanremex.baseballlineup.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanremex.baseballlineup.LineUpEditActivity;
import com.lanremex.baseballlineup.LineUpViewerActivity;
import com.lanremex.baseballlineup.R;
import com.lanremex.baseballlineup.data.AddPlayerData;
import com.lanremex.baseballlineup.data.KeyPlayerData;
import com.lanremex.baseballlineup.data.SubPlayerData;
import com.lanremex.baseballlineup.data.TeamLineUpListItem;
import com.lanremex.baseballlineup.db.DBManager;
import com.lanremex.baseballlineup.dialog.DialogLineUpMenu;
import com.lanremex.baseballlineup.dialog.DialogYesNo;
import com.lanremex.baseballlineup.helper.Logging;
import com.lanremex.baseballlineup.toast.ToastFactory;

import java.util.ArrayList;
import java.util.Calendar;

public class TeamLineUpFragment extends Fragment{

	private ArrayList<TeamLineUpListItem> teamLineUpList = new ArrayList<TeamLineUpListItem>();
	private TeamLineUpListAdapter teamLineUpListAdapter = null;
	/**
	 * Saved from onCreateView so the adapter can inflate rows.
	 */
	private LayoutInflater inflater = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		return inflater.inflate(R.layout.fragment_team_lineup, container, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logging.show("TeamLineUpFragment onActivityResult : "+requestCode+"  "+resultCode);

		// Both result branches reload, so any result for request 45, a cancel included, refreshes
		// the list.
		if (requestCode == 45) {
			if (resultCode == 47) {
				refreshListView();
			}
			else {
				refreshListView();
			}
		}
	}

	private void refreshListView(){
		// Clears the old list object before the field is pointed at the new one from the database.
		if (teamLineUpList != null && teamLineUpList.size() > 0) {
			teamLineUpList.clear();
		}

		teamLineUpList = DBManager.getInstance().getTeamLineUpAllData();
		
		// Views are found through the activity, so this must run only once the fragment's layout
		// is attached; it is first called from onActivityCreated.
		if (teamLineUpList.size() > 0) {
			((ListView) getActivity().findViewById(R.id.teamLineupListView)).setVisibility(View.VISIBLE);
			((TextView) getActivity().findViewById(R.id.teamLineupNothingText)).setVisibility(View.GONE);

			if (teamLineUpListAdapter != null) {
				teamLineUpListAdapter.notifyDataSetChanged();
			}
			else {
				// The adapter is created the first time the list is non-empty and kept afterwards;
				// an empty result only hides the list.
				teamLineUpListAdapter = new TeamLineUpListAdapter();
				((ListView) getActivity().findViewById(R.id.teamLineupListView)).setAdapter(teamLineUpListAdapter);
				teamLineUpListAdapter.notifyDataSetChanged();
			}
				
		}
		else {
			((ListView) getActivity().findViewById(R.id.teamLineupListView)).setVisibility(View.GONE);
			((TextView) getActivity().findViewById(R.id.teamLineupNothingText)).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loads the list before the listeners are attached; the listeners index teamLineUpList by
		// position, which matches the rows because the adapter reads the same field.
		refreshListView();

		((ListView)getActivity().findViewById(R.id.teamLineupListView)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
				Intent intent = new Intent(getActivity(), LineUpViewerActivity.class);
	
				// The viewer gets the row's lineup id and team id as extras.
				intent.putExtra("lineUpId", teamLineUpList.get(position).getLineUpId());
				intent.putExtra("teamId", teamLineUpList.get(position).getLineUpTeamId());
				startActivityForResult(intent, 45);
				
			}
		});

		((ListView)getActivity().findViewById(R.id.teamLineupListView)).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				ArrayList<String> menuList = new ArrayList<String>();
				menuList.add(getString(R.string.lineup_menu_1));
				menuList.add(getString(R.string.lineup_menu_2));

				final DialogLineUpMenu dialogLineUpMenu = new DialogLineUpMenu(getActivity(), menuList);
				dialogLineUpMenu.show();

				dialogLineUpMenu.setOnDialogMenuSelectResponse(new DialogLineUpMenu.DialogLineUpMenuResponse() {

					@Override
					public void onMenuSelected(int menuIdx) {
						Logging.show("onMenuSelected menuIdx : "+menuIdx);
						// Looked up when a menu entry is chosen, using the position captured at
						// the long press.
						final TeamLineUpListItem item = teamLineUpList.get(position);

						// Index 0 runs the copy flow and 1 the delete flow, in the order the
						// entries were added to menuList.
						switch (menuIdx) {
						case 0:
							final DialogYesNo dialogYesNo1 = new DialogYesNo(getActivity(), "", "[ "+item.getLineUpTitle()+" ]\n"+getString(R.string.lineup_copy_question));
							dialogYesNo1.show();

							dialogYesNo1.setOnDialogYesNoResponse(new DialogYesNo.DialogYesNoResponse() {
								@Override
								public void onYesClick() {
									int lineUpId = item.getLineUpId();
									int teamId = item.getLineUpTeamId();
									
									// The copy's title is the stored title, read again by id,
									// followed by R.string.copy in parentheses.
									String title = DBManager.getInstance().getTeamLineUpWithId(lineUpId).getLineUpTitle()+"("+getString(R.string.copy)+")";
									ArrayList<KeyPlayerData> keyPlayerList = DBManager.getInstance().getKeyPlayerData(lineUpId);
									ArrayList<AddPlayerData> addPlayerList = DBManager.getInstance().getAddPlayerData(lineUpId);
									ArrayList<SubPlayerData> subPlayerList = DBManager.getInstance().getSubPlayerData(lineUpId);
									
									// A getType1() value of 1 marks the DH system; the copy stores
									// it as 1 or 0 with -1 in the other two type fields.
									boolean isDHsystem = ((DBManager.getInstance().getLineUpType(lineUpId).getType1() == 1) ? true : false);

									Calendar currentDate = Calendar.getInstance();
									// Gives year-MM-dd with zero padding; for example, a
									// Calendar.MONTH of 2 and a day of 5 give "-03-05".
									String date = currentDate.get(Calendar.YEAR) + "-"
											+ String.format("%02d", (currentDate.get(Calendar.MONTH)+1)) + "-" //처음시작이 0이기 때문에 1더해줌
											+ String.format("%02d", currentDate.get(Calendar.DAY_OF_MONTH));
									
									// The new lineup row is inserted first, outside the
									// transaction, because every player row needs its id; -1 means
									// the insert failed and nothing else is copied.
									int insertId = (int) DBManager.getInstance().insertLineUpList(title, date, teamId);
									Logging.show("insertId : "+insertId);
									
									if(insertId != -1){		//insert 성공
										// The key, added and sub player rows and the type row for
										// the copy are all written between beginTransaction and
										// endTransaction.
										DBManager.getInstance().beginTransaction();
										
										for(int i=0; i<keyPlayerList.size(); i++){
											DBManager.getInstance().insertLineUpKeyPlayer(
													insertId, 
													keyPlayerList.get(i).getPlayerNumber(), 
													keyPlayerList.get(i).getPlayerId(), 
													keyPlayerList.get(i).getPlayerName(), 
													keyPlayerList.get(i).getPlayerPosition());
											Logging.show("New insert : "+keyPlayerList.get(i).getPlayerName()+keyPlayerList.get(i).getPlayerPosition());
										}
										
										for(int i=0; i<addPlayerList.size(); i++){
											// Added players are renumbered from 10 upward in list
											// order (9+1+i): the first gets 10 and the third 12,
											// whatever numbers they had before.
											DBManager.getInstance().insertLineUpAddPlayer(
													insertId, 
													addPlayerList.get(i).getAddPlayerId(), 
													(9+1)+i, 
													addPlayerList.get(i).getAddPlayerName(), 
													addPlayerList.get(i).getAddPlayerPosition());
										}
										
										for(int i=0; i<subPlayerList.size(); i++){
											DBManager.getInstance().insertLineUpSubPlayer(
													insertId, 
													subPlayerList.get(i).getSubPlayerId(), 
													subPlayerList.get(i).getSubPlayerName());
										}
										
										DBManager.getInstance().insertLineUpType(insertId, (isDHsystem ? 1 : 0), -1, -1);
										
										DBManager.getInstance().endTransaction();
										
										Logging.show("New keyPlayer size : "+keyPlayerList.size()+"  subPlayer Size : "+subPlayerList.size());
										ToastFactory.show(
												getActivity(), 
												"[ "+title+" ]\n"+getString(R.string.lineup_copy_complete), 
												ToastFactory.TOAST_SHORT);
										
										// Reloads so the new copy appears in the list.
										refreshListView();
									}
									else{
										ToastFactory.show(getActivity(), getString(R.string.lineup_copy_failed), ToastFactory.TOAST_SHORT);
									}
								}
								@Override
								public void onCanceled() {}

								@Override
								public void onNoClick() {}
							});
							break;
						case 1:
							final DialogYesNo dialogYesNo2 = new DialogYesNo(getActivity(), "", "[ "+item.getLineUpTitle()+" ]\n"+getString(R.string.lineup_delete_question));
							dialogYesNo2.show();

							// On yes, the lineup row and its key, added and sub player rows are
							// deleted in that order; && stops at the first false, so each later
							// table is tried only after the earlier delete returned true, and the
							// list is reloaded only if all four did.
							dialogYesNo2.setOnDialogYesNoResponse(new DialogYesNo.DialogYesNoResponse() {
								@Override
								public void onYesClick() {
									//LineUpInfo Delete
									if(DBManager.getInstance().deleteLineUpList(teamLineUpList.get(position).getLineUpId())&&
											DBManager.getInstance().deleteLineUpKeyPlayer(teamLineUpList.get(position).getLineUpId())&&
											DBManager.getInstance().deleteLineUpAddPlayer(teamLineUpList.get(position).getLineUpId())&&
											DBManager.getInstance().deleteLineUpSubPlayer(teamLineUpList.get(position).getLineUpId())){
										Logging.show("삭제완료");
										teamLineUpList.clear();
										teamLineUpList = DBManager.getInstance().getTeamLineUpAllData();
										refreshListView();
									}
								}
								@Override
								public void onCanceled() {}

								@Override
								public void onNoClick() {}
							});
							break;
						}
					}

					@Override
					public void onCanceled() {}
				});
				return true;
			}
		});

		((Button) getActivity().findViewById(R.id.teamLineupAddButton)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LineUpEditActivity.class);
				// Opens the editor with -1 for both lineUpId and teamId instead of a stored row's
				// ids; its return also uses request 45 and reloads the list.
				intent.putExtra("lineUpId", -1);
				intent.putExtra("teamId", -1);
				startActivityForResult(intent, 45);
			}
		});
	}

	private class TeamLineUpListAdapter extends BaseAdapter{
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			// Reads the field on every call, so the count follows refreshListView's reassignment.
			return teamLineUpList.size();
		}

		@Override
		public TeamLineUpListItem getItem(int position) {
			return teamLineUpList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			TeamLineUpListItem item = getItem(position);

			if(convertView == null){
				// Inflated with no parent, so the row gets the ListView's default layout
				// parameters.
				convertView = inflater.inflate(R.layout.fragment_team_lineup_row, null , false);

				holder = new ViewHolder();
				holder.teamLineupIndexText = (TextView)convertView.findViewById(R.id.teamLineupIndexText);			//인덱스 텍스트
				holder.teamLineupTitleText = (TextView)convertView.findViewById(R.id.teamSelectTitleText);			//라인업 타이틀 텍스트
				holder.teamLineupTeamText = (TextView)convertView.findViewById(R.id.teamLineupTeamText);			//라인업 팀 텍스트
				holder.teamLineupDateText = (TextView)convertView.findViewById(R.id.teamLineupDateText);			//라인업 생성날짜 텍스트

				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			// Numbering is 1-based: position 0 shows "1".
			holder.teamLineupIndexText.setText((position+1)+"");
			holder.teamLineupTitleText.setText(item.getLineUpTitle());
			// When DBManager has no name for the team id, R.string.total is shown instead.
			holder.teamLineupTeamText.setText(DBManager.getInstance().getTeamName(item.getLineUpTeamId())==null?getString(R.string.total):DBManager.getInstance().getTeamName(item.getLineUpTeamId()));
			// Dates are stored as year-MM-dd and shown as year/MM/dd.
			holder.teamLineupDateText.setText(item.getLineUpDate().replace("-", "/"));

			return convertView;
		}

		private class ViewHolder {
			public TextView teamLineupIndexText = null;	//인덱스번호
			public TextView teamLineupTitleText = null;	//타이틀 텍스트
			public TextView teamLineupTeamText = null; //팀 텍스트
			public TextView teamLineupDateText = null; //날짜 텍스트
		}

	}
}
