/*
 * Drives the Team tab of StartActivity: each test starts from an empty database, opens the app
 * through TeamMemberTest.launch and switches to the first main-menu tab. Teams are added through
 * the add dialog, and rows are read back by asking the list's adapter for fresh views, so the
 * checks do not depend on which rows are laid out. The selected team is read from LocalStore under
 * the team id key, and the team order from a JSON string under the sequence key. TeamMemberTest
 * also uses the static tap helper.
 */
package com.lanremex.baseballlineup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanremex.baseballlineup.data.TeamInfoItem;
import com.lanremex.baseballlineup.db.DBManager;
import com.lanremex.baseballlineup.shared.LocalStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The Team tab's add, rename, delete, select and reorder, and the stored order. */
@RunWith(RobolectricTestRunner.class)
public class TeamSelectTest {

    private StartActivity activity;

    @Before
    public void setUp() {
        TestSupport.freshState();
        activity = TeamMemberTest.launch();
        tap(activity, R.id.mainMenuButton1);
    }

    @After
    public void tearDown() {
        TestSupport.closeDatabase();
    }

    /**
     * Clicks a view by id and idles the main looper, so any work the click posted has run before
     * the caller checks the screen.
     */
    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void addTeam(String name) {
        tap(activity, R.id.teamSelectAddButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialogEditText)).setText(name);
        dialog.findViewById(R.id.dialogOk).performClick();
        ShadowLooper.idleMainLooper();
    }

    private View row(int position) {
        ListView list = (ListView) activity.findViewById(R.id.teamSelectListView);
        // Passing a null convertView makes the adapter build a new row, so position can be any
        // adapter index, including rows the list has not laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private String rows() {
        ListView list = (ListView) activity.findViewById(R.id.teamSelectListView);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Joins the row titles with commas, as in All (0),Tigers (0), where each title carries
            // the team's member count in brackets.
            text.append(i == 0 ? "" : ",").append(((TextView) row(i).findViewById(R.id.teamSelectTitleText)).getText());
        }
        return text.toString();
    }

    private void click(int position) {
        ListView list = (ListView) activity.findViewById(R.id.teamSelectListView);
        list.performItemClick(row(position), position, 0);
        ShadowLooper.idleMainLooper();
    }

    private void longClick(int position) {
        ListView list = (ListView) activity.findViewById(R.id.teamSelectListView);
        // Calls the long-click listener directly with an adapter-built row, instead of performing
        // a long press on a child view.
        list.getOnItemLongClickListener().onItemLongClick(list, row(position), position, 0);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Indexes the database's team list, which has no All entry and stays in insertion order even
     * after moves, so teamId(0) is the first team added.
     */
    private int teamId(int index) {
        return DBManager.getInstance().getTeamInfoAllData().get(index).getTeamId();
    }

    /**
     * Reads the drawable resource the view's background was created from, which tells the enabled
     * and off arrow images apart.
     */
    private int background(int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastMessageText)).getText().toString();
    }

    @Test
    public void addsAndRenamesTeams() {
        addTeam("Tigers");
        addTeam("Bears");
        assertEquals("All (0),Tigers (0),Bears (0)", rows());
        // The All row has no edit button; the edit button of an added team opens the rename dialog
        // filled with the current name.
        assertEquals(View.GONE, row(0).findViewById(R.id.teamEditButton).getVisibility());

        row(1).findViewById(R.id.teamEditButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = (EditText) dialog.findViewById(R.id.dialogEditText);
        assertEquals("Tigers", edit.getText().toString());
        edit.setText("Lions");
        dialog.findViewById(R.id.dialogOk).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("All (0),Lions (0),Bears (0)", rows());
        List<TeamInfoItem> teams = DBManager.getInstance().getTeamInfoAllData();
        // Renaming changes the stored name in place, so Lions keeps Tigers' place ahead of Bears.
        assertEquals("Lions", teams.get(0).getTeamName());
        assertEquals("Bears", teams.get(1).getTeamName());
    }

    @Test
    public void deletesTeamsButNotTotal() {
        addTeam("Tigers");
        addTeam("Bears");
        int tigers = teamId(0);
        click(1);
        Dialog before = ShadowDialog.getLatestDialog();

        // Position 0 is All: a long press there opens no dialog and only shows a toast.
        longClick(0);
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals("삭제할 수 없습니다.", toast());

        longClick(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("[ Bears ]\nDelete this team?",
                ((TextView) dialog.findViewById(R.id.dialogStateText)).getText().toString());
        dialog.findViewById(R.id.dialogNoBtn).performClick();
        assertEquals(2, DBManager.getInstance().getTeamInfoAllData().size());

        // Deleting a team that is not selected keeps the selection.
        longClick(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogYesBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("All (0),Tigers (0)", rows());
        assertEquals("삭제되었습니다.", toast());
        assertEquals(tigers, LocalStore.loadInt(activity, "khk_baseballlineup_team_id_key", 10000));

        // Deleting the selected team falls back to "total".
        longClick(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogYesBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("All (0)", rows());
        assertTrue(DBManager.getInstance().getTeamInfoAllData().isEmpty());
        // Once the selected team is deleted, the stored team id is 10000, the value the All row
        // stands for, and the move buttons are hidden.
        assertEquals(10000, LocalStore.loadInt(activity, "khk_baseballlineup_team_id_key", -1));
        assertEquals(View.GONE, activity.findViewById(R.id.teamMoveLayout).getVisibility());
    }

    @Test
    public void selectedTeamLeadsMembersAndNewLineUps() {
        addTeam("Tigers");
        addTeam("Bears");
        int tigers = teamId(0);
        DBManager.getInstance().insertMemberItem("Kim", "10", 0, 1, 0, 0, "", "", tigers, "");
        DBManager.getInstance().insertMemberItem("Lee", "20", 0, 2, 0, 0, "", "", teamId(1), "");

        // Selecting Tigers stores its id, shows the move buttons and bolds its title, while All
        // counts the members of both teams.
        click(1);
        assertEquals(tigers, LocalStore.loadInt(activity, "khk_baseballlineup_team_id_key", -1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.teamMoveLayout).getVisibility());
        assertEquals(Typeface.BOLD, ((TextView) row(1).findViewById(R.id.teamSelectTitleText)).getTypeface().getStyle());
        assertEquals("All (2),Tigers (1),Bears (1)", rows());

        tap(activity, R.id.mainMenuButton2);
        // The Member tab now lists only Tigers members, and the add dialog fixes its team button
        // on Tigers.
        assertTrue(TeamMemberTest.cells(activity).contains("1. Kim"));
        assertFalse(TeamMemberTest.cells(activity).contains("2. Lee"));
        tap(activity, R.id.teamMemeberAddButton);
        Button team = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.dialogMemberCreateSelectTeamButton);
        assertEquals("Tigers", team.getText().toString());
        assertFalse(team.isEnabled());
        ShadowDialog.getLatestDialog().dismiss();

        tap(activity, R.id.mainMenuButton3);
        tap(activity, R.id.teamLineupAddButton);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The editor is built from the intent the add button sent, and its member picker lists the
        // one Tigers member.
        LineUpEditActivity edit = Robolectric.buildActivity(LineUpEditActivity.class, intent).setup().get();
        tap(edit, R.id.lineUp1Name);
        ListView members = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogLineUpSelectMemberListView);
        assertEquals(1, members.getAdapter().getCount());

        tap(activity, R.id.mainMenuButton1);
        click(0);
        assertEquals(10000, LocalStore.loadInt(activity, "khk_baseballlineup_team_id_key", -1));
        assertEquals(View.GONE, activity.findViewById(R.id.teamMoveLayout).getVisibility());
    }

    @Test
    public void movesTeamsAndKeepsTheOrder() {
        addTeam("A");
        addTeam("B");
        addTeam("C");
        // A at position 1 is topmost, so the up arrow shows its off image and the down arrow its
        // enabled one.
        click(1);
        assertEquals(R.drawable.up_off, background(R.id.teamUpBtn));
        assertEquals(R.drawable.down, background(R.id.teamDwBtn));

        // Trace: up at the top does nothing; bottom moves A last (B,C,A) and flips the arrows;
        // down at the bottom does nothing; up then swaps A with C (B,A,C) and enables both arrows.
        tap(activity, R.id.teamUpBtn);
        assertEquals("All (0),A (0),B (0),C (0)", rows());
        tap(activity, R.id.teamBotBtn);
        assertEquals("All (0),B (0),C (0),A (0)", rows());
        assertEquals(R.drawable.up, background(R.id.teamUpBtn));
        assertEquals(R.drawable.down_off, background(R.id.teamDwBtn));
        tap(activity, R.id.teamDwBtn);
        assertEquals("All (0),B (0),C (0),A (0)", rows());
        tap(activity, R.id.teamUpBtn);
        assertEquals("All (0),B (0),A (0),C (0)", rows());
        assertEquals(R.drawable.up, background(R.id.teamUpBtn));
        assertEquals(R.drawable.down, background(R.id.teamDwBtn));
        // Selecting C at position 3 and sending it to the top gives C,B,A; down then gives B,C,A.
        click(3);
        tap(activity, R.id.teamTopBtn);
        assertEquals("All (0),C (0),B (0),A (0)", rows());
        tap(activity, R.id.teamDwBtn);
        assertEquals("All (0),B (0),C (0),A (0)", rows());
        // The stored order lists 10000 first and then the team ids in display order, while teamId
        // still indexes insertion order: 1 is B, 2 is C and 0 is A.
        assertEquals("{\"team\":[{\"team_id\":10000},{\"team_id\":" + teamId(1) + "},{\"team_id\":" + teamId(2)
                + "},{\"team_id\":" + teamId(0) + "}]}",
                LocalStore.loadString(activity, "khk_baseballlineup_team_seq_json_key", ""));

        // Leaving the tab and returning restores both the order and the selection, and a new team
        // D is appended after the stored order.
        tap(activity, R.id.mainMenuButton2);
        tap(activity, R.id.mainMenuButton1);
        assertEquals("All (0),B (0),C (0),A (0)", rows());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.teamMoveLayout).getVisibility());
        addTeam("D");
        assertEquals("All (0),B (0),C (0),A (0),D (0)", rows());
    }
}
