/*
 * Goes through the first-run tutorial by hand, slide by slide, checking what each slide shows and
 * how the classes slide holds the user back. Moving on from the classes slide with no class added
 * gives an "Add a class!" toast, and adding an empty name asks for one. Finishing stores both
 * classes, sets the "open" flag, schedules one reminder at 5:00pm and starts the main screen. A
 * later launch then skips the tutorial.
 */
package studios.gr8bit.schoolmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import studios.gr8bit.schoolmanager.home.MainActivity;
import studios.gr8bit.schoolmanager.models.Class;
import studios.gr8bit.schoolmanager.tutorial.TutorialActivity;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void firstRunAddsClassesSchedulesTheReminderAndOpensTheMainScreen() {
        TutorialActivity tutorial = (TutorialActivity) User.launch();
        assertTrue(User.texts(tutorial).contains("Keep track of your homework, tests, quizzes and projects."));
        User.tap(tutorial, "Next");

        // Next on the classes slide with no class added is refused, and a toast tells the user
        // why.
        User.tap(tutorial, "Next");
        assertEquals("Add a class!", User.toast());
        // Tapping the field's icon with an empty name adds nothing and shows its own toast.
        User.addTutorialClass(tutorial, "");
        assertEquals("Make sure you put in a class name!", User.toast());

        User.addTutorialClass(tutorial, "Math");
        User.addTutorialClass(tutorial, "History");
        assertTrue(User.texts(tutorial).containsAll(java.util.Arrays.asList("Math", "History")));
        User.tap(tutorial, "Next");
        assertTrue(User.texts(tutorial).contains("Swipe to complete"));
        User.tap(tutorial, "Next");
        // The last slide names the default time, which the reminder asserted below is scheduled
        // at.
        assertTrue(User.texts(tutorial).contains("We'll notify you at 5:00pm about your upcoming assignments"));
        User.tap(tutorial, "Next");

        Activity main = User.follow(tutorial);
        assertTrue(main instanceof MainActivity);
        assertEquals(2, Realm.getDefaultInstance().where(Class.class).findAll().size());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("open", false));
        assertEquals(1, SettingsTest.reminders().size());
        // 17 * 60 = 1020 minutes after midnight, which is 5:00pm.
        assertEquals(17 * 60, SettingsTest.startMinute(SettingsTest.reminders().iterator().next()));

        // With the "open" flag now set, a fresh launch goes straight to the main screen.
        assertTrue(User.launch() instanceof MainActivity);
    }
}
