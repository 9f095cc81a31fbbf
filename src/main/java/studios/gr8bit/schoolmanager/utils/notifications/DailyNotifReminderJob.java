/*
 * Once a day, finds uncompleted assignments in Realm due at or before the start of tomorrow and
 * posts one notification listing their names, or posts nothing when none match. Each run first
 * registers the notification channel on Android O and later, then queries, builds the notification
 * and posts it. scheduleJob sets the daily window from an offset in milliseconds after midnight.
 */
package studios.gr8bit.schoolmanager.utils.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.res.ResourcesCompat;

import com.evernote.android.job.DailyJob;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import studios.gr8bit.schoolmanager.R;
import studios.gr8bit.schoolmanager.SplashScreenActivity;
import studios.gr8bit.schoolmanager.models.Assignment;

/**
 * Job to check for uncompleted assignments due by the start of the next day
 * If any, send a reminder notification listing all those assignments
 */

public class DailyNotifReminderJob extends DailyJob {

    /**
     * Used as both the channel id and its visible name in initChannels.
     */
    private static final String CHANNEL_ID = "egenda_daily_notifs";
    /**
     * Must equal the tag string that NotificationJobCreator.create matches, or no job is built for
     * it.
     */
    public static final String TAG = "daily_notif_reminder_job";

    @Override
    protected DailyJobResult onRunDailyJob(Params params) {
        Context context = getContext();
        initChannels();

        // The instance belongs to this job's thread and is closed on both return paths.
        Realm backgroundRealm = Realm.getDefaultInstance();
        Log.e("here","here");

        // Builds midnight at the start of the next day: a run at 20:15 on the 3rd gives 00:00:00
        // on the 4th. The query has no lower bound, so overdue assignments are listed too.
        Calendar c = new GregorianCalendar();

        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);

        c.add(Calendar.DATE, 1);
        Date tomorrow = c.getTime();

        RealmResults<Assignment> realmQueryResults = backgroundRealm
                .where(Assignment.class)
                .equalTo("isCompleted", false)
                .lessThanOrEqualTo("dueDate", tomorrow)
                .findAll();

        // With no matches, the Realm is closed and the run still counts as a success.
        if (realmQueryResults.size() == 0) {
            backgroundRealm.close();
            return DailyJobResult.SUCCESS;
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_launcher_bordered)
                        .setContentTitle(realmQueryResults.size() + " Assignments Due");

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(realmQueryResults.size() + " Assignments Due");

        // Add one line per due assignment
        for (Assignment assignment : realmQueryResults) {
            // Names are read here because the results can't be used after the Realm is closed.
            inboxStyle.addLine(assignment.getAssignmentName());
        }
        mBuilder.setStyle(inboxStyle);
        backgroundRealm.close();

        Intent resultIntent = new Intent(context.getApplicationContext(), SplashScreenActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, and
        // FLAG_ONE_SHOT lets it fire only once.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(context.getApplicationContext(), 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);

        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        mBuilder.setAutoCancel(true);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each day's notification replace the previous one if it is still
        // shown.
        mNotificationManager.notify(0, mBuilder.build());

        return DailyJobResult.SUCCESS;
    }

    /**
     * Initializes the notification channels required for Android Oreo
     */
    private void initChannels() {
        // Channels exist only from Android O on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager mNotificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel androidChannel = new NotificationChannel(CHANNEL_ID,
                CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
        androidChannel.setDescription("Channel description");
        // Set the color of Notification Light; a channel takes it only before it is registered
        androidChannel.enableLights(true);
        androidChannel.setLightColor(ResourcesCompat.getColor(getContext().getResources(), R.color.md_teal_500, null));
        mNotificationManager.createNotificationChannel(androidChannel);
    }

    public static void scheduleJob(long start_time) {
        // The window ends 100000 ms after its start: startAlarm(7, 30) passes 27,000,000, so the
        // job may run from 07:30:00 to 07:31:40.
        DailyJob.schedule(new JobRequest.Builder(TAG), start_time, start_time + 100000);
    }
}
