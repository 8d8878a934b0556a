/*
 * Lists the teams stored through DBManager, with a "total" pseudo team of id 10000, and lets the
 * user select, reorder, add, rename and delete teams or open SMS sending for one. refreshListView
 * is the central path: it saves the current order as JSON, reloads rows into tmpTeamInfoList and
 * rebuilds teamInfoList in the saved order, which TeamInfoListAdapter renders. The selected team
 * id lives in mClickId and is persisted under a LocalStore key; the move buttons reorder
 * teamInfoList around it and save the new order at once. onCreateView must run before
 * onActivityCreated, because the latter's first refreshListView(0) uses the views found there.
 */
package com.lanremex.baseballlineup.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanremex.baseballlineup.R;
import com.lanremex.baseballlineup.SmsSendActivity;
import com.lanremex.baseballlineup.data.TeamInfoItem;
import com.lanremex.baseballlineup.data.TeamMemberItem;
import com.lanremex.baseballlineup.db.DBManager;
import com.lanremex.baseballlineup.dialog.DialogEditOk;
import com.lanremex.baseballlineup.dialog.DialogYesNo;
import com.lanremex.baseballlineup.helper.Logging;
import com.lanremex.baseballlineup.shared.LocalStore;
import com.lanremex.baseballlineup.toast.ToastFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamSelectFragment extends Fragment {
	private View mView = null;
	/**
	 * Displayed teams in their saved order; every listener and the adapter index into this list by
	 * position.
	 */
	private ArrayList<TeamInfoItem> teamInfoList = new ArrayList<TeamInfoItem>();
	private TeamInfoListAdapter teamInfoListAdapter = null;
	/**
	 * Kept from onCreateView so the adapter can inflate row layouts.
	 */
	private LayoutInflater inflater = null;
	/**
	 * Id of the selected team; it is reloaded from LocalStore on each refresh, defaulting to 10000
	 * (the total entry).
	 */
	private int mClickId = -1;
	/**
	 * Holds the four move buttons; it is shown only while a real team, not the total entry, is
	 * selected.
	 */
	private LinearLayout moveLayout = null;
	private ListView teamListView = null;
	/**
	 * Scratch list of the total entry plus every database row, used only to look items up by id
	 * while rebuilding teamInfoList.
	 */
	private ArrayList<TeamInfoItem> tmpTeamInfoList = new ArrayList<TeamInfoItem>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		mView = inflater.inflate(R.layout.fragment_team_select, container,
				false);
		moveLayout = (LinearLayout) mView.findViewById(R.id.teamMoveLayout);
		teamListView = (ListView) mView.findViewById(R.id.teamSelectListView);
		return mView;

	}

	/**
	 * Enables or dims the up and down buttons by the selected team's index. Index 1 counts as the
	 * top because the move logic never moves anything into index 0, so with 5 items idx 1 dims up
	 * and idx 4 dims down.
	 */
	private void setMoveButton() {
		int idx = -1;
		for (int i = 0; i < teamInfoList.size(); i++) {
			if (teamInfoList.get(i).getTeamId() == mClickId) {
				idx = i;
				break;
			}
		}

		Logging.show("setMoveButton idx : " + idx);
		if (idx == 1) {
			mView.findViewById(R.id.teamUpBtn).setBackgroundResource(
					R.drawable.up_off);
			mView.findViewById(R.id.teamDwBtn).setBackgroundResource(
					R.drawable.down);
		} else if (idx == teamInfoList.size() - 1) {
			mView.findViewById(R.id.teamUpBtn).setBackgroundResource(
					R.drawable.up);
			mView.findViewById(R.id.teamDwBtn).setBackgroundResource(
					R.drawable.down_off);
		} else {
			mView.findViewById(R.id.teamUpBtn).setBackgroundResource(
					R.drawable.up);
			mView.findViewById(R.id.teamDwBtn).setBackgroundResource(
					R.drawable.down);
		}
	}

	/**
	 * Writes only the ids, as {"team":[{"team_id":10000},{"team_id":3}]}; on a JSONException
	 * nothing is saved and the previous value stays.
	 */
	private void saveTeamJSON(ArrayList<TeamInfoItem> team) {
		try {
			JSONObject json = new JSONObject();
			JSONArray array = new JSONArray();
			JSONObject data;
			for (int i = 0; i < team.size(); i++) {
				data = new JSONObject();
				data.put("team_id", team.get(i).getTeamId());
				array.put(data);
			}
			json.put("team", array);
			Logging.show("save teamJson : " + json.toString());
			LocalStore
					.saveString(
							getActivity(),
							"khk_baseballlineup_team_seq_json_key",
							json.toString());
		} catch (JSONException e) {
			Logging.show("JSONException e : " + e.toString());
		}
	}

	/**
	 * The selection argument is the scroll position applied after the rebuild, so callers pass the
	 * first visible position to keep the scroll or the list size to jump to the end.
	 */
	private void refreshListView(int selection) {
		// The in-memory order is saved before clearing, so a reorder or a newly appended team is
		// kept; an empty list skips saving and leaves the stored order untouched.
		if (teamInfoList.size() > 0) {
			saveTeamJSON(teamInfoList);
			teamInfoList.clear();
		}
		mClickId = LocalStore.loadInt(getActivity(),
				"khk_baseballlineup_team_id_key",
				10000);

		mView.findViewById(R.id.teamUpBtn).setOnClickListener(moveListener);
		mView.findViewById(R.id.teamDwBtn).setOnClickListener(moveListener);
		mView.findViewById(R.id.teamTopBtn).setOnClickListener(moveListener);
		mView.findViewById(R.id.teamBotBtn).setOnClickListener(moveListener);

		if (tmpTeamInfoList.size() > 0) {
			tmpTeamInfoList.clear();
		}
		// 10000 is the id of the "total" pseudo team
		tmpTeamInfoList.add(new TeamInfoItem(10000,
				getString(R.string.total), "", "", "", "", -1));
		Cursor cursor = DBManager.getInstance().getTeamInfoCursor();
		// The do-while reads the current row before calling moveToNext, so the cursor must already
		// sit on its first row.
		if (cursor != null) {
			do {
				tmpTeamInfoList.add(new TeamInfoItem(cursor.getInt(0), cursor
						.getString(1), cursor.getString(2), cursor.getString(3),
						cursor.getString(4), cursor.getString(5), cursor
								.getInt(6)));
			} while (cursor.moveToNext());
			cursor.close();
		}

		String teamJson = LocalStore.loadString(getActivity(),
				"khk_baseballlineup_team_seq_json_key", "nothing");
		Logging.show("teamJson : " + teamJson);
		// With a saved order, only ids found in both the JSON and tmpTeamInfoList are shown, in
		// JSON order; a deleted team's id is simply skipped. A team missing from the JSON is not
		// shown, which is why the add handler appends the new item before refreshing.
		if (!teamJson.trim().equals("nothing")) {
			try {
				JSONObject total = new JSONObject(teamJson);
				JSONArray team = total.getJSONArray("team");

				for (int i = 0; i < team.length(); i++) {
					int teamId = team.getJSONObject(i).getInt("team_id");
					for (int k = 0; k < tmpTeamInfoList.size(); k++) {
						if (teamId == tmpTeamInfoList.get(k).getTeamId()) {
							teamInfoList.add(tmpTeamInfoList.get(k));
							break;
						}
					}
				}
			} catch (JSONException e) {
				Logging.show("json exception e : " + e.toString());
			}
		} else {

			// With no saved order yet, the total entry comes first, followed by the database rows
			// in cursor order.
			for (int k = 0; k < tmpTeamInfoList.size(); k++) {
				teamInfoList.add(tmpTeamInfoList.get(k));
			}

		}
		if (teamInfoList.size() > 0) {

			if (teamInfoListAdapter != null) {
				teamInfoListAdapter.notifyDataSetChanged();
			} else {
				teamInfoListAdapter = new TeamInfoListAdapter();
				teamListView.setAdapter(teamInfoListAdapter);
				teamInfoListAdapter.notifyDataSetChanged();
			}

			// setMoveButton runs after the list is rebuilt, because it looks up the selected index
			// in the new order.
			teamListView.setSelection(selection);
			setMoveButton();
			if (mClickId != 10000) {
				moveLayout.setVisibility(View.VISIBLE);
			} else {
				moveLayout.setVisibility(View.GONE);
			}
		} else {
			moveLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refreshListView(0);

		teamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View v,
					int position, long id) {
				if (teamInfoList != null && teamInfoList.size() > 0) {
					// Selection is persisted immediately, and the adapter is notified so every row
					// redraws its highlight.
					mClickId = teamInfoList.get(position).getTeamId();
					if (mClickId != 10000) {
						moveLayout.setVisibility(View.VISIBLE);
					} else {
						moveLayout.setVisibility(View.GONE);
					}
					setMoveButton();
					LocalStore.saveInt(getActivity(),
							"khk_baseballlineup_team_id_key", mClickId);

					if (teamInfoListAdapter != null) {
						teamInfoListAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		teamListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View v,
					final int position, long id) {
				// The total entry cannot be deleted, so a toast is shown instead of the confirm
				// dialog.
				if (teamInfoList != null && teamInfoList.size() > 0
						&& teamInfoList.get(position).getTeamId() == 10000) {
					ToastFactory.show(getActivity(), "삭제할 수 없습니다.",
							ToastFactory.TOAST_SHORT);
				} else {
					DialogYesNo dialog = new DialogYesNo(getActivity(), "",
							"[ "
									+ teamInfoList.get(position)
											.getTeamName() + " ]\n"
									+ getString(R.string.team_delete_question));
					dialog.show();
					dialog.setOnDialogYesNoResponse(new DialogYesNo.DialogYesNoResponse() {

						@Override
						public void onCanceled() {

						}

						@Override
						public void onNoClick() {

						}

						@Override
						public void onYesClick() {
							if (teamInfoList != null
									&& teamInfoList.size() > 0) {
								// Only a successful delete continues; a failed one leaves the list
								// and selection unchanged with no message.
								if (DBManager.getInstance().deleteTeamInfo(
										teamInfoList.get(position)
												.getTeamId())) {
									// If the selected team was deleted, the stored selection falls
									// back to the total entry; refreshListView then reloads
									// mClickId from that value.
									if (mClickId == teamInfoList.get(
											position).getTeamId()) {
										LocalStore
												.saveInt(
														getActivity(),
														"khk_baseballlineup_team_id_key",
														10000);
									}
									Logging.show("delete successfull");

									refreshListView(teamListView
											.getFirstVisiblePosition());

									ToastFactory.show(getActivity(),
											"삭제되었습니다.",
											ToastFactory.TOAST_SHORT);
								}
							}
						}
					});
				}
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});

		((Button) getActivity().findViewById(R.id.teamSelectAddButton))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogEditOk dialogEditOk = new DialogEditOk(
								getActivity(), "", getString(R.string.team_name));
						dialogEditOk.show();
						dialogEditOk
								.setOnDialogEditResponse(new DialogEditOk.DialogEditResponse() {

									@Override
									public void onNeutralClick(String changedText) {
										// A result of -1 marks a failed insert; otherwise the
										// returned id is appended so saveTeamJSON includes it in
										// the order.
										int result = (int) DBManager
												.getInstance()
												.insertTeamInfoDataIdx(
														changedText);
										Logging.show("insert result : "
												+ result);
										if (result != -1) {
											Logging.show("insert team sucessully");
											if (teamInfoList != null) {
												teamInfoList.add(new TeamInfoItem(
														result, changedText,
														"", "", "", "", -1));
											}
										} else {
											Logging.show("insert team failed...");
										}
										// Passing the list size scrolls to the end, where the
										// newly added team appears.
										refreshListView(teamInfoList.size());
									}
								});
					}
				});
	}

	/**
	 * Renders teamInfoList rows; the highlight comes from comparing each row's id with mClickId,
	 * so changing the selection needs only notifyDataSetChanged.
	 */
	private class TeamInfoListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return teamInfoList.size();
		}

		@Override
		public TeamInfoItem getItem(int position) {
			return teamInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Listeners work by position and team id, so the row id is not used.
			return 0;
		}

		/**
		 * Caches row child views in the row's tag so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			public LinearLayout teamBack = null;
			public ImageView teamSelectIcon = null;
			public TextView teamLineupTitleText = null;
			public Button teamEditButton = null;
			public Button teamSmsButton = null;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final TeamInfoItem item = getItem(position);
			final ViewHolder mHolder;
			// Recycled rows keep the state of their previous team, which is why each visibility,
			// background and typeface below is set in both branches.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.fragment_team_select_row,
						null, false);

				mHolder = new ViewHolder();

				mHolder.teamBack = (LinearLayout) convertView
						.findViewById(R.id.teamBack);
				mHolder.teamSelectIcon = (ImageView) convertView
						.findViewById(R.id.drag_handle);
				mHolder.teamLineupTitleText = (TextView) convertView
						.findViewById(R.id.teamSelectTitleText);
				mHolder.teamEditButton = (Button) convertView
						.findViewById(R.id.teamEditButton);
				mHolder.teamSmsButton = (Button) convertView
						.findViewById(R.id.teamSmsButton);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			// The total entry shows the count across all teams; other rows show their own team's
			// member count, e.g. "Tigers (12)".
			int memberSize = 0;
			if (item.getTeamId() == 10000) {
				memberSize = DBManager.getInstance().getTeamMemberTotalSize();
			} else {
				memberSize = DBManager.getInstance().getTeamMemberSize(
						item.getTeamId());
			}
			mHolder.teamLineupTitleText
					.setText(item.getTeamName() + " (" + memberSize + ")");
			// With no members there is nothing to send, so the SMS button is hidden.
			if (memberSize <= 0) {
				mHolder.teamSmsButton.setVisibility(View.GONE);
			} else {
				mHolder.teamSmsButton.setVisibility(View.VISIBLE);
			}
			if (mClickId == item.getTeamId()) {
				mHolder.teamBack.setBackgroundResource(R.drawable.list_pressed_on);
				mHolder.teamSelectIcon.setVisibility(View.VISIBLE);
				mHolder.teamLineupTitleText.setTypeface(null, Typeface.BOLD);
			} else {
				mHolder.teamBack
						.setBackgroundResource(R.drawable.list_pressed_off);
				mHolder.teamSelectIcon.setVisibility(View.GONE);
				mHolder.teamLineupTitleText.setTypeface(null, Typeface.NORMAL);
			}

			// Captured as final so the rename callback can use it after the dialog closes.
			final int teamId = item.getTeamId();

			if (item.getTeamId() == 10000) {
				mHolder.teamEditButton.setVisibility(View.GONE);
			} else {
				mHolder.teamEditButton.setVisibility(View.VISIBLE);
			}

			mHolder.teamSmsButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ArrayList<TeamMemberItem> teamMember = DBManager.getInstance().getTeamMemberAllData(item.getTeamId());
					
					// SMS sending opens only if at least one member has a phone number that is
					// non-empty after trimming; otherwise a toast explains why.
					boolean isExistPhoneNumber = false;
					for(int i=0; i<teamMember.size();i++){
						if(!teamMember.get(i).getPlayerPhoneNumber().trim().equals("")){
							isExistPhoneNumber = true;
							break;
						}
					}
					if(isExistPhoneNumber){
						Intent i = new Intent(getActivity(), SmsSendActivity.class);
						i.putExtra("teamId", item.getTeamId());
						startActivity(i);
					}else{
						ToastFactory.show(getActivity(), getString(R.string.team_not_phonenumber), ToastFactory.TOAST_SHORT);
					}
				}
			});
			mHolder.teamEditButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					DialogEditOk dialogEditOk = new DialogEditOk(
							getActivity(), item.getTeamName(),
							getString(R.string.team_name));
					dialogEditOk.show();
					dialogEditOk.setOnDialogEditResponse(new DialogEditOk.DialogEditResponse() {

						@Override
						public void onNeutralClick(String changedText) {
							// The list is rebuilt only when the database update succeeds, keeping
							// the current scroll position.
							if (DBManager.getInstance().updateTeamInfoName(
									teamId, changedText)) {
								Logging.show("update team name sucessully");
								refreshListView(teamListView
										.getFirstVisiblePosition());
							}
						}
					});
				}
			});
			return convertView;
		}
	}

	/**
	 * Shared by the top, bottom, up and down buttons; each one finds the selected team's index,
	 * moves it, saves the new order and redraws the rows.
	 */
	private View.OnClickListener moveListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int idx = -1;
			int i;
			for (i = 0; i < teamInfoList.size(); i++) {
				if (teamInfoList.get(i).getTeamId() == mClickId) {
					idx = i;
					break;
				}
			}

			switch (v.getId()) {
			case R.id.teamTopBtn:
				TeamInfoItem tmp = teamInfoList.get(idx);
				// Shifts items idx-1 down to 1 one place later, then puts the selected team at 1,
				// leaving index 0 in place. For idx 4: items at 3, 2, 1 move to 4, 3, 2 and the
				// team lands at 1.
				for (i = idx - 1; i > 0; i--) {
					teamInfoList.set(i + 1, teamInfoList.get(i));
				}
				teamInfoList.set(1, tmp);
				break;
			case R.id.teamBotBtn:
				tmp = teamInfoList.get(idx);
				// Shifts every item after idx one place earlier, then puts the selected team last.
				// With size 6 and idx 2: items at 3, 4, 5 move to 2, 3, 4 and the team lands at 5.
				for (i = idx + 1; i < teamInfoList.size(); i++) {
					teamInfoList.set(i - 1, teamInfoList.get(i));
				}
				teamInfoList.set(teamInfoList.size() - 1, tmp);
				break;
			case R.id.teamUpBtn:
				// Swaps with the item above only when idx is above 1, so index 0 is never swapped.
				if (idx > 1) {
					tmp = teamInfoList.get(idx - 1);
					teamInfoList.set(idx - 1, teamInfoList.get(idx));
					teamInfoList.set(idx, tmp);

					if ((idx - 1) == 1) { // top
						v.setBackgroundResource(R.drawable.up_off);
					} else {
						v.setBackgroundResource(R.drawable.up);
						mView.findViewById(R.id.teamDwBtn)
								.setBackgroundResource(R.drawable.down);
					}
				}
				break;
			case R.id.teamDwBtn:
				// Swaps with the item below only when the team is not already last.
				if (idx < teamInfoList.size() - 1) {
					tmp = teamInfoList.get(idx + 1);
					teamInfoList.set(idx + 1, teamInfoList.get(idx));
					teamInfoList.set(idx, tmp);

					if ((idx + 1) == teamInfoList.size() - 1) { // bottom
						v.setBackgroundResource(R.drawable.down_off);
					} else {
						v.setBackgroundResource(R.drawable.down);
						mView.findViewById(R.id.teamUpBtn)
								.setBackgroundResource(R.drawable.up);
					}
				}
				break;
			}
			// The new order is saved at once, so it survives even if refreshListView never runs
			// again.
			saveTeamJSON(teamInfoList);
			if (teamInfoList.size() > 0 && teamInfoListAdapter != null) {
				teamInfoListAdapter.notifyDataSetChanged();
			}
			// Button states are recomputed from the final index, updating the images for the top
			// and bottom moves as well.
			setMoveButton();
		}
	};
}
