/*
 * Lets the user build or edit one team lineup and save it to the database. A lineup holds an Sp
 * slot (number 0), nine batting slots with position codes, any number of extra hitters, and a list
 * of substitutes. onCreate picks create or edit mode from the intent's lineUpId, loads the stored
 * rows through DBManager, and fills the header buttons through setData. Each slot keeps its state
 * in view tags: the player id on the name button and the position code on the position button.
 * Five shared lists mirror that state: selected ids, key players, taken positions, added hitters
 * and substitutes. The selection dialogs, the DH toggle and the adapters' delete actions all
 * update these lists, and the save button writes every list and finishes with a result code.
 */
package com.lanremex.baseballlineup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanremex.baseballlineup.data.AddPlayerData;
import com.lanremex.baseballlineup.data.KeyPlayerData;
import com.lanremex.baseballlineup.data.SubPlayerData;
import com.lanremex.baseballlineup.data.TeamMemberItem;
import com.lanremex.baseballlineup.db.DBManager;
import com.lanremex.baseballlineup.dialog.DialogLineUpSelectMember;
import com.lanremex.baseballlineup.dialog.DialogLineUpSelectMember.DialogSelectMemberResponse;
import com.lanremex.baseballlineup.dialog.DialogLineUpSelectPosition;
import com.lanremex.baseballlineup.dialog.DialogLineUpSelectPosition.DialogLineUpSelectPositionResponse;
import com.lanremex.baseballlineup.dialog.DialogYesNo;
import com.lanremex.baseballlineup.dialog.DialogYesNo.DialogYesNoResponse;
import com.lanremex.baseballlineup.helper.Logging;
import com.lanremex.baseballlineup.shared.LocalStore;
import com.lanremex.baseballlineup.text.BaseballText;
import com.lanremex.baseballlineup.toast.ToastFactory;
import com.lanremex.baseballlineup.utility.Utility;

import java.util.ArrayList;
import java.util.Calendar;

public class LineUpEditActivityBackup extends Activity implements OnClickListener {

	/**
	 * Set to this in onCreate and used wherever a Context is needed, including inside the
	 * anonymous dialog callbacks and the two adapters.
	 */
	private Context mContext = null;
	
	/**
	 * Ids of every player currently placed in the Sp slot, a batting slot, the extra hitters or
	 * the substitutes. Each member dialog receives this list. When its size equals the team size,
	 * no dialog opens and a toast is shown instead.
	 */
	private ArrayList<Integer> selectedPlayerIdList = new ArrayList<Integer>();
	
	/**
	 * One entry per filled header slot. Number 0 is the Sp slot and 1 to 9 are the batting slots;
	 * each entry carries the player id, name and position code, with -1 meaning no position. Save
	 * writes one row per entry.
	 */
	private ArrayList<KeyPlayerData> keyPlayerList = new ArrayList<KeyPlayerData>();
	
	/**
	 * Position codes currently taken, handed to the position dialog. In edit mode it starts with
	 * every key player's position, including -1 for slots without one. Choosing a position adds a
	 * code and releasing a slot removes one.
	 */
	private ArrayList<Integer> lineUpPositionList = new ArrayList<Integer>();
	
	/**
	 * Hitters beyond the nine batting slots. Each has its own number, and onClick numbers new ones
	 * from 10 upward. It backs the rows of LineUpAddListAdapter.
	 */
	private ArrayList<AddPlayerData> addPlayerList = new ArrayList<AddPlayerData>();
	
	/**
	 * Substitutes, which carry only id and name. It backs the rows of LineUpSubListAdapter.
	 */
	private ArrayList<SubPlayerData> subPlayerList = new ArrayList<SubPlayerData>();
	
	/**
	 * All members of the team, loaded once in onCreate. Each member dialog gets it as the pool to
	 * choose from, and its size is the limit for selectedPlayerIdList.
	 */
	private ArrayList<TeamMemberItem> teamMemberList = new ArrayList<TeamMemberItem>();
	
	/**
	 * Position codes the position dialog may offer. setComparePositionWithDHsystem refills it with
	 * 0 to 8 when DH is on, or 9 and 0 to 7 when DH is off, so codes 8 and 9 are never allowed
	 * together.
	 */
	private ArrayList<Integer> comparePositionList = new ArrayList<Integer>();
	
	// Header
	private EditText lineUpTitleEditText = null;
	
	/**
	 * Name button of slot 0. This slot has no position button, so its tag is only ever the player
	 * id or null.
	 */
	private Button lineUpSpName = null;
	
	/**
	 * Slots 1 to 9 all follow the same pattern. The name button's tag is the chosen player id, or
	 * null when the slot is empty. The position button's tag is the position code as an Integer.
	 */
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
	 * Opens the member dialog for an extra hitter, numbered after slot 9 and after every existing
	 * extra hitter.
	 */
	private Button lineUpAddHitterButton = null;
	
	private Button lineUpAddSubButton = null;
	
	/**
	 * Has its own listener, set at the end of onCreate, that toggles isDHsystem instead of going
	 * through the shared onClick switch.
	 */
	private Button lineUpDHSystemButton = null;
	
	/**
	 * Taken from the activity layout rather than the header, so it stays outside the scrolling
	 * list.
	 */
	private Button lineUpSaveButton = null;
	
	/**
	 * Nested inside the header. Utility resizes it to fit its rows after each change, because it
	 * sits inside another scrolling list.
	 */
	private ListView lineUpAddListView = null;
	
	/**
	 * The screen's scrolling root. headerView, which holds every slot, is added as its header, and
	 * its own rows are the substitutes.
	 */
	private ListView lineUpSubListView = null;
	
	private LineUpSubListAdapter lineUpSubListAdapter = null;
	
	private LineUpAddListAdapter lineUpAddListAdapter = null;
	/**
	 * True when no lineUpId was passed. Save then inserts a new lineup; when false, save updates
	 * the existing lineup and replaces its child rows.
	 */
	private boolean isCreate = false;
	
	/**
	 * Team the lineup belongs to. It comes from the intent, or from LocalStore when the intent has
	 * -1 or no teamId.
	 */
	private int teamId = -1;
	/**
	 * -1 means a new lineup is being created; any other value is the id of the lineup being
	 * edited.
	 */
	private int lineUpId = -1;
	
	/**
	 * Inflated from its own layout. It holds the title, the Sp and batting slots, the DH and add
	 * buttons and the extra hitter list, and is then attached as the header of lineUpSubListView.
	 */
	private View headerView = null;
	
	/**
	 * Number of fixed batting slots, and the base for extra hitter numbers: the first extra hitter
	 * gets 9 + 1 = 10.
	 */
	private int keyHitterCount = 9;
	
	/**
	 * Defaults to true when no type is stored for lineUpId. Save writes it as type 1 for true and
	 * 0 for false.
	 */
	private boolean isDHsystem = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The content layout supplies only the save button and the substitute list; every slot
		// control comes from the header layout inflated next.
		setContentView(R.layout.activity_lineup_edit);
		
		// when lineUp item is clicked or lineup is created.
		headerView = getLayoutInflater().inflate(R.layout.activity_lineup_edit_header, null);
		
