/*
 * Displays one stored baseball lineup, loaded through DBManager, in two views the user can switch
 * between. The table view is a ListView of added players with the batting-order list nested in its
 * header and the substitutes list nested in its footer. The formation view is a field of position
 * boxes. initCreate loads the four player lists, then refresh wires up the adapters and setLineUp
 * fills the boxes; the chosen view is remembered through LocalStore. Editing hands off to
 * LineUpEditActivity and reloads when it returns, and sharing renders the visible view to a PNG
 * and sends it with ACTION_SEND.
 */
package com.lanremex.baseballlineup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanremex.baseballlineup.data.AddPlayerData;
import com.lanremex.baseballlineup.data.KeyPlayerData;
import com.lanremex.baseballlineup.data.SubPlayerData;
import com.lanremex.baseballlineup.data.TeamMemberItem;
import com.lanremex.baseballlineup.db.DBManager;
import com.lanremex.baseballlineup.helper.DeviceInfo;
import com.lanremex.baseballlineup.helper.Logging;
import com.lanremex.baseballlineup.shared.LocalStore;
import com.lanremex.baseballlineup.text.BaseballText;
import com.lanremex.baseballlineup.utility.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LineUpViewerActivity extends Activity {
	/**
	 * The view mode is saved through LocalStore as this raw int and compared against these
	 * constants on load. If a constant is changed, a previously saved value matches neither one,
	 * and initCreate then sets neither view's visibility.
	 */
	private final int MODE_FORMATION = 332;
	private final int MODE_TABLE = 333;
	/**
	 * Holds -1 only until onCreate loads the saved mode.
	 */
	private int curViewerMode = -1;		// 현재 라인업보기 모드

	private String lineUpTitle = null;
	/**
	 * teamMemberList is used only to look up back numbers by player id. After initCreate,
	 * keyPlayerList holds exactly 10 entries whose index is the batting slot 0..9, and the
	 * adapters read these fields on every call.
	 */
	private ArrayList<TeamMemberItem> teamMemberList = new ArrayList<TeamMemberItem>();
	private ArrayList<KeyPlayerData> keyPlayerList = new ArrayList<KeyPlayerData>();
	private ArrayList<AddPlayerData> addPlayerList = new ArrayList<AddPlayerData>();
	private ArrayList<SubPlayerData> subPlayerList = new ArrayList<SubPlayerData>();
	/**
	 * Both ids come from the launching intent's extras and are replaced by the extras the edit
	 * screen returns.
	 */
	private int lineUpId = -1;
	private int teamId = -1;
	private TextView lineUpViewTitleText = null;
	private ListView lineUpViewListView = null;
	private ListView lineUpViewKeyListView = null;
	private ListView lineUpViewSubListView = null;
	private Button lineUpViewEditButton = null;
	private Button lineUpViewShareButton = null;
	private LineUpKeyListAdapter lineUpKeyListAdapter = null;
	private LineUpSubListAdapter lineUpSubListAdapter = null;
	private LineUpAddListAdapter lineUpAddListAdapter = null;
	/**
	 * headerView and footerView are inflated once in onCreate and reused on every refresh, which
	 * detaches them before adding them again.
	 */
	private View headerView = null;
	private View footerView = null;
	private Context mContext = null;
	/**
	 * Decides whether batting slot 0 is shown (as the pitcher) in both views and whether the DH
	 * box is visible.
	 */
	private boolean isDHsystem = false;

	/**
	 * Box indices: 0 CF, 1 LF, 2 RF, 3 SS, 4 2B, 5 3B, 6 1B, 7 P, 8 C, 9 DH. setLineUp translates
	 * stored position codes into these indices.
	 */
	private View mPosBox[] = new View[10];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lineup_viewer);

		// Runs before initCreate, because setLayoutBox sizes the formation from
		// DeviceInfo.deviceWidth.
		DeviceInfo.setCurrentDeviceInfo(this);
		mContext = this;
		// When nothing has been saved yet, the table view is used.
		curViewerMode = LocalStore.loadInt(mContext, "khk_baseballlineup_viewer_mode_key", MODE_TABLE);
		// If either key is missing from the extras, its id defaults to -1.
		lineUpId = getIntent().getExtras().getInt("lineUpId", -1);
		teamId = getIntent().getExtras().getInt("teamId", -1);
		lineUpViewEditButton = (Button) findViewById(R.id.lineUpViewEditButton);
		lineUpViewShareButton = (Button) findViewById(R.id.lineUpViewShareButton);

		// The view is inflated without a parent because refresh attaches it as the outer list's
		// header.
		headerView = getLayoutInflater().inflate(R.layout.activity_lineup_viewer_key, null);

		footerView = getLayoutInflater().inflate(R.layout.activity_lineup_viewer_sub, null);

		initCreate();
	}

	/**
	 * Runs from onCreate and again after a successful edit, so it rebuilds all data and views from
	 * the database each time. Re-setting the click listeners replaces the earlier ones rather than
	 * adding to them.
	 */
	private void initCreate() {
		Logging.show("Viewaer lineUpId : "+lineUpId+" teamId : "+teamId);

		// teamMemberList, addPlayerList and subPlayerList are replaced further down, but
		// keyPlayerList is appended to. Clearing it keeps it at 10 entries on a reload.
		teamMemberList.clear();
		keyPlayerList.clear();
		addPlayerList.clear();
		subPlayerList.clear();

		lineUpTitle = DBManager.getInstance().getTeamLineUpWithId(lineUpId).getLineUpTitle();

		teamMemberList = DBManager.getInstance().getTeamMemberAllData(teamId);

		// A lineup with no stored type row is treated as using the DH system.
		if(DBManager.getInstance().isExistLineUpType(lineUpId)) {
			isDHsystem = DBManager.getInstance().getLineUpType(lineUpId).getType1() == 1;
		}else {
			isDHsystem = true;
		}

		Logging.show("isDHsystem : "+isDHsystem);

		// Rearranges the stored key players into exactly 10 slots ordered by playerNumber 0..9.
		// Each empty slot gets a placeholder built with -1, -2 and the not-selected name. For
		// example, stored numbers {1, 3} give stored entries at slots 1 and 3 and placeholders at
		// the other eight. If two entries share a number, the first one wins, and numbers outside
		// 0..9 are dropped.
		ArrayList<KeyPlayerData> tempKeyPlayerList = DBManager.getInstance().getKeyPlayerData(lineUpId);

		for( int i = 0; i < 10; i++) {
			boolean isExist = false;
			for(int j = 0; j < tempKeyPlayerList.size(); j++) {
				if( i == tempKeyPlayerList.get(j).getPlayerNumber()) {
					keyPlayerList.add(tempKeyPlayerList.get(j));
					isExist = true;
					break;
				}
			}

			if(!isExist) {
				keyPlayerList.add(new KeyPlayerData(i, -1, getString(R.string.lineup_viewer_not_selected), -2));
			}

		}

		addPlayerList = DBManager.getInstance().getAddPlayerData(lineUpId);
		for( int i = 0; i < addPlayerList.size(); i++) {
			Logging.show("add player ["+i+"] name : "+addPlayerList.get(i).getAddPlayerName()
					+ "number : "+addPlayerList.get(i).getAddPlayerNumber());
		}
		subPlayerList = DBManager.getInstance().getSubPlayerData(lineUpId);

		// refresh runs before the formation boxes are filled. It also writes the title into the
		// formation's title text.
		refresh();

		setLayoutBox();
		// Each box gets its fixed position label here; setLineUp later fills in only the name.
		mPosBox[0] = findViewById(R.id.item_cf);
		setTextPos(mPosBox[0], "CF");
		mPosBox[1] = findViewById(R.id.item_lf);
		setTextPos(mPosBox[1], "LF");
		mPosBox[2] = findViewById(R.id.item_rf);
		setTextPos(mPosBox[2], "RF");
		mPosBox[3] = findViewById(R.id.item_ss);
		setTextPos(mPosBox[3], "SS");
		mPosBox[4] = findViewById(R.id.item_2b);
		setTextPos(mPosBox[4], "2B");
		mPosBox[5] = findViewById(R.id.item_3b);
		setTextPos(mPosBox[5], "3B");
		mPosBox[6] = findViewById(R.id.item_1b);
		setTextPos(mPosBox[6], "1B");
		mPosBox[7] = findViewById(R.id.item_p);
		setTextPos(mPosBox[7], "P");
		mPosBox[8] = findViewById(R.id.item_c);
		setTextPos(mPosBox[8], "C");
		mPosBox[9] = findViewById(R.id.item_dh);
		setTextPos(mPosBox[9], "DH");

		// INVISIBLE rather than GONE keeps the DH box's space in the formation layout, so the
		// other boxes do not shift.
		if(!isDHsystem) {
			mPosBox[9].setVisibility(View.INVISIBLE);
		} else {
			mPosBox[9].setVisibility(View.VISIBLE);
		}

		// Must come after every mPosBox entry is assigned, because setLineUp dereferences all ten
		// boxes.
		setLineUp();
		/*
		 * 현재 모드에 따라 버튼 텍스트 세팅
		 */
		if(curViewerMode == MODE_TABLE) {
			((TextView)findViewById(R.id.lineUpViewPicButton)).setText(R.string.lineup_viewer_mode_pic);
			// The button always shows the name of the other mode, so table view hides the
			// formation and shows the list.
			findViewById(R.id.formation).setVisibility(View.GONE);
			findViewById(R.id.lineUpViewListView).setVisibility(View.VISIBLE);
		}else if(curViewerMode == MODE_FORMATION){
			((TextView)findViewById(R.id.lineUpViewPicButton)).setText(R.string.lineup_viewer_mode_table);
			findViewById(R.id.formation).setVisibility(View.VISIBLE);
			findViewById(R.id.lineUpViewListView).setVisibility(View.GONE);
		}

		// Toggles between the two modes, swapping both visibility and button text. Any mode other
		// than MODE_TABLE switches to the table.
		findViewById(R.id.lineUpViewPicButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/*
				 * 보기 모드는 2가지
				 * 1. Table 모드
				 * 2. Formation 모드
				 * 버튼을 눌럴 경우 모드가 바뀌게 된다.
				 * 버튼 텍스트도 바뀌게 된다.
				 */
				if(curViewerMode == MODE_TABLE) {
					((TextView)findViewById(R.id.lineUpViewPicButton)).setText(R.string.lineup_viewer_mode_table);
					findViewById(R.id.formation).setVisibility(View.VISIBLE);
					findViewById(R.id.lineUpViewListView).setVisibility(View.GONE);
					curViewerMode = MODE_FORMATION;
				}else {
					((TextView)findViewById(R.id.lineUpViewPicButton)).setText(R.string.lineup_viewer_mode_pic);
					findViewById(R.id.formation).setVisibility(View.GONE);
					findViewById(R.id.lineUpViewListView).setVisibility(View.VISIBLE);
					curViewerMode = MODE_TABLE;
				}

				// Saved so that the next time the screen opens, it starts in the mode the user
				// last chose.
				LocalStore.saveInt(mContext, "khk_baseballlineup_viewer_mode_key", curViewerMode);
			}
		});

		lineUpViewEditButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, LineUpEditActivity.class);
				intent.putExtra("lineUpId",  lineUpId);
				intent.putExtra("teamId",  teamId);
				// Request code 45 is matched in onActivityResult together with result code 47.
				startActivityForResult(intent, 45);
			}
		});

		lineUpViewShareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The image is written as capture.png at the root of external storage and is
				// overwritten on every share.
				String tmpSDPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/";

				//Android sdcard root path  
				FileOutputStream fos;
				try {
					fos = new FileOutputStream(tmpSDPath+ "capture.png");

					// The view to capture is chosen by visibility. The formation is on screen as a
					// whole, so its drawing cache is enough. The table's rows beyond the screen
					// are not drawn, so they are rendered one by one in getListViewItemsToBitmap.
					if(findViewById(R.id.formation).getVisibility() == View.VISIBLE) {
						View v1 = findViewById(R.id.formation);
						v1.setDrawingCacheEnabled(true);
						v1.buildDrawingCache();
						Bitmap bitmap = v1.getDrawingCache();

						// PNG is lossless, so Android ignores the quality value of 100. The share
						// chooser opens only if compression succeeds.
						if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
							findViewById(R.id.lineUpViewProgressBar).setVisibility(View.GONE);

							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("image/*");
							intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile( new File(tmpSDPath + "capture.png")));
							
							startActivity(Intent.createChooser(intent, getString(R.string.lineup_save)));

						}
					}else {
						Logging.show("lineUpViewKey  height : "+lineUpViewKeyListView.getHeight());
						Logging.show("lineUpViewSub  height : "+lineUpViewSubListView.getHeight());

						// The progress bar is shown only on the table path and is hidden again
						// only after a successful compress.
						findViewById(R.id.lineUpViewProgressBar).setVisibility(View.VISIBLE);
						lineUpAddListAdapter.notifyDataSetChanged();

						lineUpViewListView.setScrollingCacheEnabled(false);
						// Once a header or footer is added, ListView.getAdapter returns a wrapper
						// adapter, so the image stacks the title and batting-order header, the
						// added-player rows and the substitutes footer.
						Bitmap bitmap = getListViewItemsToBitmap(lineUpViewListView);
						
						
						if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
							findViewById(R.id.lineUpViewProgressBar).setVisibility(View.GONE);

							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("image/*");
							intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile( new File(tmpSDPath + "capture.png")));
							
							startActivity(Intent.createChooser(intent, getString(R.string.lineup_save)));
					
						}
					}
					// The stream is closed after the chooser is started; the chooser runs
					// asynchronously and reads the file later.
					fos.close();

				} catch (IOException e1) {
					// When writing fails, the trace is printed and nothing is shared.
					e1.printStackTrace();
				}



			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the edit screen's result code 47 triggers a reload, and it uses the ids the edit
		// screen returns.
		if(requestCode == 45 && resultCode == 47) {
			lineUpId = data.getExtras().getInt("lineUpId", -1);
			teamId = data.getExtras().getInt("teamId", -1);

			initCreate();
		}
	}

	/**
	 * Rebinds the table view. The header and footer are reused views, so they are removed from the
	 * previous list before being added again, which prevents them from appearing twice after a
	 * reload. On the first call lineUpViewListView is still null, so there is nothing to remove.
	 */
	private void refresh() {
		if(lineUpViewListView != null) {
			lineUpViewListView.removeHeaderView(headerView);
			lineUpViewListView.removeFooterView(footerView);
		}
		lineUpViewListView = (ListView)findViewById(R.id.lineUpViewListView);

		// The batting-order and substitutes lists live inside the header and footer views, not in
		// the activity layout, so they are looked up there.
		lineUpViewKeyListView = (ListView)headerView.findViewById(R.id.lineUpViewKeyListView);

		lineUpViewSubListView = (ListView)footerView.findViewById(R.id.lineUpViewSubListView);

		lineUpViewTitleText = (TextView)headerView.findViewById(R.id.lineUpViewTitleText);
		lineUpViewTitleText.setText(lineUpTitle);
		((TextView)findViewById(R.id.lineUpPicTitleText)).setText(lineUpTitle);

		lineUpViewListView.addHeaderView(headerView);
		lineUpViewListView.addFooterView(footerView);

		// New adapters are created on each refresh. They hold no copies of the data and read the
		// activity's list fields on every call.
		lineUpKeyListAdapter = new LineUpKeyListAdapter();
		lineUpSubListAdapter = new LineUpSubListAdapter();
		lineUpAddListAdapter = new LineUpAddListAdapter();

		lineUpViewListView.setAdapter(lineUpAddListAdapter);
		lineUpAddListAdapter.notifyDataSetChanged();

		lineUpViewKeyListView.setAdapter(lineUpKeyListAdapter);
		lineUpKeyListAdapter.notifyDataSetChanged();

		// Sizing is posted to the view's queue so it runs after the adapter is set. The key and
		// sub lists are nested inside the outer list's header and footer. The sub list's sizing
		// goes to the outer list's queue: a footer below the screen is not attached, and a
		// share would otherwise draw it with one row.
		lineUpViewKeyListView.post(new Runnable() {
			@Override
			public void run() {
				Utility.setListViewHeightBasedOnChildren(lineUpViewKeyListView);
			}
		});

		lineUpViewSubListView.setAdapter(lineUpSubListAdapter);
		lineUpSubListAdapter.notifyDataSetChanged();

		// The sub list's sizing is posted to the outer list's queue. The footer may be off screen
		// and detached, and its own queue would then not run before a share.
		lineUpViewListView.post(new Runnable() {
			@Override
			public void run() {
				Utility.setListViewHeightBasedOnChildren(lineUpViewSubListView);
			}
		});
	}

	/**
	 * Renders every item of the list, including off-screen ones, into one tall bitmap. Each item
	 * is built fresh, measured at the list's width, laid out and snapshotted, and the snapshots
	 * are stacked in order. For example, rows 100, 80 and 120 px tall give a 300 px image.
	 * Bitmap.createBitmap needs both dimensions positive, so the list must already be laid out and
	 * yield some height.
	 */
	public Bitmap getListViewItemsToBitmap(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int itemscount = adapter.getCount();
		int allitemsheight = 0;
		List<Bitmap> bmps = new ArrayList<Bitmap>();

		Logging.show("itemscount : "+itemscount);

		for (int i = 0; i < itemscount; i++) {

			// Passing a null convertView inflates a separate view for each row, so every drawing
			// cache stays distinct instead of being overwritten by a recycled view.
			View childView = adapter.getView(i, null, listView);
			// Under UNSPECIFIED the height passed in is ignored, so each row takes its natural
			// height at the exact list width.
			childView.measure(
					View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
							View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(childView.getHeight(),
							View.MeasureSpec.UNSPECIFIED));


			Logging.show("measure : "+View.MeasureSpec.makeMeasureSpec(listView.getWidth(),View.MeasureSpec.EXACTLY)+"  "
					+View.MeasureSpec.makeMeasureSpec(childView.getHeight(),View.MeasureSpec.UNSPECIFIED));

			// Without an explicit layout the detached row would have no size and its drawing cache
			// would be empty.
			childView.layout(0, 0, listView.getMeasuredWidth(), childView.getMeasuredHeight());
			childView.setDrawingCacheEnabled(true);
			childView.buildDrawingCache();
			bmps.add(childView.getDrawingCache());
			allitemsheight += childView.getMeasuredHeight();
		}

		Bitmap bigbitmap = Bitmap.createBitmap(listView.getMeasuredWidth(),
				allitemsheight, Bitmap.Config.ARGB_8888);
		Canvas bigcanvas = new Canvas(bigbitmap);

		Paint paint = new Paint();
		int iHeight = 0;

		// Each snapshot is drawn at the running sum of the heights above it, which makes the total
		// match allitemsheight.
		for (int i = 0; i < bmps.size(); i++) {
			Bitmap bmp = bmps.get(i);
			bigcanvas.drawBitmap(bmp, 0, iHeight, paint);
			iHeight += bmp.getHeight();
		}

		return bigbitmap;
	}

	/**
	 * Builds the table's main rows from addPlayerList.
	 */
	private class LineUpAddListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return addPlayerList.size();
		}

		@Override
		public AddPlayerData getItem(int position) {
			return addPlayerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_lineup_viewer_row, null, false);
				holder = new ViewHolder();
				holder.lineUpViewIndexText = (TextView)convertView.findViewById(R.id.lineUpViewIndexText);
				holder.lineUpViewPosText = (TextView)convertView.findViewById(R.id.lineUpViewPosText);
				holder.lineUpViewNameText = (TextView)convertView.findViewById(R.id.lineUpViewNameText);
				holder.lineUpViewNumberText = (TextView)convertView.findViewById(R.id.lineUpViewNumberText);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Added players are numbered from 10, after the batting slots 1..9 shown in the
			// header, so the first added player shows 10.
			holder.lineUpViewIndexText.setText((position+10)+"");

			holder.lineUpViewPosText.setText(BaseballText.getPlayerPosition(mContext, getItem(position).getAddPlayerPosition()));

			holder.lineUpViewNameText.setText(getItem(position).getAddPlayerName());

			// Number display rule: a string longer than three characters that starts with "999"
			// loses that prefix, so "99907" shows as "07". "999" on its own is shown
			// unchanged. The key and sub adapters apply the same rule.
			String memberNumber = String.valueOf(getItem(position).getAddPlayerNumber()).trim();
			if(memberNumber != null) {

				if (memberNumber.length() > 3 && memberNumber.substring(0, 3).equals("999")) {
					memberNumber = memberNumber.substring(3);
				}

				holder.lineUpViewNumberText.setText(memberNumber);
			} else {
				holder.lineUpViewNumberText.setText("none");
			}

			return convertView;
		}

		private class ViewHolder {
			public TextView lineUpViewIndexText = null;
			public TextView lineUpViewPosText = null;
			public TextView lineUpViewNameText = null;
			public TextView lineUpViewNumberText = null;
		}
	}

	/**
	 * Builds one row per batting slot from keyPlayerList's 10 entries, with the row position equal
	 * to the slot.
	 */
	private class LineUpKeyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return keyPlayerList.size();
		}

		@Override
		public KeyPlayerData getItem(int position) {
			return keyPlayerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_lineup_viewer_key_row, null, false);
				holder = new ViewHolder();
				holder.lineUpViewMarginLine = (ImageView)convertView.findViewById(R.id.lineUpViewMarginLine);
				holder.lineUpViewLayout = (LinearLayout)convertView.findViewById(R.id.lineUpViewLayout);
				holder.lineUpViewKeyIndexText = (TextView)convertView.findViewById(R.id.lineUpViewKeyIndexText);
				holder.lineUpViewKeyPosText = (TextView)convertView.findViewById(R.id.lineUpViewKeyPosText);
				holder.lineUpViewKeyNameText = (TextView)convertView.findViewById(R.id.lineUpViewKeyNameText);
				holder.lineUpViewKeyNumberText = (TextView)convertView.findViewById(R.id.lineUpViewKeyNumberText);
				holder.lineUpViewLine1 = (ImageView)convertView.findViewById(R.id.lineUpViewLine1);
				holder.lineUpViewLine2 = (ImageView)convertView.findViewById(R.id.lineUpViewLine2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Under DH, row 0 carries the pitcher: it uses position code 9, which setLineUp maps
			// to the P box, and shows no index. Rows 1..9 show their slot number.
			if(isDHsystem) {
				if(position == 0) {
					holder.lineUpViewKeyIndexText.setText("");
					holder.lineUpViewKeyPosText.setText(BaseballText.getPlayerPosition(mContext, 9));
					holder.lineUpViewKeyNameText.setText(getItem(0).getPlayerName());

					// A player id of -1 marks an empty slot, so the number is left blank.
					if(getItem(position).getPlayerId() == -1) {
						holder.lineUpViewKeyNumberText.setText("");
					}else {
						String memberNumber = getPlayerBackNumber(getItem(position).getPlayerId());
						// When no team member has this id, the lookup returns null and the number
						// text keeps whatever it showed before.
						if(memberNumber != null) {
							if (memberNumber.length() > 3 && memberNumber.substring(0, 3).equals("999")) {
								memberNumber = memberNumber.substring(3);
							}
							holder.lineUpViewKeyNumberText.setText(memberNumber);
						}
					}
				}else {
					holder.lineUpViewKeyIndexText.setVisibility(View.VISIBLE);
					holder.lineUpViewKeyIndexText.setText(position+"");

					// A position of -2 marks a placeholder slot, so the position is blanked and
					// the divider lines are hidden.
					if(getItem(position).getPlayerPosition() == -2) {
						holder.lineUpViewKeyPosText.setText("");
						holder.lineUpViewLine1.setVisibility(View.INVISIBLE);
						holder.lineUpViewLine2.setVisibility(View.INVISIBLE);
					}else {
						holder.lineUpViewLine1.setVisibility(View.VISIBLE);
						holder.lineUpViewLine2.setVisibility(View.VISIBLE);
						holder.lineUpViewKeyPosText.setVisibility(View.VISIBLE);
						holder.lineUpViewKeyPosText.setText(BaseballText.getPlayerPosition(mContext, getItem(position).getPlayerPosition()));
					}

					holder.lineUpViewKeyNameText.setText(getItem(position).getPlayerName());
					// The id check runs after the position check, so its visibility choice for the
					// lines wins: a row with a real position but id -1 ends with its lines hidden.
					if(getItem(position).getPlayerId() == -1) {
						holder.lineUpViewKeyNumberText.setText("");
						holder.lineUpViewLine1.setVisibility(View.INVISIBLE);
						holder.lineUpViewLine2.setVisibility(View.INVISIBLE);
					}else {
						holder.lineUpViewLine1.setVisibility(View.VISIBLE);
						holder.lineUpViewLine2.setVisibility(View.VISIBLE);
						holder.lineUpViewKeyNumberText.setVisibility(View.VISIBLE);
						String memberNumber = getPlayerBackNumber(getItem(position).getPlayerId());
						if(memberNumber != null) {

							if (memberNumber.length() > 3 && memberNumber.substring(0, 3).equals("999")) {
								memberNumber = memberNumber.substring(3);
							}

							holder.lineUpViewKeyNumberText.setText(memberNumber);
						}
					}
				}
			}else {
				// Without DH the pitcher bats in the order, so slot 0 is not a separate row, and
				// its layout and margin line are collapsed.
				if(position > 0) {
					holder.lineUpViewLayout.setVisibility(View.VISIBLE);
					holder.lineUpViewMarginLine.setVisibility(View.VISIBLE);
					holder.lineUpViewKeyIndexText.setVisibility(View.VISIBLE);
					holder.lineUpViewKeyIndexText.setText(position+"");

					if(getItem(position).getPlayerPosition() == -2) {
						holder.lineUpViewKeyPosText.setText("");
						holder.lineUpViewLine1.setVisibility(View.INVISIBLE);
						holder.lineUpViewLine2.setVisibility(View.INVISIBLE);
					}else {
						holder.lineUpViewLine1.setVisibility(View.VISIBLE);
						holder.lineUpViewLine2.setVisibility(View.VISIBLE);
						holder.lineUpViewKeyPosText.setVisibility(View.VISIBLE);
						holder.lineUpViewKeyPosText.setText(BaseballText.getPlayerPosition(mContext, getItem(position).getPlayerPosition()));
					}

					holder.lineUpViewKeyNameText.setText(getItem(position).getPlayerName());
					if(getItem(position).getPlayerId() == -1) {
						holder.lineUpViewKeyNumberText.setText("");
						holder.lineUpViewLine1.setVisibility(View.INVISIBLE);
						holder.lineUpViewLine2.setVisibility(View.INVISIBLE);
					}else {
						holder.lineUpViewLine1.setVisibility(View.VISIBLE);
						holder.lineUpViewLine2.setVisibility(View.VISIBLE);
						holder.lineUpViewKeyNumberText.setVisibility(View.VISIBLE);
						String memberNumber = getPlayerBackNumber(getItem(position).getPlayerId());
						if(memberNumber != null) {

							if (memberNumber.length() > 3 && memberNumber.substring(0, 3).equals("999")) {
								memberNumber = memberNumber.substring(3);
							}

							holder.lineUpViewKeyNumberText.setText(memberNumber);
						}
					}
				}else {
					holder.lineUpViewMarginLine.setVisibility(View.GONE);
					holder.lineUpViewLayout.setVisibility(View.GONE);
				}
			}


			return convertView;
		}

		private class ViewHolder {
			public ImageView lineUpViewMarginLine = null;
			public LinearLayout lineUpViewLayout = null;
			public TextView lineUpViewKeyIndexText = null;
			public TextView lineUpViewKeyPosText = null;
			public TextView lineUpViewKeyNameText = null;
			public TextView lineUpViewKeyNumberText = null;
			public ImageView lineUpViewLine1 = null;
			public ImageView lineUpViewLine2 = null;
		}
	}

	/**
	 * Builds the substitutes rows from subPlayerList, numbered from 1.
	 */
	private class LineUpSubListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return subPlayerList.size();
		}

		@Override
		public SubPlayerData getItem(int position) {
			return subPlayerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_lineup_viewer_sub_row, null, false);
				holder = new ViewHolder();
				holder.lineUpViewSubIndexText = (TextView)convertView.findViewById(R.id.lineUpViewSubIndexText);
				holder.lineUpViewSubNameText = (TextView)convertView.findViewById(R.id.lineUpViewSubNameText);
				holder.lineUpViewSubNumberText = (TextView)convertView.findViewById(R.id.lineUpViewSubNumberText);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.lineUpViewSubIndexText.setText((position+1)+"");

			holder.lineUpViewSubNameText.setText(getItem(position).getSubPlayerName());

			// The back number is found by the substitute's id among the team members. If there is
			// no match, the number text is left unchanged.
			String memberNumber = getPlayerBackNumber(getItem(position).getSubPlayerId());
			if(memberNumber != null) {

				if (memberNumber.length() > 3 && memberNumber.substring(0, 3).equals("999")) {
					memberNumber = memberNumber.substring(3);
				}

				holder.lineUpViewSubNumberText.setText(memberNumber);
			}

			return convertView;
		}

		private class ViewHolder {
			public TextView lineUpViewSubIndexText = null;
			public TextView lineUpViewSubNameText = null;
			public TextView lineUpViewSubNumberText = null;
		}
	}

	/**
	 * Linear search of teamMemberList that returns the first match's number, or null when no
	 * member has the id.
	 */
	private String getPlayerBackNumber(int playerId) {
		String playerNumber = null;
		for( int i = 0; i < teamMemberList.size(); i++) {
			if(teamMemberList.get(i).getPlayerId() == playerId) {
				playerNumber = teamMemberList.get(i).getPlayerNumber();
				break;
			}
		}
		return playerNumber;
	}

	private String getAddPlayerBackNumber(int playerId) {
		String addPlayerNumber = null;
		for( int i = 0; i < addPlayerList.size(); i++) {
			if(addPlayerList.get(i).getAddPlayerId() == playerId) {
				addPlayerNumber = String.valueOf(addPlayerList.get(i).getAddPlayerNumber());
				break;
			}
		}
		return addPlayerNumber;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Sizes the formation sections from the device width. With a width of 1080: top 1080×308
	 * (1080/3.5 truncated), main box 1080×1080, and middle and end sections 1080×540 each.
	 */
	private void setLayoutBox() {

		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				DeviceInfo.deviceWidth,
				(int) (DeviceInfo.deviceWidth / 3.5)
				);

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				DeviceInfo.deviceWidth,
				DeviceInfo.deviceWidth
				);

		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				DeviceInfo.deviceWidth,
				DeviceInfo.deviceWidth / 2
				);

		findViewById(R.id.position_box_top).setLayoutParams(params1);
		findViewById(R.id.position_box).setLayoutParams(params2);
		findViewById(R.id.position_box_mid).setLayoutParams(params3);
		findViewById(R.id.position_box_end).setLayoutParams(params3);
	}

	/**
	 * Resets every box to the unselected style, then writes the key players' names and after them
	 * the added players' names into boxes chosen by position code. An added player therefore
	 * replaces a key player's name in the same box. Codes not handled by a switch leave their box
	 * in the reset state.
	 */
	private void setLineUp() {

		// 초기화
		for( int i = 0; i < mPosBox.length; i++) {
			((TextView)mPosBox[i].findViewById(R.id.name_pos)).setText(getString(R.string.lineup_viewer_not_selected));
			((TextView)mPosBox[i].findViewById(R.id.name_pos)).setTextColor(Color.WHITE);
			((TextView)mPosBox[i].findViewById(R.id.name_pos)).setTextSize(12);
			((TextView)mPosBox[i].findViewById(R.id.name_pos)).setTypeface(null, Typeface.NORMAL);
			((TextView)mPosBox[i].findViewById(R.id.name_pos)).setShadowLayer(3, 0, 0,
					Color.parseColor("#000000"));
		}

		// 이름 넣기 (포지션 값: 0 C, 1 1B, 2 2B, 3 SS, 4 3B, 5 LF, 6 CF, 7 RF, 8 DH, 9 P)
		for( int i = 0; i < keyPlayerList.size(); i ++) {
			Logging.show("keyPlayerList.get("+i+") - "+keyPlayerList.get(i).getPlayerPosition()+" "+keyPlayerList.get(i).getPlayerName());

			switch (keyPlayerList.get(i).getPlayerPosition()) {
			// A code of -1 puts a name in the pitcher box only in DH slot 0; in any other slot it
			// is ignored.
			case -1:
				// 지명타자 제도에서 첫 번째 자리는 투수
				if( isDHsystem && i == 0)
					setTextName(mPosBox[7], keyPlayerList.get(i).getPlayerName());
				break;
			case 0:
				setTextName(mPosBox[8], keyPlayerList.get(i).getPlayerName());
				break;
			case 1:
				setTextName(mPosBox[6], keyPlayerList.get(i).getPlayerName());
				break;
			case 2:
				setTextName(mPosBox[4], keyPlayerList.get(i).getPlayerName());
				break;
			case 3:
				setTextName(mPosBox[3], keyPlayerList.get(i).getPlayerName());
				break;
			case 4:
				setTextName(mPosBox[5], keyPlayerList.get(i).getPlayerName());
				break;
			case 5:
				setTextName(mPosBox[1], keyPlayerList.get(i).getPlayerName());
				break;
			case 6:
				setTextName(mPosBox[0], keyPlayerList.get(i).getPlayerName());
				break;
			case 7:
				setTextName(mPosBox[2], keyPlayerList.get(i).getPlayerName());
				break;
			case 8:
				setTextName(mPosBox[9], keyPlayerList.get(i).getPlayerName());
				break;
			case 9:
				setTextName(mPosBox[7], keyPlayerList.get(i).getPlayerName());
				break;
			}
		}

		for( int i = 0; i < addPlayerList.size(); i ++) {
			Logging.show("addPlayerList.get("+i+") - "+addPlayerList.get(i).getAddPlayerPosition()+" "+addPlayerList.get(i).getAddPlayerName());

			// Added players have no -1 case, so they never reach the pitcher box through that
			// code.
			switch (addPlayerList.get(i).getAddPlayerPosition()) {
			case 0:
				setTextName(mPosBox[8], addPlayerList.get(i).getAddPlayerName());
				break;
			case 1:
				setTextName(mPosBox[6], addPlayerList.get(i).getAddPlayerName());
				break;
			case 2:
				setTextName(mPosBox[4], addPlayerList.get(i).getAddPlayerName());
				break;
			case 3:
				setTextName(mPosBox[3], addPlayerList.get(i).getAddPlayerName());
				break;
			case 4:
				setTextName(mPosBox[5], addPlayerList.get(i).getAddPlayerName());
				break;
			case 5:
				setTextName(mPosBox[1], addPlayerList.get(i).getAddPlayerName());
				break;
			case 6:
				setTextName(mPosBox[0], addPlayerList.get(i).getAddPlayerName());
				break;
			case 7:
				setTextName(mPosBox[2], addPlayerList.get(i).getAddPlayerName());
				break;
			case 8:
				setTextName(mPosBox[9], addPlayerList.get(i).getAddPlayerName());
				break;
			case 9:
				setTextName(mPosBox[7], addPlayerList.get(i).getAddPlayerName());
				break;
			}
		}
	}


	/**
	 * Sets the fixed position label of a box, such as "CF".
	 */
	private void setTextPos(View view, String pos) {
		((TextView)view.findViewById(R.id.mark_pos)).setText(pos);
	}

	/**
	 * Highlights a box in yellow, bold and larger text only when a real name is given. Passing the
	 * not-selected string keeps the white style that setLineUp's reset applied, so a highlight
	 * does not carry over after a reload.
	 */
	private void setTextName(View view, String name) {
		((TextView)view.findViewById(R.id.name_pos)).setText(name);

		if(!name.equals(getString(R.string.lineup_viewer_not_selected))) {
			((TextView)view.findViewById(R.id.name_pos)).setTextColor(Color.YELLOW);
			((TextView)view.findViewById(R.id.name_pos)).setTextSize(15);
			((TextView)view.findViewById(R.id.name_pos)).setTypeface(null, Typeface.BOLD);
			((TextView)view.findViewById(R.id.name_pos)).setShadowLayer(5, 0, 0,
					Color.parseColor("#000000"));
		}
	}


}
