/*
 * Exercises the line-up list on the third main-menu tab against a real DBManager database, seeded
 * with one team and three members. Each test inserts line-ups directly through DBManager, launches
 * StartActivity and switches tabs, then checks both the rendered rows and the database. The menu
 * helper drives the long press, the menu list and the Yes confirmation in that order, so copy and
 * delete are checked end to end. Every test starts with TestSupport.freshState and ends with
 * closeDatabase, so neither the singleton nor its file carries over between tests.
 */
package com.lanremex.baseballlineup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanremex.baseballlineup.data.AddPlayerData;
import com.lanremex.baseballlineup.data.KeyPlayerData;
import com.lanremex.baseballlineup.data.TeamLineUpListItem;
import com.lanremex.baseballlineup.db.DBManager;
import com.lanremex.baseballlineup.shared.LocalStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The line-up list on the Line-ups tab, its copy and delete menu. */
@RunWith(RobolectricTestRunner.class)
public class TeamLineUpFragmentTest {

    private DBManager db;
    /**
     * Row id of the seeded team, narrowed from the long that insertTeamInfoDataIdx returns.
     */
    private int bears;
    private StartActivity activity;

    @Before
    public void setUp() {
        TestSupport.freshState();
        db = DBManager.getInstance();
        bears = (int) db.insertTeamInfoDataIdx("Bears");
        db.insertMemberItem("Kim", "30", 0, 5, 0, 0, "", "", bears, "");
        db.insertMemberItem("Lee", "5", 0, 7, 0, 0, "", "", bears, "");
        db.insertMemberItem("Park", "99907", 0, 9, 0, 0, "", "", bears, "");
        // A stored version code keeps the start's clean-up task from running.
        LocalStore.saveInt(RuntimeEnvironment.getApplication(), "khk_baseballlineup_cur_version_code_key", Integer.MAX_VALUE);
    }

    @After
    public void tearDown() {
        TestSupport.closeDatabase();
    }

    private ListView openLineUpTab() {
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        activity.findViewById(R.id.mainMenuButton3).performClick();
        // Idling the main looper lets the tab switch and the list's data load finish before the
        // list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) activity.findViewById(R.id.teamLineupListView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Long-presses a row, picks a menu item and answers Yes. */
    private static void menu(ListView list, int row, int item) {
        // Rows are addressed as child indices of the laid-out list, so the tab must already be
        // idled into view. The tests use menu item 0 to copy and item 1 to delete.
        list.getChildAt(row).performLongClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogLineUpMenuListView);
        menu.performItemClick(null, item, 0);
        // Yes confirms the chosen action, and the idle afterwards lets the list refresh before the
        // caller reads it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogYesBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsLineUpsNewestFirstWithTeamAndDate_andRowOpensViewer() {
        // The line-up for team 10000 is inserted last and shows at the top with team text All, so
        // the list runs newest first. A date stored as 2024-05-12 displays as 2024/05/12.
        int first = (int) db.insertLineUpList("Opening day", "2024-04-01", bears);
        db.insertLineUpList("Friendly", "2024-05-12", 10000);

        ListView list = openLineUpTab();
        assertEquals(2, list.getAdapter().getCount());
        View top = list.getChildAt(0);
        assertEquals("1", text(top, R.id.teamLineupIndexText));
        assertEquals("Friendly", text(top, R.id.teamSelectTitleText));
        assertEquals("All", text(top, R.id.teamLineupTeamText));
        assertEquals("2024/05/12", text(top, R.id.teamLineupDateText));
        View second = list.getChildAt(1);
        assertEquals("Opening day", text(second, R.id.teamSelectTitleText));
        assertEquals("Bears", text(second, R.id.teamLineupTeamText));
        assertEquals("2024/04/01", text(second, R.id.teamLineupDateText));

        // Clicking position 1 opens the viewer for the older line-up, passing its line-up id and
        // team id. The request code is compared on its low 16 bits only.
        list.performItemClick(second, 1, 0);
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LineUpViewerActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(first, opened.intent.getIntExtra("lineUpId", -1));
        assertEquals(bears, opened.intent.getIntExtra("teamId", -1));
        assertEquals(45, opened.requestCode & 0xffff);
    }