		// Slot views are looked up on headerView, not on the activity, because the header is not
		// yet part of the activity's view tree.
		lineUpTitleEditText = (EditText) headerView.findViewById(R.id.lineUpTitleEditText);
		
		lineUpSpName = (Button) headerView.findViewById(R.id.lineUpSpName);
		
		lineUp1Name = (Button) headerView.findViewById(R.id.lineUp1Name);
		lineUp2Name = (Button) headerView.findViewById(R.id.lineUp2Name);
		lineUp3Name = (Button) headerView.findViewById(R.id.lineUp3Name);
		lineUp4Name = (Button) headerView.findViewById(R.id.lineUp4Name);
		lineUp5Name = (Button) headerView.findViewById(R.id.lineUp5Name);
		lineUp6Name = (Button) headerView.findViewById(R.id.lineUp6Name);
		lineUp7Name = (Button) headerView.findViewById(R.id.lineUp7Name);
		lineUp8Name = (Button) headerView.findViewById(R.id.lineUp8Name);
		lineUp9Name = (Button) headerView.findViewById(R.id.lineUp9Name);
		
		lineUp1Position = (Button) headerView.findViewById(R.id.lineUp1Position);
		lineUp2Position = (Button) headerView.findViewById(R.id.lineUp2Position);
		lineUp3Position = (Button) headerView.findViewById(R.id.lineUp3Position);
		lineUp4Position = (Button) headerView.findViewById(R.id.lineUp4Position);
		lineUp5Position = (Button) headerView.findViewById(R.id.lineUp5Position);
		lineUp6Position = (Button) headerView.findViewById(R.id.lineUp6Position);
		lineUp7Position = (Button) headerView.findViewById(R.id.lineUp7Position);
		lineUp8Position = (Button) headerView.findViewById(R.id.lineUp8Position);
		lineUp9Position = (Button) headerView.findViewById(R.id.lineUp9Position);
		
		lineUpAddHitterButton = (Button) headerView.findViewById(R.id.lineUpAddHitterButton);
		lineUpAddSubButton = (Button) headerView.findViewById(R.id.lineUpAddSubButton);
		lineUpDHSystemButton = (Button) headerView.findViewById(R.id.lineUpDHSystemButton);
		
		lineUpAddListView = (ListView) headerView.findViewById(R.id.lineUpAddListView);
		// The save button and substitute list live in the content layout, so the activity itself
		// finds them.
		lineUpSaveButton = (Button) findViewById(R.id.lineUpSaveButton);
		lineUpSubListView = (ListView) findViewById(R.id.lineUpSubListView);
		
		// The intent must carry extras, because getExtras() is used directly. When teamId is
		// missing or -1, the team id stored under the LocalStore key is used, with 10000 passed as
		// its default.
		if(getIntent().getExtras().getInt("teamId", -1) == -1)
			teamId = LocalStore.loadInt(this, "khk_baseballlineup_team_id_key", 10000);
		else
			teamId = getIntent().getExtras().getInt("teamId");
		// Loaded before any dialog can open, since every member dialog and every size check reads
		// it.
		teamMemberList = DBManager.getInstance().getTeamMemberAllData(teamId);
		
		// when lineUp item is clicked, it has lineUpId, but in creating lineup, it has not lineUpId.
		lineUpId = getIntent().getExtras().getInt("lineUpId", -1);
		Logging.show("lineUpId : " + lineUpId);
		
		// If is exist LineUp Type
		if(DBManager.getInstance().isExistLineUpType(lineUpId))
			isDHsystem = DBManager.getInstance().getLineUpType(lineUpId).getType1() == 1 ? true : false;
		else
			isDHsystem = true;
		
		Logging.show("isDHsystem : " + isDHsystem);
		
		// Edit mode. The DH state is applied before the lists load, so the
		// setComparePositionWithDHsystem call below runs initDH on an empty keyPlayerList and
		// clears no slot here.
		if(lineUpId != -1){
			// LineUpEdit
			// If get DB data -> LineUp Type set
			if(isDHsystem){
				((LinearLayout)headerView.findViewById(R.id.lineUpSpLayout)).setVisibility(View.VISIBLE);
				((ImageView)headerView.findViewById(R.id.lineUpSpLayoutLine)).setVisibility(View.VISIBLE);
				// The pressed_on background marks DH as on. Padding is set again because replacing
				// a background can replace the view's padding with the drawable's own.
				lineUpDHSystemButton.setBackgroundResource(R.drawable.button_pressed_on);
				lineUpDHSystemButton.setPadding(10, 10, 10, 10);
			}else{
				((LinearLayout)headerView.findViewById(R.id.lineUpSpLayout)).setVisibility(View.GONE);
				((ImageView)headerView.findViewById(R.id.lineUpSpLayoutLine)).setVisibility(View.GONE);
				lineUpDHSystemButton.setBackgroundResource(R.drawable.button_pressed_off);
				lineUpDHSystemButton.setPadding(10, 10, 10, 10);
			}
			
			// false suppresses the toast; toasts are shown only when the user toggles.
			setComparePositionWithDHsystem(isDHsystem, false);
			
			isCreate = false;
			
			// get Title
			lineUpTitleEditText.setText(DBManager.getInstance().getTeamLineUpWithId(lineUpId).getLineUpTitle());
			
			// get Key Player
			keyPlayerList = DBManager.getInstance().getKeyPlayerData(lineUpId);
			
			// Each key player's position, including -1 for none, is marked taken, and each key
			// player's id is marked selected.
			for(int i = 0; i < keyPlayerList.size() ; i++){
				lineUpPositionList.add(keyPlayerList.get(i).getPlayerPosition());
				selectedPlayerIdList.add(keyPlayerList.get(i).getPlayerId());
				Logging.show("keyPlayerList Name : " + keyPlayerList.get(i).getPlayerName() + "  Position : " + BaseballText.getPlayerPosition(mContext, keyPlayerList.get(i).getPlayerPosition()));
				
			}
			
			// get Add Player
			addPlayerList = DBManager.getInstance().getAddPlayerData(lineUpId);
			
			// get Sub Player
			subPlayerList = DBManager.getInstance().getSubPlayerData(lineUpId);
			
			// Extra hitters and substitutes are also added to selectedPlayerIdList, so every
			// player already in the lineup counts as selected for the dialogs.
			for(int i = 0; i < addPlayerList.size(); i++){
				Logging.show("addPlayerList id : "+addPlayerList.get(i).getAddPlayerId()+" number : "+addPlayerList.get(i).getAddPlayerNumber()+" name : "+addPlayerList.get(i).getAddPlayerName()+" position : "+addPlayerList.get(i).getAddPlayerPosition());
				selectedPlayerIdList.add(addPlayerList.get(i).getAddPlayerId());
			}
			for(int i = 0; i < subPlayerList.size(); i++)
				selectedPlayerIdList.add(subPlayerList.get(i).getSubPlayerId());
			
			Logging.show("addPlayerList: " + addPlayerList.size() + "  subPlayerList : " + subPlayerList.size());
			
			// LineUpEdit Data Setting
			setData();
		}else{
			// LineUpCreate
			isCreate = true;
			
			// Create mode repeats the same DH UI setup. No lists are loaded, so the slots start
			// empty.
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
		
		// The substitute heading is shown only while at least one substitute exists. The same
		// check runs again after a substitute is added or deleted.
		if(subPlayerList != null){
			if(subPlayerList.size() > 0)
				((TextView)headerView.findViewById(R.id.lineUpSubTitleText)).setVisibility(View.VISIBLE);
			else
				((TextView)headerView.findViewById(R.id.lineUpSubTitleText)).setVisibility(View.GONE);
		}
		
		// add player
		lineUpAddListAdapter = new LineUpAddListAdapter();
		lineUpAddListView.setAdapter(lineUpAddListAdapter);
		
		// Posted so the height calculation runs from the view's message queue, after the current
		// setup finishes, rather than immediately.
		lineUpAddListView.post(new Runnable() {
			
			@Override
			public void run() {
				Utility.setListViewHeightBasedOnChildren(lineUpAddListView);
			}
		});
		
		lineUpAddListAdapter.notifyDataSetChanged();
		
		// sub player
		lineUpSubListView.addHeaderView(headerView);
		// The header was added just before this call. On older platform versions, ListView accepts
		// header views only before its adapter is set.
		lineUpSubListAdapter = new LineUpSubListAdapter();
		lineUpSubListView.setAdapter(lineUpSubListAdapter);
		lineUpSubListAdapter.notifyDataSetChanged();
		
		// All slot name and position buttons, the two add buttons and the save button route to
		// onClick, which switches on the view id.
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
		
		// A toggle flips the Sp row's visibility and the button's background, updates isDHsystem,
		// and rebuilds the allowed positions with a toast asking the user to choose again.
		lineUpDHSystemButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example, DH on to off: the Sp row is hidden, the allowed codes become 9 and 0 to
				// 7, the Sp slot is emptied, and the first key player holding 8 or 9 is cleared.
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
	}
	
