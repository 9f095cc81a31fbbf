/*
 * Builds the settings screen from an XML preference resource and attaches listeners to its
 * entries: a reminder on/off switch, a reminder time picker, a wipe-all-data action, a share
 * action and a date-format switch. The reminder time is kept in default shared preferences under
 * "notification_time" as text in the "h:mma" shape, such as "5:00pm". The switch listener parses
 * that text and setTime writes it, and both start or cancel the alarm through
 * NotificationJobCreator. Wiping clears the shared preferences, cancels the alarm, deletes every
 * Assignment and Class from the default Realm and then starts the splash screen.
 * onCreatePreferences must run before any listener can fire, because it fills the preference
 * fields through setup.
 */
package studios.gr8bit.schoolmanager.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import studios.gr8bit.schoolmanager.R;
import studios.gr8bit.schoolmanager.SplashScreenActivity;
import studios.gr8bit.schoolmanager.models.Assignment;
import studios.gr8bit.schoolmanager.models.Class;
import studios.gr8bit.schoolmanager.utils.DateFormatter;
import studios.gr8bit.schoolmanager.utils.notifications.NotificationJobCreator;

public class SettingsFragment extends PreferenceFragmentCompat {

    //region (init)
    private Realm realm;
    private RealmConfiguration realmConfig;
    private BillingProcessor billingProcessor;
    /**
     * Filled by setup() through findPreference, and the setup methods call into them at once, so
     * each key must exist in the prefs XML or the listener setup throws a NullPointerException.
     */
    private SwitchPreferenceCompat notificationsSwitch;
    private Preference deleteAll;
    private Preference notificationTime;
    private Preference refer;
    private Preference euroDateFormat;
    //endregion
    //region (fragment)
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Must come before setup(), because findPreference can only find keys once the resource
        // has been loaded.
        addPreferencesFromResource(R.xml.prefs);

        // Default Realm instance that deleteAll later writes to.
        realm = Realm.getDefaultInstance();

