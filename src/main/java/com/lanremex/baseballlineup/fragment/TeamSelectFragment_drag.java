/*
 * Shows a drag-sortable list of teams from the database, headed by a synthetic "total" row with id
 * 10000, and lets the user select, add, rename, delete and text a team. refreshListView rebuilds
 * the shared teamInfoList from a DBManager cursor and reloads the selected id mClickId from
 * LocalStore. The adapter then draws each row from that list and mClickId. Click, long-click and
 * dialog callbacks write to the database or LocalStore, then call refreshListView or
 * notifyDataSetChanged so the rows redraw. onCreateView must run first, since it sets the list and
 * inflater that onActivityCreated and the adapter use.
 */
package com.lanremex.baseballlineup.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

public class TeamSelectFragment_drag extends Fragment {

	private View view = null;
	private ArrayList<TeamInfoItem> teamInfoList = new ArrayList<TeamInfoItem>();
	private TeamInfoListAdapter teamInfoListAdapter = null;
	/**
	 * Kept from onCreateView so the adapter can inflate row layouts in getView.
	 */
	private LayoutInflater inflater = null;
	/**
	 * Team id of the selected row; it is -1 until refreshListView loads it from LocalStore, and
	 * getView highlights the row whose id matches it.
	 */
	private int mClickId = -1 ;

