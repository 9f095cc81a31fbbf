/*
 * Tests that drive MainActivity and its add, edit and details screens through the User helpers,
 * then check both the texts on screen and what the default Realm holds. Each test begins with
 * User.firstRun and the class names it needs. add() and listTexts() are also called from the
 * calendar, class and completed tests. The Realm objects read back are queried after the UI steps
 * finish, and their getters then show the saved values.
 */
package studios.gr8bit.schoolmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.SubMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import studios.gr8bit.schoolmanager.home.MainActivity;
import studios.gr8bit.schoolmanager.models.Assignment;
import studios.gr8bit.schoolmanager.utils.adapters.StickyHeaderAdapter;

@RunWith(RobolectricTestRunner.class)
public class AssignmentsTest {

    /** Adds an assignment through the FAB menu and the add screen. */
    static void add(MainActivity main, String type, String name, int classPosition) {
        User.openFabMenu(main);
        User.tap(main, type);
        Activity add = User.follow(main);
        ((EditText) add.findViewById(R.id.assignment_name_input)).setText(name);
        ((Spinner) add.findViewById(R.id.classes_spinner)).setSelection(classPosition);
        User.tap(add.findViewById(R.id.fab_done));
        User.finishInto(add, main);
    }

    static List<String> listTexts(Activity activity) {
        // Reads only the assignment list, so texts from the toolbar, tabs or empty-state message
        // are left out.
        return User.texts(activity.findViewById(R.id.assignment_main_list));
    }

    @Test
    public void listGroupsAssignmentsUnderDueDateHeaders() {
        MainActivity main = User.firstRun("Math");
        add(main, "Homework", "Due tomorrow", 0);
        Calendar inTwoMonths = Calendar.getInstance();
        // Two months ahead is far enough to fall under the "Future Assignments" header checked
        // below.
        inTwoMonths.add(Calendar.MONTH, 2);
        User.openFabMenu(main);
        User.tap(main, "Project");
        Activity add = User.follow(main);
        ((EditText) add.findViewById(R.id.assignment_name_input)).setText("Science fair");
        User.tap(add.findViewById(R.id.due_date_on_click));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH and DatePickerDialog both count months from 0, so the value passes
        // through unchanged.
        picker.updateDate(inTwoMonths.get(Calendar.YEAR), inTwoMonths.get(Calendar.MONTH), inTwoMonths.get(Calendar.DATE));
        User.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        User.tap(add.findViewById(R.id.fab_done));
        User.finishInto(add, main);

        RecyclerView list = main.findViewById(R.id.assignment_main_list);
        StickyHeaderAdapter headers = (StickyHeaderAdapter) list.getAdapter();
        // The count is 2, one per assignment, so it counts only assignment rows. getHeaderId gives
        // the index into HEADERS for each row.
        assertEquals(2, headers.getItemCount());
        assertEquals("Due tomorrow", headers.getAssignmentItem(0).getAssignment().getAssignmentName());
        assertEquals("Tomorrow", StickyHeaderAdapter.HEADERS[(int) headers.getHeaderId(0)]);
        assertEquals("Future Assignments", StickyHeaderAdapter.HEADERS[(int) headers.getHeaderId(1)]);
    }

    @Test
    public void addedAssignmentIsListed() {
        MainActivity main = User.firstRun("Math", "History");
        assertTrue(User.texts(main).contains("Nothing due! Tap + to add an assignment."));

        add(main, "Test", "Chapter 3 test", 1);

        Assignment stored = Realm.getDefaultInstance().where(Assignment.class).findFirst();
        assertEquals("Chapter 3 test", stored.getAssignmentName());
        assertEquals("History", stored.getClassObj().getClassName());
        // A Test gets the short code "T".
        assertEquals("T", stored.getAssignmentShort());
        List<String> texts = listTexts(main);
        assertTrue(texts.toString(), texts.contains("Chapter 3 test"));
        // The row shows class and type together, as "History Test".
        assertTrue(texts.contains("History Test"));
        assertFalse(User.texts(main).contains("Nothing due! Tap + to add an assignment."));
    }

