/*
 * Seeds line-ups directly through DBManager and opens LineUpViewerActivity on them under
 * Robolectric to check what it shows and does. The viewer has a table mode built from three lists
 * (key players, added hitters, subs) and a field mode of position boxes. Table rows are read by
 * asking each adapter for its view, since the table is taller than the screen. Other tests follow
 * the edit button into LineUpEditActivity and back with its result, toggle and persist the display
 * mode, and share a PNG capture through a chooser in native graphics mode.
 */
package com.lanremex.baseballlineup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanremex.baseballlineup.data.KeyPlayerData;
import com.lanremex.baseballlineup.db.DBManager;
import com.lanremex.baseballlineup.shared.LocalStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The viewer's table and field, its edit and share buttons. */
@RunWith(RobolectricTestRunner.class)
public class LineUpViewerActivityTest {

    private DBManager db;
    private int bears;

    @Before
    public void setUp() {
        TestSupport.freshState();
        db = DBManager.getInstance();
        bears = (int) db.insertTeamInfoDataIdx("Bears");
        db.insertMemberItem("Kim", "30", 0, 6, 0, 0, "", "", bears, "");
        db.insertMemberItem("Lee", "5", 0, 8, 0, 0, "", "", bears, "");
        // Park, Jung and Han have numbers starting with 999: the table shows 99907 as 07 and 99900
        // as 00, while 999 alone stays 999.
        db.insertMemberItem("Park", "99907", 0, 9, 0, 0, "", "", bears, "");
        db.insertMemberItem("Choi", "12", 0, 5, 0, 0, "", "", bears, "");
        db.insertMemberItem("Jung", "999", 0, 7, 0, 0, "", "", bears, "");
        db.insertMemberItem("Han", "99900", 0, 7, 0, 0, "", "", bears, "");
    }

    @After
    public void tearDown() {
        TestSupport.closeDatabase();
    }

    /**
     * Builds the viewer for a Bears line-up and idles the looper so posted layout work is done
     * before any view is read.
     */
    private Activity open(int lineUpId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LineUpViewerActivity.class)
                .putExtra("lineUpId", lineUpId).putExtra("teamId", bears);
        Activity viewer = Robolectric.buildActivity(LineUpViewerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return viewer;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** One row of a table list as its adapter draws it (the table is taller than the screen). */
    private static View row(ListView list, int position) {
        // With null as the convertView, the adapter inflates a fresh row, so rows that are not on
        // screen can be read too.
        return list.getAdapter().getView(position, null, list);
    }

    /** The name shown in one position box of the field view. */
    private static String box(Activity viewer, int id) {
        return text(viewer.findViewById(id), R.id.name_pos);
    }

    /** A DH line-up: SP Park, 1 Kim CF, 2 Lee DH, added hitter Choi LF, subs Jung and Han. */
    private int seedDhLineUp() {
        // insertLineUpKeyPlayer takes line-up id, slot, member id, name and position code: slot 0
        // holds the SP, and the member id selects the number shown (3 gives Park's 07).
        int id = (int) db.insertLineUpList("Game 1", "2024-04-01", bears);
        db.insertLineUpKeyPlayer(id, 0, 3, "Park", 9);
        db.insertLineUpKeyPlayer(id, 1, 1, "Kim", 6);
        db.insertLineUpKeyPlayer(id, 2, 2, "Lee", 8);
        db.insertLineUpAddPlayer(id, 4, 10, "Choi", 5);
        db.insertLineUpSubPlayer(id, 5, "Jung");
        db.insertLineUpSubPlayer(id, 6, "Han");
        // Type1 1 makes this a DH line-up, which shows the DH box.
        db.insertLineUpType(id, 1, -1, -1);
        return id;
    }

    @Test
    public void tableAndFieldPlaceEachPlayerAndStripThe999Prefix() {
        Activity viewer = open(seedDhLineUp());

        ListView keys = (ListView) viewer.findViewById(R.id.lineUpViewKeyListView);
        // There are ten key rows: the SP row at 0 and batting slots 1 to 9, filled or not.
        assertEquals(10, keys.getAdapter().getCount());
        View sp = row(keys, 0);
        assertEquals("SP", text(sp, R.id.lineUpViewKeyPosText));
        assertEquals("Park", text(sp, R.id.lineUpViewKeyNameText));
        assertEquals("07", text(sp, R.id.lineUpViewKeyNumberText));
        assertEquals("CF", text(row(keys, 1), R.id.lineUpViewKeyPosText));
        assertEquals("30", text(row(keys, 1), R.id.lineUpViewKeyNumberText));
        // Slot 3 was never seeded, so its row shows Not selected with an empty number.
        assertEquals("Not selected", text(row(keys, 3), R.id.lineUpViewKeyNameText));
        assertEquals("", text(row(keys, 3), R.id.lineUpViewKeyNumberText));
        View added = row((ListView) viewer.findViewById(R.id.lineUpViewListView), 1);
        // Row 1 of the added table shows the stored index 10 and Choi's own number 12, found
        // through member id 4.
        assertEquals("10", text(added, R.id.lineUpViewIndexText));
        assertEquals("LF", text(added, R.id.lineUpViewPosText));
        assertEquals("12", text(added, R.id.lineUpViewNumberText));
        ListView subs = (ListView) viewer.findViewById(R.id.lineUpViewSubListView);
        assertEquals("999", text(row(subs, 0), R.id.lineUpViewSubNumberText));
        assertEquals("00", text(row(subs, 1), R.id.lineUpViewSubNumberText));

        // In field mode each position code fills its box: 9 the pitcher box, 6 CF, 8 the DH box
        // and 5 LF; the catcher box stays empty.
        assertEquals("Park", box(viewer, R.id.item_p));
        assertEquals("Kim", box(viewer, R.id.item_cf));
        assertEquals("Lee", box(viewer, R.id.item_dh));
        assertEquals("Choi", box(viewer, R.id.item_lf));
        assertEquals("Not selected", box(viewer, R.id.item_c));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.item_dh).getVisibility());

