/*
 * Tests the completed tab. It completes three assignments by swiping them on the due list, then
 * brings one back with a right swipe, swipes a second and takes it back with Undo, and finally
 * deletes all completed ones. Checks read the Realm store only after five seconds of main-looper
 * time. The last checks show that deleting all keeps the one assignment that is no longer
 * completed.
 */
package studios.gr8bit.schoolmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import studios.gr8bit.schoolmanager.home.MainActivity;
import studios.gr8bit.schoolmanager.models.Assignment;

@RunWith(RobolectricTestRunner.class)
public class CompletedTest {

    private static Assignment stored(String name) {
        // Searches all assignments by name. get() throws if none matches.
        return Realm.getDefaultInstance().where(Assignment.class).findAll().stream()
                .filter(a -> a.getAssignmentName().equals(name)).findFirst().get();
    }

    @Test
    public void completedTabUncompletesWithUndoAndDeletesAll() {
        MainActivity main = User.firstRun("Math");
        User.tab(main, R.id.completed_tab);
        assertTrue(User.texts(main).contains("No completed assignments yet. Swipe one in What's due? to complete it."));
        User.tab(main, R.id.schedule_tab);
        AssignmentsTest.add(main, "Homework", "Worksheet", 0);
        AssignmentsTest.add(main, "Test", "Midterm", 0);
        AssignmentsTest.add(main, "Quiz", "Pop quiz", 0);
        RecyclerView due = main.findViewById(R.id.assignment_main_list);
        for (int i = 0; i < 3; i++) {
            // Row 0 each time, because every swipe removes the top row.
            User.swipe(due, 0, ItemTouchHelper.LEFT);
        }

        User.tab(main, R.id.completed_tab);
        RecyclerView completed = main.findViewById(R.id.mainList);
        assertEquals(3, completed.getAdapter().getItemCount());
        // The row's first text is the assignment name, which stored() uses as a key.
        String first = User.texts(User.holder(completed, 0).itemView).get(0);
        User.swipe(completed, 0, ItemTouchHelper.RIGHT);
        assertEquals(2, completed.getAdapter().getItemCount());
        // The row is gone at once, but the store is checked only after five seconds of main-looper
        // time, which lets the pending change run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(stored(first).isCompleted());
        User.tab(main, R.id.schedule_tab);
        assertTrue(AssignmentsTest.listTexts(main).contains(first));

        User.tab(main, R.id.completed_tab);
        String second = User.texts(User.holder(completed, 0).itemView).get(0);
        User.swipe(completed, 0, ItemTouchHelper.RIGHT);
        User.tap(main, "Undo");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After Undo and the same wait, the assignment is still completed and its row is back, so
        // the count returns to 2.
        assertTrue(stored(second).isCompleted());
        assertEquals(2, completed.getAdapter().getItemCount());

        // The delete-all FAB is two parents up from the list.
        User.tap(((View) completed.getParent().getParent()).findViewById(R.id.fab));
        assertEquals("Delete all completed assignments?", ((com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        User.dialog(DialogAction.POSITIVE);
        assertEquals(0, completed.getAdapter().getItemCount());
        assertTrue(User.texts(main).contains("No completed assignments yet. Swipe one in What's due? to complete it."));
        // Only the assignment brought back earlier survives, and it is not completed.
        assertEquals(1, Realm.getDefaultInstance().where(Assignment.class).findAll().size());
        assertFalse(Realm.getDefaultInstance().where(Assignment.class).findFirst().isCompleted());
    }
}
