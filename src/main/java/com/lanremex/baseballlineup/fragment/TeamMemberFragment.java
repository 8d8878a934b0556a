/*
 * Shows the members of the currently selected team in a grid with a fixed header row and a fixed
 * name column, and lets the user add, edit, delete and re-sort them. Every change goes through
 * refreshListView, which reloads members from DBManager with a numeric sort code, builds a string
 * matrix whose row 0 holds the column titles, and hands it to a new MatrixTableAdapter. The
 * adapter's cells carry the handlers: header cells re-sort, body cells open DialogMemberCreate for
 * editing, and a long press asks to delete. Members can also be created from the add button or
 * from a contact chosen through the system picker, which returns in onActivityResult.
 */
package com.lanremex.baseballlineup.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;
import com.lanremex.baseballlineup.R;
import com.lanremex.baseballlineup.data.TeamMemberItem;
import com.lanremex.baseballlineup.db.DBManager;
import com.lanremex.baseballlineup.dialog.DialogMemberCreate;
import com.lanremex.baseballlineup.dialog.DialogYesNo;
import com.lanremex.baseballlineup.helper.Logging;
import com.lanremex.baseballlineup.shared.LocalStore;
import com.lanremex.baseballlineup.text.BaseballText;

import java.util.ArrayList;

public class TeamMemberFragment extends Fragment implements View.OnClickListener {

	/**
	 * Scroll modes passed as refreshListView's state: after a create the table scrolls down by its
	 * maximum, after a modify it scrolls by the saved offset, after a sort it scrolls by zero.
	 */
	private final int EDIT_CREATE = 77;
	private final int EDIT_MODIFY = 78;
	private final int EDIT_SORT = 79;
	