        int plain = (int) db.insertLineUpList("Game 2", "2024-04-02", bears);
        // Without DH, Park bats in slot 1 with code 9 and still fills the pitcher box.
        db.insertLineUpKeyPlayer(plain, 1, 3, "Park", 9);
        db.insertLineUpType(plain, 0, -1, -1);
        Activity second = open(plain);
        assertEquals("Park", box(second, R.id.item_p));
        // With DH off, the DH box is INVISIBLE and the SP row's layout in the key table is GONE.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.item_dh).getVisibility());
        assertEquals(View.GONE, row((ListView) second.findViewById(R.id.lineUpViewKeyListView), 0)
                .findViewById(R.id.lineUpViewLayout).getVisibility());
    }

    @Test
    public void editButtonOpensEditorAndItsSaveUpdatesTheLineUpAndTheField() {
        int id = (int) db.insertLineUpList("Game 1", "2024-04-01", bears);
        db.insertLineUpKeyPlayer(id, 1, 1, "Kim", 6);
        // Lee holds code 9 in a non-DH line-up, which the editor shows as SP.
        db.insertLineUpKeyPlayer(id, 2, 2, "Lee", 9);
        db.insertLineUpType(id, 0, -1, -1);
        Activity viewer = open(id);
        assertEquals(View.INVISIBLE, viewer.findViewById(R.id.item_dh).getVisibility());

        viewer.findViewById(R.id.lineUpViewEditButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(viewer).getNextStartedActivityForResult();
        // The viewer starts the editor for a result with request code 45, and its intent loads
        // this line-up into the editor.
        assertEquals(45, request.requestCode);
        assertEquals(LineUpEditActivity.class.getName(), request.intent.getComponent().getClassName());
        LineUpEditActivity editor = Robolectric.buildActivity(LineUpEditActivity.class, request.intent).setup().get();
        View screen = editor.getWindow().getDecorView();
        assertEquals("Kim", text(screen, R.id.lineUp1Name));
        assertEquals("SP", text(screen, R.id.lineUp2Position));

        ((EditText) editor.findViewById(R.id.lineUpTitleEditText)).setText("Game 1 (DH)");
        // Switching DH on clears Lee's slot, as in LineUpEditActivityTest, so only Kim is saved.
        editor.findViewById(R.id.lineUpDHSystemButton).performClick();
        editor.findViewById(R.id.lineUpSaveButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogYesBtn).performClick();

        // The save updates the existing line-up and adds no second one.
        assertEquals(1, db.getTeamLineUpAllData().size());
        assertEquals("Game 1 (DH)", db.getTeamLineUpWithId(id).getLineUpTitle());
        assertEquals(1, db.getLineUpType(id).getType1());
        ArrayList<KeyPlayerData> keys = db.getKeyPlayerData(id);
        assertEquals(1, keys.size());
        assertEquals("Kim", keys.get(0).getPlayerName());

        // Passes the editor's result back to the viewer, which then shows the new title, the DH
        // box, and an empty pitcher box now that Lee is gone.
        shadowOf(viewer).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Game 1 (DH)", text(viewer.getWindow().getDecorView(), R.id.lineUpPicTitleText));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.item_dh).getVisibility());
        assertEquals("Not selected", box(viewer, R.id.item_p));
        assertEquals("Kim", box(viewer, R.id.item_cf));
    }

    @Test
    public void modeButtonTogglesTableAndFieldAndIsStored() {
        int id = seedDhLineUp();
        Activity viewer = open(id);
        TextView mode = (TextView) viewer.findViewById(R.id.lineUpViewPicButton);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.lineUpViewListView).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.formation).getVisibility());
        // Table mode is the default, and the button names the mode it switches to.
        assertEquals("Field view", mode.getText().toString());

        mode.performClick();
        assertEquals(View.GONE, viewer.findViewById(R.id.lineUpViewListView).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.formation).getVisibility());
        assertEquals("Table view", mode.getText().toString());

        // A viewer opened afterwards starts in field mode, so the choice outlives the activity.
        Activity again = open(id);
        assertEquals(View.VISIBLE, again.findViewById(R.id.formation).getVisibility());
        again.findViewById(R.id.lineUpViewPicButton).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.lineUpViewListView).getVisibility());
        // Switching back to the table stores 333 under the viewer mode key.
        assertEquals(333, LocalStore.loadInt(again, "khk_baseballlineup_viewer_mode_key", 0));
    }

    /** Native graphics, as on a device: the legacy canvas would draw a recycled bitmap. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareWritesCaptureAndOffersItInBothModes() throws Exception {
        Activity viewer = open(seedDhLineUp());
        // Each share writes capture.png at the external storage root; deleting it after each round
        // makes the length check prove that the next share wrote it again.
        File capture = new File(Environment.getExternalStorageDirectory(), "capture.png");
        // The table three times, each capture the same as the first, then the field.
        Bitmap table = null;
        for (int share = 0; share < 4; share++) {
            viewer.findViewById(R.id.lineUpViewShareButton).performClick();
            assertTrue(capture.length() > 0);
            byte[] bytes = Files.readAllBytes(capture.toPath());
            Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (share == 0) {
                // The whole table, taller than the list on screen.
                assertTrue(png.getHeight() > viewer.findViewById(R.id.lineUpViewListView).getHeight());
                table = png;
            } else if (share < 3) {
                // Shares 1 and 2 must be pixel-identical to share 0, so repeated captures of the
                // table do not drift.
                assertTrue(table.sameAs(png));
            }
            Intent chooser = shadowOf(viewer).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            // The send intent streams the capture's file URI as an image.
            assertEquals(Uri.fromFile(capture), send.getParcelableExtra(Intent.EXTRA_STREAM));
            assertTrue(capture.delete());
            if (share == 2) {
                // After the third share the view switches to the field, so share 3 captures the
                // field.
                viewer.findViewById(R.id.lineUpViewPicButton).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Twelve more added hitters: the subs start below the screen, and scrolled to the end the
     * footer is a visible child at a row's index.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareBeforeAndAfterScrollingTakesTheWholeTable() throws Exception {
        int id = seedDhLineUp();
        for (int n = 0; n < 12; n++) {
            // Twelve extra added hitters, with member ids 100 to 111 and indices 11 to 22, all at
            // code 5.
            db.insertLineUpAddPlayer(id, 100 + n, 11 + n, "Extra " + n, 5);
        }
        Activity viewer = open(id);
        File capture = new File(Environment.getExternalStorageDirectory(), "capture.png");
        ListView table = (ListView) viewer.findViewById(R.id.lineUpViewListView);
        int[] heights = new int[2];
        for (int share = 0; share < 2; share++) {
            if (share == 1) {
                // Scrolls to the last row, so the list's on-screen children differ from those at
                // the first capture.
                table.setSelection(table.getCount() - 1);
                shadowOf(Looper.getMainLooper()).idle();
            }
            viewer.findViewById(R.id.lineUpViewShareButton).performClick();
            byte[] bytes = Files.readAllBytes(capture.toPath());
            heights[share] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getHeight();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The same whole table both times, both subs included.
        assertEquals(heights[1], heights[0]);
    }
}
