/*
 * Builds new line-ups in LineUpEditActivity by tapping its buttons and choosing from its dialogs
 * under Robolectric, then reads what the save wrote through DBManager. setUp seeds six Bears
 * members and one Tigers member, stores the Bears id as the selected team and starts the editor
 * with -1 for both line-up and team. The helpers tap and idle the main looper, read view text and
 * the custom toast, pick a row from whichever selection dialog is open, and save by typing a title
 * and confirming. The tests cover a full DH line-up, both directions of the DH toggle, removing an
 * added hitter, and replacing and releasing an SP with a high id.
 */
package com.lanremex.baseballlineup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanremex.baseballlineup.data.AddPlayerData;
import com.lanremex.baseballlineup.data.KeyPlayerData;
import com.lanremex.baseballlineup.data.TeamLineUpListItem;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** A new line-up built through the dialogs and saved, and the editor's DH rules. */
@RunWith(RobolectricTestRunner.class)
public class LineUpEditActivityTest {

    private DBManager db;
    private int bears;
    private LineUpEditActivity editor;

    @Before
    public void setUp() {
        TestSupport.freshState();
        db = DBManager.getInstance();
        bears = (int) db.insertTeamInfoDataIdx("Bears");
        int tigers = (int) db.insertTeamInfoDataIdx("Tigers");
        db.insertMemberItem("Kim", "30", 0, 6, 0, 0, "", "", bears, "");
        db.insertMemberItem("Lee", "5", 0, 8, 0, 0, "", "", bears, "");
        // The key rows saved below carry the batting slot as their number (0 for Park as SP, 2 for
        // Lee), not these uniform numbers.
        db.insertMemberItem("Park", "99907", 0, 9, 0, 0, "", "", bears, "");
        db.insertMemberItem("Choi", "12", 0, 5, 0, 0, "", "", bears, "");
        db.insertMemberItem("Jung", "8", 0, 7, 0, 0, "", "", bears, "");
        db.insertMemberItem("Han", "2", 0, 4, 0, 0, "", "", bears, "");
        db.insertMemberItem("Other", "1", 0, 1, 0, 0, "", "", tigers, "");
        // The Team tab's selection: a new line-up belongs to it.
        LocalStore.saveInt(RuntimeEnvironment.getApplication(), "khk_baseballlineup_team_id_key", bears);
        // Both extras are -1: there is no line-up to load and no team, and the saved line-up still
        // gets the Bears id stored just above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LineUpEditActivity.class)
                .putExtra("lineUpId", -1).putExtra("teamId", -1);
        editor = Robolectric.buildActivity(LineUpEditActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.closeDatabase();
    }

    private void tap(int id) {
        editor.findViewById(id).performClick();
        // Idling the main looper lets posted work, such as showing a dialog or laying out a list,
        // finish before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    /** Taps the row of the open member or position dialog that shows this member or code. */
    static void pick(Object choice) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.dialogLineUpSelectMemberListView);
        // A position dialog has no member list, so its position list is used instead.
        if (list == null) {
            list = (ListView) dialog.findViewById(R.id.dialogLineUpSelectPositionListView);
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Position rows match by equals on their item, an Integer code such as 6; member rows
            // match by the player's name.
            if (item.equals(choice) || item instanceof TeamMemberItem && ((TeamMemberItem) item).getPlayerName().equals(choice)) {
                // A null view is passed; the click reaches the list's item-click listener at index
                // i.
                list.performItemClick(null, i, 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // No row matched, as when the member is already taken or belongs to another team.
        fail("not offered: " + choice);
    }

    private static String toast() {
        // The app's toasts use a custom view, so the text is read from its toastMessageText field.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastMessageText)).getText().toString();
    }

    /** Types the title, saves and answers Yes; returns the saved line-up's id. */
    private int save(String title) {
        ((EditText) editor.findViewById(R.id.lineUpTitleEditText)).setText(title);
        tap(R.id.lineUpSaveButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogYesBtn).performClick();
        assertTrue(editor.isFinishing());
        // A confirmed save is expected to finish the editor with result code 47.
        assertEquals(47, shadowOf(editor).getResultCode());
        // Each test starts with no line-ups, so the saved one is at index 0.
        return db.getTeamLineUpAllData().get(0).getLineUpId();
    }

    private View addedRow(int row) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) editor.findViewById(R.id.lineUpAddListView)).getChildAt(row);
    }

