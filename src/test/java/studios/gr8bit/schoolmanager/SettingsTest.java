/*
 * Walks the settings tab after a first run, under a Japanese locale, and checks what each row
 * does: the daily reminder switch, the reminder time picker, the European date switch, the share
 * row and deleting all data. tapRow finds a row by its title, scrolling the preference list to its
 * end when the title is not on screen. It then climbs to the view that is a direct child of the
 * list and taps that. reminders() and startMinute() read the scheduled reminder jobs back from the
 * job library and are shared with the other tests. The steps depend on their order, since each tap
 * toggles or moves the reminder left by the one before.
 */
package studios.gr8bit.schoolmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Set;

import studios.gr8bit.schoolmanager.home.MainActivity;
import studios.gr8bit.schoolmanager.models.Assignment;
import studios.gr8bit.schoolmanager.models.Class;
import studios.gr8bit.schoolmanager.utils.DateFormatter;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The tag under which the app schedules its daily reminder job; reminders() looks requests up
     * by it.
     */
    static final String TAG = "daily_notif_reminder_job";

    /** Taps the settings row that shows the given title. */
    private static void tapRow(MainActivity main, String title) {
        View view = User.withText(main.getWindow().getDecorView(), title);
        // A row below the visible part of the list has no view yet, so the list is scrolled to its
        // last item and searched again. A title still not found leaves view null, which fails in
        // the loop below.
        if (view == null) {
            RecyclerView list = (RecyclerView) User.find(main.getWindow().getDecorView(),
                    v -> v.getId() == androidx.preference.R.id.recycler_view && v.isShown());
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            User.idle();
            view = User.withText(main.getWindow().getDecorView(), title);
        }
        // Clicks go to the whole row, whose parent is the list, not to the title text inside it.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        User.tap(view);
    }

    /** Sets a time in the reminder time picker and confirms it. */
    private static void pickTime(MainActivity main, int hour, int minute) {
        tapRow(main, "Reminder time");
        // The picker's dialog fragment is added by a transaction, and running pending transactions
        // makes it findable under the "notif time" tag.
        main.getFragmentManager().executePendingTransactions();
        Dialog picker = ((DialogFragment) main.getFragmentManager().findFragmentByTag("notif time")).getDialog();
        ((RadialPickerLayout) User.find(picker.getWindow().getDecorView(), RadialPickerLayout.class::isInstance)).setTime(new Timepoint(hour, minute));
        User.tap(picker.findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok));
    }

    static Set<JobRequest> reminders() {
        return JobManager.instance().getAllJobRequestsForTag(TAG);
    }

    /** The time of day, in minutes, at which a daily reminder request starts. */
    static long startMinute(JobRequest request) {
        // The extra holds the start as milliseconds from midnight, so dividing by 60000 gives
        // minutes: 17:00 is 61200000 ms, or 1020 minutes. A missing extra gives -1 / 60000, which
        // is 0 in integer division.
        return request.getExtras().getLong("EXTRA_START_MS", -1) / 60000;
    }

    /** On a Japanese phone the stored "5:00pm" is read back all the same. */
    @Test
    @Config(qualifiers = "ja")
    public void settingsScheduleTheReminderSwitchDatesShareAndWipe() {
        MainActivity main = User.firstRun("Math");
        AssignmentsTest.add(main, "Homework", "Worksheet", 0);
        User.tab(main, R.id.settings_tab);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // "5:00pm" is the default reminder time that the first run leaves stored.
        assertTrue(User.texts(main).contains("5:00pm"));

        // The first tap turns the switch on and schedules the reminder at 17:00, that is 1020
        // minutes. The second tap turns it off and leaves no request under the tag.
        tapRow(main, "Daily reminder");
        assertTrue(prefs.getBoolean("notification_switch", false));
        assertEquals(17 * 60, startMinute(reminders().iterator().next()));
        tapRow(main, "Daily reminder");
        assertTrue(reminders().isEmpty());

        // Picking a time while the switch is off stores "12:30pm" but schedules nothing. Turning
        // the switch on then uses the stored 750 minutes.
        pickTime(main, 12, 30);
        assertEquals("12:30pm", prefs.getString("notification_time", ""));
        assertTrue(reminders().isEmpty());
        tapRow(main, "Daily reminder");
        assertEquals(12 * 60 + 30, startMinute(reminders().iterator().next()));

        // With the switch on, a new time takes effect at once: it is stored and shown as "7:30pm",
        // and the request starts at 19 * 60 + 30 = 1170 minutes.
        pickTime(main, 19, 30);
        assertEquals("7:30pm", prefs.getString("notification_time", ""));
        assertTrue(User.texts(main).contains("7:30pm"));
        assertEquals(19 * 60 + 30, startMinute(reminders().iterator().next()));

        tapRow(main, "European date format");
        assertTrue(prefs.getBoolean("euro_date_switch", false));
        // The switch changes the shared formatter at once, to the day-first pattern dd/M.
        assertEquals("dd/M", DateFormatter.getFormat().toPattern());

        tapRow(main, "Refer a friend");
        // Sharing goes through a chooser that wraps an ACTION_SEND intent carrying the invite
        // text.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("homework manager"));

        tapRow(main, "Delete all data");
        // Confirms the delete dialog. The asserts below expect every assignment and class gone,
        // the first-run flag cleared, the reminder cancelled and the splash screen started next.
        User.dialog(DialogAction.POSITIVE);
        assertEquals(0, Realm.getDefaultInstance().where(Assignment.class).findAll().size());
        assertEquals(0, Realm.getDefaultInstance().where(Class.class).findAll().size());
        assertFalse(prefs.getBoolean("open", false));
        assertTrue(reminders().isEmpty());
        assertTrue(User.follow(main) instanceof SplashScreenActivity);
    }
}
