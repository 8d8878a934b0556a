/*
 * Runs the app's main screen. Four menu buttons swap fragments into one container, and the chosen
 * team screen is restored from LocalStore at the next launch. On creation it prepares storage
 * folders, then works out the pro state. When the network is up it asks Google Play or ONE store;
 * offline, or when billing fails, it uses the cached "khk_baseballlineup_pro_key" flag. Each of
 * these paths ends in setProversion, which either shows the pro label or sets up ads, and when the
 * installed version code is newer than the stored one a background task prunes player tables
 * against the team member table.
 */
package com.lanremex.baseballlineup;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanremex.baseballlineup.constant.Config;
import com.lanremex.baseballlineup.constant.Path;
import com.lanremex.baseballlineup.db.DBManager;
import com.lanremex.baseballlineup.dialog.DialogProgress;
import com.lanremex.baseballlineup.dialog.DialogYesNo;
import com.lanremex.baseballlineup.fragment.FragmentCallback;
import com.lanremex.baseballlineup.fragment.MoreFragment;
import com.lanremex.baseballlineup.fragment.TeamLineUpFragment;
import com.lanremex.baseballlineup.fragment.TeamMemberFragment;
import com.lanremex.baseballlineup.fragment.TeamSelectFragment;
import com.lanremex.baseballlineup.helper.DeviceInfo;
import com.lanremex.baseballlineup.helper.FileManager;
import com.lanremex.baseballlineup.helper.Logging;
import com.lanremex.baseballlineup.helper.NetworkCheck;
import com.lanremex.baseballlineup.shared.LocalStore;
import com.lanremex.google.iap.IabHelper;
import com.lanremex.google.iap.IabResult;
import com.lanremex.google.iap.Inventory;
import com.lanremex.google.iap.Purchase;
import com.lanremex.onestore.iap.ConverterFactory;
import com.lanremex.onestore.iap.Response;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import java.util.List;
import java.util.Locale;

public class StartActivity extends BaseFragmentActivity implements View.OnClickListener, FragmentCallback.onFragmentListener {
    
    /**
     * These four values serve two roles: they are the menu state saved under
     * "khk_baseballlineup_menu_key", and, turned into strings, the fragment tags given to replace,
     * which is how onActivityResult finds the settings fragment by the tag "80".
     */
    private final int FRAGMENT_TEAM_INFO = 77;
    private final int FRAGMENT_TEAM_MEMBER = 78;
    private final int FRAGMENT_TEAM_LINEUP = 79;
    private final int FRAGMENT_SETTING = 80;

	private Context mContext = null;
	/**
	 * Only the first three buttons write this field; the settings button does not, so the value
	 * saved in onPause names a team screen rather than MoreFragment.
	 */
	private int menu = -1;
	private Button menuButton1 = null;
	private Button menuButton2 = null;
	private Button menuButton3 = null;
	private Button menuButton4 = null;

	private boolean isExit = false;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		mActivity = this;
		mContext = this;
		DeviceInfo.setCurrentDeviceInfo(this);
		// The database and temporary folders are created here, before the database is touched, for
		// example by the LoadingTask started at the end of this method.
		FileManager fm = new FileManager();
		fm.createFolder(Path.LOCAL_DB_FILE_DIR);
        fm.createFolder(Path.LOCAL_TMP_FILE_DIR);
        fm.deleteFolder(Path.SDCARD_DEFAULT_DIR);
		
		menuButton1 = (Button) findViewById(R.id.mainMenuButton1);
		menuButton2 = (Button) findViewById(R.id.mainMenuButton2);
		menuButton3 = (Button) findViewById(R.id.mainMenuButton3);
		menuButton4 = (Button) findViewById(R.id.mainMenuButton4);

		menuButton1.setOnClickListener(this);
		menuButton2.setOnClickListener(this);
		menuButton3.setOnClickListener(this);
		menuButton4.setOnClickListener(this);

		// With no saved choice the team member screen (78) opens first. setFragment has to run
		// after the four buttons are looked up, because it restyles all of them.
		menu = LocalStore.loadInt(this, "khk_baseballlineup_menu_key", FRAGMENT_TEAM_MEMBER);
		setFragment(menu);
		
