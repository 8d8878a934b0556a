/*
 * Starts StartActivity under Robolectric and checks what its launch sets up: the temp folder, the
 * first tab, the stored Pro flag with ads shown or removed, the exit confirmation and a one-time
 * database clean-up keyed on a stored version code. State lives in LocalStore preferences and the
 * static Config.isProVersion, so tests write those keys before start() and read them after. Ad
 * checks compare the child counts of the two ad containers, one of which is filled depending on
 * locale.
 */
package com.lanremex.baseballlineup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanremex.ads.AdView;
import com.lanremex.baseballlineup.constant.Config;
import com.lanremex.baseballlineup.constant.Path;
import com.lanremex.baseballlineup.data.KeyPlayerData;
import com.lanremex.baseballlineup.data.SubPlayerData;
import com.lanremex.baseballlineup.db.DBManager;
import com.lanremex.baseballlineup.fragment.MoreFragment;
import com.lanremex.baseballlineup.fragment.TeamLineUpFragment;
import com.lanremex.baseballlineup.fragment.TeamMemberFragment;
import com.lanremex.baseballlineup.fragment.TeamSelectFragment;
import com.lanremex.baseballlineup.shared.LocalStore;
import com.lanremex.google.iap.IabResult;
import com.lanremex.google.iap.Inventory;
import com.lanremex.google.iap.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The start, the tabs, Back, the upgrade clean-up, the Pro check and the ads. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Preference keys the activity reads and writes; the tests set them to act as an earlier
     * install or a remembered purchase.
     */
    private static final String VERSION_KEY = "khk_baseballlineup_cur_version_code_key";
    private static final String PRO_KEY = "khk_baseballlineup_pro_key";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.freshState();
        // Storing version 1 keeps start() from running the upgrade clean-up; only the upgrade test
        // lowers it to 0.
        LocalStore.saveInt(app, VERSION_KEY, 1);
    }

    @After
    public void tearDown() {
        TestSupport.closeDatabase();
    }

    private static ActivityController<StartActivity> start() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        // setup() runs create, start and resume; idling then runs what those callbacks posted,
        // such as the first fragment transaction.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static void tap(StartActivity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void assertTab(StartActivity a, Class<?> fragment, int selected) {
        assertEquals(fragment, a.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout).getClass());
        for (int id : new int[] {R.id.mainMenuButton1, R.id.mainMenuButton2, R.id.mainMenuButton3, R.id.mainMenuButton4}) {
            Typeface face = ((Button) a.findViewById(id)).getTypeface();
            // The selected tab's button is the only bold one; a null typeface counts as not bold.
            assertEquals(id == selected, face != null && face.getStyle() == Typeface.BOLD);
        }
    }

    private static void assertAds(StartActivity a, int adam, int admob) {
        ViewGroup adamLayout = (ViewGroup) a.findViewById(R.id.adamLayout);
        ViewGroup admobLayout = (ViewGroup) a.findViewById(R.id.admobLayout);
        assertEquals(adam, adamLayout.getChildCount());
        assertEquals(admob, admobLayout.getChildCount());
        if (adam + admob > 0) {
            // Whichever container has children must hold an AdView as its first child.
            assertTrue((adam > 0 ? adamLayout : admobLayout).getChildAt(0) instanceof AdView);
        }
    }

    /**
     * Clicks a button on the newest dialog and returns that dialog so callers can still read its
     * text and state.
     */
    private static Dialog answer(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void startMakesFoldersOpensMembersAndShowsAdsWhenUnpaid() {
        // Removes the temp folder first, so the isDirectory check shows start created it.
        new File(Path.LOCAL_TMP_FILE_DIR).delete();

        StartActivity a = start().get();

        assertTrue(new File(Path.LOCAL_TMP_FILE_DIR).isDirectory());
        assertTab(a, TeamMemberFragment.class, R.id.mainMenuButton2);
        assertFalse(Config.isProVersion);
        // Loading with a default of true shows the flag was written as false, not merely left
        // absent.
        assertFalse(LocalStore.loadBoolean(app, PRO_KEY, true));
        assertEquals(View.GONE, a.findViewById(R.id.proText).getVisibility());
        assertAds(a, 0, 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.admobLayout).getVisibility());
    }

    @Test
    public void tabsSwitchAndTheLastTabButMoreIsStoredOnExit() {
        ActivityController<StartActivity> controller = start();
        StartActivity a = controller.get();
        tap(a, R.id.mainMenuButton1);
        assertTab(a, TeamSelectFragment.class, R.id.mainMenuButton1);
        tap(a, R.id.mainMenuButton3);
        assertTab(a, TeamLineUpFragment.class, R.id.mainMenuButton3);
        tap(a, R.id.mainMenuButton4);
        assertTab(a, MoreFragment.class, R.id.mainMenuButton4);

        // finish() before destroy marks a real exit, which stores the last tab. More was the last
        // tab shown, yet the next start opens the line-up tab, so More is never the stored tab.
        a.finish();
        controller.pause().stop().destroy();
        assertTab(start().get(), TeamLineUpFragment.class, R.id.mainMenuButton3);
    }

    @Test
    public void backAsksBeforeExit() {
        StartActivity a = start().get();
        a.onBackPressed();
        Dialog dialog = answer(R.id.dialogNoBtn);
        assertEquals("Exit the app?", ((TextView) dialog.findViewById(R.id.dialogStateText)).getText().toString());
        assertFalse(dialog.isShowing());
        // No closes the dialog and leaves the activity running; Yes below then finishes it.
        assertFalse(a.isFinishing());

        a.onBackPressed();
        answer(R.id.dialogYesBtn);
        assertTrue(a.isFinishing());
    }

    @Test
    public void upgradeDropsLineUpRowsOfFormerMembers() {
        DBManager db = DBManager.getInstance();
        // Kim and Lee get member ids 1 and 2. Rows for ids 77, 78 and 79, named "Gone", match no
        // member and are the ones the clean-up should drop.
        db.insertMemberItem("Kim", "10", 0, 1, 0, 0, "", "", 10000, "");
        db.insertMemberItem("Lee", "20", 0, 2, 0, 0, "", "", 10000, "");
        int lineUp = (int) db.insertLineUpList("Game", "2024-05-01", 10000);
        db.insertLineUpKeyPlayer(lineUp, 1, 1, "Kim", 1);
        db.insertLineUpKeyPlayer(lineUp, 2, 77, "Gone", 2);
        db.insertLineUpKeyPlayer(lineUp, 3, 2, "Lee", 3);
        db.insertLineUpAddPlayer(lineUp, 78, 10, "Gone", 7);
        db.insertLineUpSubPlayer(lineUp, 79, "Gone");
        db.insertLineUpSubPlayer(lineUp, 2, "Lee");
        // A stored version of 0 makes this start count as an upgrade.
        LocalStore.saveInt(app, VERSION_KEY, 0);
        PausedExecutorService background = new PausedExecutorService();
        // Holding AsyncTask work in a paused executor keeps the clean-up pending, so the progress
        // dialog is seen showing before runAll lets the work finish.
        ShadowPausedAsyncTask.overrideExecutor(background);

        start();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        ViewGroup content = (ViewGroup) progress.findViewById(android.R.id.content);
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof ProgressBar);
        background.runAll();
        ShadowLooper.idleMainLooper();

        assertFalse(progress.isShowing());
        List<Integer> keys = new ArrayList<Integer>();
        for (KeyPlayerData key : db.getKeyPlayerData(lineUp)) {
            keys.add(key.getPlayerId());
        }
        // Of the three key rows only the two with members survive; the lone add row and Gone's sub
        // row are removed, while Lee's sub row stays.
        assertEquals("[1, 2]", keys.toString());
        assertTrue(db.getAddPlayerData(lineUp).isEmpty());
        List<SubPlayerData> subs = db.getSubPlayerData(lineUp);
        assertEquals(1, subs.size());
        assertEquals("Lee", subs.get(0).getSubPlayerName());
        // The clean-up stores the current version, 1, which keeps it from running again.
        assertEquals(1, LocalStore.loadInt(app, VERSION_KEY, 0));

        // The same versionCode runs no clean-up again.
        start();
        assertFalse(background.hasQueuedTasks());
    }

    @Test
    public void storedProFlagCountsOfflineAndTheUnpaidAnswerClearsIt() {
        LocalStore.saveBoolean(app, PRO_KEY, true);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // Without a network the stored flag is trusted: Pro shows, no ads are added, both
        // containers hide and the purchase button in More is gone.
        shadowOf(manager).setActiveNetworkInfo(null);
        StartActivity a = start().get();
        assertTrue(Config.isProVersion);
        assertEquals(View.VISIBLE, a.findViewById(R.id.proText).getVisibility());
        assertAds(a, 0, 0);
        assertEquals(View.GONE, a.findViewById(R.id.adamLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.admobLayout).getVisibility());
        tap(a, R.id.mainMenuButton4);
        assertEquals(View.GONE, a.findViewById(R.id.settingPurchaseBtn).getVisibility());

        // Back online, the purchase check answers unpaid and clears both the static flag and the
        // stored key, and the ad returns.
        shadowOf(manager).setActiveNetworkInfo(online);
        a = start().get();
        assertFalse(Config.isProVersion);
        assertFalse(LocalStore.loadBoolean(app, PRO_KEY, true));
        assertEquals(View.GONE, a.findViewById(R.id.proText).getVisibility());
        assertAds(a, 0, 1);
    }

    @Test
    public void paidInventoryEmptiesAndHidesBothAdContainers() {
        StartActivity a = start().get();
        assertAds(a, 0, 1);
        Inventory paid = new Inventory() {
            @Override
            public Purchase getPurchase(String sku) {
                // Only the Pro sku returns a purchase; any other sku returns null.
                return "khk_lineup_pro".equals(sku) ? new Purchase(sku, "") : null;
            }
        };
        // Calls the inventory listener directly with a success result and the paid inventory, as
        // the billing reply would.
        a.mGotInventoryListener.onQueryInventoryFinished(new IabResult(0, "ok"), paid);

        assertTrue(Config.isProVersion);
        assertTrue(LocalStore.loadBoolean(app, PRO_KEY, false));
        assertEquals(View.VISIBLE, a.findViewById(R.id.proText).getVisibility());
        assertAds(a, 0, 0);
        assertEquals(View.GONE, a.findViewById(R.id.adamLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.admobLayout).getVisibility());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "ko-rKR")
    public void koreanLocaleShowsAdamWithAnInterstitialOnExit() {
        StartActivity a = start().get();
        assertAds(a, 1, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.adamLayout).getVisibility());
        assertNotNull(a.mAdInterstitial);

        a.onBackPressed();
        // Confirming exit still finishes the activity with the interstitial present.
        answer(R.id.dialogYesBtn);
        assertTrue(a.isFinishing());
    }
}
