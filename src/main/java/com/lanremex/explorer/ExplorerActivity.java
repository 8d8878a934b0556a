/*
 * Lets the user pick a folder on external storage, or tap a backup file inside one, and returns
 * the chosen folder path to the caller as a result extra under TAG_PATH. Each folder that is
 * opened pushes a History entry onto mHistoryList, and the adapter always draws the last entry, so
 * going down a level and going back are a push and a pop on that list. mTmpPath holds the path of
 * the listing on screen, and mCurPath holds the path that would be returned. Highlighting a leaf
 * folder points mCurPath at it and sets mItemClickIdx; clearing the highlight restores mCurPath
 * from mTmpPath.
 */
package com.lanremex.explorer;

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

import com.lanremex.ui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class ExplorerActivity extends Activity {
	public static final String KEY_TITLE = "title";
	public static final String TAG_PATH = "path";
	private final int TYPE_FOLDER	= 0;
	private final int TYPE_FILE		= 1;
	/**
	 * Evaluated once per activity instance when fields are initialised; browsing always starts
	 * from this directory.
	 */
	private final String SD_ROOT	= Environment.getExternalStorageDirectory().getAbsolutePath();

	private Context mContext						= null;
	private ArrayList<History> mHistoryList 		= new ArrayList<History>();
	private HistoryListAdapter mHistoryAdapter		= null;

	private TextView mTitleText				= null;
	private ListView mListView				= null;
	private TextView mPathText				= null;
	private Button mSelectButton			= null;

	/**
	 * Path sent back by the select button or by a matching file tap; it equals mTmpPath unless a
	 * leaf folder is highlighted.
	 */
	private String mCurPath					= null;
	/**
	 * Path of the listing currently shown, used to undo a highlight.
	 */
	private String mTmpPath					= null;

	// 여기 등록된 파일명끼리만 공유가 됨
	private String mFindFileName			= "baseball_lineup_backup";

	/**
	 * Row index of the highlighted leaf folder in the current listing, or -1 when none is
	 * highlighted; getView compares each position against it.
	 */
	private int mItemClickIdx				= -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explorer);
		mContext = this;

		// The launching intent must carry extras, because getExtras() returns null when it has
		// none and this line would then throw.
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
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// pos indexes the listing on top of the history stack, which is the same list the
				// adapter draws.
				BaseData base = mHistoryList.get(mHistoryList.size() - 1).getData().get(pos);

				// 폴더 Type인 경우
				if(base.getType() == TYPE_FOLDER) {
					// Select를 누른경우..
					if(mItemClickIdx != -1) {
						// A folder tap while a row is highlighted only clears the highlight, so
						// opening another folder takes a second tap.
						mItemClickIdx = -1;
						mCurPath = mTmpPath;
						mPathText.setText(mTmpPath);
						mHistoryAdapter.notifyDataSetChanged();
						return;
					}

					File file = new File(base.getPath());

					// 하위에 파일들이 있을때..
					if(file.listFiles() != null && file.listFiles().length > 0) {
						mItemClickIdx = -1;

						// Counts visible subfolders only. Hidden ones are skipped, as in
						// setFileList, so a folder whose only subfolders are hidden is treated as
						// a leaf.
						int cnt = 0;
						for(int i = 0; i < file.listFiles().length; i++) {
							if(file.listFiles()[i].isDirectory()) {

								// .으로 시작하는놈은 패스
								if(!file.listFiles()[i].getName().startsWith("."))
									cnt++;
							}
						}

						// 하위에 폴더들이 있을때..
						if(cnt > 0) {
							mItemClickIdx = -1;
							setFileList(file.getPath(), file.listFiles());
						}
						// 하위에 파일들만 있을때.. (로컬에서 파일을 선택할때)
						else {
							// A folder that holds files but no visible subfolders is not opened.
							// It is highlighted instead and becomes the path to return.
							mItemClickIdx = pos;
							mCurPath = base.getPath();
							mPathText.setText(mCurPath);

							mHistoryAdapter.notifyDataSetChanged();
						}
					}
					// 하위에 파일들이 아예 없을때..
					else {
						// Empty folders, and folders whose listFiles() returns null, are also
						// treated as selectable leaves.
						mItemClickIdx = pos;
						mCurPath = base.getPath();
						mPathText.setText(mCurPath);

						mHistoryAdapter.notifyDataSetChanged();
					}

				// Select 가능한 파일을 선택한 경우
				}else if(base.getType() == TYPE_FILE && base.getName().equals(mFindFileName)) {
					// Only a file named exactly mFindFileName ends the activity here, and a row
					// whose name merely contains that text does nothing on tap. The result is
					// mCurPath, the folder, not the file's own path.
					Intent data = new Intent();
					data.putExtra(TAG_PATH, mCurPath);

					setResult(RESULT_OK, data);
					finish();
				}
			}
		});

		mSelectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns whatever mCurPath holds: the highlighted leaf folder, or the listing's
				// own folder when nothing is highlighted.
				Intent data = new Intent();
				data.putExtra(TAG_PATH, mCurPath);

				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// At the starting listing there is nothing to pop, so back leaves the activity as usual.
		if(mHistoryList.size() <= 1) {
			super.onBackPressed();

		}else {
			if(mItemClickIdx != -1) {
				mItemClickIdx = -1;
				mCurPath = mTmpPath;
				mPathText.setText(mTmpPath);
				mHistoryAdapter.notifyDataSetChanged();

			}else {
				mItemClickIdx = -1;
				// Pops the current listing. The existing adapter only needs a refresh because it
				// always reads the new last entry.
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
	 * Builds the visible entries of path, pushes them as a new History and resets both paths to
	 * it. Callers clear mItemClickIdx themselves before calling.
	 */
	private void setFileList(String path, File[] list) {
		mTmpPath = path;
		mCurPath = path;
		mPathText.setText(path);

		// An unreadable folder, or storage that isn't there, lists as empty.
		if(list == null)
			list = new File[0];

		ArrayList<BaseData> base = new ArrayList<BaseData>();
		for(int i = 0; i < list.length; i++) {
			// Names that begin with a dot are hidden.
			if(!list[i].getName().startsWith(".")) {
				Date date = new Date(list[i].lastModified());

				if(list[i].isDirectory()) {
					FolderData folder = new FolderData();
					folder.setType(TYPE_FOLDER);
					folder.setName(list[i].getName());
					// Both dates come from lastModified(), since java.io.File exposes no creation
					// time.
					folder.setCreateDate(date.toString());
					folder.setModifyDate(date.toString());
					folder.setPath(list[i].getPath());
					// The stored count includes hidden entries and falls back to 0 when the folder
					// cannot be listed.
					folder.setFileCount(list[i].listFiles() == null ? 0 : list[i].listFiles().length);

					base.add(folder);
				}

				// Only files whose name contains mFindFileName are listed and other files stay
				// hidden, so a listing may hold folders only.
				if(list[i].isFile() && list[i].getName().contains(mFindFileName)) {
					String format = "";

					if(list[i].getName().contains(".")) {
						// The extension starts at the last dot in the name, so "x.txt" gives
						// ".txt".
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

		// 알파벳 순서 정렬 (1차 정렬)
		Collections.sort(base, new Comparator<BaseData>() {
			@Override
			public int compare(BaseData e1, BaseData e2) {
				// String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
				return e1.getName().compareTo(e2.getName());
			}
		});

		// 폴더 - 파일 순으로 정렬 (2차 정렬)
		Collections.sort(base, new Comparator<BaseData>() {
			@Override
			public int compare(BaseData e1, BaseData e2) {
				// Collections.sort is stable, so this pass keeps the name order within each group,
				// and "0" (folder) sorts before "1" (file). For example, file b and folders a and
				// c become a, b, c by name, then a, c, b.
				return String.valueOf(e1.getType()).compareTo(String.valueOf(e2.getType()));
			}
		});

		History history = new History();
		history.setPath(path);
		history.setData(base);

		mHistoryList.add(history);
		// A fresh adapter is set for every new listing, and because it reads the top of
		// mHistoryList it shows this list.
		mHistoryAdapter = new HistoryListAdapter();
		mListView.setAdapter(mHistoryAdapter);
		mHistoryAdapter.notifyDataSetChanged();
	}

	private class HistoryListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Size of the top listing. mHistoryList is never empty here, because onCreate pushes
			// one entry and onBackPressed never pops the last one.
			return mHistoryList.get(mHistoryList.size() - 1).getData().size();
		}

		@Override
		public BaseData getItem(int position) {
			return mHistoryList.get(mHistoryList.size() - 1).getData().get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convert, ViewGroup parent) {
			ViewHolder holder = null;
			BaseData data = getItem(position);

			if(convert == null) {
				convert = LayoutInflater.from(mContext).inflate(R.layout.activity_explorer_row, parent, false);

				holder = new ViewHolder();
				holder.whole		= (LinearLayout) convert.findViewById(R.id.whole_layout);
				holder.icon 		= (ImageView) convert.findViewById(R.id.icon_img);
				holder.name 		= (TextView) convert.findViewById(R.id.name_txt);

				convert.setTag(holder);
			}else {
				holder = (ViewHolder) convert.getTag();
			}

			// Both branches set a background because a recycled row may still carry the highlight
			// from another position.
			if(position == mItemClickIdx)
				holder.whole.setBackgroundResource(R.drawable.explorer_list_pressed_on);
			else
				holder.whole.setBackgroundColor(Color.parseColor("#ffffff"));

			if(data.getType() == TYPE_FOLDER) {
				holder.icon.setBackgroundResource(R.drawable.folder_c);

			}else if(data.getType() == TYPE_FILE) {
				holder.icon.setBackgroundResource(R.drawable.file_c);
			}

			// Uses contains, so any name that includes the backup name is emphasised. The else
			// branch resets the style for recycled rows.
			if(data.getName().contains(mFindFileName)) {
				holder.name.setTextColor(Color.parseColor("#EA4444"));
				holder.name.setTypeface(null, Typeface.BOLD);
			}else {
				holder.name.setTextColor(Color.parseColor("#aa000000"));
				holder.name.setTypeface(null, Typeface.NORMAL);
			}

			holder.name.setText(data.getName());

			return convert;
		}

		private class ViewHolder {
			public LinearLayout whole		= null;
			public ImageView icon 			= null;
			public TextView name			= null;
		}
	}
}
