/*
 * Builds and saves a baseball lineup for one team: an SP slot, nine batting slots each with a name
 * and a position button, extra hitters numbered from 10, and substitutes. onCreate resolves the
 * team and lineup from the intent and loads the roster. For an existing lineup it also fills the
 * key, added and sub player lists and the two active lists from DBManager, and setData paints the
 * slots. Every dialog callback keeps that shared state in step: mActivePlayerList holds the ids
 * placed anywhere, mActivePositionList the positions taken, and button tags carry each slot's
 * player id or position. Toggling DH rebuilds the offered positions and clears players that no
 * longer fit. Save rewrites all rows inside a transaction and returns result code 47 with the
 * lineup and team ids.
 */
package com.lanremex.baseballlineup;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanremex.baseballlineup.constant.Config;
import com.lanremex.baseballlineup.data.AddPlayerData;
import com.lanremex.baseballlineup.data.KeyPlayerData;
import com.lanremex.baseballlineup.data.SubPlayerData;
import com.lanremex.baseballlineup.data.TeamMemberItem;
import com.lanremex.baseballlineup.db.DBManager;
import com.lanremex.baseballlineup.dialog.DialogLineUpSelectMember;
import com.lanremex.baseballlineup.dialog.DialogLineUpSelectPosition;
import com.lanremex.baseballlineup.dialog.DialogYesNo;
import com.lanremex.baseballlineup.helper.Logging;
import com.lanremex.baseballlineup.shared.LocalStore;
import com.lanremex.baseballlineup.text.BaseballText;
import com.lanremex.baseballlineup.toast.ToastFactory;
import com.lanremex.baseballlineup.utility.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The InflateParams suppression covers inflating headerView and the list rows with a null parent;
 * the header is attached later through addHeaderView.
 */
