/*
 * Drives the member dialog through Robolectric. Each test launches StartActivity via
 * TeamMemberTest.launch and opens the dialog from a button or a table cell. It then reaches nested
 * pickers through ShadowDialog's latest dialog and checks both the widgets and the rows DBManager
 * stores. Every tap idles the main looper, so posted click work and newly shown dialogs exist
 * before the next lookup. setUp and tearDown reset and close the database around each test, so
 * member ids start from 1.
 */
package com.lanremex.baseballlineup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.lanremex.baseballlineup.data.TeamMemberItem;
import com.lanremex.baseballlineup.db.DBManager;
import com.lanremex.baseballlineup.dialog.DialogMemberSelectTeam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** DialogMemberCreate for a new member, from a contact, and its call and SMS buttons. */
@RunWith(RobolectricTestRunner.class)
public class MemberDialogTest {

    /**
     * Read once from the device clock, so the expected ages, worked as YEAR minus the birth year,
     * follow the year the tests run in.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    private DBManager db;

    @Before
    public void setUp() {
        TestSupport.freshState();
        db = DBManager.getInstance();
    }

    @After
    public void tearDown() {
        TestSupport.closeDatabase();
    }

    /** Answers a phone row as the contact picker's result would be read. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its uri or selection, answers the same single row.
            // MatrixCursor.addRow needs as many values as projection columns, so the dialog's
            // contact lookup must ask for exactly two columns, name first and number second, for
            // "Hong" and "010-7777" to land in the right fields.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"Hong", "010-7777"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query matters to these tests; the remaining overrides exist because
            // ContentProvider declares them abstract, and they answer null or zero.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static Dialog dialog() {
        // Nested pickers open as new dialogs, so after a tap this is the picker just shown while
        // callers keep their own reference to the member dialog. Calling it before a picker opens
        // returns the member dialog itself.
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main thread, such as showing a child dialog
        // or dismissing this one, so the assertions that follow see the result.
        ShadowLooper.idleMainLooper();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static String toast() {
        // The app's toasts carry their message in a custom view under R.id.toastMessageText, so
        // the text is read from that view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastMessageText)).getText().toString();
    }

    /** Opens the date picker from the member dialog's birth button and sets the given date. */
    private static void pickBirth(Dialog member, int year, int month, int day) {
        tap(member, R.id.dialogMemberCreateBirthButton);
        Dialog date = dialog();
        ((DatePicker) date.findViewById(R.id.dialogDatePicker)).updateDate(year, month - 1, day);
        tap(date, R.id.dialogDateSetBtn);
    }

    @Test
    public void addsMemberWithEveryField() {
        db.insertTeamInfoDataIdx("Tigers");
        int bears = (int) db.insertTeamInfoDataIdx("Bears");
        StartActivity activity = TeamMemberTest.launch();
        TeamSelectTest.tap(activity, R.id.teamMemeberAddButton);
        Dialog member = dialog();

        // An empty form is refused with a toast, and with only a name the dialog stays open and
        // nothing is stored, so both name and number are needed before Yes saves.
        tap(member, R.id.dialogYesBtn);
        assertEquals("Enter a name and a number.", toast());
        type(member, R.id.dialogMemberCreateNameEditText, "Kim");
        tap(member, R.id.dialogYesBtn);
        assertTrue(member.isShowing());
        assertTrue(db.getTeamMemberAllData(10000).isEmpty());

        type(member, R.id.dialogMemberCreateNumberEditText, "07");
        tap(member, R.id.dialogMemberCreateSelectTeamButton);
        ListView teams = (ListView) dialog().findViewById(R.id.listView);
        // The picker lists one row more than the two teams, so position 2 is the second team
        // inserted, Bears, which the button then shows as its label.
        assertEquals(3, teams.getAdapter().getCount());
        teams.performItemClick(null, 2, 0);
        assertEquals("Bears", TeamMemberTest.text(member, R.id.dialogMemberCreateSelectTeamButton));
        tap(member, R.id.dialogMemberCreateSelectClassButton);
        tap(dialog(), R.id.dialogSelectClassCoach);
        tap(member, R.id.dialogMemberCreateSelectPositionButton);
        tap(dialog(), R.id.dialogSelectPositionShort);
        // The short-stop choice shows as "SS" on the button but is stored as position 3, and the
        // coach choice as class 1, as the asserts below check.
        assertEquals("SS", TeamMemberTest.text(member, R.id.dialogMemberCreateSelectPositionButton));
        tap(member, R.id.dialogMemberCreatePitchingLeftButton);
        tap(member, R.id.dialogMemberCreateHittingLeftButton);
        // Picking 1990-03-15 shows "1990/03/15" on the button and fills the still-empty age with
        // YEAR - 1990. The database later stores the same date as "19900315".
        pickBirth(member, 1990, 3, 15);
        assertEquals("1990/03/15", TeamMemberTest.text(member, R.id.dialogMemberCreateBirthButton));
        assertEquals(String.valueOf(YEAR - 1990), TeamMemberTest.text(member, R.id.dialogMemberCreateAgeEditText));
        type(member, R.id.dialogMemberCreatePhoneNumberEditText, "010-5555");
        tap(member, R.id.dialogYesBtn);

        // Yes closes the dialog now that name and number are present, and the member is read back
        // from the team chosen in the picker.
        assertFalse(member.isShowing());
        TeamMemberItem kim = db.getTeamMemberAllData(bears).get(0);
        assertEquals("Kim", kim.getPlayerName());
        // The stored number is "99907" while the table cell shows "07"; the test pins both forms
        // separately.
        assertEquals("99907", kim.getPlayerNumber());
        assertEquals(1, kim.getPlayerClass());
        assertEquals(3, kim.getPlayerPosition());
        assertEquals(1, kim.getPlayerPitching());
        assertEquals(1, kim.getPlayerHitting());
        assertEquals(String.valueOf(YEAR - 1990), kim.getPlayerAge());
        assertEquals("010-5555", kim.getPlayerPhoneNumber());
        assertEquals("19900315", kim.getPlayerBirth());
        // Table cells read "index. name", so the team's first member appears as "1. Kim".
        assertTrue(TeamMemberTest.cells(activity).contains("1. Kim"));
        assertTrue(TeamMemberTest.cells(activity).contains("07"));
    }

