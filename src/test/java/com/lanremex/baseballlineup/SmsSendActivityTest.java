/*
 * Exercises SmsSendActivity end to end for one team whose members have valid, empty or blank
 * phones. A send passes through a confirm dialog, and the tests then simulate the per-recipient
 * sent broadcasts the activity listens for, checking the "done / total" counter, the toasts and
 * the registered receivers. Each recipient's receiver is registered for an action equal to that
 * recipient's phone number; receivers() counts these and sent() targets them.
 */
package com.lanremex.baseballlineup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.lanremex.baseballlineup.db.DBManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** SMS to a team, its recipients, checkboxes, message and "n / m" progress. */
@RunWith(RobolectricTestRunner.class)
public class SmsSendActivityTest {

    private DBManager db;
    /**
     * Id of Tigers, the team whose members setUp inserts and whose id the intents carry as
     * "teamId".
     */
    private int team;

    @Before
    public void setUp() {
        TestSupport.freshState();
        // SmsManager.divideMessage asks the SMS service for its subscription: a service of defaults.
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public IBinder asBinder() {
                return new Binder();
            }
        });
        db = DBManager.getInstance();
        team = (int) db.insertTeamInfoDataIdx("Tigers");
        // Bob and Ann have numbers, Cid's is empty and Dan's is blanks, so only two recipients are
        // listed. Ann is inserted after Bob yet listed first.
        db.insertMemberItem("Bob", "2", 0, 0, 0, 0, "", "010-2", team, "");
        db.insertMemberItem("Ann", "1", 0, 0, 0, 0, "", "010-1", team, "");
        db.insertMemberItem("Cid", "3", 0, 0, 0, 0, "", "", team, "");
        db.insertMemberItem("Dan", "4", 0, 0, 0, 0, "", "   ", team, "");
    }

    @After
    public void tearDown() {
        TestSupport.closeDatabase();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastMessageText)).getText().toString();
    }

    private static void send(SmsSendActivity activity, String message) {
        ((EditText) activity.findViewById(R.id.smsSendEditText)).setText(message);
        TeamSelectTest.tap(activity, R.id.smsSendButton);
    }

    /** The radio's answer for one recipient, as the sent broadcast of sendSMS carries it. */
    private static void sent(SmsSendActivity activity, String name, String number, int resultCode) {
        // The action is the phone number itself, matching the receiver the activity registered for
        // that recipient. The resultCode given to the ordered broadcast is what the receiver reads
        // as success or a radio error.
        Intent intent = new Intent(number).putExtra("name", name).putExtra("number", number);
        activity.sendOrderedBroadcast(intent, null, null, null, resultCode, null, null);
        ShadowLooper.idleMainLooper();
    }

    private static int receivers(String number) {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Counts receivers across the whole application whose filter carries that number as an
            // action: 1 means one live receiver, 0 means none or released.
            count += wrapper.getIntentFilter().hasAction(number) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void sendsToTeamMembersWithPhones() {
        int noPhones = (int) db.insertTeamInfoDataIdx("Bears");
        db.insertMemberItem("Eve", "5", 0, 0, 0, 0, "", "", noPhones, "");
        db.insertTeamInfoDataIdx("Empty");
        StartActivity start = TeamMemberTest.launch();
        TeamSelectTest.tap(start, R.id.mainMenuButton1);
        ListView teams = (ListView) start.findViewById(R.id.teamSelectListView);
        // Position 0 is not a team; positions 1 to 3 are Tigers, Bears and Empty. The empty team
        // hides its SMS button, while Bears has a member but no phone, so its button toasts and
        // starts nothing.
        assertEquals(View.GONE, teams.getAdapter().getView(3, null, teams).findViewById(R.id.teamSmsButton).getVisibility());
        teams.getAdapter().getView(2, null, teams).findViewById(R.id.teamSmsButton).performClick();
        assertEquals("No member of this team has a phone number.", toast());
        assertNull(shadowOf(start).getNextStartedActivity());
        teams.getAdapter().getView(1, null, teams).findViewById(R.id.teamSmsButton).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(team, intent.getIntExtra("teamId", -1));

        SmsSendActivity activity = Robolectric.buildActivity(SmsSendActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.smsSendListView);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1.", ((TextView) row.findViewById(R.id.sendMemberIndexText)).getText().toString());
        assertEquals("Ann", ((TextView) row.findViewById(R.id.sendMemberNameText)).getText().toString());
        assertEquals(true, ((CheckBox) row.findViewById(R.id.sendMemberCheckBox)).isChecked());

        // Leading and trailing spaces are trimmed before sending, as the first part "Hello" shows.
        send(activity, " Hello ");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogYesBtn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.smsSendProgressLayout).getVisibility());
        assertEquals("0 / 2", text(activity, R.id.smsSendCompleteText));
        ShadowSmsManager.TextMultipartParams last = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        // Recipients are sent in list order, Ann then Bob, so the last message handed to
        // SmsManager goes to Bob's number.
        assertEquals("010-2", last.getDestinationAddress());
        assertEquals("Hello", last.getParts().get(0));
        assertEquals(1, receivers("010-1"));
        assertEquals(1, receivers("010-2"));

        sent(activity, "Ann", "010-1", Activity.RESULT_OK);
        assertEquals("1 / 2", text(activity, R.id.smsSendCompleteText));
        sent(activity, "Bob", "010-2", Activity.RESULT_OK);
        assertEquals("2 / 2", text(activity, R.id.smsSendCompleteText));
        // The finish is posted with a delay of at most half a second; only after idling past it do
        // the toast, the hidden progress and the cleared message appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("[ 2 / 2 ]\nMessages sent.", toast());
        assertEquals(View.GONE, activity.findViewById(R.id.smsSendProgressLayout).getVisibility());
        assertEquals("", text(activity, R.id.smsSendEditText));
    }

    @Test
    public void countsOnlyCheckedRecipientsAndNeedsAMessage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsSendActivity.class).putExtra("teamId", team);
        SmsSendActivity activity = Robolectric.buildActivity(SmsSendActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.smsSendListView);
        // Clicking row 0 unchecks Ann, and unchecking the checkbox of a freshly built row-1 view
        // unchecks Bob too, so no recipient is left and the send is refused.
        list.performItemClick(null, 0, 0);
        ((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.sendMemberCheckBox)).setChecked(false);
        Dialog before = ShadowDialog.getLatestDialog();

        send(activity, "Hi");
        assertEquals("Check at least one member.", toast());
        list.performItemClick(null, 1, 0);
        send(activity, "   ");
        assertEquals("Enter a message.", toast());
        // Neither refusal opened the confirm dialog, since the latest dialog is still the one from
        // before.
        assertSame(before, ShadowDialog.getLatestDialog());

        send(activity, "Hi");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogYesBtn).performClick();
        assertEquals("0 / 1", text(activity, R.id.smsSendCompleteText));
        // Only the checked recipient, Bob, gets a receiver; Ann has none because she was
        // unchecked.
        assertEquals(0, receivers("010-1"));
        assertEquals(1, receivers("010-2"));
        sent(activity, "Bob", "010-2", SmsManager.RESULT_ERROR_NO_SERVICE);
        // A radio error ends the send at once: its text appears as a plain toast, progress hides
        // and the counter stays at 0 / 1.
        assertEquals("No service", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.smsSendProgressLayout).getVisibility());
        assertEquals("0 / 1", text(activity, R.id.smsSendCompleteText));
    }

    @Test
    public void aRetryAfterAFailureCountsEachConfirmationOnceAndLeavingReleasesTheReceiver() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsSendActivity.class).putExtra("teamId", team);
        ActivityController<SmsSendActivity> controller = Robolectric.buildActivity(SmsSendActivity.class, intent).setup();
        SmsSendActivity activity = controller.get();
        send(activity, "Hi");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogYesBtn).performClick();
        sent(activity, "Ann", "010-1", SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        sent(activity, "Bob", "010-2", Activity.RESULT_OK);

        send(activity, "Hi");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogYesBtn).performClick();
        // The second send leaves exactly one receiver per number, so the first round's failure and
        // success leave no duplicates behind.
        assertEquals(1, receivers("010-1"));
        assertEquals(1, receivers("010-2"));
        sent(activity, "Ann", "010-1", Activity.RESULT_OK);
        // The counter restarted for the retry: Ann's confirmation gives 1 / 2, and Bob's success
        // from the first round is not carried over.
        assertEquals("1 / 2", text(activity, R.id.smsSendCompleteText));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.smsSendProgressLayout).getVisibility());

        // Leaving before Bob's confirmation arrives.
        controller.pause().stop().destroy();
        // Destroying the activity unregisters both receivers, including Bob's, whose confirmation
        // never came.
        assertEquals(0, receivers("010-1"));
        assertEquals(0, receivers("010-2"));
    }
}
