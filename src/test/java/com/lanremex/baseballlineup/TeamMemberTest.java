/*
 * Checks the member table on StartActivity's default tab against a database seeded with two teams.
 * The static helpers launch, cellViews, cells and cell are shared with TeamSelectTest; they read
 * the table as a flat run of cells, each holding a member_text view, so header and data cells are
 * found by their text. names rebuilds the name column from the row number each row's first cell
 * carries, so a sort shows up as a new order of names. Edits and deletes go through the member
 * dialogs and are checked both in the table and in DBManager.
 */
package com.lanremex.baseballlineup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanremex.baseballlineup.data.TeamMemberItem;
import com.lanremex.baseballlineup.db.DBManager;
import com.lanremex.baseballlineup.shared.LocalStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/** The member table, its header sorts, editing and deleting a member. */
@RunWith(RobolectricTestRunner.class)
public class TeamMemberTest {

    private DBManager db;
    /**
     * Ids of the two seeded teams; no team is selected, so the table starts out showing members of
     * both.
     */
    private int team1;
    private int team2;

    @Before
    public void setUp() {
        TestSupport.freshState();
        db = DBManager.getInstance();
        team1 = (int) db.insertTeamInfoDataIdx("Tigers");
        team2 = (int) db.insertTeamInfoDataIdx("Bears");
    }

    @After
    public void tearDown() {
        TestSupport.closeDatabase();
    }