		// The store is asked only while online; offline, the flag saved by the last successful
		// check decides the pro state.
		if(NetworkCheck.isNetworkConnected(this)) {
            if("google".equals("google")) {
                /* base64EncodedPublicKey should be YOUR APPLICATION'S PUBLIC KEY
                 * (that you got from the Google Play developer console). This is not your
                 * developer public key, it's the *app-specific* public key.
                 */
                final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    
                // Create the helper, passing it our context and the public key to verify signatures with
                mHelper = new IabHelper(this, base64EncodedPublicKey);
    
                // enable debug logging (for a production application, you should set this to false).
                mHelper.enableDebugLogging(true);
    
                // Initialize the in-app billing interface.
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    // A failed setup and a helper that is already null both fall back to the
                    // cached flag; only a working helper goes on to query the inventory, and that
                    // listener then decides.
                    public void onIabSetupFinished(IabResult result) {
                        
                        if (!result.isSuccess()) {
                            Config.isProVersion = LocalStore.loadBoolean(mContext, "khk_baseballlineup_pro_key", false);
                            setProversion();
                        } else {
                       
                            if (mHelper == null) {
                                Config.isProVersion = LocalStore.loadBoolean(mContext, "khk_baseballlineup_pro_key", false);
                                setProversion();
                            } else {
                                mHelper.queryInventoryAsync(mGotInventoryListener);
                            }   
                        }
                    }
                });
            } else if("google".equals("onestore")) {
                mPlugin = IapPlugin.getPlugin(this, "release");
                setOneStorePurchaseHistory();
            }
        } else {
            Config.isProVersion = LocalStore.loadBoolean(this, "khk_baseballlineup_pro_key", false);
            setProversion();
        }
        
        // This block runs once per install or upgrade. On a first install the stored code is 0, so
        // any real versionCode, say 12, passes 0 < 12 and the cleanup task starts. The new code is
        // saved right away here and again in onPostExecute. If the package lookup throws, the
        // exception is swallowed and the check is simply skipped.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int currentVersionCode = pInfo.versionCode;
            int versionCode = LocalStore.loadInt(this, "khk_baseballlineup_cur_version_code_key", 0);
            
            if(versionCode < currentVersionCode) {
                new LoadingTask(currentVersionCode).execute();
                LocalStore.saveInt(this, "khk_baseballlineup_cur_version_code_key", currentVersionCode); 
            }
        } catch (Exception e) {
        }
	}

	/**
	 * Decides the pro state from the Google inventory. The user counts as owning pro only when
	 * "khk_lineup_pro" is in the inventory and also passes verifyDeveloperPayload; a null helper
	 * or a failed query falls back to the cached flag.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            Logging.show("Query inventory finished.");

            if (mHelper == null) {
                Config.isProVersion = LocalStore.loadBoolean(mContext, "khk_baseballlineup_pro_key", false);
                setProversion();
            } else if (result.isFailure()) {
                Config.isProVersion = LocalStore.loadBoolean(mContext, "khk_baseballlineup_pro_key", false);
                setProversion();
            } else {
               
                Purchase proversionPurchase = inventory.getPurchase("khk_lineup_pro");
                boolean isPurchase = (proversionPurchase != null
                                    && verifyDeveloperPayload(proversionPurchase)) 
                                    ? true : false;
                                   
                // The outcome is written to LocalStore first. Config and the screen change only
                // when that save reports success, so a failed save leaves the previous state on
                // screen and in Config.
                if (!isPurchase) {
                   
                    if(LocalStore.saveBoolean(mContext, "khk_baseballlineup_pro_key", false)) {
                        Config.isProVersion = false;
                        setProversion();
                    }
                } else {
                
                    if(LocalStore.saveBoolean(mContext, "khk_baseballlineup_pro_key", true)) {
                        Config.isProVersion = true;
                        setProversion();
                    }
                }
            }
        }
    };
    
    /**
     * Sends a ONE store purchase history request for the single product id. The Bundle returned
     * here only shows whether the request went out; the actual answer arrives later in onResponse
     * or onError.
     */
    private void setOneStorePurchaseHistory() {
        String reqJson = purchaseHistory("YOUR_ONESTORE_APP_ID", "0910039043");
        
        Bundle response = mPlugin.sendCommandRequest(reqJson, new IapPlugin.RequestCallback() {
            
            @Override
            public void onResponse(IapResponse data) {
                
                // A null reply or a reply with no content is handled like an error: the cached
                // flag is restored.
                if (data == null || data.getContentLength() == 0) {
                    failOneStore();
                } else {
                    
                    Response result = ConverterFactory.getConverter().fromJson(data.getContentToString());
                    Logging.show(result.toString());
                    
                    // When the result code is "0000", only the product entry whose id matches the
                    // requested one decides, through its status code. If the list is null or
                    // empty, or no entry matches, Config.isProVersion keeps the value it had
                    // before this response, and that value is the one saved below.
                    if(result.result.code.equals("0000")) { // 성공
                        List<Response.Product> products = result.result.product;
                        
                        if(products != null && products.size() > 0) {
                            for(int i = 0; i < products.size(); i++) {
                                Response.Product product = products.get(i);
                                
                                if(product.id.equals("0910039043")) {
                                    if(product.status.code.equals("PH00")) {
                                        Config.isProVersion = true;
                                    } else {
                                        Config.isProVersion = false;
                                    }
                                    
                                    break;
                                }
                            }
                        }
                    } else {
                        // Any other result code turns pro off, and that false value is then saved.
                        Config.isProVersion = false;
                    }
                    
                    // The flag is saved whatever the branch above chose, so the next offline start
                    // sees this answer.
                    LocalStore.saveBoolean(mContext, "khk_baseballlineup_pro_key", Config.isProVersion);
                    
                    // setProversion touches views, so it is posted with runOnUiThread; this works
                    // whichever thread delivers the callback.
                    final Thread setThread = new Thread(new Runnable() {
                        public void run() {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    setProversion();
                                }
                            });
                        }
                    });     
                    setThread.start();  
                }
            }

            @Override
            public void onError(String req_id, String code, String contents) {
             
                failOneStore();
            }
        });
        
        // A null Bundle or a missing or empty "req.id" means the request was not sent, so the
        // cached flag is applied right here instead of in the callback.
        if(response == null){
            Config.isProVersion = LocalStore.loadBoolean(mContext, "khk_baseballlineup_pro_key", false);
            setProversion();
        } else {
            String id = response.getString("req.id");

            if(id == null || id.length() == 0) {
                Config.isProVersion = LocalStore.loadBoolean(mContext, "khk_baseballlineup_pro_key", false);
                setProversion();
            }
        }   
    }
    
    /**
     * Shared failure path for the ONE store callback: it restores the cached flag and redraws
     * through the UI thread, the same way as the success path.
     */
    private void failOneStore() {
        Config.isProVersion = LocalStore.loadBoolean(mContext, "khk_baseballlineup_pro_key", false);
        
        final Thread setThread = new Thread(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        setProversion();
                    }
                });
            }
        });     
        setThread.start();
    }
    
    /**
     * Deletes rows from the key, add and sub player tables whose player_id no longer appears in
     * the team member table. A progress dialog stays up while it runs.
     */
    private class LoadingTask extends AsyncTask<Void, Void, Void> {
    
        /**
         * The version code to save once the cleanup finishes.
         */
        int versionCode = 0;
    
        public LoadingTask(int versionCode) {
            this.versionCode = versionCode;
        }
    
        @Override
        protected void onPreExecute() {
            DialogProgress.showProgress(mContext);
        }
    
        @Override
        protected Void doInBackground(Void... params) {

            Cursor memberCursor = DBManager.getInstance().getTeamMember();
            Cursor keyMemberCursor = DBManager.getInstance().getKeyPlayer();
            Cursor addMemberCursor = DBManager.getInstance().getAddPlayer();
            Cursor subMemberCursor = DBManager.getInstance().getSubPlayer();
    
            // If any of the four queries returns null, the whole cleanup is skipped, yet
            // onPostExecute still saves the version code.
            if(memberCursor == null || keyMemberCursor == null || addMemberCursor == null || subMemberCursor == null)
                return null;
    
            // For each key player, the member cursor is rewound and scanned until a matching
            // player_id turns up. Example: key ids 3 and 5, member ids 3 and 4. Id 3 matches on
            // the first row, id 5 matches nothing, so deleteKeyPlayer(5) runs. The cost grows with
            // key rows times member rows.
            if(keyMemberCursor.moveToFirst()) {
                    
                do {
                    boolean isExist = false;
                         
                    // When the member table is empty, moveToFirst fails, isExist stays false, and
                    // every key player is deleted.
                    if(memberCursor.moveToFirst()) {
                        
                        do {
                            if(keyMemberCursor.getInt(keyMemberCursor.getColumnIndex("player_id")) == memberCursor.getInt(memberCursor.getColumnIndex("player_id"))) {
                                isExist = true;
                                break;
                            }
                        } while(memberCursor.moveToNext());
                    }
    
                    if(!isExist) {
                        if(DBManager.getInstance().deleteKeyPlayer(keyMemberCursor.getInt(keyMemberCursor.getColumnIndex("player_id"))))
                            Logging.show("key player table : " + keyMemberCursor.getString(keyMemberCursor.getColumnIndex("player_name")) + " 삭제");
                    }
                } while(keyMemberCursor.moveToNext());
            }
            
            // The same check for the add player table, reusing the member cursor by rewinding it
            // for each row.
            if(addMemberCursor.moveToFirst()) {
                    
                do {
                    boolean isExist = false;
                         
                    if(memberCursor.moveToFirst()) {
                        
                        do {
                            if(addMemberCursor.getInt(addMemberCursor.getColumnIndex("player_id")) == memberCursor.getInt(memberCursor.getColumnIndex("player_id"))) {
                                isExist = true;
                                break;
                            }
                        } while(memberCursor.moveToNext());
                    }
    
                    if(!isExist) {
                        if(DBManager.getInstance().deleteAddPlayer(addMemberCursor.getInt(addMemberCursor.getColumnIndex("player_id"))))
                            Logging.show("add player table : " + addMemberCursor.getString(addMemberCursor.getColumnIndex("player_name")) + " 삭제");
                    }
                } while(addMemberCursor.moveToNext());
            }
            
            // The same check for the sub player table.
            if(subMemberCursor.moveToFirst()) {
                    
                do {
                    boolean isExist = false;
                         
                    if(memberCursor.moveToFirst()) {
                        
                        do {
                            if(subMemberCursor.getInt(subMemberCursor.getColumnIndex("player_id")) == memberCursor.getInt(memberCursor.getColumnIndex("player_id"))) {
                                isExist = true;
                                break;
                            }
                        } while(memberCursor.moveToNext());
                    }
    
                    if(!isExist) {
                        if(DBManager.getInstance().deleteSubPlayer(subMemberCursor.getInt(subMemberCursor.getColumnIndex("player_id"))))
                            Logging.show("sub player table : " + subMemberCursor.getString(subMemberCursor.getColumnIndex("player_name")) + " 삭제");
                    }
                } while(subMemberCursor.moveToNext());
            }
            
            // The four cursors are closed only here, after all three passes have used them.
            memberCursor.close();
            keyMemberCursor.close();
            addMemberCursor.close();
            subMemberCursor.close();
            return null;
        }
    
        @Override
        protected void onPostExecute(Void result) {
            // Saves the version code again, after the save in onCreate, and dismisses the dialog
            // opened in onPreExecute.
            LocalStore.saveInt(mContext, "khk_baseballlineup_cur_version_code_key", versionCode);
            DialogProgress.cancelProgress(mContext);
        }
    
    }   
	
    /**
     * Applies Config.isProVersion to the screen. Pro shows proText, then clears and hides both ad
     * containers. Otherwise the ad type follows the default locale: ko_KR sets up the interstitial
     * and Adam ads, and any other locale sets up AdMob. onPurchasePro also calls this to redraw.
     */
    private void setProversion() {
     
        if(Config.isProVersion) {
           
            findViewById(R.id.proText).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.adamLayout)).removeAllViews();
            ((LinearLayout) findViewById(R.id.admobLayout)).removeAllViews();
            ((LinearLayout) findViewById(R.id.adamLayout)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.admobLayout)).setVisibility(View.GONE);
        } else {
           
            findViewById(R.id.proText).setVisibility(View.GONE);
            if(Locale.getDefault().equals(Locale.KOREA)) {
                initInterstitial();
                initAdam();
            } else {
                initAdmob();
            }
        }
    }
	
	/**
	 * Puts a fresh fragment for the given constant into fragmentLayout. Its button gets the "on"
	 * background and bold text, and the other three get "off" and normal.
	 */
	private void setFragment(int fragmentValue) {

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment setFragment = null;

		switch (fragmentValue) {
		case FRAGMENT_TEAM_INFO:
            setFragment = new TeamSelectFragment();
            menuButton1.setBackgroundResource(R.drawable.title_button_pressed_on);
            menuButton2.setBackgroundResource(R.drawable.title_button_pressed_off);
            menuButton3.setBackgroundResource(R.drawable.title_button_pressed_off);
            menuButton4.setBackgroundResource(R.drawable.title_button_pressed_off);
            menuButton1.setTypeface(null, Typeface.BOLD);
            menuButton2.setTypeface(null, Typeface.NORMAL);
            menuButton3.setTypeface(null, Typeface.NORMAL);
            menuButton4.setTypeface(null, Typeface.NORMAL);
            break;
		case FRAGMENT_TEAM_MEMBER:
            setFragment = new TeamMemberFragment();
            menuButton1.setBackgroundResource(R.drawable.title_button_pressed_off);
            menuButton2.setBackgroundResource(R.drawable.title_button_pressed_on);
            menuButton3.setBackgroundResource(R.drawable.title_button_pressed_off);
            menuButton4.setBackgroundResource(R.drawable.title_button_pressed_off);
            menuButton1.setTypeface(null, Typeface.NORMAL);
            menuButton2.setTypeface(null, Typeface.BOLD);
            menuButton3.setTypeface(null, Typeface.NORMAL);
            menuButton4.setTypeface(null, Typeface.NORMAL);
            break;
		case FRAGMENT_TEAM_LINEUP:
			setFragment = new TeamLineUpFragment();
			menuButton1.setBackgroundResource(R.drawable.title_button_pressed_off);
			menuButton2.setBackgroundResource(R.drawable.title_button_pressed_off);
			menuButton3.setBackgroundResource(R.drawable.title_button_pressed_on);
			menuButton4.setBackgroundResource(R.drawable.title_button_pressed_off);
			menuButton1.setTypeface(null, Typeface.NORMAL);
            menuButton2.setTypeface(null, Typeface.NORMAL);
            menuButton3.setTypeface(null, Typeface.BOLD);
            menuButton4.setTypeface(null, Typeface.NORMAL);
			break;
		case FRAGMENT_SETTING:
            setFragment = new MoreFragment();
            menuButton1.setBackgroundResource(R.drawable.title_button_pressed_off);
            menuButton2.setBackgroundResource(R.drawable.title_button_pressed_off);
            menuButton3.setBackgroundResource(R.drawable.title_button_pressed_off);
            menuButton4.setBackgroundResource(R.drawable.title_button_pressed_on);
            menuButton1.setTypeface(null, Typeface.NORMAL);
            menuButton2.setTypeface(null, Typeface.NORMAL);
            menuButton3.setTypeface(null, Typeface.NORMAL);
            menuButton4.setTypeface(null, Typeface.BOLD);
            break;
		default:
			break;
		}

		// replace drops whatever fragment the container held, so one screen shows at a time; the
		// constant, as a string, becomes the new fragment's tag.
		ft.replace(R.id.fragmentLayout, setFragment, String.valueOf(fragmentValue));
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		// Buttons 1 to 3 update menu and then reach setFragment(menu) below. Button 4 opens
		// settings and returns early, so menu keeps the last team screen.
		switch (v.getId()) {
		case R.id.mainMenuButton1:
            menu = FRAGMENT_TEAM_INFO;
            break;
		case R.id.mainMenuButton2:
            menu = FRAGMENT_TEAM_MEMBER;
            break;
		case R.id.mainMenuButton3:
            menu = FRAGMENT_TEAM_LINEUP;
            break;
		case R.id.mainMenuButton4:
            setFragment(FRAGMENT_SETTING);
            return;
		}

		setFragment(menu);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 이 액티비티가 종료 되었을 경우에만
		if (this.isFinishing()) {
            // The screen that was active when the user left is the one reopened at the next
            // launch.
            LocalStore.saveInt(this, "khk_baseballlineup_menu_key", menu);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		initIAP();
	}
	
	
	@Override
    public void onBackPressed() {
	    
	    if(isExit)
	        super.onBackPressed();
	    else {
            // Back opens a yes/no dialog with the exit message. Only Yes leaves; No and cancel
            // keep the activity open.
            DialogYesNo dialog = new DialogYesNo(this, "", getString(R.string.dialog_exit_message));
            dialog.show();
            dialog.setOnDialogYesNoResponse(new DialogYesNo.DialogYesNoResponse() {
                
                @Override
                public void onYesClick() {
                    // finish is called before the interstitial is requested, and the request is
                    // made only for non-pro users in the ko_KR locale, and only when the ad
                    // reports it is ready.
                    finish();
                    
                    // 어댑매치 전면 광고
                    if(!Config.isProVersion && Locale.getDefault().equals(Locale.KOREA)) {
                        if(mAdInterstitial != null && mAdInterstitial.isReady()) 
                            mAdInterstitial.loadAd();
                        else
                            Logging.show("Adam initInterstitial is not enabled");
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
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Logging.show("StartActivity onActivityResult : " + requestCode + "  " + resultCode);
		
		// Results are passed on only to the fragment tagged with FRAGMENT_SETTING, which is
		// MoreFragment when it has been shown. If no fragment has that tag, the result goes no
		// further than the super call.
		FragmentManager fragmentManager = getSupportFragmentManager();
		final Fragment f = fragmentManager.findFragmentByTag(String.valueOf(FRAGMENT_SETTING));
		if (f != null) {
            f.onActivityResult(requestCode, resultCode, data);
		} 
	}

    @Override
    public void onPurchasePro() {
     
        setProversion();
    }
    
}