	/**
	 * Rebuilds comparePositionList for the given mode, then calls initDH to clear a slot that
	 * holds code 8 or 9. With DH off it also empties slot 0. The parameter shadows the field;
	 * every caller passes the field's current value. isToast is true only from the toggle.
	 */
	private void setComparePositionWithDHsystem(boolean isDHsystem, boolean isToast){
		// Cleared before refilling so that repeated toggles never leave codes from the other mode
		// in the list.
		if(comparePositionList != null && comparePositionList.size() > 0)
			comparePositionList.clear();
		
		if(isDHsystem){
			comparePositionList.add(0);
			comparePositionList.add(1);
			comparePositionList.add(2);
			comparePositionList.add(3);
			comparePositionList.add(4);
			comparePositionList.add(5);
			comparePositionList.add(6);
			comparePositionList.add(7);
			comparePositionList.add(8);
			if(isToast)
				ToastFactory.show(mContext, getString(R.string.lineup_reselect_dh), ToastFactory.TOAST_SHORT);
		}else{
			// The DH-off list starts with 9 and omits 8.
			comparePositionList.add(9);
			comparePositionList.add(0);
			comparePositionList.add(1);
			comparePositionList.add(2);
			comparePositionList.add(3);
			comparePositionList.add(4);
			comparePositionList.add(5);
			comparePositionList.add(6);
			comparePositionList.add(7);
			
			// With a null position button, removePosition drops the first taken code 9 rather than
			// reading a tag. The button is then reset to its placeholder.
			removePosition(0, lineUpSpName, null);
			lineUpSpName.setText(getString(R.string.lineup_player_name));
			lineUpSpName.setTag(null);
			lineUpSpName.setBackgroundResource(R.drawable.button_selector);
			if(isToast)
				ToastFactory.show(mContext, getString(R.string.lineup_reselect_sp), ToastFactory.TOAST_SHORT);
		}
		// Called in both modes, after the allowed list is rebuilt.
		initDH();
	}
	
	/**
	 * Finds the first key player whose position is 8 or 9 and clears that slot. removePosition
	 * drops the id, key entry and position, then the buttons get placeholder text, null tags and
	 * the default background. The loop stops after that match, so at most one slot is cleared per
	 * call, and the shift from removing inside the loop never affects a later index.
	 */
	private void initDH(){
		for(int i = 0 ; i < keyPlayerList.size(); i++){
			// positions 8 and 9 are cleared when the DH system changes
			if(keyPlayerList.get(i).getPlayerPosition() == 8 || keyPlayerList.get(i).getPlayerPosition() == 9){
				Logging.show("Baseball.POS_DH : " + i + "  " + keyPlayerList.get(i).getPlayerNumber());
				// The key player's number picks the slot: 0 is the Sp slot and 1 to 9 are the
				// batting slots.
				switch(keyPlayerList.get(i).getPlayerNumber()){
				case 0:
					// For the Sp slot, removePosition gets no position button and so releases the
					// first taken 9.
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
				}
				// Ends the search after the first match, which also avoids reading keyPlayerList
				// after the entry was removed from it.
				break;
			}
		}
	}
	
	/**
	 * Releases one slot from the shared lists in three passes, each removing at most one entry:
	 * the selected id, then the key entry, then the taken position.
	 */
	private void removePosition(int number, Button nameButton, Button positionButton){
		for(int i = 0 ; i < selectedPlayerIdList.size(); i++){
			// The name tag is the player id as an Integer, and equals compares values. A null tag
			// matches nothing, so an empty slot releases no id.
			if(nameButton.getTag() != null && nameButton.getTag().equals(selectedPlayerIdList.get(i))){
				selectedPlayerIdList.remove(i);
				break;
			}
		}
		
		// The key entry is matched by player id, not by slot number.
		for(int i = 0 ; i < keyPlayerList.size(); i++){
			if(nameButton.getTag() != null && nameButton.getTag().equals(Integer.valueOf(keyPlayerList.get(i).getPlayerId()))){
				keyPlayerList.remove(i);
				break;
			}
		}
		// With a position button, the entry matching its tag is removed. Without one, as for the
		// Sp slot, the first code 9 is removed.
		for(int i = 0 ; i < lineUpPositionList.size(); i++){
			if(positionButton != null){
				if(positionButton.getTag() != null && positionButton.getTag() == lineUpPositionList.get(i)){
					lineUpPositionList.remove(i);
					break;
				}
			}else{
				if(lineUpPositionList.get(i) == 9){
					lineUpPositionList.remove(i);
					break;
				}
			}
		}
		
	}
	
