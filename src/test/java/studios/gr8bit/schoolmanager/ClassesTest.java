/*
 * Tests one class from creation through validation, colour choice, drag reordering, editing and
 * deletion. It checks both the classes tab's list and the Realm store. Later steps depend on
 * earlier ones: after the reorder Biology is row 0 and Math row 1, so the edit, the added
 * assignment and the delete all target position 1. The colour picker is driven by raw touch events
 * at computed points.
 */
package studios.gr8bit.schoolmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uz.shift.colorpicker.LineColorPicker;

import studios.gr8bit.schoolmanager.home.MainActivity;
import studios.gr8bit.schoolmanager.models.Assignment;
import studios.gr8bit.schoolmanager.models.Class;

@RunWith(RobolectricTestRunner.class)
public class ClassesTest {

    private static Class stored(String name) {
        // findFirst gives null when no class has that name, which assertNull relies on after
        // deletion.
        return Realm.getDefaultInstance().where(Class.class).equalTo("className", name).findFirst();
    }

    /** Taps the colour at the given place of the strip. */
    private static void pick(LineColorPicker picker, int position) {
        // The strip is split into 12 equal cells, and x is the middle of one. With width 1200,
        // position 5 gives 1200 * 5.5 / 12 = 550. Only an ACTION_UP is sent, and the test relies
        // on that alone to select.
        float x = picker.getWidth() * (position + 0.5f) / 12;
        long now = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, picker.getHeight() / 2f, 0));
    }

    private static Activity openAddClass(MainActivity main, View classesTab) {
        User.tap(classesTab.findViewById(R.id.fab_classes));
        return User.follow(main);
    }

    @Test
    public void classesAreAddedReorderedEditedAndDeleted() {
        MainActivity main = User.firstRun("Math");
        User.tab(main, R.id.classes_tab);
        RecyclerView list = main.findViewById(R.id.class_list);
        // The FAB sits in the tab's layout, so it is found from the list's parent.
        View tab = (View) list.getParent();
        assertTrue(User.texts(list).contains("Math"));

        Activity add = openAddClass(main, tab);
        LineColorPicker picker = add.findViewById(R.id.picker);
        assertEquals(ContextCompat.getColor(add, R.color.md_red_600), picker.getColor());
        User.tap(add.findViewById(R.id.fab_doneClass));
        // An empty name is refused first, then a name that is already taken.
        assertEquals("Make sure you add a class name!", User.toast());
        ((EditText) add.findViewById(R.id.class_name)).setText("Math");
        User.tap(add.findViewById(R.id.fab_doneClass));
        assertEquals("You can't have two classes with the same name!", User.toast());
        ((EditText) add.findViewById(R.id.class_name)).setText("Biology");
        // Cell 5 gives md_green_600, as checked after saving.
        pick(picker, 5);
        User.tap(add.findViewById(R.id.fab_doneClass));
        User.finishInto(add, main);
        assertEquals(ContextCompat.getColor(main, R.color.md_green_600), stored("Biology").getColor());
        // A new class goes after the existing ones.
        assertEquals(java.util.Arrays.asList("Math", "Biology"), User.texts(list).subList(0, 2));

        User.menu(main, ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.edit_classes));
        assertEquals(View.VISIBLE, User.holder(list, 0).itemView.findViewById(R.id.reorder).getVisibility());
        ItemTouchHelper.Callback drag = User.callback(list);
        RecyclerView.ViewHolder biology = User.holder(list, 1);
        // Moving Biology from 1 to 0 and then calling clearView is what saves the new positions to
        // Realm.
        drag.onMoved(list, biology, 1, User.holder(list, 0), 0, 0, 0);
        drag.clearView(list, biology);
        assertEquals(0, stored("Biology").getPosition());
        assertEquals(1, stored("Math").getPosition());

        User.tap(User.holder(list, 1).itemView.findViewById(R.id.edit));
        Activity edit = User.follow(main);
        assertEquals("Math", ((EditText) edit.findViewById(R.id.class_name)).getText().toString());
        assertEquals(ContextCompat.getColor(edit, R.color.md_red_600), ((LineColorPicker) edit.findViewById(R.id.picker)).getColor());
        ((EditText) edit.findViewById(R.id.class_name)).setText("Algebra");
        pick(edit.findViewById(R.id.picker), 7);
        User.tap(edit.findViewById(R.id.fab_doneClass));
        User.finishInto(edit, main);
        assertEquals(ContextCompat.getColor(main, R.color.md_blue_600), stored("Algebra").getColor());
        assertTrue(User.texts(list).contains("Algebra"));

        User.tab(main, R.id.schedule_tab);
        // The spinner follows class position, so index 1 is now Algebra. That is why deleting
        // Algebra also removes "Proofs".
        AssignmentsTest.add(main, "Homework", "Proofs", 1);
        User.tab(main, R.id.classes_tab);
        User.tap(User.holder(list, 1).itemView.findViewById(R.id.delete));
        User.dialog(DialogAction.POSITIVE);
        assertNull(stored("Algebra"));
        // Deleting a class also deletes its assignments.
        assertEquals(0, Realm.getDefaultInstance().where(Assignment.class).findAll().size());
        assertEquals(java.util.Collections.singletonList("Biology"), User.texts(list));
        User.tab(main, R.id.schedule_tab);
        assertFalse(AssignmentsTest.listTexts(main).contains("Proofs"));
    }
}
