/*
 * Browses folders under external storage and returns a chosen folder path to the caller. Each
 * opened folder is pushed onto mHistoryList as a History holding its path and sorted entries, and
 * HistoryListAdapter always shows the last one, so opening a folder pushes and back pops. Tapping
 * a folder with no visible subfolders highlights it through mItemClickIdx instead of opening it
 * and makes it mCurPath; clearing the highlight restores mCurPath from mTmpPath. The select
 * button, or tapping a file named exactly mFindFileName, finishes with RESULT_OK and mCurPath
 * under TAG_PATH.
 */
package com.lanremex.baseballlineup.explorer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class ExplorerActivity extends Activity {
	public static final String KEY_TITLE  = "title";
	public static final String TAG_PATH   = "path";
	
	private final int      TYPE_FOLDER    = 0;
	private final int      TYPE_FILE      = 1;
	
	/**
	 * Read once when the activity object is built; onCreate starts browsing here.
	 */
	private final String   SD_ROOT        = Environment.getExternalStorageDirectory().getAbsolutePath();

	private Context                     mContext         = null;
	private ArrayList<History>          mHistoryList     = new ArrayList<History>();
	private HistoryListAdapter          mHistoryAdapter  = null;
	private TextView                    mTitleText       = null;
	private ListView                    mListView        = null;
	private TextView                    mPathText        = null;
	private Button                      mSelectButton    = null;
	/**
	 * Path sent back on select: the listed folder, or the highlighted folder while mItemClickIdx
	 * is set.
	 */
	private String                      mCurPath         = null;
	/**
	 * Path of the folder currently listed, used to undo a highlight.
	 */
	private String                      mTmpPath         = null;
	/**
	 * Files are listed only if their name contains this text, and a tap returns only on an exact
	 * match.
	 */
	private String                      mFindFileName    = "baseball_lineup_backup";
	/**
	 * Row index of the highlighted folder within the current listing, or -1 when none.
	 */
	private int                         mItemClickIdx    = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explorer);
		
		mContext = this;
		
		// getExtras() must not be null, so the starting intent has to carry extras; a missing
		// KEY_TITLE gives a null title.
		String title = getIntent().getExtras().getString(KEY_TITLE);
		
		mListView = (ListView) findViewById(R.id.list);
		mTitleText = (TextView) findViewById(R.id.title_text);
		mPathText = (TextView) findViewById(R.id.path_text);
		mSelectButton = (Button) findViewById(R.id.select_btn);
		
		mTitleText.setText(title);

		File mFile = new File(SD_ROOT);
		File[] list = mFile.listFiles();
		
		setFileList(mFile.getPath(), list);
		
    	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
    			// pos indexes the top History's entries, the same list the adapter shows.
    			BaseData base = mHistoryList.get(mHistoryList.size() - 1).getData().get(pos);
    			
    			if (base.getType() == TYPE_FOLDER) { //폴더
    				// While a folder is highlighted, any folder tap only clears the highlight and
    				// returns to the listed folder's path, without opening the tapped folder.
    				if (mItemClickIdx != -1) {
    					mItemClickIdx = -1;

    					mCurPath = mTmpPath;
    					mPathText.setText(mTmpPath);
    					
    					mHistoryAdapter.notifyDataSetChanged();
    				}
    				else {
	    				File file = new File(base.getPath());
	    				
	    				if (file.listFiles() != null && file.listFiles().length > 0) { //하위 내용이 있을 때
	    					mItemClickIdx = -1;
	    					
	    					int cnt = 0;
	    					
	    					// Counts non-hidden subfolders; files alone don't make a folder
	    					// openable.
	    					for(int i=0; i<file.listFiles().length; i++) {
	    						if (file.listFiles()[i].isDirectory() && !file.listFiles()[i].getName().startsWith(".")) {
	    							cnt++;
	    						}
	    					}
	    					
	    					if (cnt > 0) { //폴더가 있을 때
	    						mItemClickIdx = -1;
	    						
	    						setFileList(file.getPath(), file.listFiles());
	    					}
	    					else { //파일만 있을 때
	    						// For example, a folder holding three backup files and no
	    						// subfolders is highlighted in place and becomes the path to
	    						// return, rather than being opened.
	    						mItemClickIdx = pos;
	    						
	    						mCurPath = base.getPath();

	    						mPathText.setText(mCurPath);
	    						
	    						mHistoryAdapter.notifyDataSetChanged();
	    					}
	    				}
	    				else { //하위 내용이 없을 때
	    					mItemClickIdx = pos;
	    					
	    					mCurPath = base.getPath();
	    					
	    					mPathText.setText(mCurPath);
	    					
	    					mHistoryAdapter.notifyDataSetChanged();	    					
	    				}
    				}
    			}
    			else if (base.getType() == TYPE_FILE) { //파일
    				// A listed file whose name only contains mFindFileName, such as one with an
    				// extension, does nothing here; the result carries mCurPath, the folder, not
    				// the file's own path.
    				if (base.getName().equals(mFindFileName)) {
						Intent data = new Intent();
						data.putExtra(TAG_PATH, mCurPath);
						
						setResult(RESULT_OK , data);
						finish();
    				}
    			}
    		}
    	});
    	
    	mSelectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra(TAG_PATH, mCurPath);
				
				setResult(RESULT_OK , data);
				finish();				
			}
		});
	}
	
	@Override
    public void onBackPressed() {
    	// With only the root listing left, back leaves the activity the usual way.
    	if (mHistoryList.size() <= 1) {
    		super.onBackPressed();
    	}
    	else {
			// Back first clears a highlight, and only a second press pops a listing.
			if (mItemClickIdx != -1) {
				mItemClickIdx = -1;

				mCurPath = mTmpPath;
				mPathText.setText(mTmpPath);
				
				mHistoryAdapter.notifyDataSetChanged();
			}
			else {
				mItemClickIdx = -1;
				// Popping is enough to go up a level: the adapter reads the new top History on
				// notifyDataSetChanged, so that folder is not re-read from disk.
				mHistoryList.remove(mHistoryList.size() - 1);
		
				History history = mHistoryList.get(mHistoryList.size() - 1);
				
				mTmpPath = history.getPath();
				mCurPath = history.getPath();
				mPathText.setText(history.getPath());
				mHistoryAdapter.notifyDataSetChanged();
			}
    	}
	}
	
	/**
	 * Builds the listing for path, pushes it as a new History and attaches a fresh adapter; every
	 * call adds one level that back can pop.
	 */
	private void setFileList(String path, File[] list) {
		mTmpPath = path;
		mCurPath = path;
		
		mPathText.setText(path);
		
		// An unreadable folder, or storage that isn't there, lists as empty.
		if (list == null)
			list = new File[0];
		
		ArrayList<BaseData> base = new ArrayList<BaseData>();
		
		for(int i=0; i<list.length; i++) {
			// Entries whose names begin with '.' are skipped, both folders and files.
			if (!list[i].getName().startsWith(".")) {
				Date date = new Date(list[i].lastModified());
				
				if (list[i].isDirectory()) {
					FolderData folder = new FolderData();
					
					folder.setType(TYPE_FOLDER);
					folder.setName(list[i].getName());
					folder.setCreateDate(date.toString());
					folder.setModifyDate(date.toString());
					folder.setPath(list[i].getPath());
					// Counts every entry, hidden ones included; a folder that can't be listed
					// counts 0.
					folder.setFileCount(list[i].listFiles() == null ? 0 : list[i].listFiles().length);

					base.add(folder);
				}
				
				// Folders are kept whatever their name, but files only when their name contains
				// mFindFileName.
				if (list[i].isFile() && list[i].getName().contains(mFindFileName)) {
					String format = "";
					
					// The extension keeps the dot and comes from the last '.' in the name,
					// e.g. "x.bak" gives ".bak".
					if (list[i].getName().contains(".")) {
						int idx = list[i].getName().lastIndexOf(".");
						
						format = list[i].getName().substring(idx);
					}
					
					FileData file = new FileData();
					
					file.setType(TYPE_FILE);
					file.setName(list[i].getName());
					file.setCreateDate(date.toString());
					file.setModifyDate(date.toString());
					file.setPath(list[i].getPath());
					file.setFileSize(String.valueOf(list[i].length()));
					file.setFormat(format);
					
					base.add(file);
				}
			}
		}
		
		// Sorts by name first; String.compareTo is case-sensitive, so "Zeta" comes before "alpha".
		Collections.sort(base, new Comparator<BaseData>() {
			@Override
			public int compare(BaseData e1, BaseData e2) {
				return e1.getName().compareTo(e2.getName());
			}
		});
		
		// Collections.sort is stable, so this second sort puts folders ("0") before files ("1")
		// and keeps name order within each group.
		Collections.sort(base, new Comparator<BaseData>() {
			@Override
			public int compare(BaseData e1, BaseData e2) {
				return String.valueOf(e1.getType()).compareTo(String.valueOf(e2.getType()));
			}
		});
		
		History history = new History();
		
		history.setPath(path);
		history.setData(base);
		
		mHistoryList.add(history);
		
		// The adapter holds no list of its own and reads mHistoryList directly.
		mHistoryAdapter = new HistoryListAdapter();
		mListView.setAdapter(mHistoryAdapter);
		mHistoryAdapter.notifyDataSetChanged();
	}
	
	private class HistoryListAdapter extends BaseAdapter {
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			// mHistoryList must not be empty here, which the setFileList call in onCreate ensures.
			return mHistoryList.get(mHistoryList.size() - 1).getData().size();
		}

		@Override
		public BaseData getItem(int position) {
			return mHistoryList.get(mHistoryList.size() - 1).getData().get(position);
		}

		@Override
		public View getView(int position, View convert, ViewGroup parent) {
			ViewHolder holder;
			
			BaseData data = getItem(position);

			if (convert == null) {
				convert = LayoutInflater.from(mContext).inflate(R.layout.activity_explorer_row, parent, false);

				holder = new ViewHolder();
				
				holder.whole = (LinearLayout) convert.findViewById(R.id.whole_layout);
				holder.icon = (ImageView) convert.findViewById(R.id.icon_img);
				holder.name = (TextView) convert.findViewById(R.id.name_txt);

				convert.setTag(holder);
			}
			else {
				holder = (ViewHolder) convert.getTag();
			}

			// Rows are recycled, so both branches set the background to clear a highlight left by
			// a previous use of the row.
			if (position == mItemClickIdx) {
				holder.whole.setBackgroundResource(R.drawable.list_pressed_on);
			}
			else {
				holder.whole.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			
			if (data.getType() == TYPE_FOLDER) {
				holder.icon.setBackgroundResource(R.drawable.folder_e);
			}
			else if (data.getType() == TYPE_FILE) {
				holder.icon.setBackgroundResource(R.drawable.baseball_128);
			}
			
			// Any entry whose name contains mFindFileName, folders included, is drawn in red bold.
			if (data.getName().contains(mFindFileName)) {
				holder.name.setTextColor(Color.parseColor("#EA4444"));
				holder.name.setTypeface(null, Typeface.BOLD);
			}
			else {
				holder.name.setTextColor(Color.parseColor("#aa000000"));
				holder.name.setTypeface(null, Typeface.NORMAL);
			}
			
			holder.name.setText(data.getName());

			return convert;
		}

		private class ViewHolder {
			public LinearLayout whole = null;
			public ImageView    icon = null;
			public TextView     name = null;
		}
	}
}
