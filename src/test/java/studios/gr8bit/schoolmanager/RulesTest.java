/*
 * Checks the app's rules that need no screen: priority by type, the order of assignments, the
 * day-boundary headers of the sticky-header list, the date formats behind the European switch, and
 * the status-bar colour derived from a theme colour. setUp initialises Realm before each test and
 * creates the Math class used throughout. due() builds an assignment whose short code is derived
 * from its type by Assignment.getShort, so priority follows the type.
 */
package studios.gr8bit.schoolmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import studios.gr8bit.schoolmanager.models.Assignment;
import studios.gr8bit.schoolmanager.models.Class;
import studios.gr8bit.schoolmanager.utils.DateFormatter;
import studios.gr8bit.schoolmanager.utils.DateUtil;
import studios.gr8bit.schoolmanager.utils.DisplayUtils;
import studios.gr8bit.schoolmanager.utils.adapter_items.AssignmentItem;
import studios.gr8bit.schoolmanager.utils.adapters.StickyHeaderAdapter;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private Class math;

    @Before
    public void setUp() {
        Realm.init(RuntimeEnvironment.getApplication());
        math = new Class("Math", 0);
    }

    private Assignment due(Date date, String type, Class cls) {
        // The type doubles as the title, and the short code passed in is getShort(type).
        return new Assignment(cls, type, Assignment.getShort(type), date, type, "");
    }

    @Test
    public void priorityFollowsTheShortCodeAndUnknownTypesCountAsHomework() {
        Date date = new Date();
        assertEquals(4, due(date, "Test", math).getPriorityLevel());
        assertEquals(3, due(date, "Quiz", math).getPriorityLevel());
        assertEquals(2, due(date, "Project", math).getPriorityLevel());
        assertEquals(1, due(date, "Homework", math).getPriorityLevel());
        // getShort maps a type it does not know to "HW", so due(date, "Lab", math) would get
        // homework priority 1.
        assertEquals("HW", Assignment.getShort("Lab"));
        // Passing an unknown short code directly gives priority 0, which shows priority is read
        // from the short code and not from the type.
        assertEquals(0, new Assignment(math, "Lab", "L", date, "Lab", "").getPriorityLevel());
    }

    @Test
    public void orderIsDueDateThenPriorityThenClassName() {
        Date early = new Date(1000);
        Date late = new Date(2000);
        Class art = new Class("Art", 0);
        // Due date decides first: an earlier Test sorts before a later Homework even though its
        // priority is higher.
        assertTrue(due(early, "Test", math).compareTo(due(late, "Homework", math)) < 0);
        // On the same date, lower priority sorts first: Homework (1) before Test (4).
        assertTrue(due(early, "Homework", math).compareTo(due(early, "Test", math)) < 0);
        // With equal date and priority, class names decide: "Art" before "Math".
        assertTrue(due(early, "Quiz", art).compareTo(due(early, "Quiz", math)) < 0);
    }

    @Test
    public void headersSplitAtTheirDayBoundaries() {
        Date today = DateUtil.INSTANCE.getToday();
        // Each boundary value is the first instant of the next header. One millisecond before
        // today is Overdue, getThisWeek() minus 1 ms is still This Week, getThisWeek() itself is
        // Next Week, and getCurrentMonth() already counts as Future Assignments.
        Date[] dates = {new Date(today.getTime() - 1), today, DateUtil.INSTANCE.getTomorrow(),
                new Date(DateUtil.INSTANCE.getThisWeek().getTime() - 1), DateUtil.INSTANCE.getThisWeek(),
                DateUtil.INSTANCE.getNextWeek(), DateUtil.INSTANCE.getCurrentMonth()};
        List<AssignmentItem> items = new ArrayList<>();
        for (Date date : dates) {
            items.add(new AssignmentItem().withIsAssignment(due(date, "Homework", math)));
        }
        FastItemAdapter<AssignmentItem> fastAdapter = new FastItemAdapter<>();
        fastAdapter.setNewList(items);
        // The header adapter wraps the item adapter, so getHeaderId(i) is read for item position i
        // and used as an index into HEADERS.
        StickyHeaderAdapter<AssignmentItem> headers = new StickyHeaderAdapter<AssignmentItem>().wrap(fastAdapter);
        String[] expected = {"Overdue", "Today", "Tomorrow", "This Week", "Next Week", "This Month", "Future Assignments"};
        for (int i = 0; i < dates.length; i++) {
            assertEquals(expected[i], StickyHeaderAdapter.HEADERS[(int) headers.getHeaderId(i)]);
        }

        // In a week that starts today, as Sunday starts it in the United States, the coming
        // Monday is still at most a week away.
        Locale locale = Locale.getDefault();
        // The Unicode fw extension sets the first day of the week to today's weekday. For example,
        // on a Wednesday "EEE" gives "Wed", and the tag becomes "en-US-u-fw-wed".
        Locale.setDefault(Locale.forLanguageTag("en-US-u-fw-" + new SimpleDateFormat("EEE", Locale.US).format(today).toLowerCase(Locale.US)));
        try {
            // toDays truncates, so a gap of 7 days and some hours still passes, while 8 days
            // fails. Next week may be up to 14 days out.
            assertTrue(TimeUnit.MILLISECONDS.toDays(DateUtil.INSTANCE.getThisWeek().getTime() - today.getTime()) <= 7);
            assertTrue(TimeUnit.MILLISECONDS.toDays(DateUtil.INSTANCE.getNextWeek().getTime() - today.getTime()) <= 14);
        } finally {
            // Restoring the locale in finally keeps a failed assert from leaking the changed week
            // start into other tests.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void europeanSwitchPutsTheDayFirst() {
        Calendar march5 = Calendar.getInstance();
        // Only year, month and day are set; the time of day stays as now, which these formats
        // don't show.
        march5.set(2027, Calendar.MARCH, 5);
        DateFormatter.setEuroDate(true);
        // European order puts a two-digit day before an unpadded month: 5 March gives "05/3".
        assertEquals("05/3", DateFormatter.getFormat().format(march5.getTime()));
        assertEquals("Fri 5 Mar, 2027", DateFormatter.getYearDateFormat().format(march5.getTime()));
        DateFormatter.setEuroDate(false);
        // US order swaps them, giving "3/05", with the day still two digits.
        assertEquals("3/05", DateFormatter.getFormat().format(march5.getTime()));
        assertEquals("Fri Mar 5, 2027", DateFormatter.getYearDateFormat().format(march5.getTime()));
    }

    @Test
    public void statusBarColorDarkensEachChannelAndKeepsAlpha() {
        // The expected value matches each channel at four fifths, with alpha kept: 0xC8 = 200
        // becomes 160 = 0xA0, 0x64 = 100 becomes 80 = 0x50, and 0x32 = 50 becomes 40 = 0x28.
        assertEquals(0xFFA05028, DisplayUtils.statusBarColor(0xFFC86432));
    }
}
