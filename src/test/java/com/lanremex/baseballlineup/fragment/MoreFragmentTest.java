/*
 * Drives the More tab through StartActivity under Robolectric, from a fresh state with the version
 * code saved as 1, and closes the database after each test. Tests click views and dialog buttons,
 * idle the main looper so posted work runs, then check LocalStore keys, DBManager contents, dialog
 * and toast texts and view visibility. Backup and restore run a real ExplorerActivity built from
 * the Intent the fragment started, and its result is fed back with receiveResult. The IabHelper
 * shown reports a purchase as failed, so the paid path is reached by calling the fragment's
 * purchase listener directly.
 */
package com.lanremex.baseballlineup.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanremex.baseballlineup.R;
import com.lanremex.baseballlineup.StartActivity;
import com.lanremex.baseballlineup.TestSupport;
import com.lanremex.baseballlineup.constant.Config;
import com.lanremex.baseballlineup.constant.Path;
import com.lanremex.baseballlineup.db.DBManager;
import com.lanremex.baseballlineup.explorer.ExplorerActivity;
import com.lanremex.baseballlineup.shared.LocalStore;
import com.lanremex.google.iap.IabResult;
import com.lanremex.google.iap.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The More tab's Pro purchase, backup, restore, clear-all and version. */
@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    /**
     * The literal key strings tie these tests to the stored names; restore and clear-all reset the
     * first two keys to 10000 and "nothing", and the third holds the Pro flag.
     */
    private static final String TEAM_KEY = "khk_baseballlineup_team_id_key";
    private static final String ORDER_KEY = "khk_baseballlineup_team_seq_json_key";
    private static final String PRO_KEY = "khk_baseballlineup_pro_key";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Folders made here are the ones the picker lists at its root, so pick() can find them by
     * name.
     */
    private final File sd = Environment.getExternalStorageDirectory();
    private StartActivity activity;

    @Before
    public void setUp() {
        TestSupport.freshState();
        LocalStore.saveInt(app, "khk_baseballlineup_cur_version_code_key", 1);
    }

    @After
    public void tearDown() {
        TestSupport.closeDatabase();
    }

    /**
     * Opens the tab with the fourth main menu button; findFragmentByTag gives null if the fragment
     * is not under tag "80", and later calls on it then fail.
     */
    private MoreFragment openMore() {
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        tap(R.id.mainMenuButton4);
        return (MoreFragment) activity.getSupportFragmentManager().findFragmentByTag("80");
    }

    /**
     * Idling after the click runs posted work, such as fragment transactions and dialog shows,
     * before the test looks at the result.
     */
    private void tap(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the dialog it clicked so its texts can still be read after the click has dismissed
     * it.
     */
    private static Dialog answer(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps a menu button that opens the folder picker, picks a folder of the root and hands the result back. */
    private Intent pick(int buttonId, String folder) {
        tap(buttonId);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        ExplorerActivity explorer = Robolectric.buildActivity(ExplorerActivity.class, request).setup().get();
        ListView list = (ListView) explorer.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name_txt);
            if (name.getText().toString().equals(folder)) {
                // Every row whose text equals folder is clicked; with no match nothing is clicked,
                // and select then returns the root the picker opened on.
                list.performItemClick(name, i, 0);
            }
        }
        explorer.findViewById(R.id.select_btn).performClick();
        // The picker's code and Intent reach StartActivity as if the system returned them; idling
        // then lets the fragment handle the result.
        shadowOf(activity).receiveResult(request, shadowOf(explorer).getResultCode(), shadowOf(explorer).getResultIntent());
        ShadowLooper.idleMainLooper();
        return request;
    }

    /**
     * Opens the file read-only apart from DBManager, so the backup copy itself is counted rather
     * than the live database.
     */
    private static int teams(File file) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return (int) DatabaseUtils.queryNumEntries(db, "team_info");
        } finally {
            db.close();
        }
    }

    @Test
    public void showsTheAppVersion() {
        openMore();
        assertEquals("ver 1.0", ((TextView) activity.findViewById(R.id.settingAppVersionText)).getText().toString());
    }

    @Test
    public void buyProStaysFreeWithTheUnpaidStandIn() {
        openMore();
        // After Yes, the IabHelper shown ends the flow with response 3 and no purchase.
        tap(R.id.settingPurchaseBtn);
        Dialog dialog = answer(R.id.dialogYesBtn);
        assertEquals("Pro version", text(dialog, R.id.dialogTitleText));
        assertEquals("Pro removes the ads. Buy it?", text(dialog, R.id.dialogStateText));

        assertFalse(Config.isProVersion);
        // Loading with default true still gives false, so a false value was stored, not merely
        // left absent.
        assertFalse(LocalStore.loadBoolean(app, PRO_KEY, true));
        assertEquals(View.GONE, activity.findViewById(R.id.proText).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settingPurchaseBtn).getVisibility());
        // One child in the banner layout means the ad view is still there for a free user.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.admobLayout)).getChildCount());
    }

    @Test
    public void paidPurchaseNeedsTheEmptyPayload() {
        MoreFragment more = openMore();
        // A success result whose payload is not "" leaves the app free; the same SKU with "" turns
        // Pro on, stores it, shows a toast, hides the purchase button and removes and hides both
        // ad layouts.
        more.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "ok"), new Purchase("khk_lineup_pro", "forged"));
        assertFalse(Config.isProVersion);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settingPurchaseBtn).getVisibility());

        more.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "ok"), new Purchase("khk_lineup_pro", ""));
        assertTrue(Config.isProVersion);
        assertTrue(LocalStore.loadBoolean(app, PRO_KEY, false));
        assertEquals("Pro version activated.", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastMessageText)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.proText).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.settingPurchaseBtn).getVisibility());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.admobLayout)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.admobLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.adamLayout).getVisibility());
    }

    @Test
    public void backupCopiesTheDatabaseIntoThePickedFolder() {
        // Two teams make the backup's count of 2 show that the data was copied, not an empty
        // database.
        DBManager.getInstance().insertTeamInfoData("Tigers");
        DBManager.getInstance().insertTeamInfoData("Bears");
        new File(sd, "Backups").mkdirs();
        openMore();
        assertTrue(activity.findViewById(R.id.settingBackupBtn).isClickable());

        // pick() returns the request so the target class and title extra can be checked; the
        // confirmation shown next quotes the chosen folder.
        Intent request = pick(R.id.settingBackupBtn, "Backups");
        assertEquals(ExplorerActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("Choose a folder for the backup", request.getStringExtra("title"));
        Dialog ask = answer(R.id.dialogYesBtn);
        assertEquals(sd + "/Backups\n\nBack up the data to this folder?", text(ask, R.id.dialogStateText));

        // Yes writes the file under this fixed name inside the chosen folder, and the done message
        // splits the folder path and file name over two lines.
        File backup = new File(sd, "Backups/baseball_lineup_backup");
        assertEquals(2, teams(backup));
        assertEquals("Backup done.\n\nSaved to:\n" + sd + "/Backups/\nbaseball_lineup_backup",
                text(ShadowDialog.getLatestDialog(), R.id.dialogStateText));
    }

    @Test
    public void restoreNeedsTheBackupFileAndResetsTheTeamSelection() throws Exception {
        DBManager.getInstance().insertTeamInfoData("Tigers");
        DBManager.getInstance().insertTeamInfoData("Bears");
        new File(sd, "Old").mkdirs();
        new File(sd, "Empty").mkdirs();
        // The live two-team database is copied into Old, then cleared and given one team, so a
        // restore is visible as the count going from 1 to 2.
        Files.copy(new File(Path.LOCAL_DB_FILE_DIR, DBManager.DB_FILE_NAME).toPath(), new File(sd, "Old/baseball_lineup_backup").toPath());
        DBManager.getInstance().deleteAllData();
        DBManager.getInstance().insertTeamInfoData("Lions");
        // A team id and order are set so the test can show that restore resets them.
        LocalStore.saveInt(app, TEAM_KEY, 3);
        LocalStore.saveString(app, ORDER_KEY, "[3]");
        openMore();

        // Empty holds no backup file, so only an OK dialog appears and the live data keeps its one
        // team.
        Intent request = pick(R.id.settingLoadBtn, "Empty");
        assertEquals("Choose the folder holding the backup", request.getStringExtra("title"));
        Dialog missing = answer(R.id.dialogOk);
        assertEquals(sd + "/Empty has no backup file.", text(missing, R.id.dialogStateText));
        assertEquals(1, DBManager.getInstance().getCountTeamInfo());

        // Old holds the file; after Yes the live database has the two backed-up teams, Tigers
        // first, and the team keys fall back to 10000 and "nothing".
        pick(R.id.settingLoadBtn, "Old");
        Dialog ask = answer(R.id.dialogYesBtn);
        assertEquals("Replace the current data with the backup?", text(ask, R.id.dialogStateText));
        assertEquals("Restore done.", text(ShadowDialog.getLatestDialog(), R.id.dialogStateText));
        assertEquals(2, DBManager.getInstance().getCountTeamInfo());
        assertEquals("Tigers", DBManager.getInstance().getTeamInfoAllData().get(0).getTeamName());
        assertEquals(10000, LocalStore.loadInt(app, TEAM_KEY, -1));
        assertEquals("nothing", LocalStore.loadString(app, ORDER_KEY, null));
    }

    @Test
    public void clearAllAsksThenEmptiesEverything() {
        DBManager db = DBManager.getInstance();
        db.insertTeamInfoData("Tigers");
        // One team, one member and one line-up give each table a row for clear-all to empty.
        db.insertMemberItem("Kim", "10", 0, 1, 0, 0, "", "", 1, "");
        db.insertLineUpList("Game", "2024-05-01", 1);
        LocalStore.saveInt(app, TEAM_KEY, 1);
        LocalStore.saveString(app, ORDER_KEY, "[1]");
        openMore();
        assertTrue(activity.findViewById(R.id.settingClearBtn).isClickable());

        tap(R.id.settingClearBtn);
        // No leaves the data in place; the second tap's Yes then empties the teams, members and
        // line-ups.
        Dialog ask = answer(R.id.dialogNoBtn);
        assertEquals("Delete all teams, members and line-ups?", text(ask, R.id.dialogStateText));
        assertEquals(1, db.getCountTeamInfo());

        tap(R.id.settingClearBtn);
        answer(R.id.dialogYesBtn);
        assertEquals(0, db.getCountTeamInfo());
        assertEquals(0, db.getTeamMemberTotalSize());
        assertTrue(db.getTeamLineUpAllData().isEmpty());
        assertEquals("All data deleted.", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastMessageText)).getText().toString());
        assertEquals(10000, LocalStore.loadInt(app, TEAM_KEY, -1));
        assertEquals("nothing", LocalStore.loadString(app, ORDER_KEY, null));
        // With no data left, the backup and clear buttons stop being clickable.
        assertFalse(activity.findViewById(R.id.settingBackupBtn).isClickable());
        assertFalse(activity.findViewById(R.id.settingClearBtn).isClickable());
    }
}
