/*
 * Opens one class's assignment list from the main screen. It checks that the list filters by class
 * and survives a rotation with a single list fragment and the same rows. It also checks the screen
 * shows the class name and an up button, but no add button. The screen is started by
 * SortedAssignmentListActivity.launch with the class name, a colour and the main screen, then
 * followed as the user would see it.
 */
package studios.gr8bit.schoolmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import studios.gr8bit.schoolmanager.home.AssignmentListFragment;
import studios.gr8bit.schoolmanager.home.MainActivity;
import studios.gr8bit.schoolmanager.home.SortedAssignmentListActivity;

@RunWith(RobolectricTestRunner.class)
public class SortedListTest {

    @Test
    public void oneClassListShowsOnlyThatClassWithAnUpButton() {
        MainActivity main = User.firstRun("Math", "History");
        AssignmentsTest.add(main, "Homework", "Algebra", 0);
        // Going by the asserts below, index 1 puts "Essay" under History, the second class of
        // firstRun, and "Algebra" under Math.
        AssignmentsTest.add(main, "Homework", "Essay", 1);
        SortedAssignmentListActivity.launch("History", 0xFF3F51B5, main);
        Activity sorted = User.follow(main);

        List<String> texts = AssignmentsTest.listTexts(sorted);
        assertTrue(texts.contains("Essay"));
        assertTrue(!texts.contains("Algebra"));
        sorted = User.rotate(sorted);
        // After recreation exactly one list fragment exists, so restoring state does not stack a
        // second one on the first.
        assertEquals(1, ((AppCompatActivity) sorted).getSupportFragmentManager().getFragments().stream().filter(AssignmentListFragment.class::isInstance).count());
        // The rows after rotation must match those read before it, in the same order.
        assertEquals(texts, AssignmentsTest.listTexts(sorted));
        ActionBar bar = ((AppCompatActivity) sorted).getSupportActionBar();
        assertEquals("History", bar.getTitle().toString());
        assertEquals(View.GONE, sorted.findViewById(R.id.fab).getVisibility());
        // The up flag is one bit of the display options, so it is tested by masking.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        ((AppCompatActivity) sorted).onSupportNavigateUp();
        assertTrue(sorted.isFinishing());
    }
}