	/**
	 * Copies keyPlayerList into the header buttons, using each entry's number to pick the slot;
	 * numbers outside 0 to 9 match no case and are skipped. Name buttons get the name, the id tag
	 * and the pressed background. Position buttons get text from BaseballText, or the placeholder
	 * for -1. Runs once, in edit mode, after the lists are loaded.
	 */
	private void setData(){
		for(int i = 0 ; i < keyPlayerList.size(); i++){
			switch(keyPlayerList.get(i).getPlayerNumber()){
			case 0:
				// Slot 0 has no position button, so only the name and id are set.
				lineUpSpName.setText(keyPlayerList.get(i).getPlayerName());
				lineUpSpName.setTag(keyPlayerList.get(i).getPlayerId());
				lineUpSpName.setBackgroundResource(R.drawable.button_pressed_on);
				break;
			case 1:
				lineUp1Name.setText(keyPlayerList.get(i).getPlayerName());
				lineUp1Name.setTag(keyPlayerList.get(i).getPlayerId());
				lineUp1Name.setBackgroundResource(R.drawable.button_pressed_on);
				// Example: position -1 shows the placeholder text with the selector background,
				// while the tag still stores -1.
				lineUp1Position.setText(keyPlayerList.get(i).getPlayerPosition() == -1 ? getString(R.string.lineup_player_position) : BaseballText.getPlayerPosition(mContext, keyPlayerList.get(i).getPlayerPosition()));
				lineUp1Position.setTag(keyPlayerList.get(i).getPlayerPosition());
				lineUp1Position.setBackgroundResource(keyPlayerList.get(i).getPlayerPosition() == -1 ? R.drawable.button_selector : R.drawable.button_pressed_on);
				break; 
			case 2:
				lineUp2Name.setText(keyPlayerList.get(i).getPlayerName());
				lineUp2Name.setTag(keyPlayerList.get(i).getPlayerId());
				lineUp2Name.setBackgroundResource(R.drawable.button_pressed_on);
				lineUp2Position.setText(keyPlayerList.get(i).getPlayerPosition() == -1 ? getString(R.string.lineup_player_position) : BaseballText.getPlayerPosition(mContext, keyPlayerList.get(i).getPlayerPosition()));
				lineUp2Position.setTag(keyPlayerList.get(i).getPlayerPosition());
				lineUp2Position.setBackgroundResource(keyPlayerList.get(i).getPlayerPosition() == -1 ? R.drawable.button_selector : R.drawable.button_pressed_on);
				break;
			case 3:
				lineUp3Name.setText(keyPlayerList.get(i).getPlayerName());
				lineUp3Name.setTag(keyPlayerList.get(i).getPlayerId());
				lineUp3Name.setBackgroundResource(R.drawable.button_pressed_on);
				lineUp3Position.setText(keyPlayerList.get(i).getPlayerPosition() == -1 ? getString(R.string.lineup_player_position) : BaseballText.getPlayerPosition(mContext, keyPlayerList.get(i).getPlayerPosition()));
				lineUp3Position.setTag(keyPlayerList.get(i).getPlayerPosition());
				lineUp3Position.setBackgroundResource(keyPlayerList.get(i).getPlayerPosition() == -1 ? R.drawable.button_selector : R.drawable.button_pressed_on);
				break;
			case 4:
				lineUp4Name.setText(keyPlayerList.get(i).getPlayerName());
				lineUp4Name.setTag(keyPlayerList.get(i).getPlayerId());
				lineUp4Name.setBackgroundResource(R.drawable.button_pressed_on);
				lineUp4Position.setText(keyPlayerList.get(i).getPlayerPosition() == -1 ? getString(R.string.lineup_player_position) : BaseballText.getPlayerPosition(mContext, keyPlayerList.get(i).getPlayerPosition()));
				lineUp4Position.setTag(keyPlayerList.get(i).getPlayerPosition());
				lineUp4Position.setBackgroundResource(keyPlayerList.get(i).getPlayerPosition() == -1 ? R.drawable.button_selector : R.drawable.button_pressed_on);
				break;
			case 5:
				lineUp5Name.setText(keyPlayerList.get(i).getPlayerName());
				lineUp5Name.setTag(keyPlayerList.get(i).getPlayerId());
				lineUp5Name.setBackgroundResource(R.drawable.button_pressed_on);
				lineUp5Position.setText(keyPlayerList.get(i).getPlayerPosition() == -1 ? getString(R.string.lineup_player_position) : BaseballText.getPlayerPosition(mContext, keyPlayerList.get(i).getPlayerPosition()));
				lineUp5Position.setTag(keyPlayerList.get(i).getPlayerPosition());
				lineUp5Position.setBackgroundResource(keyPlayerList.get(i).getPlayerPosition() == -1 ? R.drawable.button_selector : R.drawable.button_pressed_on);
				break;
			case 6:
				lineUp6Name.setText(keyPlayerList.get(i).getPlayerName());
				lineUp6Name.setTag(keyPlayerList.get(i).getPlayerId());
				lineUp6Name.setBackgroundResource(R.drawable.button_pressed_on);
				lineUp6Position.setText(keyPlayerList.get(i).getPlayerPosition() == -1 ? getString(R.string.lineup_player_position) : BaseballText.getPlayerPosition(mContext, keyPlayerList.get(i).getPlayerPosition()));
				lineUp6Position.setTag(keyPlayerList.get(i).getPlayerPosition());
				lineUp6Position.setBackgroundResource(keyPlayerList.get(i).getPlayerPosition() == -1 ? R.drawable.button_selector : R.drawable.button_pressed_on);
				break;
			case 7:
				lineUp7Name.setText(keyPlayerList.get(i).getPlayerName());
				lineUp7Name.setTag(keyPlayerList.get(i).getPlayerId());
				lineUp7Name.setBackgroundResource(R.drawable.button_pressed_on);
				lineUp7Position.setText(keyPlayerList.get(i).getPlayerPosition() == -1 ? getString(R.string.lineup_player_position) : BaseballText.getPlayerPosition(mContext, keyPlayerList.get(i).getPlayerPosition()));
				lineUp7Position.setTag(keyPlayerList.get(i).getPlayerPosition());
				lineUp7Position.setBackgroundResource(keyPlayerList.get(i).getPlayerPosition() == -1 ? R.drawable.button_selector : R.drawable.button_pressed_on);
				break;
			case 8:
				lineUp8Name.setText(keyPlayerList.get(i).getPlayerName());
				lineUp8Name.setTag(keyPlayerList.get(i).getPlayerId());
				lineUp8Name.setBackgroundResource(R.drawable.button_pressed_on);
				lineUp8Position.setText(keyPlayerList.get(i).getPlayerPosition() == -1 ? getString(R.string.lineup_player_position) : BaseballText.getPlayerPosition(mContext, keyPlayerList.get(i).getPlayerPosition()));
				lineUp8Position.setTag(keyPlayerList.get(i).getPlayerPosition());
				lineUp8Position.setBackgroundResource(keyPlayerList.get(i).getPlayerPosition() == -1 ? R.drawable.button_selector : R.drawable.button_pressed_on);
				break;
			case 9:
				lineUp9Name.setText(keyPlayerList.get(i).getPlayerName());
				lineUp9Name.setTag(keyPlayerList.get(i).getPlayerId());
				lineUp9Name.setBackgroundResource(R.drawable.button_pressed_on);
				lineUp9Position.setText(keyPlayerList.get(i).getPlayerPosition() == -1 ? getString(R.string.lineup_player_position) : BaseballText.getPlayerPosition(mContext, keyPlayerList.get(i).getPlayerPosition()));
				lineUp9Position.setTag(keyPlayerList.get(i).getPlayerPosition());
				lineUp9Position.setBackgroundResource(keyPlayerList.get(i).getPlayerPosition() == -1 ? R.drawable.button_selector : R.drawable.button_pressed_on);
				break;
			}
		}
	}
	