    /** StartActivity as launched, on the Member tab (the default); the upgrade clean-up is marked done. */
    static StartActivity launch() {
        LocalStore.saveInt(RuntimeEnvironment.getApplication(), "khk_baseballlineup_cur_version_code_key", 1);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Runs posted start-up work so the table is built before a test reads it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Every cell's view of the member table. */
    static List<TextView> cellViews(Activity activity) {
        ViewGroup table = (ViewGroup) activity.findViewById(R.id.table);
        List<TextView> cells = new ArrayList<TextView>();
        for (int i = 0; i < table.getChildCount(); i++) {
            // Each direct child of the table is read as one cell through its member_text view, so
            // the list keeps the table's child order.
            cells.add((TextView) table.getChildAt(i).findViewById(R.id.member_text));
        }
        return cells;
    }

    static List<String> cells(Activity activity) {
        List<String> texts = new ArrayList<String>();
        for (TextView cell : cellViews(activity)) {
            texts.add(cell.getText().toString());
        }
        return texts;
    }

    static TextView cell(Activity activity, String text) {
        for (TextView cell : cellViews(activity)) {
            if (cell.getText().toString().equals(text)) {
                return cell;
            }
        }
        throw new AssertionError("no cell " + text + " in " + cells(activity));
    }

    /** The name column top to bottom, read from the row numbers the first cells carry. */
    private static String names(Activity activity) {
        TreeMap<Integer, String> names = new TreeMap<Integer, String>();
        for (String text : cells(activity)) {
            // Only cells shaped like "2. Lee" count: the number before the dot keys the TreeMap
            // and the text after the first space is the name. The result lists names by row
            // number, whatever order the cells come in.
            if (text.matches("\\d+\\. .*")) {
                names.put(Integer.valueOf(text.substring(0, text.indexOf('.'))), text.substring(text.indexOf(' ') + 1));
            }
        }
        return names.values().toString();
    }

    private static void tapCell(Activity activity, String text) {
        cell(activity, text).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tableShowsTeamAndSortsByHeaders() {
        db.insertMemberItem("Park", "10", 0, 5, 1, 1, "", "", team1, "");
        db.insertMemberItem("Kim", "99907", 0, 2, 0, 1, "", "", team1, "");
        db.insertMemberItem("Lee", "9", 0, 0, 0, 0, "", "", team1, "");
        db.insertMemberItem("Choi", "3", 0, 9, 0, 1, "", "", team2, "");
        StartActivity activity = launch();

        assertEquals("[Park, Kim, Lee, Choi]", names(activity));
        // Kim's stored number 99907 is shown as 07 in its cell.
        assertTrue(cells(activity).contains("07"));
        assertFalse(cells(activity).contains("99907"));
        tapCell(activity, "Name");
        assertEquals("[Choi, Kim, Lee, Park]", names(activity));
        // No. orders on the stored numbers as numbers: 3, 9, 10, 99907 gives Choi, Lee, Park, Kim,
        // whereas string order would put Park's 10 first.
        tapCell(activity, "No.");
        assertEquals("[Choi, Lee, Park, Kim]", names(activity));
        // T sorts on the fifth insertMemberItem argument, where only Park has 1, so Park ends
        // last. B sorts on the sixth, where only Lee has 0, so Lee leads.
        tapCell(activity, "T");
        assertTrue(names(activity).endsWith("Park]"));
        tapCell(activity, "B");
        assertTrue(names(activity).startsWith("[Lee"));
        // Position values 0, 2, 5 and 9 give Lee, Kim, Park, Choi. All four share class 0, and the
        // test expects the Class sort to leave that order unchanged.
        tapCell(activity, "Position");
        assertEquals("[Lee, Kim, Park, Choi]", names(activity));
        tapCell(activity, "Class");
        assertEquals("[Lee, Kim, Park, Choi]", names(activity));

        // Storing a team id and reopening the Member tab reloads the table for that team only,
        // which drops Choi of the other team.
        LocalStore.saveInt(activity, "khk_baseballlineup_team_id_key", team1);
        TeamSelectTest.tap(activity, R.id.mainMenuButton2);
        assertEquals("[Park, Kim, Lee]", names(activity));

        // A team without members hides the table and shows the nothing text.
        LocalStore.saveInt(activity, "khk_baseballlineup_team_id_key", (int) db.insertTeamInfoDataIdx("Empty"));
        TeamSelectTest.tap(activity, R.id.mainMenuButton2);
        assertEquals(View.GONE, activity.findViewById(R.id.table).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.teamMemeberNothingText).getVisibility());
    }

    @Test
    public void editsMemberFromItsRow() {
        db.insertMemberItem("Kim", "99907", 1, 2, 1, 0, "30", "010-1234", team2, "19900315");
        db.insertMemberItem("Lee", "999", 0, 0, 0, 0, "", "", team1, "");
        StartActivity activity = launch();

        // Rows are numbered in insertion order across both teams, so Lee is row 2; his stored
        // number 999 is shown unchanged in the dialog.
        tapCell(activity, "2. Lee");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("999", ((EditText) dialog.findViewById(R.id.dialogMemberCreateNumberEditText)).getText().toString());
        dialog.dismiss();

        // Tapping the number cell also opens the edit dialog, where the stored birth 19900315
        // displays as 1990/03/15 and class 1 as Coach.
        tapCell(activity, "07");
        dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.dialogMemberCreateNameEditText);
        EditText number = (EditText) dialog.findViewById(R.id.dialogMemberCreateNumberEditText);
        assertEquals("Kim", name.getText().toString());
        assertEquals("07", number.getText().toString());
        assertEquals("Bears", text(dialog, R.id.dialogMemberCreateSelectTeamButton));
        assertEquals("Coach", text(dialog, R.id.dialogMemberCreateSelectClassButton));
        assertEquals("2B", text(dialog, R.id.dialogMemberCreateSelectPositionButton));
        assertEquals("1990/03/15", text(dialog, R.id.dialogMemberCreateBirthButton));
        assertEquals("30", text(dialog, R.id.dialogMemberCreateAgeEditText));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialogMemberCreateCallButton).getVisibility());

        name.setText("Kang");
        number.setText("05");
        // Saving closes the dialog and writes the row: the typed 05 is stored as 99905, the
        // reverse of 99907 being shown as 07. Class, pitching and birth keep their values.
        dialog.findViewById(R.id.dialogYesBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // Kim is the only member of team2, so the first result is his row whatever order the first
        // argument selects.
        TeamMemberItem kim = db.getTeamMemberAllDataWithSort(71, team2).get(0);
        assertEquals("Kang", kim.getPlayerName());
        assertEquals("99905", kim.getPlayerNumber());
        assertEquals(1, kim.getPlayerClass());
        assertEquals(1, kim.getPlayerPitching());
        assertEquals("19900315", kim.getPlayerBirth());
        assertEquals("[Kang, Lee]", names(activity));
        assertTrue(cells(activity).contains("05"));
    }

    @Test
    public void deletesMemberAndItsLineUpPlaces() {
        db.insertMemberItem("Kim", "7", 0, 2, 0, 0, "", "", team1, "");
        db.insertMemberItem("Lee", "8", 0, 3, 0, 0, "", "", team1, "");
        List<TeamMemberItem> members = db.getTeamMemberAllDataWithSort(71, team1);
        int kim = members.get(0).getPlayerId();
        int lee = members.get(1).getPlayerId();
        // Kim is placed in the line-up as key, added and substitute player, and Lee as key and
        // substitute player, so the delete can be checked table by table.
        int lineUp = (int) db.insertLineUpList("Opener", "2024.05.01", team1);
        db.insertLineUpKeyPlayer(lineUp, 1, kim, "Kim", 2);
        db.insertLineUpKeyPlayer(lineUp, 2, lee, "Lee", 3);
        db.insertLineUpAddPlayer(lineUp, kim, 10, "Kim", 5);
        db.insertLineUpSubPlayer(lineUp, kim, "Kim");
        db.insertLineUpSubPlayer(lineUp, lee, "Lee");
        StartActivity activity = launch();

        Dialog before = ShadowDialog.getLatestDialog();
        // A long press on a header cell is not handled and opens no dialog.
        assertFalse(cell(activity, "Name").performLongClick());
        assertSame(before, ShadowDialog.getLatestDialog());

        cell(activity, "1. Kim").performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("[ Kim ]\nDelete this member?", text(dialog, R.id.dialogStateText));
        dialog.findViewById(R.id.dialogNoBtn).performClick();
        assertEquals(2, db.getTeamMemberSize(team1));

        cell(activity, "1. Kim").performLongClick();
        // Yes removes the member and each of his line-up places; Lee's places and the line-up
        // itself remain.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogYesBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(db.getTeamMemberWithId(kim));
        assertEquals(1, db.getTeamMemberSize(team1));
        assertEquals(1, db.getKeyPlayerData(lineUp).size());
        assertEquals(lee, db.getKeyPlayerData(lineUp).get(0).getPlayerId());
        assertTrue(db.getAddPlayerData(lineUp).isEmpty());
        assertEquals(1, db.getSubPlayerData(lineUp).size());
        assertEquals(1, db.getTeamLineUpAllData().size());
        assertEquals("[Lee]", names(activity));

        // Deleting the last member leaves no rows, so the nothing text appears.
        cell(activity, "1. Lee").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogYesBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.teamMemeberNothingText).getVisibility());
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
