/*
 * Shows a splash layout for 1.5 seconds, then opens either the tutorial or the main screen,
 * depending on the stored "open" preference. During that delay onCreate also initializes Realm,
 * the date-format and display helpers, and the job scheduler. If the daily reminder is enabled and
 * not already scheduled, it schedules it from the saved time.
 */
package studios.gr8bit.schoolmanager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.evernote.android.job.JobManager;

import io.realm.Realm;

import studios.gr8bit.schoolmanager.home.MainActivity;
import studios.gr8bit.schoolmanager.tutorial.TutorialActivity;
import studios.gr8bit.schoolmanager.utils.DateFormatter;
import studios.gr8bit.schoolmanager.utils.DisplayUtils;
import studios.gr8bit.schoolmanager.utils.notifications.NotificationJobCreator;

public class SplashScreenActivity extends AppCompatActivity {

    private final Handler waitHandler = new Handler();
    /**
     * Both callbacks finish the splash after starting the next screen, so Back does not return to
     * it.
     */
    private final Runnable waitCallbackTutorial = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(SplashScreenActivity.this, TutorialActivity.class);
            startActivity(intent);
            SplashScreenActivity.this.finish();
        }
    };
    private final Runnable waitCallbackMain = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
            startActivity(intent);
            SplashScreenActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        Realm.init(getApplicationContext());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // "open" defaults to false, so a first launch with no stored value goes to the tutorial.
        if(prefs.getBoolean("open", false)){
            waitHandler.postDelayed(waitCallbackMain, 1500);
        }
        else{
            waitHandler.postDelayed(waitCallbackTutorial, 1500);
        }
        DateFormatter.setEuroDate(prefs.getBoolean("euro_date_switch", false));
        DisplayUtils.init(getApplicationContext());

        //notifs
        JobManager.create(getApplicationContext());
        // JobManager.create on the line above must run before instance() is called. The empty-tag
        // check keeps a relaunch from scheduling a second reminder job.
        if(JobManager.instance().getAllJobsForTag("daily_notif_reminder_job").isEmpty() && prefs.getBoolean("notification_switch", false)
                && !prefs.getString("notification_time", "").equals("")){
            // The time string is read as "h:mm" plus an optional suffix. For "7:30 pm" the hour is
            // 7 and the minute is the first two characters after the colon, 30; the "p" check
            // below then makes the hour 19. Hour 12 counts as 0, so 12:30am is 0:30 and 12:30pm
            // is 12:30.
            int hour = Integer.parseInt(prefs.getString("notification_time", "").split(":")[0]);
            int minute = Integer.parseInt(prefs.getString("notification_time", "").split(":")[1].substring(0, 2));
            hour = hour % 12 + (prefs.getString("notification_time", "").contains("p") ? 12 : 0);
            NotificationJobCreator.startAlarm(hour, minute);
        }
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // A splash left with Back opens no screen after it.
        waitHandler.removeCallbacksAndMessages(null);
    }
}
