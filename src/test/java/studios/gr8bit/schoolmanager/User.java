/*
 * What a user does, under Robolectric: starts the app from the launcher, follows the screens it
 * opens, reads texts, taps, types, swipes and picks menu items.
 */
package studios.gr8bit.schoolmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evernote.android.job.JobManager;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import studios.gr8bit.schoolmanager.home.MainActivity;
import studios.gr8bit.schoolmanager.tutorial.TutorialActivity;

final class User {
    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();
    private static Application application;

    private User() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each test's application stands for a fresh process, which has no job manager yet; Robolectric
     * keeps static state from test to test, so an earlier test's one is dropped here.
     */
    static void freshProcess() {
        if (application == RuntimeEnvironment.getApplication()) {
            return;
        }
        application = RuntimeEnvironment.getApplication();
        try {
            Field instance = JobManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the launcher activity as the launcher does and waits out the splash. */
    static Activity launch() {
        freshProcess();
        CONTROLLERS.clear();
        Context context = RuntimeEnvironment.getApplication();
        Activity splash = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return follow(splash);
    }

    /** Goes through the first-run tutorial, adding the given classes, to the main screen. */
    static MainActivity firstRun(String... classes) {
        TutorialActivity tutorial = (TutorialActivity) launch();
        tap(tutorial, "Next");
        for (String name : classes) {
            addTutorialClass(tutorial, name);
        }
        tap(tutorial, "Next");
        tap(tutorial, "Next");
        tap(tutorial, "Next");
        return (MainActivity) follow(tutorial);
    }

    /** Types a class name on the tutorial's classes slide and taps the field's right-hand icon. */
    static void addTutorialClass(Activity tutorial, String name) {
        EditText field = tutorial.findViewById(R.id.class_name);
        field.setText(name);
        float x = field.getRight() - 1;
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, field.getHeight() / 2f, 0));
        idle();
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            CONTROLLERS.put(controller.get(), controller);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Turns the phone: the screen is destroyed and made anew from its saved state. */
    static Activity rotate(Activity activity) {
        ActivityController<? extends Activity> controller = CONTROLLERS.remove(activity);
        controller.recreate();
        CONTROLLERS.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** Opens the screen that the given one started. */
    static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no screen was started from " + from.getClass().getSimpleName());
        }
        return start(next);
    }

    /** Comes back from a screen that closed: its result, if one was asked for, then a resume. */
    static void finishInto(Activity child, Activity parent) {
        idle();
        CONTROLLERS.get(parent).pause();
        ShadowActivity.IntentForResult forResult = shadowOf(parent).getNextStartedActivityForResult();
        if (forResult != null) {
            shadowOf(parent).receiveResult(forResult.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        }
        CONTROLLERS.get(parent).resume();
        idle();
    }

    /** Picks a bottom tab as a tap on it does. */
    static void tab(Activity main, int id) {
        ((BottomNavigationView) main.findViewById(R.id.tabs)).setSelectedItemId(id);
        idle();
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    static List<String> texts(Activity activity) {
        idle();
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static View withText(View view, String text) {
        return find(view, v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()));
    }

    static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void tap(Activity activity, String text) {
        idle();
        View view = withText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(activity));
        }
        tap(view);
    }

    /** Taps the round button of the "What's due?" add menu and waits for its labels to show. */
    static void openFabMenu(Activity main) {
        FloatingActionMenu menu = main.findViewById(R.id.fab);
        for (int i = menu.getChildCount() - 1; i >= 0; i--) {
            if (menu.getChildAt(i) instanceof FloatingActionButton && menu.getChildAt(i).getId() == View.NO_ID) {
                menu.getChildAt(i).performClick();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks an item of the action bar's menu, or of one of its submenus. */
    static void menu(AppCompatActivity activity, MenuItem item) {
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        idle();
    }

    static MenuItem menuItem(Activity activity, int id) {
        activity.invalidateOptionsMenu();
        idle();
        return shadowOf(activity).getOptionsMenu().findItem(id);
    }

    /** Presses a button of the dialog on top. */
    static void dialog(DialogAction button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((MaterialDialog) dialog).getActionButton(button).performClick();
        idle();
    }

    /** A swipe on a row ends in the list's ItemTouchHelper callback. */
    static void swipe(RecyclerView list, int position, int direction) {
        callback(list).onSwiped(holder(list, position), direction);
        idle();
    }

    static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position);
    }

    static ItemTouchHelper.Callback callback(RecyclerView list) {
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                try {
                    Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
                    field.setAccessible(true);
                    return (ItemTouchHelper.Callback) field.get(list.getItemDecorationAt(i));
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("the list takes no swipes");
    }
}