    @Test
    public void teamPickIsNotAlsoACancel() {
        db.insertTeamInfoDataIdx("Tigers");
        StartActivity activity = TeamMemberTest.launch();
        // Records every callback in order, so the final equality proves the selection fired once
        // and that the dismissal after it did not also call onCanceled.
        final List<String> calls = new ArrayList<String>();
        DialogMemberSelectTeam picker = new DialogMemberSelectTeam(activity);
        picker.setOnDialogSelectTeamResponse(new DialogMemberSelectTeam.DialogSelectTeamResponse() {
            @Override
            public void onCanceled() {
                calls.add("canceled");
            }

            @Override
            public void onTeamSelected(int teamId, String teamName) {
                calls.add(teamName);
            }
        });
        picker.show();
        Dialog teams = dialog();
        ((ListView) teams.findViewById(R.id.listView)).performItemClick(null, 1, 0);
        ShadowLooper.idleMainLooper();

        assertFalse(teams.isShowing());
        assertEquals(Arrays.asList("Tigers"), calls);
    }

    @Test
    public void tableScrollsToTheBottomAfterAnAdd() {
        int bears = (int) db.insertTeamInfoDataIdx("Bears");
        // Twenty members make the table taller than its view so it can scroll. With too few rows
        // getMaxScrollY would be 0 and the final equality would hold trivially.
        for (int i = 1; i <= 20; i++) {
            db.insertMemberItem("Player " + i, String.valueOf(i), 0, 0, 0, 0, "", "", bears, "");
        }
        StartActivity activity = TeamMemberTest.launch();
        TeamSelectTest.tap(activity, R.id.teamMemeberAddButton);
        Dialog member = dialog();
        type(member, R.id.dialogMemberCreateNameEditText, "Zed");
        type(member, R.id.dialogMemberCreateNumberEditText, "99");
        tap(member, R.id.dialogYesBtn);

        TableFixHeaders table = (TableFixHeaders) activity.findViewById(R.id.table);
        assertTrue(table.getMaxScrollY() > 0);
        // The actual scroll equals the maximum, so saving the new member left the table scrolled
        // to its end.
        assertEquals(table.getMaxScrollY(), table.getActualScrollY());
    }

    @Test
    public void ageFollowsBirthYearOnlyWhenEmpty() {
        // The stored birth "19900315" seeds the edit dialog, so the date picker opens on 1990,
        // month index 2 for March, day 15.
        db.insertMemberItem("Kim", "7", 0, 0, 0, 0, "", "", (int) db.insertTeamInfoDataIdx("Tigers"), "19900315");
        StartActivity activity = TeamMemberTest.launch();
        TeamMemberTest.cell(activity, "1. Kim").performClick();
        Dialog member = dialog();

        tap(member, R.id.dialogMemberCreateBirthButton);
        DatePicker picker = (DatePicker) dialog().findViewById(R.id.dialogDatePicker);
        assertEquals(1990, picker.getYear());
        assertEquals(2, picker.getMonth());
        assertEquals(15, picker.getDayOfMonth());
        dialog().dismiss();

        pickBirth(member, 2000, 1, 2);
        assertEquals("2000/01/02", TeamMemberTest.text(member, R.id.dialogMemberCreateBirthButton));
        assertEquals(String.valueOf(YEAR - 2000), TeamMemberTest.text(member, R.id.dialogMemberCreateAgeEditText));
        // Age is only derived while its field is empty: after typing 40, picking 1995 leaves 40 in
        // place.
        type(member, R.id.dialogMemberCreateAgeEditText, "40");
        pickBirth(member, 1995, 6, 7);
        assertEquals("40", TeamMemberTest.text(member, R.id.dialogMemberCreateAgeEditText));

        Locale locale = Locale.getDefault();
        try {
            // Under the Korean default locale the derived age adds one, so a 2000 birth gives YEAR
            // - 2000 + 1. The old locale is put back in finally so later tests don't inherit it.
            Locale.setDefault(Locale.KOREA);
            type(member, R.id.dialogMemberCreateAgeEditText, "");
            pickBirth(member, 2000, 1, 2);
            assertEquals(String.valueOf(YEAR - 2000 + 1), TeamMemberTest.text(member, R.id.dialogMemberCreateAgeEditText));
        } finally {
            Locale.setDefault(locale);
        }
        tap(member, R.id.dialogYesBtn);
        // The save writes the last picked date, 2000-01-02, as "20000102" to member id 1.
        assertEquals("20000102", db.getTeamMemberWithId(1).getPlayerBirth());
    }

