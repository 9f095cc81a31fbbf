/*
 * Runs the daily assignment reminder job by hand and reads the notifications it posts. runReminder
 * takes the scheduled request for the reminder tag, executes it through the job library's
 * JobProxy.Common, and idles the main looper. One test builds its state through the screens after
 * the first-run tutorial. The other builds it directly in a process where no activity ran, so
 * Realm and the JobManager must be set up by hand before the alarm is scheduled.
 */
package studios.gr8bit.schoolmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;

import java.util.Arrays;
import java.util.Date;

import studios.gr8bit.schoolmanager.home.MainActivity;
import studios.gr8bit.schoolmanager.models.Assignment;
import studios.gr8bit.schoolmanager.models.AssignmentService;
import studios.gr8bit.schoolmanager.models.Class;
import studios.gr8bit.schoolmanager.utils.notifications.NotificationJobCreator;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /** Runs the scheduled reminder as the platform's job service does when its time comes. */
    private static void runReminder(Context context) {
        // Takes the first request for the tag. With none scheduled, next() throws
        // NoSuchElementException.
        JobRequest request = SettingsTest.reminders().iterator().next();
        JobProxy.Common common = new JobProxy.Common(context, new JobCat("ReminderTest"), request.getJobId());
        common.executeJobRequest(common.getPendingRequest(true, true), null);
        // Idles the looper so work the job posted has run before the caller reads notifications.
        User.idle();
    }

    @Test
    public void reminderListsOpenAssignmentsDueByTomorrowOrPostsNothing() {
        MainActivity main = User.firstRun("Math");
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        runReminder(main);
        // With no assignments yet, the reminder must post nothing at all.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        AssignmentsTest.add(main, "Homework", "Worksheet", 0);
        AssignmentsTest.add(main, "Quiz", "Verbs", 0);
        AssignmentsTest.add(main, "Test", "Done already", 0);
        // Position 2 should hold the Test. If the three share a due date, RulesTest shows lower
        // priority sorts first, so Homework, Quiz and Test fill positions 0 to 2. Swiping the Test
        // left completes it, leaving two open assignments for the title and lines below.
        User.swipe(main.findViewById(R.id.assignment_main_list), 2, ItemTouchHelper.LEFT);
        runReminder(main);

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("2 Assignments Due", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        CharSequence[] lines = notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        // The text lines keep the list's order: Worksheet before Verbs.
        assertEquals(Arrays.asList("Worksheet", "Verbs"), Arrays.asList(lines[0].toString(), lines[1].toString()));
    }

    /** The system starts the process for the reminder alone: no screen runs before it. */
    @Test
    public void reminderRunsInAProcessThatNoScreenStarted() {
        Application app = RuntimeEnvironment.getApplication();
        // Drops any JobManager kept from an earlier test, so this test starts as a new process
        // would.
        User.freshProcess();
        Realm.init(app);
        // The assignment is stored straight through the service, with no screen involved.
        AssignmentService.addAssignment(new Assignment(new Class("Math", 0), "Homework", "HW", new Date(), "Worksheet", ""));
        // The JobManager must exist before startAlarm, which schedules through it.
        JobManager.create(app);
        // Schedules the daily reminder for 17:00. runReminder then finds it by its tag.
        NotificationJobCreator.startAlarm(17, 0);
        runReminder(app);

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // A single open assignment still gives the plural "Assignments" in the title.
        assertEquals("1 Assignments Due", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Worksheet", notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)[0].toString());
    }
}
