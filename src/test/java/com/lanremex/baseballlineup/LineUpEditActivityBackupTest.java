/*
 * Drives LineUpEditActivityBackup through its buttons and dialogs under Robolectric and checks
 * what a save writes to the database. setUp seeds one team with three named members, 125 filler
 * members and two more pitchers, then starts the editor for a new line-up. The helpers tap a view
 * and idle the main looper so dialogs and list rows exist, list the names the latest member dialog
 * offers, and save under a fixed title by answering Yes. pick is borrowed from
 * LineUpEditActivityTest.
 */
package com.lanremex.baseballlineup;

import static com.lanremex.baseballlineup.LineUpEditActivityTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.lanremex.baseballlineup.data.AddPlayerData;
import com.lanremex.baseballlineup.data.KeyPlayerData;
import com.lanremex.baseballlineup.data.TeamMemberItem;
import com.lanremex.baseballlineup.db.DBManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The editor that nothing starts: its slot bookkeeping, run the way a user taps through it. */
@RunWith(RobolectricTestRunner.class)
public class LineUpEditActivityBackupTest {

    private DBManager db;
    private LineUpEditActivityBackup editor;

    @Before
    public void setUp() {
        TestSupport.freshState();
        db = DBManager.getInstance();
        int bears = (int) db.insertTeamInfoDataIdx("Bears");
        db.insertMemberItem("Kim", "30", 0, 6, 0, 0, "", "", bears, "");
        db.insertMemberItem("Lee", "5", 0, 8, 0, 0, "", "", bears, "");
        db.insertMemberItem("Park", "7", 0, 9, 0, 0, "", "", bears, "");
        // With Kim, Lee and Park at ids 1 to 3, the fillers take ids 4 to 128, so Seo gets 129 and
        // Yoon 130, both above 127.
        for (int i = 0; i < 125; i++) {
            db.insertMemberItem("Old " + i, "1", 0, 1, 0, 0, "", "", bears, "");
        }
        db.insertMemberItem("Seo", "10", 0, 9, 0, 0, "", "", bears, "");
        db.insertMemberItem("Yoon", "11", 0, 9, 0, 0, "", "", bears, "");
        // A lineUpId of -1 makes the save insert a new line-up, which save() then reads back at
        // index 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LineUpEditActivityBackup.class)
                .putExtra("lineUpId", -1).putExtra("teamId", bears);
        editor = Robolectric.buildActivity(LineUpEditActivityBackup.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.closeDatabase();
    }

    private void tap(int id) {
        editor.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ArrayList<String> offered() {
        ArrayList<String> names = new ArrayList<>();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogLineUpSelectMemberListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TeamMemberItem) list.getAdapter().getItem(i)).getPlayerName());
        }
        return names;
    }

    private void tapAddedRow(int row, int button) {
        // Idles first so the added-hitter list has laid out its child rows before getChildAt is
        // called.
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) editor.findViewById(R.id.lineUpAddListView)).getChildAt(row).findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int save() {
        ((EditText) editor.findViewById(R.id.lineUpTitleEditText)).setText("Game");
        tap(R.id.lineUpSaveButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogYesBtn).performClick();
        // The database holds only this line-up, so index 0 is the one just saved.
        return db.getTeamLineUpAllData().get(0).getLineUpId();
    }

    @Test
    public void addedHittersKeepTheirOwnNumberIdAndPosition() {
        tap(R.id.lineUpAddHitterButton);
        pick("Kim");
        tap(R.id.lineUpAddHitterButton);
        pick("Lee");
        // Tapping the first added row's name button asks to remove Kim; Yes leaves Lee alone in
        // row 0.
        tapAddedRow(0, R.id.lineUpAddNameButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogYesBtn).performClick();
        tap(R.id.lineUpAddHitterButton);
        pick("Park");
        // Park is now row 1. His position is set to 7, while Lee's is never set.
        tapAddedRow(1, R.id.lineUpAddPositionButton);
        pick(7);
        int id = save();

        ArrayList<AddPlayerData> added = db.getAddPlayerData(id);
        assertEquals(2, added.size());
        assertEquals("Lee", added.get(0).getAddPlayerName());
        // Lee's position was never chosen, so it is stored as -1.
        assertEquals(-1, added.get(0).getAddPlayerPosition());
        assertEquals("Park", added.get(1).getAddPlayerName());
        assertEquals(7, added.get(1).getAddPlayerPosition());
        // The stored id is Park's member id, 3, not his row index.
        assertEquals(3, added.get(1).getAddPlayerId());
    }

    @Test
    public void backKeepsAndReplaceOrDhOffReleasesAnSpWhoseIdIsAbove127() {
        tap(R.id.lineUpSpName);
        pick("Seo");
        tap(R.id.lineUpSpName);
        // Cancelling the SP dialog, as the back key does, keeps Seo as SP, so slot 1's dialog does
        // not offer him.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        tap(R.id.lineUp1Name);
        assertFalse(offered().contains("Seo"));
        pick("Kim");
        tap(R.id.lineUpSpName);
        pick("Yoon");
        // Turning DH off after Yoon replaced Seo clears the SP, so only Kim is saved as a key
        // player.
        tap(R.id.lineUpDHSystemButton);
        int id = save();

        ArrayList<KeyPlayerData> keys = db.getKeyPlayerData(id);
        assertEquals(1, keys.size());
        assertEquals("Kim", keys.get(0).getPlayerName());
    }
}