    @Test
    public void addsMemberFromContact() {
        // Registers the provider above under the contacts authority, so the dialog's lookup of the
        // picked phone uri reads its fixed row.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        StartActivity activity = TeamMemberTest.launch();
        ShadowActivity shadow = shadowOf(activity);
        Uri picked = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7");
        Dialog before = dialog();

        TeamSelectTest.tap(activity, R.id.teamMemeberFromContactButton);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.getData());
        // A canceled pick opens no dialog even though it carries data: the latest dialog is still
        // the same object as before the tap.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, new Intent().setData(picked));
        assertSame(before, dialog());

        TeamSelectTest.tap(activity, R.id.teamMemeberFromContactButton);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Idling lets the lookup triggered by the result, and the dialog it opens, run before the
        // fields are read.
        ShadowLooper.idleMainLooper();
        Dialog member = dialog();
        assertEquals("Hong", TeamMemberTest.text(member, R.id.dialogMemberCreateNameEditText));
        assertEquals("010-7777", TeamMemberTest.text(member, R.id.dialogMemberCreatePhoneNumberEditText));
        // A prefilled phone number makes the SMS button visible.
        assertEquals(View.VISIBLE, member.findViewById(R.id.dialogMemberCreateSmsButton).getVisibility());
        type(member, R.id.dialogMemberCreateNumberEditText, "5");
        tap(member, R.id.dialogYesBtn);

        TeamMemberItem hong = db.getTeamMemberWithId(1);
        assertEquals("Hong", hong.getPlayerName());
        assertEquals("5", hong.getPlayerNumber());
        assertEquals("010-7777", hong.getPlayerPhoneNumber());
        assertTrue(TeamMemberTest.cells(activity).contains("1. Hong"));
    }

    @Test
    public void callsAndTextsTheMember() {
        db.insertMemberItem("Kim", "7", 0, 0, 0, 0, "", "010-1234", (int) db.insertTeamInfoDataIdx("Tigers"), "");
        StartActivity activity = TeamMemberTest.launch();
        TeamMemberTest.cell(activity, "1. Kim").performClick();
        Dialog member = dialog();

        tap(member, R.id.dialogMemberCreateCallButton);
        // The call button starts a dial intent, not a direct call, with the stored number as a tel
        // uri.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:010-1234", call.getDataString());

        tap(member, R.id.dialogMemberCreateSmsButton);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        // The SMS button opens SmsSendActivity. Building it from that intent shows a one-row list
        // holding only Kim.
        assertEquals(SmsSendActivity.class.getName(), sms.getComponent().getClassName());
        SmsSendActivity send = Robolectric.buildActivity(SmsSendActivity.class, sms).setup().get();
        ListView list = (ListView) send.findViewById(R.id.smsSendListView);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Kim", ((TextView) row.findViewById(R.id.sendMemberNameText)).getText().toString());
        assertEquals("010-1234", ((TextView) row.findViewById(R.id.sendMemberPhoneNumberText)).getText().toString());

        // Blanks show the buttons but dial nothing; an empty field hides them.
        type(member, R.id.dialogMemberCreatePhoneNumberEditText, "  ");
        tap(member, R.id.dialogMemberCreateCallButton);
        tap(member, R.id.dialogMemberCreateSmsButton);
        // Null means neither tap started anything, so whitespace alone counts as no number even
        // though the buttons stay shown.
        assertNull(shadowOf(activity).getNextStartedActivity());
        type(member, R.id.dialogMemberCreatePhoneNumberEditText, "");
        assertEquals(View.GONE, member.findViewById(R.id.dialogMemberCreateCallButton).getVisibility());
        assertEquals(View.GONE, member.findViewById(R.id.dialogMemberCreateSmsButton).getVisibility());
    }
}