    @Test
    public void emptyNameIsRefused() {
        MainActivity main = User.firstRun("Math");
        User.openFabMenu(main);
        User.tap(main, "Quiz");
        Activity add = User.follow(main);
        User.tap(add.findViewById(R.id.fab_done));
        assertEquals("Fill in all fields!", User.toast());
        // After a refused save the add screen stays open and nothing is written.
        assertFalse(add.isFinishing());
        assertEquals(0, Realm.getDefaultInstance().where(Assignment.class).findAll().size());
    }

    @Test
    public void detailsShowTheAssignmentAndEditSavesChanges() {
        MainActivity main = User.firstRun("Math", "History");
        add(main, "Quiz", "Fractions", 0);
        User.tap(User.holder(main.findViewById(R.id.assignment_main_list), 0).itemView);
        // Details open as a fragment in MainActivity's content area, not as a new activity.
        View details = main.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        List<String> texts = User.texts(details);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Class: Math", "Type: Quiz", "No Notes")));
        // Rotation recreates the activity, so the fragment is looked up again. It must still show
        // the same assignment.
        main = (MainActivity) User.rotate(main);
        details = main.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        assertTrue(User.texts(details).containsAll(Arrays.asList("Class: Math", "Type: Quiz", "No Notes")));

        User.tap(details.findViewById(R.id.fab));
        Activity edit = User.follow(main);
        assertEquals("Fractions", ((EditText) edit.findViewById(R.id.assignment_name_input)).getText().toString());
        ((EditText) edit.findViewById(R.id.assignment_name_input)).setText("Decimals");
        ((EditText) edit.findViewById(R.id.notes_input)).setText("Bring <calculator>\nand ruler");
        ((Spinner) edit.findViewById(R.id.classes_spinner)).setSelection(1);
        User.tap(edit.findViewById(R.id.fab_done));
        User.finishInto(edit, main);

        Assignment stored = Realm.getDefaultInstance().where(Assignment.class).findFirst();
        assertEquals("Decimals", stored.getAssignmentName());
        assertEquals("History", stored.getClassObj().getClassName());
        // Editing updates the existing record rather than adding one.
        assertEquals(1, Realm.getDefaultInstance().where(Assignment.class).findAll().size());
        assertEquals("Bring <calculator>\nand ruler", ((TextView) details.findViewById(R.id.detail_notes)).getText().toString());
        User.tap(details.findViewById(R.id.fab));
        edit = User.follow(main);
        assertEquals("Bring <calculator>\nand ruler", ((EditText) edit.findViewById(R.id.notes_input)).getText().toString());
        main.onBackPressed();
        User.idle();
        assertTrue(listTexts(main).contains("Decimals"));
    }

    @Test
    public void filterShowsOneClassAndWhatsDueShowsAll() {
        MainActivity main = User.firstRun("Math", "History");
        add(main, "Homework", "Algebra", 0);
        add(main, "Homework", "Essay", 1);
        SubMenu filter = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.filter).getSubMenu();
        // With classes Math and History, item 2 keeps only History's Essay, and item 0 brings
        // every assignment back.
        assertEquals("What's Due?", filter.getItem(0).getTitle().toString());

        User.menu(main, filter.getItem(2));
        assertFalse(listTexts(main).contains("Algebra"));
        assertTrue(listTexts(main).contains("Essay"));
        User.menu(main, filter.getItem(0));
        assertTrue(listTexts(main).containsAll(Arrays.asList("Algebra", "Essay")));
    }

    @Test
    public void swipeCompletesAndUndoRestores() {
        MainActivity main = User.firstRun("Math");
        add(main, "Homework", "Worksheet", 0);
        RecyclerView list = main.findViewById(R.id.assignment_main_list);
        // A left swipe marks the assignment completed and removes its row. The Undo tap then
        // clears the flag, which stored shows without a new query.
        User.swipe(list, 0, ItemTouchHelper.LEFT);
        Assignment stored = Realm.getDefaultInstance().where(Assignment.class).findFirst();
        assertTrue(stored.isCompleted());
        assertFalse(User.texts(main).contains("Worksheet"));

        User.tap(main, "Undo");
        assertFalse(stored.isCompleted());
        assertTrue(User.texts(main).contains("Worksheet"));
    }
}
