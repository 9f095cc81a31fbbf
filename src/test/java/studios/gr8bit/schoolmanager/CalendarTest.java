/*
 * Tests the calendar screen opened from MainActivity's toolbar menu. It checks the event marks for
 * assignments due tomorrow, the list of one day's assignments, opening details from that list, and
 * leaving through the day-view menu item. Days are chosen by calling the calendar's listener
 * directly through reflection, and rows are tapped with raw touch events.
 */
package studios.gr8bit.schoolmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;

import studios.gr8bit.schoolmanager.calendar.CalendarActivity;
import studios.gr8bit.schoolmanager.home.MainActivity;
import studios.gr8bit.schoolmanager.utils.DateUtil;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /** A tap on a day ends in the calendar's listener with that day's midnight. */
    private static void tapDay(CompactCalendarView calendar, Date day) throws ReflectiveOperationException {
        // The private field names must match the library's own. If one is renamed,
        // getDeclaredField throws and the test fails instead of tapping.
        Field controllerField = CompactCalendarView.class.getDeclaredField("compactCalendarController");
        controllerField.setAccessible(true);
        Object controller = controllerField.get(calendar);
        Field listenerField = controller.getClass().getDeclaredField("listener");
        listenerField.setAccessible(true);
        ((CompactCalendarView.CompactCalendarViewListener) listenerField.get(controller)).onDayClick(day);
        // Idling runs whatever the listener posted to the main looper before the test reads the
        // day list.
        User.idle();
    }

    private static void tapRow(RecyclerView list, int position) {
        View row = User.holder(list, position).itemView;
        // y is the row's vertical middle in the list's coordinates. x = 10 lies inside the row's
        // left edge.
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        // DOWN and UP 50 ms apart make a quick tap, so the list's touch listener sees a single tap
        // and not a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
        User.idle();
    }

    @Test
    public void calendarMarksOpenAssignmentsListsADayAndOpensDetails() throws Exception {
        MainActivity main = User.firstRun("Math", "History");
        AssignmentsTest.add(main, "Homework", "Reading", 1);
        AssignmentsTest.add(main, "Test", "Unit test", 0);
        User.menu(main, ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.calendar_menu));
        CalendarActivity calendarScreen = (CalendarActivity) User.follow(main);

        CompactCalendarView calendar = calendarScreen.findViewById(R.id.calendar);
        Date tomorrow = DateUtil.INSTANCE.getTomorrow();
        // Both assignments use the default due date, tomorrow, so that day holds two events.
        assertEquals(2, calendar.getEvents(tomorrow).size());
        assertEquals(ContextCompat.getColor(main, R.color.md_red_600), calendar.getEvents(tomorrow).get(0).getColor());

        RecyclerView dayList = calendarScreen.findViewById(R.id.calendar_assignment_list);
        tapDay(calendar, DateUtil.INSTANCE.getToday());
        // No assignment is due today, so the day list is empty.
        assertEquals(0, dayList.getAdapter().getItemCount());
        tapDay(calendar, tomorrow);
        assertTrue(User.texts(dayList).containsAll(Arrays.asList("Reading", "Unit test")));

        // The row's second text is "Class Type", e.g. "History Homework". Splitting on a space
        // works because every class and type name here is one word.
        String[] classAndType = User.texts(User.holder(dayList, 0).itemView).get(1).split(" ");
        tapRow(dayList, 0);
        View details = calendarScreen.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        assertTrue(User.texts(details).containsAll(Arrays.asList("Class: " + classAndType[0], "Type: " + classAndType[1])));

        // Back closes the details fragment. The day-view menu item then finishes the calendar
        // screen.
        calendarScreen.onBackPressed();
        User.menu(calendarScreen, ((Toolbar) calendarScreen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.day_view_menu));
        assertTrue(calendarScreen.isFinishing());
    }
}
