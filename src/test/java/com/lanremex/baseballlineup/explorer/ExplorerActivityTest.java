/*
 * Checks the folder picker against a fixed tree in Robolectric's external storage. Each test opens
 * the picker with a title extra, then reads the list rows' name text. It taps rows by their
 * BaseData name and presses the select button or Back. It then checks the activity's result code
 * and its path extra. The expected lists show folders first, then only the two backup-named files,
 * with dot-names and other files left out. Tapping a folder opens it when it has listed
 * subfolders; otherwise it becomes the highlighted path without changing the rows.
 */
package com.lanremex.baseballlineup.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.lanremex.baseballlineup.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/** The folder picker over external storage, its listing, selection and Back. */
@RunWith(RobolectricTestRunner.class)
public class ExplorerActivityTest {

    /**
     * Absolute path of the external storage folder; every expected path and listing is built from
     * it, so the tests do not depend on where Robolectric puts that folder.
     */
    private String root;

    @Before
    public void setUp() throws Exception {
        File sd = Environment.getExternalStorageDirectory();
        root = sd.getAbsolutePath();
        // 2024 gets only a PNG file and a hidden folder, so nothing under it is listed, which is
        // what makes it a folder the picker highlights rather than opens.
        new File(sd, "Club/2023").mkdirs();
        new File(sd, "Club/2024/.cache").mkdirs();
        new File(sd, "Club/2024/lineup.png").createNewFile();
        // zeta is an empty root folder; the last test deletes it after the picker has listed it.
        new File(sd, "zeta").mkdirs();
        // .hidden and notes.txt never appear in the expected rows, so these entries check that
        // dot-names and unrelated files are filtered out.
        new File(sd, ".hidden").mkdirs();
        // Only these two exact file names show in the root listing, after the folders; of them
        // only the first finishes the picker when tapped.
        new File(sd, "baseball_lineup_backup").createNewFile();
        new File(sd, "baseball_lineup_backup.bak").createNewFile();
        new File(sd, "notes.txt").createNewFile();
    }

    /**
     * setup() runs the activity through create, start and resume, so the list is already filled
     * when this returns; the title extra is read back by the first test.
     */
    private static ExplorerActivity open() {
        Intent intent = new Intent().putExtra(ExplorerActivity.KEY_TITLE, "Pick");
        return Robolectric.buildActivity(ExplorerActivity.class, intent).setup().get();
    }

    /**
     * Inflates each row with no convertView and joins the name texts with commas; an empty adapter
     * gives "".
     */
    private static String rows(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.list);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name_txt);
            text.append(i == 0 ? "" : ",").append(name.getText());
        }
        return text.toString();
    }

    /**
     * Matches on the adapter item's name, not the row text, and throws if no row has it, so a
     * missing row fails the test instead of doing nothing.
     */
    private static void tap(Activity a, String name) {
        ListView list = (ListView) a.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((BaseData) list.getAdapter().getItem(i)).getName().equals(name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String path(Activity a) {
        return ((TextView) a.findViewById(R.id.path_text)).getText().toString();
    }

    /**
     * Asserts the click finished the activity with RESULT_OK before reading TAG_PATH, so a
     * Back-style cancel cannot pass as a selection.
     */
    private static String select(Activity a) {
        a.findViewById(R.id.select_btn).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getStringExtra(ExplorerActivity.TAG_PATH);
    }

    @Test
    public void listsFoldersThenBackupFilesAndReturnsOnTheBackupFile() {
        ExplorerActivity a = open();
        assertEquals("Pick", ((TextView) a.findViewById(R.id.title_text)).getText().toString());
        assertEquals(root, path(a));
        assertEquals("Club,zeta,baseball_lineup_backup,baseball_lineup_backup.bak", rows(a));

        // The .bak file neither opens nor finishes; the exact backup name does, and the path
        // returned is the folder holding it, the root, not the file itself.
        tap(a, "baseball_lineup_backup.bak");
        assertFalse(a.isFinishing());
        tap(a, "baseball_lineup_backup");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(root, shadowOf(a).getResultIntent().getStringExtra(ExplorerActivity.TAG_PATH));
    }

    @Test
    public void browsesPicksALeafFolderAndGoesBack() {
        ExplorerActivity a = open();
        tap(a, "Club");
        assertEquals(root + "/Club", path(a));
        assertEquals("2023,2024", rows(a));

        // 2024 holds a file and a hidden folder only: it is picked, not opened.
        tap(a, "2024");
        assertEquals(root + "/Club/2024", path(a));
        assertEquals("2023,2024", rows(a));
        assertEquals(root + "/Club/2024", select(a));

        // A new picker is needed because a already finished on select; Back on the root screen
        // ends it with RESULT_CANCELED and no path.
        ExplorerActivity b = open();
        b.onBackPressed();
        assertTrue(b.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(b).getResultCode());
    }

    @Test
    public void selectReturnsTheFolderOnScreen() {
        // Tapping another folder clears the highlight.
        ExplorerActivity a = open();
        tap(a, "Club");
        tap(a, "2023");
        assertEquals(root + "/Club/2023", path(a));
        tap(a, "2024");
        assertEquals(root + "/Club", path(a));
        assertEquals("2023,2024", rows(a));
        assertEquals(root + "/Club", select(a));

        // The first Back clears the highlight.
        a = open();
        tap(a, "Club");
        tap(a, "2023");
        a.onBackPressed();
        assertEquals(root + "/Club", path(a));
        assertEquals(root + "/Club", select(a));

        // The next Back leaves the folder.
        a = open();
        tap(a, "Club");
        a.onBackPressed();
        assertEquals(root, path(a));
        assertEquals("Club,zeta,baseball_lineup_backup,baseball_lineup_backup.bak", rows(a));
        assertEquals(root, select(a));
    }

    @Test
    public void aVanishedFolderOrMissingStorageListsAsEmpty() throws Exception {
        // A folder gone by the time it is tapped lists nothing, so it is picked like an empty one.
        ExplorerActivity a = open();
        // Deleted after open() so its row is still in the list built at start; the tap then finds
        // the folder gone.
        assertTrue(new File(root, "zeta").delete());
        tap(a, "zeta");
        assertEquals(root + "/zeta", path(a));
        assertEquals(root + "/zeta", select(a));

        // Without the storage folder the picker opens on its path with nothing in it.
        try (Stream<Path> paths = Files.walk(new File(root).toPath())) {
            paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        ExplorerActivity b = open();
        assertEquals(root, path(b));
        assertEquals("", rows(b));
        assertEquals(root, select(b));
    }
}