    @Test
    public void createLineUpWithSpBattersAddedHitterAndSub() {
        // With no title, the save only shows a toast and opens no confirm dialog, as the null
        // latest dialog shows.
        tap(R.id.lineUpSaveButton);
        assertEquals("Enter a line-up title.", toast());
        assertNull(ShadowDialog.getLatestDialog());
        tap(R.id.lineUp1Position);
        assertEquals("Choose a player first.", toast());

        // The editor starts in DH mode, so the SP row is shown.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lineUpSpLayout).getVisibility());
        tap(R.id.lineUpSpName);
        pick("Park");
        tap(R.id.lineUp1Name);
        // Slot 1 offers 5 members: the six Bears minus Park, who is already the SP; the Tigers
        // member is not offered.
        assertEquals(5, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogLineUpSelectMemberListView)).getAdapter().getCount());
        pick("Kim");
        tap(R.id.lineUp1Position);
        pick(6);
        tap(R.id.lineUp2Name);
        pick("Lee");
        tap(R.id.lineUp2Position);
        // In DH mode, code 8 shows as DH and code 6 as CF.
        pick(8);
        assertEquals("Kim", text(R.id.lineUp1Name));
        assertEquals("CF", text(R.id.lineUp1Position));
        assertEquals("DH", text(R.id.lineUp2Position));
        tap(R.id.lineUpAddHitterButton);
        pick("Choi");
        tap(R.id.lineUpAddSubButton);
        pick("Jung");
        tap(R.id.lineUpAddSubButton);
        pick("Han");
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lineUpSubTitleText).getVisibility());
        int id = save("Game 1");

        TeamLineUpListItem saved = db.getTeamLineUpWithId(id);
        assertEquals("Game 1", saved.getLineUpTitle());
        assertEquals(bears, saved.getLineUpTeamId());
        ArrayList<KeyPlayerData> keys = db.getKeyPlayerData(id);
        // There are three key rows, the SP in slot 0 and then batters 1 and 2; Choi goes to the
        // added table and the subs to their own.
        assertEquals(3, keys.size());
        assertEquals("Park", keys.get(0).getPlayerName());
        assertEquals(0, keys.get(0).getPlayerNumber());
        assertEquals(9, keys.get(0).getPlayerPosition());
        assertEquals("Kim", keys.get(1).getPlayerName());
        assertEquals(6, keys.get(1).getPlayerPosition());
        assertEquals("Lee", keys.get(2).getPlayerName());
        assertEquals(2, keys.get(2).getPlayerNumber());
        assertEquals(8, keys.get(2).getPlayerPosition());
        assertEquals("Choi", db.getAddPlayerData(id).get(0).getAddPlayerName());
        // Choi's position was never picked, so -1 is stored.
        assertEquals(-1, db.getAddPlayerData(id).get(0).getAddPlayerPosition());
        assertEquals("Jung", db.getSubPlayerData(id).get(0).getSubPlayerName());
        assertEquals("Han", db.getSubPlayerData(id).get(1).getSubPlayerName());
        // Type1 is 1 for the DH mode the editor started in; a single toggle off gives 0 in the
        // last test.
        assertEquals(1, db.getLineUpType(id).getType1());
    }

    @Test
    public void dhToggleClearsSpAndDhOffThenPitcherOn() {
        tap(R.id.lineUpSpName);
        pick("Park");
        tap(R.id.lineUp1Name);
        pick("Kim");
        tap(R.id.lineUp1Position);
        pick(6);
        tap(R.id.lineUpAddHitterButton);
        pick("Lee");
        addedRow(0).findViewById(R.id.lineUpAddPositionButton).performClick();
        pick(8);

        // Turning DH off clears the SP and every added hitter, but keeps Kim at CF in slot 1.
        tap(R.id.lineUpDHSystemButton);
        assertEquals("DH off: choose the pitcher again.", toast());
        assertEquals(View.GONE, editor.findViewById(R.id.lineUpSpLayout).getVisibility());
        assertEquals("Player", text(R.id.lineUpSpName));
        assertEquals(0, ((ListView) editor.findViewById(R.id.lineUpAddListView)).getAdapter().getCount());
        assertEquals("CF", text(R.id.lineUp1Position));

        tap(R.id.lineUp2Name);
        pick("Lee");
        tap(R.id.lineUp2Position);
        // With DH off, code 9 in a batting slot shows as SP.
        pick(9);
        assertEquals("SP", text(R.id.lineUp2Position));

        // Turning DH back on clears slot 2, where Lee was SP, and keeps Kim at CF in slot 1.
        tap(R.id.lineUpDHSystemButton);
        assertEquals("DH on: choose the positions again.", toast());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lineUpSpLayout).getVisibility());
        assertEquals("Player", text(R.id.lineUp2Name));
        assertEquals("Position", text(R.id.lineUp2Position));
        assertEquals("Kim", text(R.id.lineUp1Name));
        int id = save("Game 2");

        ArrayList<KeyPlayerData> keys = db.getKeyPlayerData(id);
        assertEquals(1, keys.size());
        assertEquals("Kim", keys.get(0).getPlayerName());
        assertEquals(6, keys.get(0).getPlayerPosition());
        assertTrue(db.getAddPlayerData(id).isEmpty());
        // Two toggles bring type1 back to 1.
        assertEquals(1, db.getLineUpType(id).getType1());
    }

    @Test
    public void removingFirstAddedHitterKeepsTheOthersPosition() {
        tap(R.id.lineUpAddHitterButton);
        pick("Kim");
        tap(R.id.lineUpAddHitterButton);
        pick("Lee");
        // Kim gets code 5 and Lee code 7 before Kim's row is removed.
        addedRow(0).findViewById(R.id.lineUpAddPositionButton).performClick();
        pick(5);
        addedRow(1).findViewById(R.id.lineUpAddPositionButton).performClick();
        pick(7);

        // Removing row 0 must move Lee up with his own code 7, shown as RF, and not Kim's 5.
        addedRow(0).findViewById(R.id.lineUpAddNameButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogYesBtn).performClick();
        View row = addedRow(0);
        assertEquals("Lee", ((Button) row.findViewById(R.id.lineUpAddNameButton)).getText().toString());
        assertEquals("RF", ((Button) row.findViewById(R.id.lineUpAddPositionButton)).getText().toString());
        int id = save("Game 3");

        ArrayList<AddPlayerData> added = db.getAddPlayerData(id);
        assertEquals(1, added.size());
        assertEquals("Lee", added.get(0).getAddPlayerName());
        assertEquals(7, added.get(0).getAddPlayerPosition());
    }

    @Test
    public void clearReplaceAndDhOffReleaseAnSpWhoseIdIsAbove127() {
        // The seven setUp members hold ids 1 to 7, so the 125 fillers take 8 to 132, and Seo and
        // Yoon get 133 and 134.
        for (int i = 0; i < 125; i++) {
            db.insertMemberItem("Old " + i, "1", 0, 1, 0, 0, "", "", bears, "");
        }
        db.insertMemberItem("Seo", "10", 0, 9, 0, 0, "", "", bears, "");
        db.insertMemberItem("Yoon", "11", 0, 9, 0, 0, "", "", bears, "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LineUpEditActivity.class)
                .putExtra("lineUpId", -1).putExtra("teamId", -1);
        // The editor from setUp is replaced by one started after these inserts.
        editor = Robolectric.buildActivity(LineUpEditActivity.class, intent).setup().get();
        tap(R.id.lineUpSpName);
        pick("Seo");
        tap(R.id.lineUpSpName);
        // The dialog's own cancel button clears the SP back to the Player placeholder.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogLineUpSelectMemberCancelButton).performClick();
        assertEquals("Player", text(R.id.lineUpSpName));
        tap(R.id.lineUpSpName);
        pick("Seo");
        tap(R.id.lineUpSpName);
        pick("Yoon");
        // Seo must be offered again while Yoon is SP, so replacing an SP frees the one before;
        // otherwise pick would fail.
        tap(R.id.lineUpSpName);
        pick("Seo");
        tap(R.id.lineUpSpName);
        pick("Yoon");

        // DH off clears Yoon, so no key row is saved and type1 is 0.
        tap(R.id.lineUpDHSystemButton);
        assertEquals("Player", text(R.id.lineUpSpName));
        int id = save("Game 4");

        assertTrue(db.getKeyPlayerData(id).isEmpty());
        assertEquals(0, db.getLineUpType(id).getType1());
    }
}
