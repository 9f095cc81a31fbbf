package studios.gr8bit.schoolmanager.utils.notifications;

import android.content.Context;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;

import java.util.concurrent.TimeUnit;

/**
 * Creates the DailyNotifReminderJob for its tag
 * The class provides helper methods to stop and start the daily alarm
 */

public class NotificationJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        // Returning null for unknown tags leaves the job manager to skip them.
        switch (tag) {
            case "daily_notif_reminder_job":
                return new DailyNotifReminderJob();
            default:
                return null;
        }
    }

    /**
     * Declared in the manifest, so JobManager.create adds the creator in every process, also in
     * one that the system starts only to run the reminder.
     */
    public static class AddReceiver extends JobCreator.AddJobCreatorReceiver {
        @Override
        protected void addJobCreator(Context context, JobManager manager) {
            manager.addJobCreator(new NotificationJobCreator());
        }
    }

    public static void cancelAlarm() {
        // Removes every pending request for the daily reminder tag.
        JobManager.instance().cancelAllForTag("daily_notif_reminder_job");
    }

    /**
     * 7 hours 30 minutes gives 27000000 ms after midnight as the daily window start.
     */
    public static void startAlarm(int hours, int minutes) {
        long firstUpdateTime =
                TimeUnit.HOURS.toMillis(hours) +
                        TimeUnit.MINUTES.toMillis(minutes);
        DailyNotifReminderJob.scheduleJob(firstUpdateTime);
    }
}