	/**
	 * Reassigned on every refresh; the cell listeners read this field by row index when they fire,
	 * so a row number refers to the list loaded by the refresh that built the visible adapter.
	 */
	private ArrayList<TeamMemberItem> teamMemberList = new ArrayList<TeamMemberItem>();
	/**
	 * Read from LocalStore on each refresh, falling back to 10000 when nothing is stored.
	 */
	private int teamId = -1;
	private View mView = null;
	private TableFixHeaders tableFixHeaders = null;
	private MatrixTableAdapter<String> matrixTableAdapter = null;
	private final int LENGTH_COLUMN = 10;
	private String[] mMenuTitle = null;
	/**
	 * Column widths in dip, one per entry of mMenuTitle in the same order; index 0 is the fixed
	 * name column, which the adapter addresses as column -1.
	 */
	private int[] mMenuWidth = new int[] { 100, 35, 40, 40, 80, 80, 35, 120, 80 };
	/**
	 * Snapshot of the table's horizontal position and actual vertical scroll, taken just before
	 * each adapter swap; mPreY is what EDIT_MODIFY scrolls by.
	 */
	private int mPreX = -1;
	private int mPreY = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_team_member, container, false);
		tableFixHeaders = (TableFixHeaders) mView.findViewById(R.id.table);
		// Titles must exist before the first refreshListView call because they become row 0 of the
		// data matrix.
		mMenuTitle = new String[] { getString(R.string.member_column_name), getString(R.string.member_column_number), 
				getString(R.string.member_column_pitching), getString(R.string.member_column_hitting), getString(R.string.member_column_position), 
				getString(R.string.member_column_class), getString(R.string.member_column_age), 
				getString(R.string.member_column_phone), getString(R.string.member_column_birth) };
		//Size가 작은 순번으로 정렬한다.
		refreshListView(71, EDIT_SORT);
		((Button) mView.findViewById(R.id.teamMemeberAddButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogMemberCreate dialogMemberCreate = new DialogMemberCreate(getActivity());
				dialogMemberCreate.setOnDialogMemberCreateResponse(new DialogMemberCreate.DialogMemberCreateResponse() {

					@Override
					public void onSaveClicked(boolean isCreate, String memberName, String memberNumber, int memberClass, 
							int memberPosition, int memberPitching, int memberHitting, String memberAge, String memberPhoneNumber,
							int memberTeamId, String memberBirth) {
						Logging.show(memberName + " " + memberNumber + " " + memberClass + " " + memberPosition + " " 
									+ memberPitching + " " + memberHitting + " " + memberAge + " " + memberPhoneNumber);
						String backNumber;
						// For example "07" is saved as "99907", while "12" is saved unchanged.
						if (memberNumber.substring(0, 1).equals("0")) {
							backNumber = "999" + memberNumber;
						} else {
							backNumber = memberNumber;
						}
						// Only the create case writes to the database here; a save with isCreate
						// false does nothing.
						if (isCreate) {
							if (DBManager.getInstance().insertMemberItem(memberName, backNumber, memberClass, memberPosition, 
									memberPitching, memberHitting, memberAge, memberPhoneNumber, memberTeamId, memberBirth)) {
								Logging.show("Sucess Insert Member");
								// Reloads in the default order (sort 71) and scrolls down so the
								// end of the table is shown.
								refreshListView(71, EDIT_CREATE);
							} else {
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
		
		((Button) mView.findViewById(R.id.teamMemeberFromContactButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_PICK on the phone-number content URI lets the user choose one phone
				// entry; 444 is the request code matched in onActivityResult.
				Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(intent, 444);
			}
		});
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only the contact pick; a cancelled pick returns before data is touched.
		if (requestCode == 444) {
			if (resultCode != Activity.RESULT_OK) {
				return;
			}
			Logging.show("resultCode");
		    // Projects only the display name and number, so column 0 is the name and column 1 the
		    // number in the reads below.
		    Cursor cursor = getActivity().getContentResolver().query(data.getData(), new String[] { 
		    								ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, 
		    								ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		    cursor.moveToFirst();
		    final String tmpName = cursor.getString(0);
		    final String tmpPhone = cursor.getString(1);
		    Logging.show("name : " + cursor.getString(0) + " phone : " + cursor.getString(1));
		    cursor.close();
			// Opens the create dialog prefilled with the contact; saving follows the add button's
			// flow, except that isCreate false is only logged.
			DialogMemberCreate dialogMemberCreate = new DialogMemberCreate(getActivity());
			dialogMemberCreate.setOnDialogMemberCreateResponse(new DialogMemberCreate.DialogMemberCreateResponse() {

								@Override
								public void onSaveClicked(boolean isCreate, String memberName, String memberNumber, int memberClass, 
										int memberPosition, int memberPitching, int memberHitting, String memberAge, String memberPhoneNumber,
										int memberTeamId, String memberBirth) {
									Logging.show(memberName + " " + memberNumber + " " + memberClass + " " + memberPosition + " " 
												+ memberPitching + " " + memberHitting + " " + memberAge + " " + memberPhoneNumber);
									String backNumber;
									if (memberNumber.substring(0, 1).equals("0")) {
										backNumber = "999" + memberNumber;
									} else {
										backNumber = memberNumber;
									}
									if (isCreate) {
										if (DBManager.getInstance().insertMemberItem(memberName, backNumber, memberClass, memberPosition, 
												memberPitching, memberHitting, memberAge, memberPhoneNumber, memberTeamId, memberBirth)) {
											Logging.show("Sucess Insert Member");
											refreshListView(71, EDIT_CREATE);
										} else {
											Logging.show("Failed Insert Member");
										}
									} else {
										Logging.show("Not Create");
									}
								}

								@Override
								public void onCancelClicked() {
									
								}
							});
			dialogMemberCreate.show();
			// Name and phone are filled in after show(), keeping this order of calls.
			dialogMemberCreate.setCreateNameAndPhone(tmpName, tmpPhone);
		}
	}

	@Override
	public void onClick(View v) {
		// Maps header text views to sort codes: index 71, name 72, number 73, pitching 74, hitting
		// 75, position 76.
		switch (v.getId()) {
		case R.id.teamMemeberIndexText:
			refreshListView(71, EDIT_SORT);
			break;
		case R.id.teamMemeberNameText:
			refreshListView(72, EDIT_SORT);
			break;
		case R.id.teamMemeberNumberText:
			refreshListView(73, EDIT_SORT);
			break;
		case R.id.teamMemeberPitchingText:
			refreshListView(74, EDIT_SORT);
			break;
		case R.id.teamMemeberHitingText:
			refreshListView(75, EDIT_SORT);
			break;
		case R.id.teamMemeberPositionText:
			refreshListView(76, EDIT_SORT);
			break;
		default:
			break;
		}
	}

	/**
	 * type is the sort code passed straight to getTeamMemberAllDataWithSort; state is one of the
	 * EDIT_ constants and picks the scroll done after the new adapter is set.
	 */
	private void refreshListView(int type, final int state) {
		if (teamMemberList != null && teamMemberList.size() > 0)
			teamMemberList.clear();
		teamId = LocalStore.loadInt(getActivity(), "khk_baseballlineup_team_id_key", 10000);
		teamMemberList = DBManager.getInstance().getTeamMemberAllDataWithSort(type, teamId);
		Logging.show("teamMemberList.size() : " + teamMemberList.size());
		if (teamMemberList.size() > 0) {
			// Row 0 is the header and member i goes in row i+1; each row is replaced by a
			// nine-element array, so the adapter sees the fixed column -1 plus body columns 0 to
			// 7.
			String[][] data = new String[teamMemberList.size() + 1][LENGTH_COLUMN];
			data[0] = mMenuTitle;
			for (int i = 0; i < teamMemberList.size(); i++) {
				// Numbers with a leading zero are stored with a "999" prefix
				String backnumber = null;
				// Only strings longer than three characters can carry the prefix: "99907" shows as
				// "07", while "999" or "12" are shown as stored.
				if (teamMemberList.get(i).getPlayerNumber().length() > 3) {
					if (teamMemberList.get(i).getPlayerNumber().substring(0, 3).equals("999")) {
						backnumber = teamMemberList.get(i).getPlayerNumber().substring(3);
					} else {
						backnumber = teamMemberList.get(i).getPlayerNumber();
					}
				} else {
					backnumber = teamMemberList.get(i).getPlayerNumber();
				}
				// The fixed column shows a 1-based position before the name, e.g. "3. " for the
				// third member in the current sort order; coded attributes are turned into text
				// through BaseballText.
				data[(i+1)] = new String[] { String.valueOf(i+1) + ". " + teamMemberList.get(i).getPlayerName(), backnumber, 
						BaseballText.getPlayerPitching(getActivity(), teamMemberList.get(i).getPlayerPitching()), 
						BaseballText.getPlayerHit(getActivity(), teamMemberList.get(i).getPlayerHitting()), 
						BaseballText.getPlayerPosition(getActivity(), teamMemberList.get(i).getPlayerPosition()), 
						BaseballText.getPlayerClass(getActivity(), teamMemberList.get(i).getPlayerClass()), 
						teamMemberList.get(i).getPlayerAge(), 
						teamMemberList.get(i).getPlayerPhoneNumber(),
						teamMemberList.get(i).getPlayerBirth() };
			}
			if (tableFixHeaders != null) {
				Logging.show("tableFixHeaders curX : " + tableFixHeaders.currentX + " curY : " + tableFixHeaders.currentY 
						+ " scX : " + tableFixHeaders.scrollX + " scY : " + tableFixHeaders.scrollY
						+ " width : " + tableFixHeaders.width + " height : " + tableFixHeaders.height);
			}
			// Taken before setAdapter so the previous offset is still available for EDIT_MODIFY.
			mPreX = tableFixHeaders.currentX;
			mPreY = tableFixHeaders.getActualScrollY();
			
			// A new adapter is built on every refresh rather than giving the old one a new matrix.
			matrixTableAdapter = new MatrixTableAdapter<String>(getActivity(), data);
			tableFixHeaders.setAdapter(matrixTableAdapter);
			matrixTableAdapter.notifyDataSetChanged();
			final Handler handler = new Handler();
			// Posted to the main thread's queue so the scroll runs after this call returns, once
			// the new adapter has been set.
			handler.post(new Runnable() {
				@Override
			    public void run() {
			        switch (state) {
					case EDIT_CREATE:
						Logging.show("EDIT_CREATE");
						tableFixHeaders.scrollBy(0, tableFixHeaders.getMaxScrollY());
						break;
						
					case EDIT_MODIFY:
						Logging.show("EDIT_MODIFY");
						// Scrolls by the vertical offset captured before the swap.
						tableFixHeaders.scrollBy(0, mPreY);
						break;
						
					case EDIT_SORT:
						Logging.show("EDIT_SORT");
						tableFixHeaders.scrollBy(0, 0);
						break;

					default:
						break;
					}
			    }
			});
			mView.findViewById(R.id.table).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.teamMemeberNothingText).setVisibility(View.GONE);
		} else {
			// With no members the table is hidden and the empty-team text shown; the previous
			// adapter stays attached.
			mView.findViewById(R.id.table).setVisibility(View.GONE);
			mView.findViewById(R.id.teamMemeberNothingText).setVisibility(View.VISIBLE);
		}
	}
	
	 /**
	  * Non-static inner class: it reads the fragment's mMenuWidth and teamMemberList, uses
	  * getActivity and calls refreshListView. Matrix row 0 and column 0 are the fixed header row
	  * and column, which the table addresses as row -1 and column -1, so every lookup shifts by
	  * one.
	  */
	 public class MatrixTableAdapter<T> extends BaseTableAdapter{

			private final int width[];
			private final int height;
			private final int topHeight;

			private final Context context;
			private T table[][];

			private static final int HEIGHT_DIP = 30;
			private static final int TOP_HEIGHT_DIP = 25;
			private static final int WIDTH_DIP = 80;
			
			/**
			 * Leaves table null, so setInformation must be called before the table asks for
			 * counts, since getRowCount and getColumnCount dereference it.
			 */
			public MatrixTableAdapter(Context context) {
				this(context, null);
			}

			public MatrixTableAdapter(Context context, T table[][]) {
				Logging.show("MatrixTableAdapter create");
				this.context = context;
				final Resources resources = context.getResources();
				// COMPLEX_UNIT_DIP multiplies by the screen density, so at density 2.0 the 25dip
				// header becomes 50px and 30dip body rows 60px.
				topHeight = Math.round( TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TOP_HEIGHT_DIP, resources.getDisplayMetrics()));
				height = Math.round( TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEIGHT_DIP, resources.getDisplayMetrics()));
				// Sized from mMenuWidth so each pixel width lines up with a title; e.g. 100dip is
				// 200px at density 2.0.
				width = new int[mMenuWidth.length];
				for (int i=0; i<width.length;i++){
					width[i] = Math.round( TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mMenuWidth[i], resources.getDisplayMetrics()));
				}
				setInformation(table);
			}

			public void setInformation( T table[][]){
				this.table = table;
			}

			@Override
			public int getRowCount() {
				// Excludes the header row: an 11-row matrix reports 10 members.
				return table.length -1;
			}

			@Override
			public int getColumnCount() {
				// Excludes the fixed column: with nine entries per row this is 8.
				return table[0].length -1 ;
			}
		
			
			@Override
			public View getView(final int row, final int column, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// There is only one view type, so a recycled cell may come back as header or body;
				// every style and visibility is therefore set again below.
				if ( convertView == null){
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_team_member_item, parent, false);
					holder = new ViewHolder();
					holder.text = (TextView) convertView.findViewById(R.id.member_text);
					holder.line = convertView.findViewById(R.id.line);
					holder.dividerPre = convertView.findViewById(R.id.divider_pre);
					holder.dividerNxt = convertView.findViewById(R.id.divider_nxt);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				
				// Header cells get white bold 12sp text on title_box with line and dividers
				// hidden; body cells reset all of these.
				if (row < 0) {
					holder.text.setBackgroundResource(R.drawable.title_box);
					holder.text.setTextColor(Color.parseColor("#ffffff"));
					holder.text.setTypeface(null, Typeface.BOLD);
					holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					holder.line.setVisibility(View.GONE);
					holder.dividerPre.setVisibility(View.GONE);
					holder.dividerNxt.setVisibility(View.GONE);
				} else {
					holder.text.setBackgroundResource(0);
					holder.text.setTextColor(Color.parseColor("#000000"));
					holder.text.setTypeface(null, Typeface.NORMAL);
					holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					holder.line.setVisibility(View.VISIBLE);
					// The fixed column drops its left divider and the last body column, 7 with
					// nine columns, drops its right one.
					if (column < 0) {
						holder.dividerPre.setVisibility(View.GONE);
						holder.dividerNxt.setVisibility(View.VISIBLE);
					} else if (column == (getColumnCount() - 1)) {
						holder.dividerPre.setVisibility(View.VISIBLE);
						holder.dividerNxt.setVisibility(View.GONE);
					} else {
						holder.dividerPre.setVisibility(View.VISIBLE);
						holder.dividerNxt.setVisibility(View.VISIBLE);
					}
				}
				// Body cells of the fixed name column are centred only vertically; every other
				// cell is fully centred.
				if (column < 0) {
					if (row < 0) {
						holder.text.setGravity(Gravity.CENTER);
					} else {
						holder.text.setGravity(Gravity.CENTER_VERTICAL);
					}
				} else {
					holder.text.setGravity(Gravity.CENTER);
				}
				// Row and column shift by one into the matrix; any exception here, such as a null
				// cell value, is swallowed and the text view keeps the text it already had.
				try{
					holder.text.setText( table[row+1][column+1].toString() );
				}catch (Exception e){
				}
				
				// Captured for the listeners, which are replaced on each bind so a recycled view
				// acts on its current row.
				final int position = row;
				holder.text.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// Header cells ignore long presses; returning false leaves the event
						// unconsumed.
						if (position < 0) {
							return false;
						}
						DialogYesNo dialog = new DialogYesNo(getActivity(), "", 
								"[ " + teamMemberList.get(position).getPlayerName() + " ]" + "\n" + getString(R.string.member_delete_question));
						dialog.show();
						dialog.setOnDialogYesNoResponse(new DialogYesNo.DialogYesNoResponse() {
							@Override
							public void onYesClick() {
								// Deletes by player id and reloads in sort 71 only when the delete
								// succeeds.
								if (DBManager.getInstance().deleteMember(teamMemberList.get(position).getPlayerId())) {
									refreshListView(71, EDIT_SORT);
								}
							}

							@Override
							public void onNoClick() {
							}

							@Override
							public void onCanceled() {
							}
						});
						return true;
					}
				});
				
				holder.text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Header clicks re-sort by column: name 72, number 73, pitching 74,
						// hitting 75, position 76; class, age, phone and birth headers do nothing.
						if (position < 0) {
							switch (column) {
							case -1:
								refreshListView(72, EDIT_SORT);
								break;
								
							case 0:
								refreshListView(73, EDIT_SORT);
								break;
								
							case 1:
								refreshListView(74, EDIT_SORT);
								break;
								
							case 2:
								refreshListView(75, EDIT_SORT);
								break;
								
							case 3:
								refreshListView(76, EDIT_SORT);
								break;
								
							default:
								break;
							}
						} else {
							Logging.show("click " + teamMemberList.get(position).getPlayerName());
							DialogMemberCreate dialogMemberCreate = new DialogMemberCreate(getActivity());
							// Same save handling and leading-zero encoding as the add button, plus
							// an update branch for the clicked row.
							dialogMemberCreate.setOnDialogMemberCreateResponse(new DialogMemberCreate.DialogMemberCreateResponse() {
								@Override
								public void onSaveClicked(boolean isCreate, String memberName, String memberNumber, int memberClass, 
											int memberPosition, int memberPitching, int memberHitting, String memberAge,
											String memberPhoneNumber, int memberTeamId, String memberBirth) {
									Logging.show("onSaveClicked" + memberName + " " + memberNumber + " " + memberClass + " " + memberPosition + " " 
												+ memberPitching + " " + memberHitting + " " + memberAge + " " + memberPhoneNumber);
									Logging.show("memberNumber.substring(0, 1) : " + memberNumber.substring(0, 1));
									String backNumber;
									if (memberNumber.substring(0, 1).equals("0")) {
										backNumber = "999" + memberNumber;
									} else {
										backNumber = memberNumber;
									}
									if (isCreate) {
										if (DBManager.getInstance().insertMemberItem(memberName, backNumber, memberClass, memberPosition, 
												memberPitching, memberHitting, memberAge, memberPhoneNumber, memberTeamId, memberBirth)) {
											Logging.show("Sucess Insert Member");
											refreshListView(71, EDIT_CREATE);
										} else {
											Logging.show("Failed Insert Member");
										}
									} else {
										// Updates the clicked row's player by id, then reloads
										// with EDIT_MODIFY to scroll by the saved offset.
										if (DBManager.getInstance().updateMemberItem(teamMemberList.get(position).getPlayerId(), 
												memberName, backNumber, memberClass, memberPosition, 
												memberPitching, memberHitting, memberAge, memberPhoneNumber, memberTeamId, memberBirth)) {
											Logging.show("Sucess Update Member");
											refreshListView(71, EDIT_MODIFY);
										} else {
											Logging.show("Failed Update Member");
										}
									}
								}

								@Override
								public void onCancelClicked() {
									
								}
							});
							dialogMemberCreate.show();
							// Loads the selected player's stored data into the dialog by id after
							// it is shown.
							dialogMemberCreate.setEditData(teamMemberList.get(position).getPlayerId());
						}
					}
				});
				
				return convertView;
			}

			@Override
			public int getHeight(int row) {
				// Row -1 is the header row.
				return row < 0 ? topHeight : height;
			}

			@Override
			public int getWidth(int column) {
				// Column -1 maps to width[0], the name column, and body column 7 to width[8].
				return width[column+1];
			}

			@Override
			public int getItemViewType(int row, int column){
				// A single view type lets any recycled cell serve any position, which is why
				// getView restyles everything.
				return 0;
			}

			@Override
			public int getViewTypeCount() {
				return 1;
			}

			private class ViewHolder {

				public TextView text = null;
				public View line = null;
				public View dividerPre = null;
				public View dividerNxt = null;
			}
	 }
}