	/**
	 * Before the dialog opens, the slot's current player is released from the selected and key
	 * lists, so the dialog can offer that player again or replace them. Dismissing the dialog
	 * puts the released entries back.
	 */
	private void showSelectMemberDialog(final int number, final Button setNameButton, final Button setPositionButton){
		// Collects the key entries removed below, so onCanceled can put them back if the dialog is
		// dismissed.
		final ArrayList<KeyPlayerData> releasedKeyPlayerList = new ArrayList<KeyPlayerData>();
		
		// Every id equal to the slot's tag is removed, releasing the current player from the
		// selection.
		for(int i = 0 ; i < selectedPlayerIdList.size(); i++){
			if(setNameButton.getTag() != null && setNameButton.getTag().equals(selectedPlayerIdList.get(i)))
				selectedPlayerIdList.remove(i);
		}
		
		for(int i = 0 ; i < keyPlayerList.size(); i++){
			if(setNameButton.getTag() != null && setNameButton.getTag().equals(Integer.valueOf(keyPlayerList.get(i).getPlayerId())))
				releasedKeyPlayerList.add(keyPlayerList.remove(i));
		}
		
		// Checked after the release. With 12 members all selected, releasing this slot's player
		// leaves 11, so the dialog still opens to swap the player. The toast appears when no
		// player is free and the slot had no player to release.
		if(teamMemberList.size() == selectedPlayerIdList.size()){
			ToastFactory.show(mContext, getString(R.string.lineup_select_not_player), ToastFactory.TOAST_SHORT);
		}else{
			DialogLineUpSelectMember dialogSelectMember = new DialogLineUpSelectMember(mContext, selectedPlayerIdList, teamMemberList);
			dialogSelectMember.show();
			dialogSelectMember.setOnDialogSelectMemberResponse(new DialogSelectMemberResponse() {
				
				@Override
				public void onMemberSelected(TeamMemberItem memberItem) {
					// The new player's id becomes the tag and is marked selected. The previous
					// player stays released.
					setNameButton.setText(memberItem.getPlayerName());
					setNameButton.setTag(memberItem.getPlayerId());
					setNameButton.setBackgroundResource(R.drawable.button_pressed_on);
					selectedPlayerIdList.add(memberItem.getPlayerId());
	
					// The new key entry keeps the slot's current position code, or -1 when the
					// slot has none or is the Sp slot. That code stays in lineUpPositionList
					// because it was never removed.
					if(setPositionButton != null){
						if(setPositionButton.getTag() != null)
							keyPlayerList.add(new KeyPlayerData(number, memberItem.getPlayerId(), memberItem.getPlayerName(), (Integer) setPositionButton.getTag()));
						else
							keyPlayerList.add(new KeyPlayerData(number, memberItem.getPlayerId(), memberItem.getPlayerName(), -1));
					}else{
						keyPlayerList.add(new KeyPlayerData(number, memberItem.getPlayerId(), memberItem.getPlayerName(), -1));
					}
				}
				
				@Override
				public void onCancelClicked() {
					// Clears the slot. Any id or key entry still matching the tag is dropped, the
					// slot's position code is released from the taken list, and both buttons
					// return to placeholders with null tags.
					for(int i = 0 ; i < selectedPlayerIdList.size(); i++){
						if(setNameButton.getTag() != null && setNameButton.getTag().equals(selectedPlayerIdList.get(i))){
							selectedPlayerIdList.remove(i);
							break;
						}
					}
					
					for(int i = 0 ; i < keyPlayerList.size(); i++){
						if(setNameButton.getTag() != null && setNameButton.getTag().equals(Integer.valueOf(keyPlayerList.get(i).getPlayerId()))){
							keyPlayerList.remove(i);
							break;
						}
					}
					
					for(int i = 0 ; i < lineUpPositionList.size(); i++){
						if(setPositionButton != null){
							if(setPositionButton.getTag() != null && setPositionButton.getTag() == lineUpPositionList.get(i)){
								lineUpPositionList.remove(i);
								break;
							}
						}
					}				
					
					setNameButton.setText(getString(R.string.lineup_player_name));
					setNameButton.setTag(null);
					setNameButton.setBackgroundResource(R.drawable.button_selector);
					
					if(setPositionButton != null){
						setPositionButton.setText(getString(R.string.lineup_player_position));
						setPositionButton.setTag(null);
						setPositionButton.setBackgroundResource(R.drawable.button_selector);	
					}
				}
				
				@Override
				public void onCanceled() {
					// Dismissed without a choice: the old id and the released key entries are
					// taken back. An empty slot released nothing, so nothing is restored.
					if(setNameButton.getTag() != null){
						selectedPlayerIdList.add((Integer) setNameButton.getTag());
						keyPlayerList.addAll(releasedKeyPlayerList);
					}
				}
			});
		}
	}
	
	/**
	 * Opens the member dialog for a new extra hitter, using the number computed in onClick. On a
	 * pick, the id is marked selected, a row with position -1 is added, the nested list is
	 * resized, and the list scrolls to the new row. Nothing was released before the dialog opened,
	 * so the cancel callbacks have nothing to undo.
	 */
	private void showSelectAddHitterDialog(final int addedPlayerNumber){
		if(teamMemberList.size() == selectedPlayerIdList.size()){
			ToastFactory.show(mContext, getString(R.string.lineup_select_not_player), ToastFactory.TOAST_SHORT);
		}else{
			DialogLineUpSelectMember dialogSelectMember = new DialogLineUpSelectMember(mContext, selectedPlayerIdList, teamMemberList);
			dialogSelectMember.show();
			dialogSelectMember.setOnDialogSelectMemberResponse(new DialogSelectMemberResponse() {
				
				@Override
				public void onMemberSelected(TeamMemberItem memberItem) {
					selectedPlayerIdList.add(memberItem.getPlayerId());
					
					addPlayerList.add(new AddPlayerData(memberItem.getPlayerId(), addedPlayerNumber, memberItem.getPlayerName(), -1));
					// Resized to the new row count, so the header grows with the list inside it.
					Utility.setListViewHeightBasedOnChildren(lineUpAddListView);
					// The adapter is created in onCreate; the else branch creates and sets one if
					// it is missing.
					if(lineUpAddListAdapter != null){
						lineUpAddListAdapter.notifyDataSetChanged();
						lineUpAddListView.setSelection(addPlayerList.size() - 1);
					}
					else{
						lineUpAddListAdapter = new LineUpAddListAdapter();
						lineUpAddListView.setAdapter(lineUpAddListAdapter);
						lineUpAddListAdapter.notifyDataSetChanged();
						lineUpAddListView.setSelection(addPlayerList.size() - 1);
					}
				}
				
				@Override
				public void onCancelClicked() {
				}
				
				@Override
				public void onCanceled() {
					
				}
			});
		}
	}
	