    @Test
    public void emptyListShowsNothingText_andAddButtonOpensEditor() {
        ListView list = openLineUpTab();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.teamLineupNothingText).getVisibility());

        activity.findViewById(R.id.teamLineupAddButton).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(LineUpEditActivity.class.getName(), editor.getComponent().getClassName());
        // The add button passes -1 in both extras, where a row click passes the stored line-up id
        // and team id.
        assertEquals(-1, editor.getIntExtra("lineUpId", 0));
        assertEquals(-1, editor.getIntExtra("teamId", 0));
    }

    @Test
    public void copyKeepsPlayersTypeAndAddedHittersInBattingOrder() {
        int id = (int) db.insertLineUpList("Game 1", "2024-04-01", bears);
        db.insertLineUpKeyPlayer(id, 0, 3, "Park", 9);
        db.insertLineUpAddPlayer(id, 1, 10, "Kim", 5);
        db.insertLineUpAddPlayer(id, 2, 11, "Lee", 7);
        db.insertLineUpType(id, 1, -1, -1);
        db.insertLineUpList("Game 2", "2024-04-02", bears);

        ListView list = openLineUpTab();
        // Row 1 is Game 1, because Game 2 was inserted later and sits on top; menu item 0 copies
        // it.
        menu(list, 1, 0);

        ArrayList<TeamLineUpListItem> all = db.getTeamLineUpAllData();
        assertEquals(3, all.size());
        assertEquals(3, list.getAdapter().getCount());
        // The copy is the newest line-up, so it comes first in getTeamLineUpAllData, with (Copy)
        // appended to its title.
        TeamLineUpListItem copy = all.get(0);
        assertEquals("Game 1(Copy)", copy.getLineUpTitle());
        assertEquals(bears, copy.getLineUpTeamId());
        assertEquals("[ Game 1(Copy) ]\nLine-up copied.",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastMessageText)).getText().toString());

        KeyPlayerData sp = db.getKeyPlayerData(copy.getLineUpId()).get(0);
        assertEquals("Park", sp.getPlayerName());
        assertEquals(9, sp.getPlayerPosition());
        ArrayList<AddPlayerData> added = db.getAddPlayerData(copy.getLineUpId());
        // Added hitters keep their order, and the numbers read back, 30 for Kim and 5 for Lee,
        // match the numbers of the seeded members.
        assertEquals(30, added.get(0).getAddPlayerNumber());
        assertEquals(5, added.get(0).getAddPlayerPosition());
        assertEquals(5, added.get(1).getAddPlayerNumber());
        assertEquals(7, added.get(1).getAddPlayerPosition());
        assertEquals(1, db.getLineUpType(copy.getLineUpId()).getType1());
    }

    @Test
    public void deleteRemovesTheChosenLineUpAndItsPlayers() {
        int keep = (int) db.insertLineUpList("Keep", "2024-04-01", bears);
        db.insertLineUpKeyPlayer(keep, 1, 1, "Kim", 6);
        int gone = (int) db.insertLineUpList("Drop", "2024-04-02", bears);
        db.insertLineUpKeyPlayer(gone, 1, 1, "Kim", 6);
        db.insertLineUpAddPlayer(gone, 2, 10, "Lee", 7);
        db.insertLineUpSubPlayer(gone, 3, "Park");

        ListView list = openLineUpTab();
        // Row 0 is Drop, the newer line-up, and menu item 1 deletes it. The checks confirm its
        // key, added and substitute players go with it, while Keep's key player stays.
        menu(list, 0, 1);

        ArrayList<TeamLineUpListItem> all = db.getTeamLineUpAllData();
        assertEquals(1, all.size());
        assertEquals(keep, all.get(0).getLineUpId());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, db.getKeyPlayerData(keep).size());
        assertTrue(db.getKeyPlayerData(gone).isEmpty());
        assertTrue(db.getAddPlayerData(gone).isEmpty());
        assertTrue(db.getSubPlayerData(gone).isEmpty());
    }
}
