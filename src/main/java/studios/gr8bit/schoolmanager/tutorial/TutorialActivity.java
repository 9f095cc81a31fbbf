/*
 * Runs a four-slide intro: a mockup, the add-classes slide, a swipe tutorial and a slide
 * announcing the reminder time. Skipping is off, and a navigation policy blocks moving forward
 * from the class slide until the default Realm holds at least one Class, with a toast saying why.
 * onCreate stores "5:00pm" as the reminder time. finish parses whatever time text is stored,
 * converts it to 24-hour values, starts the alarm, sets the "open" flag and launches MainActivity.
 */
package studios.gr8bit.schoolmanager.tutorial;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.heinrichreimersoftware.materialintro.app.IntroActivity;
import com.heinrichreimersoftware.materialintro.app.NavigationPolicy;
import com.heinrichreimersoftware.materialintro.app.OnNavigationBlockedListener;
import com.heinrichreimersoftware.materialintro.slide.FragmentSlide;
import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import io.realm.Realm;
import io.realm.Sort;

import java.util.Locale;

import studios.gr8bit.schoolmanager.R;
import studios.gr8bit.schoolmanager.home.MainActivity;
import studios.gr8bit.schoolmanager.models.Class;
import studios.gr8bit.schoolmanager.utils.notifications.NotificationJobCreator;

public class TutorialActivity extends IntroActivity {

    //region (start up)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //region (setup)
        setFullscreen(true);
        // With skip off, every slide must be passed through the navigation policy below.
        setSkipEnabled(false);
        //endregion

        //region (mockup)
        addSlide(new FragmentSlide.Builder()
                .background(R.color.md_teal_500)
                .backgroundDark(R.color.md_teal_700)
                .fragment(R.layout.fragment_slide_mockup)
                .build());
        //endregion
        //region (adding classes)
        addSlide(new FragmentSlide.Builder()
                .background(R.color.md_green_500)
                .backgroundDark(R.color.md_green_700)
                .fragment(new SlideAddClassesFragment())
                .build());
        //endregion
        //region (the swipe tutorial)
        addSlide(new FragmentSlide.Builder()
                .background(R.color.md_blue_500)
                .backgroundDark(R.color.md_blue_700)
                .fragment(R.layout.fragment_swipe_delete_tutorial)
                .build());
        //endregion
        //region (time)
        final View.OnClickListener setTimeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final View.OnClickListener thisListener = this;

                TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {

                        String timeString;

                        // Same 12-hour text as in the settings screen: hours 12 to 23 get "pm",
                        // hours 0 to 11 get "am", and 0 and 12 are shown as 12.
                        if(hourOfDay >= 12){

                            timeString = String.format(Locale.US, "%d:%02dpm", (hourOfDay + 11) % 12 + 1, minute);

                        } else {

                            timeString = String.format(Locale.US, "%d:%02dam", (hourOfDay + 11) % 12 + 1, minute);

                        }

                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();

                        editor.putString("notification_time", timeString);
                        editor.commit();

                        Log.d("TIME: ", "test: " + timeString);

                        setSlide(3, new SimpleSlide.Builder()
                                .title("What time do you want to be notified?")
                                .description("We'll notify you at " + timeString)
                                .background(R.color.md_blue_grey_500)
                                .backgroundDark(R.color.md_blue_grey_700)
                                .buttonCtaLabel("Set Notification Time")
                                .buttonCtaClickListener(thisListener)
                                .build());
                        notifyDataSetChanged();

                    }
                }, 5, 0, false)
                .show(getFragmentManager(), "tpd");

            }
        };

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();

        // Written on every onCreate, so finish always has text in the "h:mma" shape to parse, and
        // any earlier choice is replaced; commit writes synchronously.
        editor.putString("notification_time", "5:00pm");
        editor.commit();

        // Slide 3 has no button, so the time it announces is the default stored just above.
        addSlide(new SimpleSlide.Builder()
                .title("We'll notify you at 5:00pm about your upcoming assignments")
                .description("(you can change this in the settings)")
                .background(R.color.md_blue_grey_500)
                .backgroundDark(R.color.md_blue_grey_700)
                .image(R.drawable.ic_alarm_on)
                .build());

        //endregion

        //region (navigation checks)
        setNavigationPolicy(new NavigationPolicy() {
            @Override
            public boolean canGoForward(int position) {
                // Positions follow the addSlide order: 0 mockup, 1 add classes, 2 swipe tutorial,
                // 3 reminder time. hasAlarm returns true, so in practice only position 1 can
                // block.
                if(position == 0) return true; // Mockup slide
                else if(position == 1) return hasClasses(); //Classes add slide
                else if(position == 2) return hasAlarm();
                else return true;
            }

            @Override
            public boolean canGoBackward(int position) {
                return true;
            }
        });

        addOnNavigationBlockedListener(new OnNavigationBlockedListener() {
            @Override
            public void onNavigationBlocked(int position, int direction) {
                // Toasts match the positions the policy can block; the position 2 message appears
                // only if hasAlarm returns false.
                if(position == 1) Toast.makeText(TutorialActivity.this, "Add a class!", Toast.LENGTH_SHORT).show();
                if(position == 2) Toast.makeText(TutorialActivity.this, "Set an alarm time!", Toast.LENGTH_SHORT).show();
            }
        });
        //endregion

    }
    //endregion

    //region (helper methods)
    public boolean hasClasses(){

        Realm realm = Realm.getDefaultInstance();
        // The sort does not change the count, so any stored Class at all lets the user move on;
        // each call opens and closes its own Realm instance.
        boolean hasClasses = realm.where(Class.class).findAll().sort("position", Sort.ASCENDING).size() > 0;
        realm.close();
        return hasClasses;

    }

    public boolean hasAlarm(){

        return true;

    }
    //endregion

    //region (ending tutorial)
    @Override
    public void finish() {
        // The activity is finished first; the alarm and the MainActivity launch follow.
        super.finish();

        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Splits "h:mma" text on ':'; for "5:00pm" the parts are "5" and "00pm", and substring(0,
        // 2) keeps "00", so the text must have exactly that shape.
        int hour = Integer.parseInt(defaultPrefs.getString("notification_time", "").split(":")[0]);
        int minute = Integer.parseInt(defaultPrefs.getString("notification_time", "").split(":")[1].substring(0, 2));

        // Hour 12 counts as 0, so "12:30pm" is 12:30 and "12:30am" is 0:30.
        hour = hour % 12 + (defaultPrefs.getString("notification_time", "").contains("p") ? 12 : 0);

        SharedPreferences.Editor editor = defaultPrefs.edit();

        // For "5:00pm", hour becomes 5 % 12 + 12 = 17 and minute 0.
        NotificationJobCreator.startAlarm(hour, minute);

        // Sets the "open" flag with a synchronous commit before MainActivity starts.
        editor.putBoolean("open", true);
        editor.commit();

        startActivity(new Intent(this, MainActivity.class));
    }
    //endregion

}