	/**
	 * Opens the member dialog for a substitute. On a pick, the id is marked selected, a substitute
	 * row is appended, the heading is updated, and the list is refreshed and scrolled. The cancel
	 * callbacks do nothing, since nothing was released.
	 */
	private void showSelectSubMemberDialog(final Button setButton){
		if(teamMemberList.size() == selectedPlayerIdList.size()){
			ToastFactory.show(mContext, getString(R.string.lineup_select_not_player), ToastFactory.TOAST_SHORT);
		}else{
			DialogLineUpSelectMember dialogSelectMember = new DialogLineUpSelectMember(mContext, selectedPlayerIdList, teamMemberList);
			dialogSelectMember.show();
			dialogSelectMember.setOnDialogSelectMemberResponse(new DialogSelectMemberResponse() {
				
				@Override
				public void onMemberSelected(TeamMemberItem memberItem) {
					selectedPlayerIdList.add(memberItem.getPlayerId());
					subPlayerList.add(new SubPlayerData(memberItem.getPlayerId(), memberItem.getPlayerName()));
				
					// Right after an add, the size is at least 1, so this path shows the heading.
					if(subPlayerList != null){
						if(subPlayerList.size() > 0)
							((TextView)findViewById(R.id.lineUpSubTitleText)).setVisibility(View.VISIBLE);
						else
							((TextView)findViewById(R.id.lineUpSubTitleText)).setVisibility(View.GONE);
					}
					
					lineUpSubListAdapter.notifyDataSetChanged();
					lineUpSubListView.setSelection(subPlayerList.size() - 1);
				}
				
				@Override
				public void onCancelClicked() {
				}
				
				@Override
				public void onCanceled() {
					
				}
			});
		}
	}
	
	/**
	 * The slot's current position is first returned to the pool, so the dialog offers it again
	 * alongside the untaken ones, and is taken again when the dialog is dismissed. The dialog gets
	 * the taken positions and the allowed positions.
	 */
	private void showSelectPositionDialog(final int number, final Button setNameButton, final Button setPositionButton){
		
		// Releases the slot's current code so the dialog can offer it again.
		for(int i = 0; i < lineUpPositionList.size(); i++){
			if(setPositionButton.getTag() != null && setPositionButton.getTag() == lineUpPositionList.get(i)){
				lineUpPositionList.remove(i);
				break;
			}
		}
		
		// The dialog receives the taken codes and the allowed codes for the current DH mode.
		DialogLineUpSelectPosition dialogSelectPosition = new DialogLineUpSelectPosition(mContext, lineUpPositionList, comparePositionList);
		dialogSelectPosition.show();
		dialogSelectPosition.setOnDialogLineUpSelectPositionResponse(new DialogLineUpSelectPositionResponse() {
			
			@Override
			public void onPositionSelected(Integer position) {
				setPositionButton.setText(BaseballText.getPlayerPosition(mContext, position));
				setPositionButton.setTag(position);
				setPositionButton.setBackgroundResource(R.drawable.button_pressed_on);
	
				// The number is matched against both lists. Key slots use 0 to 9, while onClick
				// numbers new extra hitters from 10. Matching entries are replaced with new
				// objects rather than changed in place.
				for(int i = 0 ;  i < keyPlayerList.size(); i++){
					if(number == keyPlayerList.get(i).getPlayerNumber()){
						keyPlayerList.set(i, new KeyPlayerData(keyPlayerList.get(i).getPlayerNumber(), keyPlayerList.get(i).getPlayerId(), keyPlayerList.get(i).getPlayerName(), position));
						break;
					}
				}
				
				for(int i = 0 ; i < addPlayerList.size(); i++){
					if(number == addPlayerList.get(i).getAddPlayerNumber()){
						Logging.show("111111 addPlayerList set position : "+position);						
						addPlayerList.set(i, new AddPlayerData(addPlayerList.get(i).getAddPlayerId(), addPlayerList.get(i).getAddPlayerNumber(), addPlayerList.get(i).getAddPlayerName(), position));
						break;
					}
				}
				// The chosen code is marked taken after the owner's entry has been updated.
				lineUpPositionList.add(position);
			}
			
			@Override
			public void onCancelClicked() {
				// Clears the position. Any entry matching the old tag is dropped, the owner's
				// entry gets -1, and the button returns to the placeholder with a null tag.
				for(int i = 0; i < lineUpPositionList.size(); i++){
					if(setPositionButton.getTag() != null && setPositionButton.getTag() == lineUpPositionList.get(i)){
						lineUpPositionList.remove(i);
						break;
					}
				}
				
				for(int i = 0 ;  i < keyPlayerList.size(); i++){
					if(number == keyPlayerList.get(i).getPlayerNumber()){
						keyPlayerList.set(i, new KeyPlayerData(keyPlayerList.get(i).getPlayerNumber(), keyPlayerList.get(i).getPlayerId(), keyPlayerList.get(i).getPlayerName(), -1));
						break;
					}
				}
				
				for(int i = 0 ; i < addPlayerList.size(); i++){
					if(number == addPlayerList.get(i).getAddPlayerNumber()){
						addPlayerList.set(i, new AddPlayerData(addPlayerList.get(i).getAddPlayerId(), addPlayerList.get(i).getAddPlayerNumber(), addPlayerList.get(i).getAddPlayerName(), -1));
						break;
					}
				}
				setPositionButton.setText(getString(R.string.lineup_player_position));
				setPositionButton.setTag(null);
				setPositionButton.setBackgroundResource(R.drawable.button_selector);
			}
			
			@Override
			public void onCanceled() {
				// Dismissed without a choice: the code released before opening is taken again. A
				// slot without a tag has nothing to restore.
				if(setPositionButton.getTag() != null){
					lineUpPositionList.add((Integer) setPositionButton.getTag());
				}
			}
		});
	}
	
	/*
	 * int number : index of place
	 */
	private void setSelectPositionCheck(int number, Button setNameButton, Button setPositionButton){
		// A slot counts as empty while its name button shows the placeholder text, so a position
		// can be chosen only after a player. Extra hitter rows always show a player name and so
		// always pass.
		if(!setNameButton.getText().toString().equals(getString(R.string.lineup_player_name))){
			showSelectPositionDialog(number, setNameButton, setPositionButton);
		}else
			ToastFactory.show(mContext, getString(R.string.lineup_select_player), ToastFactory.TOAST_SHORT);
	}

