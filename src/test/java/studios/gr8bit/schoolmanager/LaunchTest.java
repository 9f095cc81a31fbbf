/*
 * Starts the app as a returning user, with the first-run flag, the reminder switch, a reminder
 * time and the European date switch already stored, and checks three things: the launcher lands on
 * the main screen, exactly one daily reminder is scheduled at the stored time, and a second launch
 * does not add another.
 */
package studios.gr8bit.schoolmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import studios.gr8bit.schoolmanager.home.MainActivity;
import studios.gr8bit.schoolmanager.utils.DateFormatter;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void laterLaunchOpensTheMainScreenAndSchedulesAnUnscheduledReminder() {
        // The "open" flag marks the tutorial as done. commit() writes synchronously, so the launch
        // below reads these values.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("open", true).putBoolean("notification_switch", true)
                .putString("notification_time", "12:30pm").putBoolean("euro_date_switch", true).commit();

        assertTrue(User.launch() instanceof MainActivity);
        assertEquals(1, SettingsTest.reminders().size());
        // 12:30pm is 12 * 60 + 30 = 750 minutes after midnight, which is what startMinute reports.
        assertEquals(12 * 60 + 30, SettingsTest.startMinute(SettingsTest.reminders().iterator().next()));
        assertEquals("dd/M", DateFormatter.getFormat().toPattern());

        // A second launch must find the existing request rather than schedule another, so the
        // count stays at 1.
        User.launch();
        assertEquals(1, SettingsTest.reminders().size());
    }
}