	private DragSortListView list = null;

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			if (from != to) {
				Log.d("kokoko", "drop from : "+from+" to : "+to);
				teamInfoListAdapter.getItem(from);
				Log.d("kokoko", "Selected item is " + list.getCheckedItemPosition());
			}
		}
	};

	public TeamSelectFragment_drag() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.inflater = inflater;
		view = inflater.inflate(R.layout.fragment_team_select_drag, container,
				false);
		list = (DragSortListView) view.findViewById(R.id.teamSelectListView);

		return view;
	}

	private void refreshListView() {
		// Emptied before refilling so repeated refreshes do not duplicate rows.
		if (teamInfoList != null && teamInfoList.size() > 0) {
			teamInfoList.clear();
		}

		// 10000 is the id of the "total" entry that stands for all members
		mClickId = LocalStore.loadInt(getActivity(), "khk_baseballlineup_team_id_key", 10000);
		// The total row is always inserted first, so position 0 is never a database team and the
		// list is never empty past this point; with two teams stored, the list becomes [total, A,
		// B] with size 3.
		teamInfoList.add(new TeamInfoItem(10000, getString(R.string.total), "", "", "", "", -1));
		// Cursor columns 0 to 6 are read by index in the order TeamInfoItem's constructor takes
		// them.
		Cursor cursor = DBManager.getInstance().getTeamInfoCursor();
		if (cursor != null) {
			do {

				teamInfoList.add(new TeamInfoItem(cursor.getInt(0), cursor
						.getString(1), cursor.getString(2), cursor
						.getString(3), cursor.getString(4), cursor
						.getString(5), cursor.getInt(6)));

			} while (cursor.moveToNext());
			cursor.close();
		}

		if (teamInfoList.size() > 0) {

			// The first call creates the adapter and configures the list once, with the drop
			// listener and single-choice mode; later calls only notify, so the existing adapter
			// redraws from the refilled list.
			if (teamInfoListAdapter != null) {
				teamInfoListAdapter.notifyDataSetChanged();
			} else {
				teamInfoListAdapter = new TeamInfoListAdapter();
				list.setAdapter(teamInfoListAdapter);
				list.setDropListener(onDrop);
		        list.setChoiceMode(DragSortListView.CHOICE_MODE_SINGLE);
				teamInfoListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs before the listeners are attached, so the list already has its adapter and stored
		// selection.
		refreshListView();

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				if (teamInfoList != null && teamInfoList.size() > 0) {
					// position indexes teamInfoList directly, so clicking the total row stores
					// 10000.
					mClickId = teamInfoList.get(position).getTeamId();
					
					// Persisting the id makes the choice survive later refreshes, which reload
					// mClickId from LocalStore.
					LocalStore.saveInt(getActivity(), "khk_baseballlineup_team_id_key", mClickId);

					if (teamInfoListAdapter != null) {
						teamInfoListAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// The total row (id 10000) cannot be deleted, so it gets a short toast instead of
				// the confirmation dialog.
				if (teamInfoList != null && teamInfoList.size() > 0
						&& teamInfoList.get(position).getTeamId() == 10000) {
					ToastFactory.show(getActivity(), "삭제할 수 없습니다.", ToastFactory.TOAST_SHORT);
				} else {

					DialogYesNo dialog = new DialogYesNo(
							getActivity(),
							"",
							"[ "
									+ teamInfoList.get(position).getTeamName()
									+ " ]\n"
									+ getString(R.string.team_delete_question));
					dialog.show();
					dialog.setOnDialogYesNoResponse(new DialogYesNo.DialogYesNoResponse() {

						@Override
						public void onYesClick() {

							// The row is looked up by the position captured at long-click time,
							// before refreshListView rebuilds the list, and nothing else changes
							// unless the database delete succeeds.
							if (teamInfoList != null
									&& teamInfoList.size() > 0
									&& DBManager
											.getInstance()
											.deleteTeamInfo(
													teamInfoList.get(position)
															.getTeamId())) {
								// If the deleted team was selected, the stored selection falls
								// back to the total row; this must happen before refreshListView,
								// which reads mClickId back from LocalStore.
								if(mClickId == teamInfoList.get(position)
														.getTeamId()) {
									LocalStore.saveInt(getActivity(), "khk_baseballlineup_team_id_key", 10000);
									
								}

								Logging.show("delete successfull");
								refreshListView();
								ToastFactory.show(getActivity(), "삭제되었습니다.", 
										ToastFactory.TOAST_SHORT);
							}
						}

						@Override
						public void onNoClick() {
						}

						@Override
						public void onCanceled() {
						}
					});
				}
				// Returning true consumes the long press so it does not also fire as a normal item
				// click.
				return true;
			}
		});

		// 추가 버튼
		Button teamAddButton = (Button) getActivity().findViewById(
			R.id.teamSelectAddButton);
		// The add button is found through getActivity(), so it lives in the activity's layout
		// rather than in this fragment's view.
		teamAddButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
	            

				DialogEditOk dialogEditOk = new DialogEditOk(
							getActivity(),
							"",
							getString(R.string.team_name));
				dialogEditOk.show();
				dialogEditOk.setOnDialogEditResponse(new DialogEditOk.DialogEditResponse() {

					@Override
					public void onNeutralClick(String changedText) {
				
						// The list refreshes only if the insert reports success; otherwise it is
						// left as it was.
						if (DBManager.getInstance().insertTeamInfoData(changedText)) {
							Logging.show("insert team sucessully");
							refreshListView();
						}
					}
				});
			}
		});

	}

	/**
	 * Serves rows straight from teamInfoList, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	private class TeamInfoListAdapter extends BaseAdapter {

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			return teamInfoList.size();
		}

		@Override
		public TeamInfoItem getItem(int position) {
			return teamInfoList.get(position);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final TeamInfoItem item = getItem(position);
			ViewHolder viewholder = null;

			// Rows are recycled: a new row is inflated and its child views are cached in a
			// ViewHolder tag, while a reused row just takes the cached holder.
			if (convertView == null) {

				convertView = inflater.inflate(
						R.layout.fragment_team_select_row, null, false);

				viewholder = new ViewHolder();
				viewholder.teamBack = (LinearLayout) convertView
						.findViewById(R.id.teamBack);
				viewholder.teamSelectIcon = (ImageView) convertView
						.findViewById(R.id.drag_handle);
				viewholder.teamLineupTitleText = (TextView) convertView
						.findViewById(R.id.teamSelectTitleText);
				viewholder.teamEditButton = (Button) convertView
						.findViewById(R.id.teamEditButton);
				viewholder.teamSmsButton = (Button) convertView
						.findViewById(R.id.teamSmsButton);

				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}

			int totalSize = 0;
			
			// The total row shows the count of all members, and any other row shows the count for
			// its own team id; both are queried from the database on every getView call.
			if(item.getTeamId() == 10000) {
				totalSize = DBManager.getInstance().getTeamMemberTotalSize();
			} else {
				totalSize = DBManager.getInstance().getTeamMemberSize(item.getTeamId());
			}
			
			viewholder.teamLineupTitleText.setText(item.getTeamName() + " ("
					+ totalSize + ")");

			// A team with no members has no one to text, so its SMS button is removed from the
			// layout.
			if (totalSize <= 0) {
				viewholder.teamSmsButton.setVisibility(View.GONE);
			} else {
				viewholder.teamSmsButton.setVisibility(View.VISIBLE);
			}

			// Only the selected row gets the pressed background, the visible drag handle and a
			// bold title; both branches set all three because recycled rows keep the previous
			// row's state.
			if (mClickId == item.getTeamId()) {
				 viewholder.teamBack
				 .setBackgroundResource(R.drawable.list_pressed_on);
				viewholder.teamSelectIcon.setVisibility(View.VISIBLE);
				viewholder.teamLineupTitleText.setTypeface(null, Typeface.BOLD);
			} else {
				viewholder.teamBack
						.setBackgroundResource(R.drawable.list_pressed_off);
				viewholder.teamSelectIcon.setVisibility(View.GONE);
				viewholder.teamLineupTitleText.setTypeface(null, Typeface.NORMAL);
			}

			// Copied to a final local so the edit dialog's callback can use it after getView
			// returns.
			final int teamId = item.getTeamId();

			// The total row cannot be renamed, so its edit button is hidden.
			if (item.getTeamId() == 10000) {
				viewholder.teamEditButton.setVisibility(View.GONE);
			} else {
				viewholder.teamEditButton.setVisibility(View.VISIBLE);
			}

			viewholder.teamSmsButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					ArrayList<TeamMemberItem> teamMemberItems = DBManager
							.getInstance().getTeamMemberAllData(item.getTeamId());

					boolean isExistPhoneNumber = false;

					// Stops at the first member whose phone number is non-blank after trimming;
					// the SMS screen opens only if one exists, with the row's team id (10000 for
					// the total row) as the teamId extra.
					for (int i = 0; i < teamMemberItems.size(); i++) {
						if (!teamMemberItems.get(i).getPlayerPhoneNumber()
								.trim().equals("")) {
							isExistPhoneNumber = true;
							break;
						}
					}

					if (isExistPhoneNumber) {
						Intent intent = new Intent(getActivity(),
								SmsSendActivity.class);
						intent.putExtra("teamId", item.getTeamId());
						startActivity(intent);
					} else {
						ToastFactory.show(getActivity(), getString(R.string.team_not_phonenumber),
								ToastFactory.TOAST_SHORT);
					}

				}
			});

			viewholder.teamEditButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog starts with the current team name, and a successful rename
					// refreshes the whole list.
					DialogEditOk dialogEditOk = new DialogEditOk(
									getActivity(),
									item.getTeamName(),
									getString(R.string.team_name));
					dialogEditOk.show();
					dialogEditOk.setOnDialogEditResponse(new DialogEditOk.DialogEditResponse() {

						@Override
						public void onNeutralClick(String changedText) {
		
							if (DBManager
									.getInstance().updateTeamInfoName(teamId, changedText)) {
								Logging.show("update team name sucessully");
								refreshListView();
							}
						}
					});
				}
			});

			return convertView;
		}

		/**
		 * Holds a row's child views so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			public LinearLayout teamBack = null;
			public ImageView teamSelectIcon = null;
			public TextView teamLineupTitleText = null;
			public Button teamEditButton = null;
			public Button teamSmsButton = null;
		}
	}

}