	@Override
	public void onClick(View v) {

		switch(v.getId()){
		case R.id.lineUpSaveButton:
			// A title is required. An empty field shows a toast and nothing is saved.
			if(lineUpTitleEditText.length() > 0){
				DialogYesNo  dialogYesNoOkSelect
				= new DialogYesNo(mContext,
						"",
						getString(R.string.lineup_save_question));
				dialogYesNoOkSelect.show();
				dialogYesNoOkSelect.setOnDialogYesNoResponse(new DialogYesNoResponse() {
					
					@Override
					public void onYesClick() {

						// The date is built as year-month-day with a two-digit month and day.
						// Calendar months start at 0, so month index 2 is written as 03 and day 5
						// as 05.
						Calendar currentDate = Calendar.getInstance();
						String date = currentDate.get(Calendar.YEAR) + "-" +
									  String.format("%02d", currentDate.get(Calendar.MONTH) + 1) + "-" + 
                                      String.format("%02d", currentDate.get(Calendar.DATE));
						
						if(isCreate){
							long insert =  DBManager.getInstance().insertLineUpList(lineUpTitleEditText.getText().toString(), date, teamId);
							// The new row id is narrowed to int to serve as the lineup id for the
							// child rows. -1 is treated as failure: only a log line is written and
							// the activity stays open.
							int insertId = (int) insert;
							Logging.show("insert : " + insert + " insertId : " + insertId);
							if(insertId != -1){
								// Key players, extra hitters, substitutes and the type row are
								// written between beginTransaction and endTransaction. A failed
								// child insert is only logged, and the loop continues.
								DBManager.getInstance().beginTransaction();
								for(int i = 0; i < keyPlayerList.size(); i++){
									if(DBManager.getInstance().insertLineUpKeyPlayer(insertId, keyPlayerList.get(i).getPlayerNumber(), keyPlayerList.get(i).getPlayerId(), keyPlayerList.get(i).getPlayerName(), keyPlayerList.get(i).getPlayerPosition())){
										Logging.show("New key insert O num : " + keyPlayerList.get(i).getPlayerNumber() + " id : " + keyPlayerList.get(i).getPlayerId() + " name : " + keyPlayerList.get(i).getPlayerName() + " posotion : " + keyPlayerList.get(i).getPlayerPosition());
									}else{
										Logging.show("New key insert X num : " + keyPlayerList.get(i).getPlayerNumber() + " id : " + keyPlayerList.get(i).getPlayerId() + " name : " + keyPlayerList.get(i).getPlayerName() + " posotion : " + keyPlayerList.get(i).getPlayerPosition());
									}
								}
	
								for(int i = 0; i < addPlayerList.size(); i++){
									if(DBManager.getInstance().insertLineUpAddPlayer(insertId, addPlayerList.get(i).getAddPlayerId(), addPlayerList.get(i).getAddPlayerNumber(), addPlayerList.get(i).getAddPlayerName(), addPlayerList.get(i).getAddPlayerPosition())){
										Logging.show("New add insert O num : " + addPlayerList.get(i).getAddPlayerNumber() + " id : " + addPlayerList.get(i).getAddPlayerId() + " name : " + addPlayerList.get(i).getAddPlayerName() + " posotion : " + addPlayerList.get(i).getAddPlayerPosition());
									}else{
										Logging.show("New add insert X num : " + addPlayerList.get(i).getAddPlayerNumber() + " id : " + addPlayerList.get(i).getAddPlayerId() + " name : " + addPlayerList.get(i).getAddPlayerName() + " posotion : " + addPlayerList.get(i).getAddPlayerPosition());
									}
								}
								
								for(int i = 0; i < subPlayerList.size(); i++){
									if(DBManager.getInstance().insertLineUpSubPlayer(insertId, subPlayerList.get(i).getSubPlayerId(), subPlayerList.get(i).getSubPlayerName())){
										Logging.show("New sub insert O id : " + subPlayerList.get(i).getSubPlayerId() + " name : " + subPlayerList.get(i).getSubPlayerName());
									}else{
										Logging.show("New sub insert X id : " + subPlayerList.get(i).getSubPlayerId() + " name : " + subPlayerList.get(i).getSubPlayerName());
									}
								}
								
								// Lineup type is 1 for DH on and 0 for DH off. onCreate reads the
								// same value back through getType1.
								DBManager.getInstance().insertLineUpType(insertId, isDHsystem ? 1 : 0, -1 , -1);
								
								DBManager.getInstance().endTransaction();
								
								Logging.show("New keyPlayer size : " +keyPlayerList.size()+"  subPlayer Size : "+subPlayerList.size());
								// Result code 47 is set on both the create path and the edit path
								// before the activity finishes.
								setResult(47);
								finish();
							}else{
								Logging.show("lineup insert failed");
							}
								
						}else{
							// Edit
							if(DBManager.getInstance().updateLineUpList(lineUpId, lineUpTitleEditText.getText().toString(), date, teamId)){
								// Editing replaces the child rows wholesale. Each delete must
								// return true before the next runs, and only after all four
								// succeed are the rows rewritten. If any step returns false,
								// nothing more happens, nothing is logged, and the activity stays
								// open.
								if(DBManager.getInstance().deleteLineUpKeyPlayer(lineUpId)){
									if(DBManager.getInstance().deleteLineUpSubPlayer(lineUpId)){
										if(DBManager.getInstance().deleteLineUpAddPlayer(lineUpId)){
											if(DBManager.getInstance().deleteLineUpType(lineUpId)){
												DBManager.getInstance().beginTransaction();
												// The edit path ignores each insert's return value;
												// only the key player loop writes a log line.
												for(int i = 0; i < keyPlayerList.size(); i++){
													DBManager.getInstance().insertLineUpKeyPlayer(lineUpId, keyPlayerList.get(i).getPlayerNumber(), keyPlayerList.get(i).getPlayerId(), keyPlayerList.get(i).getPlayerName(), keyPlayerList.get(i).getPlayerPosition());
													Logging.show("Edit insert : "+keyPlayerList.get(i).getPlayerName()+ keyPlayerList.get(i).getPlayerPosition());
												}
												for(int i = 0; i < addPlayerList.size(); i++){
													DBManager.getInstance().insertLineUpAddPlayer(lineUpId, addPlayerList.get(i).getAddPlayerId(), addPlayerList.get(i).getAddPlayerNumber(), addPlayerList.get(i).getAddPlayerName(), addPlayerList.get(i).getAddPlayerPosition());
												}
												for(int i = 0; i < subPlayerList.size(); i++){
													DBManager.getInstance().insertLineUpSubPlayer(lineUpId, subPlayerList.get(i).getSubPlayerId(), subPlayerList.get(i).getSubPlayerName());
												}
												// The type row is rewritten with the current DH
												// choice, the same encoding onCreate reads back.
												DBManager.getInstance().insertLineUpType(lineUpId, isDHsystem ? 1 : 0, -1 , -1);
												DBManager.getInstance().endTransaction();
												Logging.show("Edit keyPlayer size : " +keyPlayerList.size()+"  subPlayer Size : "+subPlayerList.size());
												setResult(47);
												finish();
											}
										}
									}
								}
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
		// Header
		case R.id.lineUpSpName:
			// The Sp slot has no position button, so null is passed, and its key entry always gets
			// position -1.
			showSelectMemberDialog(0, lineUpSpName, null);
			break;
		case R.id.lineUp1Name:
			// Slots 1 to 9 pass their number and both buttons. Name taps go straight to the member
			// dialog, while position taps first require a player.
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
			// Added hitters are numbered after the nine batting slots and past every added hitter's
			// number, so no number is used twice after a row is deleted. The first one is 9 + 1 = 10.
			int hitterNumber = keyHitterCount + 1;
			for(int i = 0; i < addPlayerList.size(); i++)
				hitterNumber = Math.max(hitterNumber, addPlayerList.get(i).getAddPlayerNumber() + 1);
			showSelectAddHitterDialog(hitterNumber);
			break;
		case R.id.lineUpAddSubButton:
			showSelectSubMemberDialog(lineUpAddSubButton);
			break;
		}
	}
	
	/**
	 * Renders addPlayerList inside the header. Each row shows a label, a name button that deletes
	 * the hitter after confirmation, and a position button. The position button goes through
	 * setSelectPositionCheck with the row's stored number, so the shared dialog updates the
	 * matching AddPlayerData.
	 */
	private class LineUpAddListAdapter extends BaseAdapter {
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			// Read live from addPlayerList, so callers must call notifyDataSetChanged after every
			// change to that list.
			return addPlayerList.size();
		}

		@Override
		public AddPlayerData getItem(int position) {
			return addPlayerList.get(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the holder stored in the row's tag. Listeners are reassigned on
			// every bind so they capture the current position.
			if( convertView == null ) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_lineup_edit_row_add, null, false);
				holder = new ViewHolder();
				holder.lineUpAddPlayerNumberText = (TextView) convertView.findViewById(R.id.lineUpAddPlayerNumberText);
				holder.lineUpAddNameButton = (Button) convertView.findViewById(R.id.lineUpAddNameButton);
				holder.lineUpAddPositionButton = (Button) convertView.findViewById(R.id.lineUpAddPositionButton);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The label comes from the row index: row 0 is labelled 10, followed by the hitter
			// suffix string.
			holder.lineUpAddPlayerNumberText.setText((position + 10) + getString(R.string.lineup_hiter_num));
			final Button name = holder.lineUpAddNameButton;
			final Button pos = holder.lineUpAddPositionButton;
			holder.lineUpAddNameButton.setText(getItem(position).getAddPlayerName());
			holder.lineUpAddPositionButton.setText(getItem(position).getAddPlayerPosition() == -1 ? getString(R.string.lineup_player_position) : BaseballText.getPlayerPosition(mContext, getItem(position).getAddPlayerPosition()));
			holder.lineUpAddPositionButton.setBackgroundResource(getItem(position).getAddPlayerPosition() == -1 ? R.drawable.button_selector : R.drawable.button_pressed_on);
			holder.lineUpAddPositionButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The stored number, not the row index, tells showSelectPositionDialog which
					// entry to update.
					setSelectPositionCheck(getItem(position).getAddPlayerNumber(), name, pos);
				}
			});
			
			holder.lineUpAddNameButton.setBackgroundResource(R.drawable.button_pressed_on);
			holder.lineUpAddNameButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DialogYesNo dialog = new DialogYesNo(mContext, "", getString(R.string.lineup_player_delete_question));
					dialog.show();
					dialog.setOnDialogYesNoResponse(new DialogYesNo.DialogYesNoResponse() {
						
						@Override
						public void onYesClick() {
							// On yes, the hitter's id is released first, while the row is still in
							// the list, because the later steps need its id and position.
							for(int i = 0 ; i < selectedPlayerIdList.size(); i++){
								if(selectedPlayerIdList.get(i) == addPlayerList.get(position).getAddPlayerId()){
									selectedPlayerIdList.remove(i);
									break;
								}
							}
							
							// A row without a position holds -1, which removes a -1 entry if one
							// is present.
							for(int i = 0 ; i < lineUpPositionList.size(); i++){
								if(lineUpPositionList.get(i) == addPlayerList.get(position).getAddPlayerPosition()){
									lineUpPositionList.remove(i);
									break;
								}
							}

							// The row is removed by its bound index, then the nested list is
							// resized and redrawn. That redraw rebinds every row with its new
							// index and label.
							if(addPlayerList != null && addPlayerList.size() > 0){
								int removeNumber = addPlayerList.get(position).getAddPlayerNumber();
								// delete Player
								addPlayerList.remove(position);
								Logging.show("remove number : "+removeNumber);
							}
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
		
		/**
		 * Caches the row's three views so that recycled rows skip repeated findViewById calls.
		 */
		private class ViewHolder {
			public TextView lineUpAddPlayerNumberText = null;
			public Button lineUpAddNameButton = null;
			public Button lineUpAddPositionButton = null;
		}
	}
	
	/**
	 * Renders subPlayerList as the rows of the root list, below the header. Each row shows a
	 * numbered label and a name button that deletes the substitute after confirmation.
	 */
	private class LineUpSubListAdapter extends BaseAdapter {
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			return subPlayerList.size();
		}

		@Override
		public SubPlayerData getItem(int position) {
			return subPlayerList.get(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if( convertView == null ) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_lineup_edit_row_sub, null, false);
				holder = new ViewHolder();
				holder.lineUpSubNameText = (TextView) convertView.findViewById(R.id.lineUpSubNameText);
				holder.lineUpSubNameButton = (Button) convertView.findViewById(R.id.lineUpSubNameButton);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Substitutes are numbered from 1: row 0 shows the substitute label followed by 1.
			holder.lineUpSubNameText.setText(getString(R.string.lineup_sub_player) + " " + (position + 1));
			holder.lineUpSubNameButton.setText(getItem(position).getSubPlayerName());
			holder.lineUpSubNameButton.setBackgroundResource(R.drawable.button_pressed_on);
			holder.lineUpSubNameButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DialogYesNo  dialogYesNoOkSelect = new DialogYesNo(mContext, "", getString(R.string.lineup_player_delete_question));
					dialogYesNoOkSelect.show();
					dialogYesNoOkSelect.setOnDialogYesNoResponse(new DialogYesNo.DialogYesNoResponse() {
						
						@Override
						public void onYesClick() {
							// On yes, the id is released before the row is removed, while it can
							// still be read. The heading is then updated and the list redrawn.
							for(int i = 0 ; i < selectedPlayerIdList.size(); i++){
								if(selectedPlayerIdList.get(i) == subPlayerList.get(position).getSubPlayerId()){
									selectedPlayerIdList.remove(i);
									break;
								}
							}
							// When the last substitute is removed, the size drops to 0 and the
							// check below hides the heading.
							if(subPlayerList != null && subPlayerList.size() > 0)
								subPlayerList.remove(position);
							
							if(subPlayerList != null){
								if(subPlayerList.size() > 0)
									((TextView)findViewById(R.id.lineUpSubTitleText)).setVisibility(View.VISIBLE);
								else
									((TextView)findViewById(R.id.lineUpSubTitleText)).setVisibility(View.GONE);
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
		
		/**
		 * Caches the row's label and button for recycled rows.
		 */
		private class ViewHolder {
			public TextView lineUpSubNameText = null;
			public Button lineUpSubNameButton = null;
		}
	}
	
	/**
	 * Only passes through to Activity. Nothing is saved on pause, so unsaved edits exist only in
	 * memory.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Uses the default behaviour, which finishes the activity without asking and without saving;
	 * no result code is set on this path.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