        setup();
    }

    /**
     * The host activity must be an AppCompatActivity that has a support action bar, or the cast or
     * the setTitle call fails before the view is built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Settings");

        return super.onCreateView(inflater, container, savedInstanceState);

    }
    //endregion

    //region (page setup)
    private void setup(){

        realm = Realm.getDefaultInstance();

        notificationsSwitch = findPreference("notification_switch");
        notificationTime = findPreference("notification_time");
        deleteAll = findPreference("delete_all_data");
        refer = findPreference("refer");
        euroDateFormat = findPreference("euro_date_switch");

        // Each call attaches listeners to one entry; notificationSetup also shows the saved
        // reminder time as that entry's summary.
        notificationSetup();
        deleteSetUp();
        aboutSetUp();
        euroDateFormatSetup();

    }

    private void billingSetup(){

        Preference twoNinetyNine = findPreference("two-ninety-nine");
        final Preference fourNinetyNine = findPreference("four-ninety-nine");
        Preference nineNinetyNine = findPreference("nine-ninety-nine");

        twoNinetyNine.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                purchase("support_2.99");

                return true;
            }
        });

        fourNinetyNine.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                purchase("support_4.99");

                return true;
            }
        });

        nineNinetyNine.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                purchase("support_9.99");

                return true;
            }
        });

    }

    private void purchase(String item){

    }

    private void euroDateFormatSetup(){

        euroDateFormat.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // The entry is a switch, so newValue arrives as a Boolean and unboxes here;
                // returning true lets the preference store the new state.
                DateFormatter.setEuroDate((boolean)newValue);

                return true;
            }
        });

    }

    private void aboutSetUp(){

        refer.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey! You should download Egenda, a homework manager for students by students. You can get it from homework-planner.example");
                sendIntent.setType("text/plain");
                // The chooser lists every app that accepts plain-text ACTION_SEND, and the user
                // picks which one shares the message.
                startActivity(Intent.createChooser(sendIntent, "Refer via"));

                return true;

            }
        });

    }

    private void notificationSetup(){

        // Shows the stored time text, or "5:00pm" when nothing has been saved yet.
        notificationTime.setSummary(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("notification_time", "5:00pm"));

        notificationsSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // The change listener runs before the new value is stored, so the stored value is
                // still the old state and negating it gives the new one; a stored false, or no
                // entry, means the switch is being turned on.
                boolean newSwitchState = !getPreferenceScreen().getSharedPreferences().getBoolean("notification_switch", false);

                try {

                    // Parses the stored text with a US-locale "h:mma" pattern, so "5:00pm" yields
                    // a Date whose getHours() is 17 and getMinutes() is 0, the 24-hour values
                    // startAlarm takes. On a ParseException the alarm is left unchanged, but the
                    // switch still flips because the listener returns true.
                    Date date = new SimpleDateFormat("h:mma", Locale.US).parse(getPreferenceScreen().getSharedPreferences().getString("notification_time", "5:00pm"));

                    if(newSwitchState){

                        NotificationJobCreator.startAlarm(date.getHours(), date.getMinutes());

                    } else {

                        NotificationJobCreator.cancelAlarm();

                    }

                } catch (ParseException e) {
                    Log.e("SettingFragment", Log.getStackTraceString(e));
                }

                return true;

            }
        });

        notificationTime.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                try {

                    // The parsed Date is discarded; this call only decides whether the picker
                    // opens, since a ParseException skips straight to the log.
                    new SimpleDateFormat("h:mma", Locale.US).parse(getPreferenceScreen().getSharedPreferences().getString("notification_time", "5:00pm"));

                    // The false argument opens the picker in 12-hour mode, but onTimeSet still
                    // gets 24-hour values, which go to setTime unchanged.
                    TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {

                            setTime(hourOfDay, minute);

                        }
                    }, false)
                            .show(getActivity().getFragmentManager(), "notif time");

                } catch (ParseException e) {
                    Log.e("Settings Fragment", Log.getStackTraceString(e));
                }

                return true;

            }
        });

    }

    /**
     * Saves the chosen time as text in the "h:mma" shape and, while the reminder is switched on,
     * restarts the alarm with the 24-hour values from the picker.
     */
    private void setTime(int hourOfDay, int minute) {

        String notifStr;

        // Hours 12 to 23 become 12 and 1 to 11 pm, e.g. 17:05 gives "5:05pm" and 12:30 gives
        // "12:30pm". Hours 0 to 11 are am, with 0 shown as 12, so 0:15 gives "12:15am".
        if(hourOfDay >= 12){

            // Worked case: hourOfDay 23 gives (23 + 11) % 12 + 1 = 11, so 23:40 is stored as
            // "11:40pm".
            notifStr = String.format(Locale.US, "%d:%02dpm", (hourOfDay + 11) % 12 + 1, minute);

        } else {

            notifStr = String.format(Locale.US, "%d:%02dam", (hourOfDay + 11) % 12 + 1, minute);

        }

        notificationTime.setSummary(notifStr);

        // commit writes synchronously, so the new text is stored before the alarm is restarted and
        // before the switch listener reads it again.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();

        editor.putString("notification_time", notifStr);
        editor.commit();

        // Only a switched-on reminder is moved to the new time.
        if (notificationsSwitch.isChecked()) {
            // startAlarm takes the 24-hour picker values directly, so the text just saved does not
            // need parsing here.
            NotificationJobCreator.startAlarm(hourOfDay, minute);
        }

    }

    private void deleteSetUp(){

        deleteAll.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Only the positive button runs deleteAll; "Cancel" just closes the dialog and
                // nothing is removed.
                new MaterialDialog.Builder(getActivity())
                        .title("Delete all data?")
                        .content("This action is irreversible!")
                        .positiveText("Sounds Good!")
                        .negativeText("Cancel")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                deleteAll();

                            }
                        }).show();

                return true;
            }
        });

    }
    //endregion

    //region (delete all)
    private void deleteAll() {

        // setTime(5, 0) stores "5:00am" before the preferences are cleared on the next line, so the
        // stored time does not survive the wipe.
        setTime(5, 0);

        // Wipes every key in the default preferences, including the reminder time and the switch
        // state.
        PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit().clear().apply();

        // Written after the clear so the switch reads as off when the screen is rebuilt; both
        // calls reach the same default preferences file.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("notification_switch", false).apply();
        // Cancels the alarm whatever its earlier state, matching the switch forced off above.
        NotificationJobCreator.cancelAlarm();

        // Each model type is removed in its own write transaction by deleting every object in the
        // query results, with assignments first and then classes.
        realm.beginTransaction();
        RealmResults<Assignment> assignments = realm.where(Assignment.class).findAll();
        for (Assignment a : assignments) {
            a.deleteFromRealm();
        }
        realm.commitTransaction();

        realm.beginTransaction();
        RealmResults<Class> classes = realm.where(Class.class).findAll();
        for (Class c : classes) {
            c.deleteFromRealm();
        }
        realm.commitTransaction();

        // Starts the splash screen after the data is gone; the current activity is not finished
        // here.
        startActivity(new Intent(getActivity().getApplicationContext(), SplashScreenActivity.class));

    }
    //endregion

}