@SuppressLint("InflateParams")
public class LineUpEditActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	/**
	 * Players in the SP slot (number 0) and batting slots 1 to 9, each with slot number, id, name
	 * and position, where -1 means no position chosen yet. Entries are located by player id,
	 * usually taken from a slot's name-button tag.
	 */
	private ArrayList<KeyPlayerData> mKeyPlayerList = new ArrayList<KeyPlayerData>();
	/**
	 * Extra hitters after the ninth; row i is shown as hitter i+10 and saved with sequence
	 * keyHitterCount+1+i, so both agree.
	 */
	private ArrayList<AddPlayerData> mAddPlayerList = new ArrayList<AddPlayerData>();
	/**
	 * Substitutes carry only an id and a name, with no slot number or position.
	 */
	private ArrayList<SubPlayerData> mSubPlayerList = new ArrayList<SubPlayerData>();
	/**
	 * Ids of every player currently used as a key, added or sub player. Each picker compares its
	 * exclusion list's size with mTotalPlayerList's size to tell when no roster member is left to
	 * choose.
	 */
	private ArrayList<Integer> mActivePlayerList = new ArrayList<Integer>();
	/**
	 * Positions held by key and added players; substitutes never add to it. The position dialog
	 * receives a copy without the current slot's own position.
	 */
	private ArrayList<Integer> mActivePositionList = new ArrayList<Integer>();
	/**
	 * Full roster for teamId, offered by every member dialog.
	 */
	private ArrayList<TeamMemberItem> mTotalPlayerList = new ArrayList<TeamMemberItem>();
	/**
	 * Positions the position dialog may offer, rebuilt by setComparePositionWithDHsystem on each
	 * DH change.
	 */
	private ArrayList<Integer> mTotalPositionList = new ArrayList<Integer>();
	
	private EditText lineUpTitleEditText = null;
	/**
	 * Each name button's tag holds the placed player's id as an Integer, or null when the slot is
	 * empty; each position button's tag holds the chosen position, or null, and setData may also
	 * store -1 there.
	 */
	private Button lineUpSpName = null;
	private Button lineUp1Name = null;
	private Button lineUp1Position = null;
	private Button lineUp2Name = null;
	private Button lineUp2Position = null;
	private Button lineUp3Name = null;
	private Button lineUp3Position = null;
	private Button lineUp4Name = null;
	private Button lineUp4Position = null;
	private Button lineUp5Name = null;
	private Button lineUp5Position = null;
	private Button lineUp6Name = null;
	private Button lineUp6Position = null;
	private Button lineUp7Name = null;
	private Button lineUp7Position = null;
	private Button lineUp8Name = null;
	private Button lineUp8Position = null;
	private Button lineUp9Name = null;
	private Button lineUp9Position = null;
	/**
	 * These four action buttons are routed through onClick, except the DH toggle, which gets its
	 * own listener in onCreate.
	 */
	private Button lineUpAddHitterButton = null;
	private Button lineUpAddSubButton = null;
	private Button lineUpDHSystemButton = null;
	private Button lineUpSaveButton = null;
	/**
	 * Extra-hitter list placed inside the header view; its height is recalculated from its rows
	 * after every change.
	 */
	private ListView lineUpAddListView = null;
	/**
	 * Substitute list; headerView is added as its header, so the whole form and the substitutes
	 * scroll as one list.
	 */
	private ListView lineUpSubListView = null;
	private LineUpSubListAdapter lineUpSubListAdapter = null;
	private LineUpAddListAdapter lineUpAddListAdapter = null;
	/**
	 * Set in onCreate from the intent extra or, when that is -1 or absent, from LocalStore.
	 */
	private int teamId = -1;
	/**
	 * -1 marks a new lineup; any other value names an existing lineup to edit and replace on save.
	 */
	private int lineUpId = -1;
	/**
	 * Number of fixed batting slots; added hitters are numbered from keyHitterCount+1, that is 10.
	 */
	private int keyHitterCount = 9;
	
	/**
	 * Inflated once in onCreate; holds the title field, all slot buttons and the extra-hitter
	 * list.
	 */
	private View headerView = null;
	/**
	 * Chooses between insert and update-and-replace in the save handler.
	 */
	private boolean isCreate = false;
	/**
	 * Read from the lineup's type row, true when no row exists; flipped by lineUpDHSystemButton
	 * and saved as 1 or 0.
	 */
	private boolean isDHsystem = false;

	/**
	 * Wires the screen in a fixed order: find views, resolve team and lineup ids, decide DH mode,
	 * load or start empty, attach the adapters, then set listeners and ads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_lineup_edit);
		// The base-class fields mActivity and mContext are pointed at this activity; the adapters,
		// dialogs and toasts below all use mContext.
		mActivity = this;
		mContext = this;
		
		// The header is inflated without a parent so it can later become a list header; every slot
		// button and lineUpAddListView live in it, while the sub list and save button come from
		// the activity layout.
		headerView = getLayoutInflater().inflate(R.layout.activity_lineup_edit_header, null);
		lineUpTitleEditText = (EditText)headerView.findViewById(R.id.lineUpTitleEditText);
		lineUpSpName = (Button)headerView.findViewById(R.id.lineUpSpName);
		lineUp1Name = (Button)headerView.findViewById(R.id.lineUp1Name);
		lineUp2Name = (Button)headerView.findViewById(R.id.lineUp2Name);
		lineUp3Name = (Button)headerView.findViewById(R.id.lineUp3Name);
		lineUp4Name = (Button)headerView.findViewById(R.id.lineUp4Name);
		lineUp5Name = (Button)headerView.findViewById(R.id.lineUp5Name);
		lineUp6Name = (Button)headerView.findViewById(R.id.lineUp6Name);
		lineUp7Name = (Button)headerView.findViewById(R.id.lineUp7Name);
		lineUp8Name = (Button)headerView.findViewById(R.id.lineUp8Name);
		lineUp9Name = (Button)headerView.findViewById(R.id.lineUp9Name);
		lineUp1Position = (Button)headerView.findViewById(R.id.lineUp1Position);
		lineUp2Position = (Button)headerView.findViewById(R.id.lineUp2Position);
		lineUp3Position = (Button)headerView.findViewById(R.id.lineUp3Position);
		lineUp4Position = (Button)headerView.findViewById(R.id.lineUp4Position);
		lineUp5Position = (Button)headerView.findViewById(R.id.lineUp5Position);
		lineUp6Position = (Button)headerView.findViewById(R.id.lineUp6Position);
		lineUp7Position = (Button)headerView.findViewById(R.id.lineUp7Position);
		lineUp8Position = (Button)headerView.findViewById(R.id.lineUp8Position);
		lineUp9Position = (Button)headerView.findViewById(R.id.lineUp9Position);
		lineUpAddHitterButton = (Button)headerView.findViewById(R.id.lineUpAddHitterButton);
		lineUpAddSubButton = (Button)headerView.findViewById(R.id.lineUpAddSubButton);
		lineUpDHSystemButton = (Button)headerView.findViewById(R.id.lineUpDHSystemButton);
		lineUpAddListView = (ListView)headerView.findViewById(R.id.lineUpAddListView);
		lineUpSubListView = (ListView)findViewById(R.id.lineUpSubListView);
		lineUpSaveButton = (Button)findViewById(R.id.lineUpSaveButton);
		
		// The intent must carry extras, since getExtras() is dereferenced directly. A missing or
		// -1 teamId falls back to the id stored under this LocalStore key, with 10000 as the
		// default passed to loadInt.
		if(getIntent().getExtras().getInt("teamId", -1) == -1){
			teamId = LocalStore.loadInt(LineUpEditActivity.this, "khk_baseballlineup_team_id_key", 10000);
		}else{
			teamId = getIntent().getExtras().getInt("teamId");
		}
		
		Logging.show("Edit teamId : "+teamId);
		// The roster is loaded once; the member pickers read it for the rest of the screen's life.
		mTotalPlayerList = DBManager.getInstance().getTeamMemberAllData(teamId);
		
		// No lineUpId extra means -1, which selects the create branch below.
		lineUpId = getIntent().getExtras().getInt("lineUpId", -1);
		
		Logging.show("Edit lineUpId : "+lineUpId);
		
		// A stored type row decides DH mode: type1 equal to 1 turns it on and any other value off.
		// With no row, including every new lineup, DH starts on.
		if(DBManager.getInstance().isExistLineUpType(lineUpId)){
			isDHsystem = DBManager.getInstance().getLineUpType(lineUpId).getType1() == 1 ? true : false;
		}else{
			isDHsystem = true;
		}
		
		Logging.show("Edit isDHsystem : "+isDHsystem);
		
		// Edit branch: sets the DH UI, builds the positions, loads the three player lists, then
		// rebuilds the active lists from them.
		if(lineUpId != -1){
			isCreate = false;
			
			// In DH mode the SP row and its divider show and the toggle uses the on drawable.
			// setPadding comes after setBackgroundResource because a new background drawable can
			// replace the view's padding.
			if(isDHsystem){
				((LinearLayout)headerView.findViewById(R.id.lineUpSpLayout)).setVisibility(View.VISIBLE);
				((ImageView)headerView.findViewById(R.id.lineUpSpLayoutLine)).setVisibility(View.VISIBLE);
				
				lineUpDHSystemButton.setBackgroundResource(R.drawable.button_pressed_on);
				lineUpDHSystemButton.setPadding(10, 10, 10, 10);
			}else{
				((LinearLayout)headerView.findViewById(R.id.lineUpSpLayout)).setVisibility(View.GONE);
				((ImageView)headerView.findViewById(R.id.lineUpSpLayoutLine)).setVisibility(View.GONE);
				
				lineUpDHSystemButton.setBackgroundResource(R.drawable.button_pressed_off);
				lineUpDHSystemButton.setPadding(10, 10, 10, 10);
			}
			
			// Runs before the player lists are loaded, so initDH finds them empty here and only
			// the offered positions are built; isToast false keeps startup silent.
			setComparePositionWithDHsystem(isDHsystem, false);
			
			// getTeamLineUpWithId must find the row for lineUpId; its title prefills the editable
			// title.
			lineUpTitleEditText.setText(DBManager.getInstance().getTeamLineUpWithId(lineUpId).getLineUpTitle());
			mKeyPlayerList = DBManager.getInstance().getKeyPlayerData(lineUpId);
			mAddPlayerList = DBManager.getInstance().getAddPlayerData(lineUpId);
			mSubPlayerList = DBManager.getInstance().getSubPlayerData(lineUpId);
			
			// Key and added players contribute both id and position to the active lists, sub
			// players only an id. A key player loaded with position -1 therefore puts -1 into
			// mActivePositionList.
			for(int i = 0; i < mKeyPlayerList.size(); i++){
				mActivePlayerList.add(mKeyPlayerList.get(i).getPlayerId());
				mActivePositionList.add(mKeyPlayerList.get(i).getPlayerPosition());
				Logging.show("KeyPlayer id : "+mKeyPlayerList.get(i).getPlayerId()+" Name : "+mKeyPlayerList.get(i).getPlayerName()+
						"  Number : "+mKeyPlayerList.get(i).getPlayerNumber()+"  Position : "+BaseballText.getPlayerPosition(mContext, mKeyPlayerList.get(i).getPlayerPosition()));
			}
			
			for(int i = 0; i < mAddPlayerList.size(); i++){
				mActivePlayerList.add(mAddPlayerList.get(i).getAddPlayerId());
				mActivePositionList.add(mAddPlayerList.get(i).getAddPlayerPosition());
				Logging.show("AddPlayer id : "+mAddPlayerList.get(i).getAddPlayerId()+" Name : "+mAddPlayerList.get(i).getAddPlayerName()+
						"  Number : "+mAddPlayerList.get(i).getAddPlayerNumber()+"  Position : "+BaseballText.getPlayerPosition(mContext, mAddPlayerList.get(i).getAddPlayerPosition()));
			}
			
			for(int i = 0; i < mSubPlayerList.size(); i++){
				mActivePlayerList.add(mSubPlayerList.get(i).getSubPlayerId());
				Logging.show("SubPlayer Name : "+mSubPlayerList.get(i).getSubPlayerName());
			}
			
			// Paints the loaded key players onto their slot buttons, which also fills the tags
			// later code relies on.
			setData();
		}else{
			// Create branch: same DH UI and position setup, with all lists left empty.
			isCreate = true;
			
			if(isDHsystem){
				((LinearLayout)headerView.findViewById(R.id.lineUpSpLayout)).setVisibility(View.VISIBLE);
				((ImageView)headerView.findViewById(R.id.lineUpSpLayoutLine)).setVisibility(View.VISIBLE);
				
				lineUpDHSystemButton.setBackgroundResource(R.drawable.button_pressed_on);
				lineUpDHSystemButton.setPadding(10, 10, 10, 10);
			}else{
				((LinearLayout)headerView.findViewById(R.id.lineUpSpLayout)).setVisibility(View.GONE);
				((ImageView)headerView.findViewById(R.id.lineUpSpLayoutLine)).setVisibility(View.GONE);
				
				lineUpDHSystemButton.setBackgroundResource(R.drawable.button_pressed_off);
				lineUpDHSystemButton.setPadding(10, 10, 10, 10);
			}
			
			setComparePositionWithDHsystem(isDHsystem, false);
		}
		
		// The substitute title shows only when at least one substitute exists; the same check
		// follows every later add or delete.
		if(mSubPlayerList != null){
			if(mSubPlayerList.size() > 0){
				((TextView)headerView.findViewById(R.id.lineUpSubTitleText)).setVisibility(View.VISIBLE);
			}else{
				((TextView)headerView.findViewById(R.id.lineUpSubTitleText)).setVisibility(View.GONE);
			}
		}
		
		// This replaces the adapter initDH created earlier, when the field was still null.
		lineUpAddListAdapter = new LineUpAddListAdapter();
		lineUpAddListView.setAdapter(lineUpAddListAdapter);
		// Measuring is posted to the view's message queue so it runs after onCreate has finished
		// building the views.
		lineUpAddListView.post(new Runnable() {
		    public void run() {
		    	Utility.setListViewHeightBasedOnChildren(lineUpAddListView); 
		    }
		});
	
		lineUpAddListAdapter.notifyDataSetChanged();
		
		// headerView becomes the first row of the sub list, so the header and substitutes scroll
		// together.
		lineUpSubListView.addHeaderView(headerView);
				
		lineUpSubListAdapter = new LineUpSubListAdapter();
		lineUpSubListView.setAdapter(lineUpSubListAdapter);
		
		lineUpSubListAdapter.notifyDataSetChanged();
		
		// All slot buttons and the two add buttons plus save go to onClick, which tells them apart
		// by view id.
		lineUpSpName.setOnClickListener(this);
		lineUp1Name.setOnClickListener(this);
		lineUp2Name.setOnClickListener(this);
		lineUp3Name.setOnClickListener(this);
		lineUp4Name.setOnClickListener(this);
		lineUp5Name.setOnClickListener(this);
		lineUp6Name.setOnClickListener(this);
		lineUp7Name.setOnClickListener(this);
		lineUp8Name.setOnClickListener(this);
		lineUp9Name.setOnClickListener(this);
		lineUp1Position.setOnClickListener(this);
		lineUp2Position.setOnClickListener(this);
		lineUp3Position.setOnClickListener(this);
		lineUp4Position.setOnClickListener(this);
		lineUp5Position.setOnClickListener(this);
		lineUp6Position.setOnClickListener(this);
		lineUp7Position.setOnClickListener(this);
		lineUp8Position.setOnClickListener(this);
		lineUp9Position.setOnClickListener(this);
		lineUpAddHitterButton.setOnClickListener(this);
		lineUpAddSubButton.setOnClickListener(this);
		lineUpSaveButton.setOnClickListener(this);
		// Flips isDHsystem, swaps the SP row's visibility and the toggle drawable, then rebuilds
		// the positions with isToast true so a toast asks the user to choose again.
		lineUpDHSystemButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				if(isDHsystem){
					((LinearLayout)headerView.findViewById(R.id.lineUpSpLayout)).setVisibility(View.GONE);
					((ImageView)headerView.findViewById(R.id.lineUpSpLayoutLine)).setVisibility(View.GONE);
					
					lineUpDHSystemButton.setBackgroundResource(R.drawable.button_pressed_off);
					lineUpDHSystemButton.setPadding(10, 10, 10, 10);
					isDHsystem = false;
					
					setComparePositionWithDHsystem(isDHsystem, true);
				}else{
					((LinearLayout)headerView.findViewById(R.id.lineUpSpLayout)).setVisibility(View.VISIBLE);
					((ImageView)headerView.findViewById(R.id.lineUpSpLayoutLine)).setVisibility(View.VISIBLE);
					
					lineUpDHSystemButton.setBackgroundResource(R.drawable.button_pressed_on);
					lineUpDHSystemButton.setPadding(10, 10, 10, 10);
					isDHsystem = true;

					setComparePositionWithDHsystem(isDHsystem, true);
				}
			}
		});
		
		// Config.isProVersion empties and hides both ad containers; otherwise Locale.KOREA selects
		// initAdam and any other locale initAdmob.
		if(Config.isProVersion){
			((LinearLayout)findViewById(R.id.adamLayout)).removeAllViews();
			((LinearLayout)findViewById(R.id.admobLayout)).removeAllViews();
			((LinearLayout)findViewById(R.id.adamLayout)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.admobLayout)).setVisibility(View.GONE);
		}else{
			if(Locale.getDefault().equals(Locale.KOREA)){
				initAdam();
			}else{
				initAdmob();
			}
		}
	}
	
	/**
	 * Rebuilds mTotalPositionList for the given mode, then calls initDH to drop players holding
	 * positions 8 or 9. DH mode offers 0 to 8, nine entries; otherwise the list is 9 followed by 0
	 * to 7, so 8 is no longer offered. The parameter shadows the field, and callers pass the
	 * field's current value.
	 */
	private void setComparePositionWithDHsystem(boolean isDHsystem, boolean isToast){
		
		if(mTotalPositionList != null && mTotalPositionList.size() > 0){
			mTotalPositionList.clear();
		}
		
		if(isDHsystem){
			mTotalPositionList.add(0);
			mTotalPositionList.add(1);
			mTotalPositionList.add(2);
			mTotalPositionList.add(3);
			mTotalPositionList.add(4);
			mTotalPositionList.add(5);
			mTotalPositionList.add(6);
			mTotalPositionList.add(7);
			mTotalPositionList.add(8);
			
			if(isToast){
				ToastFactory.show(mContext, getString(R.string.lineup_reselect_dh), ToastFactory.TOAST_SHORT);
			}
		}else{
			mTotalPositionList.add(9);
			mTotalPositionList.add(0);
			mTotalPositionList.add(1);
			mTotalPositionList.add(2);
			mTotalPositionList.add(3);
			mTotalPositionList.add(4);
			mTotalPositionList.add(5);
			mTotalPositionList.add(6);
			mTotalPositionList.add(7);
			
			// Leaving DH empties the SP slot. removePosition finds the SP player through the
			// button's tag, so it must run before the tag is reset to null just below.
			removePosition(0, lineUpSpName, null);
			lineUpSpName.setText(getString(R.string.lineup_player_name));
			lineUpSpName.setTag(null);
			lineUpSpName.setBackgroundResource(R.drawable.button_selector);
			
			if(isToast){
				ToastFactory.show(mContext, getString(R.string.lineup_reselect_sp), ToastFactory.TOAST_SHORT);
			}
		}
		
		// Runs after the list is rebuilt, in both modes, so players whose position no longer fits
		// are removed right away.
		initDH();
	}
	
	/**
	 * Clears players whose position is 8 or 9. Only the first such key player is handled: its slot
	 * number chooses which buttons go back to placeholders. Every added player with position 8 or
	 * 9 is then removed with its id and one matching position entry. Finally the add list is
	 * re-measured and refreshed.
	 */
	private void initDH(){
		for(int i = 0; i < mKeyPlayerList.size(); i++){
			if(mKeyPlayerList.get(i).getPlayerPosition() == 8 || mKeyPlayerList.get(i).getPlayerPosition() == 9){
				
				Logging.show("Baseball.POS_DH : "+i+"  "+mKeyPlayerList.get(i).getPlayerNumber());
				
				// Slot 0 has no position button, so removePosition gets null there and drops a 9
				// from the active positions instead of the button's tag.
				switch (mKeyPlayerList.get(i).getPlayerNumber()) {
				case 0://SP
					removePosition(0, lineUpSpName, null);
					lineUpSpName.setText(getString(R.string.lineup_player_name));	
					lineUpSpName.setTag(null);
					lineUpSpName.setBackgroundResource(R.drawable.button_selector);
					break;
				case 1:
					removePosition(1, lineUp1Name, lineUp1Position);
					lineUp1Name.setText(getString(R.string.lineup_player_name));
					lineUp1Name.setTag(null);
					lineUp1Name.setBackgroundResource(R.drawable.button_selector);
					lineUp1Position.setText(getString(R.string.lineup_player_position));
					lineUp1Position.setTag(null);
					lineUp1Position.setBackgroundResource(R.drawable.button_selector);
					break;
				case 2:
					removePosition(2, lineUp2Name, lineUp2Position);
					lineUp2Name.setText(getString(R.string.lineup_player_name));
					lineUp2Name.setTag(null);
					lineUp2Name.setBackgroundResource(R.drawable.button_selector);
					lineUp2Position.setText(getString(R.string.lineup_player_position));
					lineUp2Position.setTag(null);
					lineUp2Position.setBackgroundResource(R.drawable.button_selector);
					break;
				case 3:
					removePosition(3, lineUp3Name, lineUp3Position);
					lineUp3Name.setText(getString(R.string.lineup_player_name));
					lineUp3Name.setTag(null);
					lineUp3Name.setBackgroundResource(R.drawable.button_selector);
					lineUp3Position.setText(getString(R.string.lineup_player_position));
					lineUp3Position.setTag(null);
					lineUp3Position.setBackgroundResource(R.drawable.button_selector);
					break;
				case 4:
					removePosition(4, lineUp4Name, lineUp4Position);
					lineUp4Name.setText(getString(R.string.lineup_player_name));
					lineUp4Name.setTag(null);
					lineUp4Name.setBackgroundResource(R.drawable.button_selector);
					lineUp4Position.setText(getString(R.string.lineup_player_position));
					lineUp4Position.setTag(null);
					lineUp4Position.setBackgroundResource(R.drawable.button_selector);
					break;
				case 5:
					removePosition(5, lineUp5Name, lineUp5Position);
					lineUp5Name.setText(getString(R.string.lineup_player_name));
					lineUp5Name.setTag(null);
					lineUp5Name.setBackgroundResource(R.drawable.button_selector);
					lineUp5Position.setText(getString(R.string.lineup_player_position));
					lineUp5Position.setTag(null);
					lineUp5Position.setBackgroundResource(R.drawable.button_selector);
					break;
				case 6:
					removePosition(6, lineUp6Name, lineUp6Position);
					lineUp6Name.setText(getString(R.string.lineup_player_name));
					lineUp6Name.setTag(null);
					lineUp6Name.setBackgroundResource(R.drawable.button_selector);
					lineUp6Position.setText(getString(R.string.lineup_player_position));
					lineUp6Position.setTag(null);
					lineUp6Position.setBackgroundResource(R.drawable.button_selector);
					break;
				case 7:
					removePosition(7, lineUp7Name, lineUp7Position);
					lineUp7Name.setText(getString(R.string.lineup_player_name));
					lineUp7Name.setTag(null);
					lineUp7Name.setBackgroundResource(R.drawable.button_selector);
					lineUp7Position.setText(getString(R.string.lineup_player_position));
					lineUp7Position.setTag(null);
					lineUp7Position.setBackgroundResource(R.drawable.button_selector);
					break;
				case 8:
					removePosition(8, lineUp8Name, lineUp8Position);
					lineUp8Name.setText(getString(R.string.lineup_player_name));
					lineUp8Name.setTag(null);
					lineUp8Name.setBackgroundResource(R.drawable.button_selector);
					lineUp8Position.setText(getString(R.string.lineup_player_position));
					lineUp8Position.setTag(null);
					lineUp8Position.setBackgroundResource(R.drawable.button_selector);
					break;
				case 9:
					removePosition(9, lineUp9Name, lineUp9Position);
					lineUp9Name.setText(getString(R.string.lineup_player_name));
					lineUp9Name.setTag(null);
					lineUp9Name.setBackgroundResource(R.drawable.button_selector);
					lineUp9Position.setText(getString(R.string.lineup_player_position));
					lineUp9Position.setTag(null);
					lineUp9Position.setBackgroundResource(R.drawable.button_selector);
					break;
				default:
					break;
				}
				// The loop ends right after the switch, so the scan never continues over
				// mKeyPlayerList after removePosition has shortened it.
				break;
			}
		}
		
		// Each match removes the player's id and the first equal entry in mActivePositionList
		// before the row itself, because both lookups read the row.
		for(int i = 0; i < mAddPlayerList.size(); i++){
			if(mAddPlayerList.get(i).getAddPlayerPosition() == 8 || mAddPlayerList.get(i).getAddPlayerPosition() == 9){
				int j = 0;
				for(j = 0; j < mActivePlayerList.size(); j++ ){
					if(mAddPlayerList.get(i).getAddPlayerId() == mActivePlayerList.get(j)){
						mActivePlayerList.remove(j);
						break;
					}
				}
				
				for(j = 0; j < mActivePositionList.size(); j++){
					if(mAddPlayerList.get(i).getAddPlayerPosition() == mActivePositionList.get(j)){
						mActivePositionList.remove(j);
						break;
					}
				}
				
				mAddPlayerList.remove(i);
				// i-- undoes the step past the removed row so the element that slid into index i
				// is checked next. With positions [8, 9, 3], index 0 is removed twice and then the
				// 3 stays.
				i--;
			}
		}
		
		// The add list sits inside the header, so its height must be recalculated from its rows
		// before the adapter is told about the change.
		Utility.setListViewHeightBasedOnChildren(lineUpAddListView);
		
		// When called from onCreate before the adapter exists, this branch creates and attaches
		// one instead.
		if(lineUpAddListAdapter != null){
			lineUpAddListAdapter.notifyDataSetChanged();
			lineUpAddListView.setSelection(mAddPlayerList.size()-1);
		}else{
			lineUpAddListAdapter = new LineUpAddListAdapter();
			lineUpAddListView.setAdapter(lineUpAddListAdapter);
			lineUpAddListAdapter.notifyDataSetChanged();
			lineUpAddListView.setSelection(mAddPlayerList.size()-1);
		}
	}
	
	/**
	 * Undoes one slot in the shared lists: removes the id in nameButton's tag from
	 * mActivePlayerList, the key player with that id, and one position. The buttons themselves
	 * stay as they are; callers reset text, tag and background afterward.
	 */
	private void removePosition(int number, Button nameButton, Button positionButton){
		
		for(int i = 0; i < mActivePlayerList.size(); i++){
			// A null tag means an empty slot; then nothing is removed from the id or key lists.
			if(nameButton.getTag() != null && nameButton.getTag().equals(mActivePlayerList.get(i))){
				mActivePlayerList.remove(i);
				break;
			}
		}
		
		for(int i = 0; i < mKeyPlayerList.size(); i++){
			if(nameButton.getTag() != null && nameButton.getTag().equals(Integer.valueOf(mKeyPlayerList.get(i).getPlayerId()))){
				mKeyPlayerList.remove(i);
				break;
			}
		}
		
		for(int i = 0; i < mActivePositionList.size(); i++){
			// With a position button the entry matching its tag is removed; with null, meaning the
			// SP slot, the first 9 is removed.
			if(positionButton != null){
				if(positionButton.getTag() != null && positionButton.getTag() == mActivePositionList.get(i)){
					mActivePositionList.remove(i);
					break;
				}
			}else{
				if(mActivePositionList.get(i) == 9){
					mActivePositionList.remove(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Copies each key player onto the buttons of its slot number: name, id tag and on drawable
	 * always, and for slots 1 to 9 also position text, tag and drawable. Position -1 shows the
	 * placeholder text and the unselected drawable but still stores -1 as the tag. Numbers outside
	 * 0 to 9 reach default and are skipped.
	 */
	private void setData(){
		KeyPlayerData keyPlayer = null;
		
		for(int i = 0; i < mKeyPlayerList.size(); i++){
			keyPlayer = mKeyPlayerList.get(i);
			switch (keyPlayer.getPlayerNumber()) {
			case 0://SP
				lineUpSpName.setText(keyPlayer.getPlayerName());
				lineUpSpName.setTag(keyPlayer.getPlayerId());
				lineUpSpName.setBackgroundResource(R.drawable.button_pressed_on);
				break;
			case 1:
				lineUp1Name.setText(keyPlayer.getPlayerName());
				lineUp1Name.setTag(keyPlayer.getPlayerId());
				lineUp1Name.setBackgroundResource(R.drawable.button_pressed_on);
				lineUp1Position.setText(keyPlayer.getPlayerPosition() == -1 ? getString(R.string.lineup_player_position) : BaseballText.getPlayerPosition(mContext, keyPlayer.getPlayerPosition()));
				lineUp1Position.setTag(keyPlayer.getPlayerPosition());
				lineUp1Position.setBackgroundResource(keyPlayer.getPlayerPosition() == -1 ? R.drawable.button_selector : R.drawable.button_pressed_on);
				break;
			case 2:
				lineUp2Name.setText(keyPlayer.getPlayerName());
				lineUp2Name.setTag(keyPlayer.getPlayerId());
				lineUp2Name.setBackgroundResource(R.drawable.button_pressed_on);
				lineUp2Position.setText(keyPlayer.getPlayerPosition() == -1 ? getString(R.string.lineup_player_position) : BaseballText.getPlayerPosition(mContext, keyPlayer.getPlayerPosition()));
				lineUp2Position.setTag(keyPlayer.getPlayerPosition());
				lineUp2Position.setBackgroundResource(keyPlayer.getPlayerPosition() == -1 ? R.drawable.button_selector : R.drawable.button_pressed_on);
				break;
			case 3:
				lineUp3Name.setText(keyPlayer.getPlayerName());
				lineUp3Name.setTag(keyPlayer.getPlayerId());
				lineUp3Name.setBackgroundResource(R.drawable.button_pressed_on);
				lineUp3Position.setText(keyPlayer.getPlayerPosition() == -1 ? getString(R.string.lineup_player_position) : BaseballText.getPlayerPosition(mContext, keyPlayer.getPlayerPosition()));
				lineUp3Position.setTag(keyPlayer.getPlayerPosition());
				lineUp3Position.setBackgroundResource(keyPlayer.getPlayerPosition() == -1 ? R.drawable.button_selector : R.drawable.button_pressed_on);
				break;
			case 4:
				lineUp4Name.setText(keyPlayer.getPlayerName());
				lineUp4Name.setTag(keyPlayer.getPlayerId());
				lineUp4Name.setBackgroundResource(R.drawable.button_pressed_on);
				lineUp4Position.setText(keyPlayer.getPlayerPosition() == -1 ? getString(R.string.lineup_player_position) : BaseballText.getPlayerPosition(mContext, keyPlayer.getPlayerPosition()));
				lineUp4Position.setTag(keyPlayer.getPlayerPosition());
				lineUp4Position.setBackgroundResource(keyPlayer.getPlayerPosition() == -1 ? R.drawable.button_selector : R.drawable.button_pressed_on);
				break;
			case 5:
				lineUp5Name.setText(keyPlayer.getPlayerName());
				lineUp5Name.setTag(keyPlayer.getPlayerId());
				lineUp5Name.setBackgroundResource(R.drawable.button_pressed_on);
				lineUp5Position.setText(keyPlayer.getPlayerPosition() == -1 ? getString(R.string.lineup_player_position) : BaseballText.getPlayerPosition(mContext, keyPlayer.getPlayerPosition()));
				lineUp5Position.setTag(keyPlayer.getPlayerPosition());
				lineUp5Position.setBackgroundResource(keyPlayer.getPlayerPosition() == -1 ? R.drawable.button_selector : R.drawable.button_pressed_on);
				break;
			case 6:
				lineUp6Name.setText(keyPlayer.getPlayerName());
				lineUp6Name.setTag(keyPlayer.getPlayerId());
				lineUp6Name.setBackgroundResource(R.drawable.button_pressed_on);
				lineUp6Position.setText(keyPlayer.getPlayerPosition() == -1 ? getString(R.string.lineup_player_position) : BaseballText.getPlayerPosition(mContext, keyPlayer.getPlayerPosition()));
				lineUp6Position.setTag(keyPlayer.getPlayerPosition());
				lineUp6Position.setBackgroundResource(keyPlayer.getPlayerPosition() == -1 ? R.drawable.button_selector : R.drawable.button_pressed_on);
				break;
			case 7:
				lineUp7Name.setText(keyPlayer.getPlayerName());
				lineUp7Name.setTag(keyPlayer.getPlayerId());
				lineUp7Name.setBackgroundResource(R.drawable.button_pressed_on);
				lineUp7Position.setText(keyPlayer.getPlayerPosition() == -1 ? getString(R.string.lineup_player_position) : BaseballText.getPlayerPosition(mContext, keyPlayer.getPlayerPosition()));
				lineUp7Position.setTag(keyPlayer.getPlayerPosition());
				lineUp7Position.setBackgroundResource(keyPlayer.getPlayerPosition() == -1 ? R.drawable.button_selector : R.drawable.button_pressed_on);
				break;
			case 8:
				lineUp8Name.setText(keyPlayer.getPlayerName());
				lineUp8Name.setTag(keyPlayer.getPlayerId());
				lineUp8Name.setBackgroundResource(R.drawable.button_pressed_on);
				lineUp8Position.setText(keyPlayer.getPlayerPosition() == -1 ? getString(R.string.lineup_player_position) : BaseballText.getPlayerPosition(mContext, keyPlayer.getPlayerPosition()));
				lineUp8Position.setTag(keyPlayer.getPlayerPosition());
				lineUp8Position.setBackgroundResource(keyPlayer.getPlayerPosition() == -1 ? R.drawable.button_selector : R.drawable.button_pressed_on);
				break;
			case 9:
				lineUp9Name.setText(keyPlayer.getPlayerName());
				lineUp9Name.setTag(keyPlayer.getPlayerId());
				lineUp9Name.setBackgroundResource(R.drawable.button_pressed_on);
				lineUp9Position.setText(keyPlayer.getPlayerPosition() == -1 ? getString(R.string.lineup_player_position) : BaseballText.getPlayerPosition(mContext, keyPlayer.getPlayerPosition()));
				lineUp9Position.setTag(keyPlayer.getPlayerPosition());
				lineUp9Position.setBackgroundResource(keyPlayer.getPlayerPosition() == -1 ? R.drawable.button_selector : R.drawable.button_pressed_on);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Opens the roster picker for a fixed slot. The exclusion list is a copy of mActivePlayerList
	 * without this slot's current player, so that player stays selectable. If the copy is as long
	 * as the roster, a toast replaces the dialog.
	 */
	private void showSelectMemberDialog(final int number, final Button setNameButton, final Button setPositionButton){
		Logging.show("showSelectMemberDialog number : "+number+" setNameButton : "+setNameButton+" setPositionButton : "+setPositionButton);
		
		final ArrayList<Integer> tmpActivePlayerList = new ArrayList<Integer>();
		tmpActivePlayerList.addAll(mActivePlayerList);
		
		for(int i = 0; i < tmpActivePlayerList.size(); i++){
			if(setNameButton.getTag() != null && setNameButton.getTag().equals(tmpActivePlayerList.get(i))){
				tmpActivePlayerList.remove(i);
			}
		}
		
		// For example, with a 12-player roster and 12 placed ids, an empty slot gets the toast. If
		// the slot holds one of them, the copy has 11 entries and the dialog opens.
		if(mTotalPlayerList.size() == tmpActivePlayerList.size()){
			ToastFactory.show(mContext, getString(R.string.lineup_select_not_player), ToastFactory.TOAST_SHORT);
			return;
		}
		
		final DialogLineUpSelectMember dialogSelectMember = new DialogLineUpSelectMember(mContext, tmpActivePlayerList, mTotalPlayerList);
		dialogSelectMember.show();
		
		dialogSelectMember.setOnDialogSelectMemberResponse(new DialogLineUpSelectMember.DialogSelectMemberResponse() {
			@Override
			public void onMemberSelected(TeamMemberItem memberItem) {
				if(setNameButton != null){
					// These removals must come before setTag below, because they find the old
					// player through the tag.
					for(int i = 0; i < mKeyPlayerList.size(); i++){
						if(setNameButton.getTag() != null && setNameButton.getTag().equals(Integer.valueOf(mKeyPlayerList.get(i).getPlayerId()))){
							mKeyPlayerList.remove(i);
						}
					}
					
					for(int i = 0; i < mActivePlayerList.size(); i++){
						if(setNameButton.getTag() != null && setNameButton.getTag().equals(mActivePlayerList.get(i))){
							mActivePlayerList.remove(i);
						}
					}
					
					setNameButton.setText(memberItem.getPlayerName());
					setNameButton.setTag(memberItem.getPlayerId());
					setNameButton.setBackgroundResource(R.drawable.button_pressed_on);
					mActivePlayerList.add(memberItem.getPlayerId());
					
					// A batting slot keeps its current position tag, or -1 if none. The SP slot
					// has no position button and gets position 9 only in DH mode; with DH off no
					// key entry is added.
					if(setPositionButton != null){
						if(setPositionButton.getTag() != null){
							mKeyPlayerList.add(new KeyPlayerData(number, memberItem.getPlayerId(), memberItem.getPlayerName(), (Integer)setPositionButton.getTag()));
						}else{
							mKeyPlayerList.add(new KeyPlayerData(number, memberItem.getPlayerId(), memberItem.getPlayerName(), -1));
						}
					}else{
						if(isDHsystem){
							mKeyPlayerList.add(new KeyPlayerData(number, memberItem.getPlayerId(), memberItem.getPlayerName(), 9));
						}
					}
				}else{
					Logging.show("setNameButton is null");
				}
			}

			// Dismissal without a button press does nothing, so the slot keeps its player.
			@Override
			public void onCanceled() {
			}

			@Override
			public void onCancelClicked() {
				for(int i = 0; i < mActivePlayerList.size(); i++){
					if(setNameButton.getTag() != null && setNameButton.getTag().equals(mActivePlayerList.get(i))){
						mActivePlayerList.remove(i);
						break;
					}
				}
				
				for(int i = 0; i < mKeyPlayerList.size(); i++){
					if(setNameButton.getTag() != null && (Integer)setNameButton.getTag() == mKeyPlayerList.get(i).getPlayerId()){
						mKeyPlayerList.remove(i);
						break;
					}
				}
				
				for(int i = 0; i < mActivePositionList.size(); i++){
					if(setPositionButton != null){
						if(setPositionButton.getTag() != null && setPositionButton.getTag() == mActivePositionList.get(i)){
							mActivePositionList.remove(i);
							break;
						}
					}
				}
				
				if(setNameButton != null){
					setNameButton.setText(getString(R.string.lineup_player_name));
					setNameButton.setTag(null);
					setNameButton.setBackgroundResource(R.drawable.button_selector);
				}
				
				if(setPositionButton != null){
					setPositionButton.setText(getString(R.string.lineup_player_position));
					setPositionButton.setTag(null);
					setPositionButton.setBackgroundResource(R.drawable.button_selector);
				}
			}
		});
	}
	
	/**
	 * Adds an extra hitter. Unlike the slot picker it passes mActivePlayerList itself, so every
	 * placed player is excluded, and the same size check shows a toast when no one is left.
	 */
	private void showSelectAddHitterDialog(final int addedPlayerNumber){
		if(mTotalPlayerList.size() == mActivePlayerList.size()){
			ToastFactory.show(mContext, getString(R.string.lineup_select_not_player), ToastFactory.TOAST_SHORT);
			return;
		}
		
		final DialogLineUpSelectMember dialogSelectMember = new DialogLineUpSelectMember(mContext, mActivePlayerList, mTotalPlayerList);
		dialogSelectMember.show();
		
		dialogSelectMember.setOnDialogSelectMemberResponse(new DialogLineUpSelectMember.DialogSelectMemberResponse() {
			@Override
			public void onMemberSelected(TeamMemberItem memberItem) {
				mActivePlayerList.add(memberItem.getPlayerId());
				mAddPlayerList.add(new AddPlayerData(memberItem.getPlayerId(), Integer.parseInt(memberItem.getPlayerNumber()), memberItem.getPlayerName(), -1));
				
				// Re-measure before notifying, because the list lives inside the header and cannot
				// size itself.
				Utility.setListViewHeightBasedOnChildren(lineUpAddListView);
				
				if(lineUpAddListAdapter != null){
					lineUpAddListAdapter.notifyDataSetChanged();
					lineUpAddListView.setSelection(mAddPlayerList.size()-1);
				}else{
					lineUpAddListAdapter = new LineUpAddListAdapter();
					lineUpAddListView.setAdapter(lineUpAddListAdapter);
					lineUpAddListAdapter.notifyDataSetChanged();
					lineUpAddListView.setSelection(mAddPlayerList.size()-1);
				}
			}

			@Override
			public void onCanceled() {
			}

			@Override
			public void onCancelClicked() {
			}
		});
	}
	
	/**
	 * Same flow for substitutes: excludes every placed player, appends a SubPlayerData and its id,
	 * toggles the substitute title and scrolls the sub list.
	 */
	private void showSelectSubMemberDialog(final Button setButton){
		if(mTotalPlayerList.size() == mActivePlayerList.size()){
			ToastFactory.show(mContext, getString(R.string.lineup_select_not_player), ToastFactory.TOAST_SHORT);
			return;
		}
		
		final DialogLineUpSelectMember dialogSelectMember = new DialogLineUpSelectMember(mContext, mActivePlayerList, mTotalPlayerList);
		dialogSelectMember.show();
		
		dialogSelectMember.setOnDialogSelectMemberResponse(new DialogLineUpSelectMember.DialogSelectMemberResponse() {
			@Override
			public void onMemberSelected(TeamMemberItem memberItem) {
				mActivePlayerList.add(memberItem.getPlayerId());
				mSubPlayerList.add(new SubPlayerData(memberItem.getPlayerId(), memberItem.getPlayerName()));
				
				if(mSubPlayerList != null){
					if(mSubPlayerList.size() > 0){
						((TextView)findViewById(R.id.lineUpSubTitleText)).setVisibility(View.VISIBLE);
					}else{
						((TextView)findViewById(R.id.lineUpSubTitleText)).setVisibility(View.GONE);
					}
				}
				
				lineUpSubListAdapter.notifyDataSetChanged();
				lineUpSubListView.setSelection(mSubPlayerList.size()-1);
			}

			@Override
			public void onCanceled() {
			}

			@Override
			public void onCancelClicked() {
			}
		});
	}
	
	/**
	 * Opens the position picker for a slot that already has a player. The name button's tag is
	 * cast to Integer for the player id, so it must not be null; setSelectPositionCheck guards
	 * that by checking the button text. The current position is removed from the exclusion copy so
	 * it stays selectable.
	 */
	private void showSelectPositionDialog(final int number, Button setNameButton, final Button setPositionButton){
		Logging.show("showSelectPositionDialog number : "+number+" setNamePosition : "+setNameButton.getTag()+" setPositionButton : "+setPositionButton.getTag());
		
		final int selectPlayerId = (Integer)setNameButton.getTag();
		
		ArrayList<Integer> tmpActivePositionList = new ArrayList<Integer>();
		tmpActivePositionList.addAll(mActivePositionList);
		
		for(int i = 0; i < tmpActivePositionList.size(); i++){
			if(setPositionButton.getTag() != null && setPositionButton.getTag() == tmpActivePositionList.get(i)){
				tmpActivePositionList.remove(i);
				break;
			}
		}
		
		DialogLineUpSelectPosition dialogSelectPosition =  new DialogLineUpSelectPosition(mContext, tmpActivePositionList, mTotalPositionList);
		dialogSelectPosition.show();
		dialogSelectPosition.setOnDialogLineUpSelectPositionResponse(new DialogLineUpSelectPosition.DialogLineUpSelectPositionResponse() {
			@Override
			public void onPositionSelected(Integer position) {
				
				for(int i = 0; i < mActivePositionList.size(); i++){
					if(setPositionButton.getTag() != null && setPositionButton.getTag() == mActivePositionList.get(i) ){
						mActivePositionList.remove(i);
						break;
					}
				}
				
				setPositionButton.setText(BaseballText.getPlayerPosition(mContext, position));
				setPositionButton.setTag(position);
				setPositionButton.setBackgroundResource(R.drawable.button_pressed_on);
				
				for(int i = 0; i < mKeyPlayerList.size(); i++){
					if(selectPlayerId == mKeyPlayerList.get(i).getPlayerId()){
						mKeyPlayerList.set(i, 
								new KeyPlayerData(
										mKeyPlayerList.get(i).getPlayerNumber(), 
										mKeyPlayerList.get(i).getPlayerId(), 
										mKeyPlayerList.get(i).getPlayerName(), 
										position));
						break;
					}
				}
				
				for(int i = 0; i < mAddPlayerList.size(); i++){
					if(selectPlayerId == mAddPlayerList.get(i).getAddPlayerId()){
						Logging.show("111111 addPlayerList set position : "+position);
						mAddPlayerList.set(i, 
								new AddPlayerData(
										mAddPlayerList.get(i).getAddPlayerId(),
										mAddPlayerList.get(i).getAddPlayerNumber(),
										mAddPlayerList.get(i).getAddPlayerName(),
										position));
						break;
					}
				}
				
				mActivePositionList.add(position);
			}
			
			@Override
			public void onCancelClicked() {
				for(int i = 0; i < mActivePositionList.size(); i++){
					if(setPositionButton.getTag() != null && setPositionButton.getTag() == mActivePositionList.get(i) ){
						Logging.show("Cancel pos : "+BaseballText.getPlayerPosition(mContext, mActivePositionList.get(i)));
						mActivePositionList.remove(i);
						break;
					}
				}
				
				for(int i = 0; i < mKeyPlayerList.size(); i++){					
					if(selectPlayerId == mKeyPlayerList.get(i).getPlayerId()){
						mKeyPlayerList.set(i, 
								new KeyPlayerData(
										mKeyPlayerList.get(i).getPlayerNumber(), 
										mKeyPlayerList.get(i).getPlayerId(), 
										mKeyPlayerList.get(i).getPlayerName(), 
										-1));
						break;
					}
				}
				
				for(int i = 0; i < mAddPlayerList.size(); i++){					
					if(selectPlayerId == mAddPlayerList.get(i).getAddPlayerId()){
						mAddPlayerList.set(i, 
								new AddPlayerData(
										mAddPlayerList.get(i).getAddPlayerId(),
										mAddPlayerList.get(i).getAddPlayerNumber(),
										mAddPlayerList.get(i).getAddPlayerName(),
										-1));
						break;
					}
				}
				
				setPositionButton.setText(getString(R.string.lineup_player_position));
				setPositionButton.setTag(null);
				setPositionButton.setBackgroundResource(R.drawable.button_selector);
			}

			// Dismissal without a button press changes nothing.
			@Override
			public void onCanceled() {
			}
			
		});
	}
	
	/**
	 * A slot counts as filled when its name button no longer shows the placeholder name string;
	 * otherwise a toast asks for a player first. Added rows always show a player name, so for them
	 * the dialog always opens.
	 */
	private void setSelectPositionCheck(final int number, final Button setNameButton, final Button setPositionButton){
		if(!setNameButton.getText().toString().equals(getString(R.string.lineup_player_name))){
			showSelectPositionDialog(number, setNameButton, setPositionButton);
		}else{
			ToastFactory.show(mContext, getString(R.string.lineup_select_player), ToastFactory.TOAST_SHORT);
		}
	}

	/**
	 * Dispatches by view id: name buttons open the roster picker with slot numbers 0 to 9,
	 * position buttons go through setSelectPositionCheck, and the rest add a hitter, add a
	 * substitute or save.
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.lineUpSaveButton:
			// Saving requires at least one character in the title; otherwise a toast asks for one
			// and nothing is written.
			if(lineUpTitleEditText.length() > 0){
				DialogYesNo dialogYesNoOkSelect = new DialogYesNo(mContext, "", getString(R.string.lineup_save_question));
				dialogYesNoOkSelect.show();
				dialogYesNoOkSelect.setOnDialogYesNoResponse(new DialogYesNo.DialogYesNoResponse() {
					@Override
					public void onYesClick() {
						Calendar currentDate = Calendar.getInstance();
						// Calendar.MONTH is zero-based, so 1 is added; month and day are
						// zero-padded to two digits, giving a year-month-day string.
						String date = currentDate.get(Calendar.YEAR)+"-"+String.format("%02d", (currentDate.get(Calendar.MONTH) + 1))+"-"+String.format("%02d", currentDate.get(Calendar.DATE));
						
						if(isCreate){
							long insert =  DBManager.getInstance().insertLineUpList(lineUpTitleEditText.getText().toString(), date, teamId);
							// insertLineUpList returns a long row id, narrowed here to int. -1
							// counts as failure: nothing else is written and the screen stays
							// open.
							int insertId = (int)insert;
							
							Logging.show("insert : "+insert+" insertId : "+insertId);
							
							if(insertId != -1){
								DBManager.getInstance().beginTransaction();
								
								// Each insert's boolean result is only logged, so one failed row
								// does not stop the others or the final finish.
								for(int i = 0; i < mKeyPlayerList.size(); i++){
									if(DBManager.getInstance().insertLineUpKeyPlayer(insertId, 
											mKeyPlayerList.get(i).getPlayerNumber(), 
											mKeyPlayerList.get(i).getPlayerId(), 
											mKeyPlayerList.get(i).getPlayerName(),
											mKeyPlayerList.get(i).getPlayerPosition())){
										Logging.show("New key insert O num : "+mKeyPlayerList.get(i).getPlayerNumber()+" id : "
											+mKeyPlayerList.get(i).getPlayerId()+" name : "+mKeyPlayerList.get(i).getPlayerName()+" posotion : "+mKeyPlayerList.get(i).getPlayerPosition());
									}else{
										Logging.show("New key insert X num : "+mKeyPlayerList.get(i).getPlayerNumber()+" id : "
											+mKeyPlayerList.get(i).getPlayerId()+" name : "+mKeyPlayerList.get(i).getPlayerName()+" posotion : "+mKeyPlayerList.get(i).getPlayerPosition());
									}
								}
								
								for(int i = 0; i < mAddPlayerList.size(); i++){
									if(DBManager.getInstance().insertLineUpAddPlayer(insertId,
											mAddPlayerList.get(i).getAddPlayerId(),
											(keyHitterCount+1)+i,
											mAddPlayerList.get(i).getAddPlayerName(),
											mAddPlayerList.get(i).getAddPlayerPosition())){
										Logging.show("New add insert O id : "+mAddPlayerList.get(i).getAddPlayerId()+" num : "+mAddPlayerList.get(i).getAddPlayerNumber()+" seq : "+(keyHitterCount+1)+i+
												" name : "+mAddPlayerList.get(i).getAddPlayerName()+" posotion : "+mAddPlayerList.get(i).getAddPlayerPosition());
									}else{
										Logging.show("New add insert X id : "+mAddPlayerList.get(i).getAddPlayerId()+" num : "+mAddPlayerList.get(i).getAddPlayerNumber()+" seq : "+(keyHitterCount+1)+i+
												" name : "+mAddPlayerList.get(i).getAddPlayerName()+" posotion : "+mAddPlayerList.get(i).getAddPlayerPosition());
									}
								}
								
								for(int i = 0; i < mSubPlayerList.size(); i++){
									if(DBManager.getInstance().insertLineUpSubPlayer(insertId,
											mSubPlayerList.get(i).getSubPlayerId(),
											mSubPlayerList.get(i).getSubPlayerName())){
										Logging.show("New sub insert O id : "+mSubPlayerList.get(i).getSubPlayerId()
											+" name : "+mSubPlayerList.get(i).getSubPlayerName());
									}else{
										Logging.show("New sub insert X id : "+mSubPlayerList.get(i).getSubPlayerId()
											+" name : "+mSubPlayerList.get(i).getSubPlayerName());
									}
								}
								
								// The type row stores the DH choice as 1 for isDHsystem and 0
								// otherwise; onCreate reads it back through getType1. The other
								// two fields are written as -1.
								DBManager.getInstance().insertLineUpType(insertId, isDHsystem ? 1 : 0, -1, -1);
								
								DBManager.getInstance().endTransaction();
								
								Logging.show("New keyPlayer size : "+mKeyPlayerList.size() +"  subPlayer Size : "+mSubPlayerList.size());
								
								Intent resultIntent = new Intent();
								resultIntent.putExtra("lineUpId", lineUpId);
								resultIntent.putExtra("teamId", teamId);
								// The caller receives result code 47 with the lineUpId and teamId
								// extras, and the screen closes.
								setResult(47, resultIntent);
								finish();
							}else{
								Logging.show("lineup insert failed");
								return;
							}
						}else{
							// Editing replaces rather than merges: the list row is updated and all
							// key, sub, added and type rows are deleted before everything is
							// reinserted. && short-circuits, so a false result skips the remaining
							// calls and the reinsert, and the screen stays open. These calls run
							// before beginTransaction.
							if(DBManager.getInstance().updateLineUpList(lineUpId, lineUpTitleEditText.getText().toString(), date, teamId)
									&& DBManager.getInstance().deleteLineUpKeyPlayer(lineUpId)
									&& DBManager.getInstance().deleteLineUpSubPlayer(lineUpId)
									&& DBManager.getInstance().deleteLineUpAddPlayer(lineUpId)
									&& DBManager.getInstance().deleteLineUpType(lineUpId)){
								
								DBManager.getInstance().beginTransaction();
								
								// Insert results are not checked in this branch.
								for(int i = 0; i < mKeyPlayerList.size(); i++){
									DBManager.getInstance().insertLineUpKeyPlayer(lineUpId, 
											mKeyPlayerList.get(i).getPlayerNumber(), 
											mKeyPlayerList.get(i).getPlayerId(), 
											mKeyPlayerList.get(i).getPlayerName(),
											mKeyPlayerList.get(i).getPlayerPosition());
									
									Logging.show("Edit Key insert id : "+mKeyPlayerList.get(i).getPlayerId()+" name : "+mKeyPlayerList.get(i).getPlayerName()+" pos : "+mKeyPlayerList.get(i).getPlayerPosition());
								}
								
								for(int i = 0; i < mAddPlayerList.size(); i++){
									DBManager.getInstance().insertLineUpAddPlayer(lineUpId, 
											mAddPlayerList.get(i).getAddPlayerId(), 
											(keyHitterCount+1)+i, 
											mAddPlayerList.get(i).getAddPlayerName(),
											mAddPlayerList.get(i).getAddPlayerPosition());
									
									Logging.show("Edit Add insert id : "+mAddPlayerList.get(i).getAddPlayerId()+" name : "+mAddPlayerList.get(i).getAddPlayerName()+" pos : "+mAddPlayerList.get(i).getAddPlayerPosition());
								}
								
								for(int i = 0; i < mSubPlayerList.size(); i++){
									DBManager.getInstance().insertLineUpSubPlayer(lineUpId, 
											mSubPlayerList.get(i).getSubPlayerId(), 
											mSubPlayerList.get(i).getSubPlayerName());
									
									Logging.show("Edit Sub insert id : "+mSubPlayerList.get(i).getSubPlayerId()+" name : "+mSubPlayerList.get(i).getSubPlayerName());
								}
								
								// Same type-row encoding as the create branch, so onCreate reads
								// the DH choice back the same way.
								DBManager.getInstance().insertLineUpType(lineUpId, isDHsystem ? 1 : 0, -1, -1);
								
								DBManager.getInstance().endTransaction();
								
								Logging.show("Edit keyPlayer size : "+mKeyPlayerList.size() +"  subPlayer Size : "+mSubPlayerList.size());
								
								Intent resultIntent = new Intent();
								resultIntent.putExtra("lineUpId", lineUpId);
								resultIntent.putExtra("teamId", teamId);
								setResult(47, resultIntent);
								finish();
							}
						}
					}

					@Override
					public void onNoClick() {
					}

					@Override
					public void onCanceled() {
					}
				});
			}else{
				ToastFactory.show(mContext, getString(R.string.lineup_write_title), ToastFactory.TOAST_SHORT);
			}
			break;
		case R.id.lineUpSpName:
			// The SP slot passes null for the position button, which selects the SP-only paths in
			// the member picker and removePosition.
			showSelectMemberDialog(0, lineUpSpName, null);
			break;
		case R.id.lineUp1Name:
			showSelectMemberDialog(1, lineUp1Name, lineUp1Position);
			break;
		case R.id.lineUp1Position:
			setSelectPositionCheck(1, lineUp1Name, lineUp1Position);
			break;
		case R.id.lineUp2Name:
			showSelectMemberDialog(2, lineUp2Name, lineUp2Position);
			break;
		case R.id.lineUp2Position:
			setSelectPositionCheck(2, lineUp2Name, lineUp2Position);
			break;
		case R.id.lineUp3Name:
			showSelectMemberDialog(3, lineUp3Name, lineUp3Position);
			break;
		case R.id.lineUp3Position:
			setSelectPositionCheck(3, lineUp3Name, lineUp3Position);
			break;
		case R.id.lineUp4Name:
			showSelectMemberDialog(4, lineUp4Name, lineUp4Position);
			break;
		case R.id.lineUp4Position:
			setSelectPositionCheck(4, lineUp4Name, lineUp4Position);
			break;
		case R.id.lineUp5Name:
			showSelectMemberDialog(5, lineUp5Name, lineUp5Position);
			break;
		case R.id.lineUp5Position:
			setSelectPositionCheck(5, lineUp5Name, lineUp5Position);
			break;
		case R.id.lineUp6Name:
			showSelectMemberDialog(6, lineUp6Name, lineUp6Position);
			break;
		case R.id.lineUp6Position:
			setSelectPositionCheck(6, lineUp6Name, lineUp6Position);
			break;
		case R.id.lineUp7Name:
			showSelectMemberDialog(7, lineUp7Name, lineUp7Position);
			break;
		case R.id.lineUp7Position:
			setSelectPositionCheck(7, lineUp7Name, lineUp7Position);
			break;
		case R.id.lineUp8Name:
			showSelectMemberDialog(8, lineUp8Name, lineUp8Position);
			break;
		case R.id.lineUp8Position:
			setSelectPositionCheck(8, lineUp8Name, lineUp8Position);
			break;
		case R.id.lineUp9Name:
			showSelectMemberDialog(9, lineUp9Name, lineUp9Position);
			break;
		case R.id.lineUp9Position:
			setSelectPositionCheck(9, lineUp9Name, lineUp9Position);
			break;
		case R.id.lineUpAddHitterButton:
			// The number is keyHitterCount plus the current added count plus one, e.g. 9 + 2 + 1 =
			// 12 when two hitters are already listed.
			showSelectAddHitterDialog(keyHitterCount+mAddPlayerList.size()+1);//Insert Player Number
			break;
		case R.id.lineUpAddSubButton:
			showSelectSubMemberDialog(lineUpAddSubButton);
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Feeds mSubPlayerList to lineUpSubListView below the header. It reads the activity's list
	 * directly, so every change to that list must be followed by notifyDataSetChanged.
	 */
	private class LineUpSubListAdapter extends BaseAdapter{

		/**
		 * Caches the row's views in the row's tag so recycled rows skip findViewById.
		 */
		private class ViewHolder{
			public TextView lineUpSubNameText = null;
			public Button lineUpSubNameButton = null;
		}
		
		@Override
		public long getItemId(int position) {
			// Rows have no stable ids; every row reports 0.
			return 0;
		}

		@Override
		public int getCount() {
			return mSubPlayerList.size();
		}

		@Override
		public SubPlayerData getItem(int position) {
			return mSubPlayerList.get(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means a fresh row is inflated and its holder stored; otherwise
			// the recycled row's holder is reused.
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_lineup_edit_row_sub, null, false);
				holder = new ViewHolder();
				holder.lineUpSubNameText = (TextView)convertView.findViewById(R.id.lineUpSubNameText);
				holder.lineUpSubNameButton = (Button)convertView.findViewById(R.id.lineUpSubNameButton);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			// Substitutes are labelled from 1, so the first row shows the sub label followed by 1.
			holder.lineUpSubNameText.setText(getString(R.string.lineup_sub_player)+" "+(position+1));
			holder.lineUpSubNameButton.setText(getItem(position).getSubPlayerName());
			holder.lineUpSubNameButton.setBackgroundResource(R.drawable.button_pressed_on);
			// A new listener is set on each bind, so a recycled row always deletes the substitute
			// at its current position.
			holder.lineUpSubNameButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DialogYesNo dialogYesNoOkSelect = new DialogYesNo(mContext, "", getString(R.string.lineup_player_delete_question));
					dialogYesNoOkSelect.show();
					dialogYesNoOkSelect.setOnDialogYesNoResponse(new DialogYesNo.DialogYesNoResponse() {
						@Override
						public void onYesClick() {
							// The id is removed before the row, because the lookup reads
							// mSubPlayerList at position.
							for(int i = 0; i < mActivePlayerList.size(); i++){
								if(mActivePlayerList.get(i) == mSubPlayerList.get(position).getSubPlayerId()){
									mActivePlayerList.remove(i);
									break;
								}
							}
							
							if(mSubPlayerList != null && mSubPlayerList.size() > 0){
								mSubPlayerList.remove(position);
							}
							
							if(mSubPlayerList != null){
								if(mSubPlayerList.size() > 0){
									((TextView)findViewById(R.id.lineUpSubTitleText)).setVisibility(View.VISIBLE);
								}else{
									((TextView)findViewById(R.id.lineUpSubTitleText)).setVisibility(View.GONE);
								}
							}
							
							lineUpSubListAdapter.notifyDataSetChanged();
						}

						@Override
						public void onNoClick() {
						}

						@Override
						public void onCanceled() {
						}
					});
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Renders mAddPlayerList inside the header. Each name button deletes its row after
	 * confirmation, and each position button opens the shared position dialog, which finds the
	 * added player by the id stored in the name button's tag.
	 */
	private class LineUpAddListAdapter extends BaseAdapter{
		
		private class ViewHolder{
			public TextView lineUpAddPlayerNumberText = null;
			public Button lineUpAddNameButton = null;
			public Button lineUpAddPositionButton = null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public int getCount() {
			return mAddPlayerList.size();
		}
		@Override
		public AddPlayerData getItem(int position) {
			return mAddPlayerList.get(position);
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_lineup_edit_row_add, null, false);
				holder = new ViewHolder();
				holder.lineUpAddPlayerNumberText = (TextView)convertView.findViewById(R.id.lineUpAddPlayerNumberText);
				holder.lineUpAddNameButton = (Button)convertView.findViewById(R.id.lineUpAddNameButton);
				holder.lineUpAddPositionButton = (Button)convertView.findViewById(R.id.lineUpAddPositionButton);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			// Labels continue after the nine fixed slots: row 0 shows 10 and row 3 shows 13, each
			// followed by the hitter-number string.
			holder.lineUpAddPlayerNumberText.setText((position+10)+getString(R.string.lineup_hiter_num));
			holder.lineUpAddNameButton.setText(getItem(position).getAddPlayerName());
			holder.lineUpAddNameButton.setTag(getItem(position).getAddPlayerId());
			holder.lineUpAddPositionButton.setText(getItem(position).getAddPlayerPosition() == -1 ? getString(R.string.lineup_player_position) : BaseballText.getPlayerPosition(mContext, getItem(position).getAddPlayerPosition()));	
			holder.lineUpAddPositionButton.setBackgroundResource(getItem(position).getAddPlayerPosition() == -1 ? R.drawable.button_selector : R.drawable.button_pressed_on);
			// The tag mirrors the stored position, -1 when none is chosen, so the position dialog
			// can drop it from its exclusion copy.
			holder.lineUpAddPositionButton.setTag(getItem(position).getAddPlayerPosition());
			// Final copies let the click listeners reach this row's buttons.
			final Button name = holder.lineUpAddNameButton;
			final Button pos = holder.lineUpAddPositionButton;
			holder.lineUpAddPositionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Passes the row's stored number as the slot number and goes through the same
					// filled-slot check as the fixed slots.
					setSelectPositionCheck(getItem(position).getAddPlayerNumber(), name, pos);
				}
			});
			holder.lineUpAddNameButton.setBackgroundResource(R.drawable.button_pressed_on);
			holder.lineUpAddNameButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final DialogYesNo dialog = new DialogYesNo(mContext, "", getString(R.string.lineup_player_delete_question));
					dialog.show();
					dialog.setOnDialogYesNoResponse(new DialogYesNo.DialogYesNoResponse() {
						@Override
						public void onYesClick() {
							// Removes the player's id and one position entry equal to the row's
							// position before the row itself, since both lookups read the row. A
							// row with position -1 removes a -1 entry if one exists.
							for(int i = 0; i < mActivePlayerList.size(); i++){
								if(mActivePlayerList.get(i) == mAddPlayerList.get(position).getAddPlayerId()){
									mActivePlayerList.remove(i);
									break;
								}
							}
							
							for(int i = 0; i < mActivePositionList.size(); i++){
								if(mActivePositionList.get(i) == mAddPlayerList.get(position).getAddPlayerPosition()){
									mActivePositionList.remove(i);
									break;
								}
							}
							
							if(mAddPlayerList != null && mAddPlayerList.size() > 0){
								int removeNumber = mAddPlayerList.get(position).getAddPlayerNumber();
								mAddPlayerList.remove(position);
								Logging.show("remove number : "+removeNumber);
							}
							
							// Re-measure the list inside the header, then refresh so the remaining
							// rows renumber from 10.
							Utility.setListViewHeightBasedOnChildren(lineUpAddListView);
							lineUpAddListAdapter.notifyDataSetChanged();
						}
						@Override
						public void onNoClick() {
						}
						@Override
						public void onCanceled() {
						}
					});
				}
			});
			
			return convertView;
		}
	}
}
