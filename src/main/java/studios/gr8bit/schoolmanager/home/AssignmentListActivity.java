/*
 * Gives an activity the shared navigation for assignments: it starts AddAssignmentActivity in ADD
 * or EDIT mode with request code 1, and swaps the container to an AssignmentDetailsFragment using
 * shared-element transitions. Extras use the keys MODE, type and ID.
 */
package studios.gr8bit.schoolmanager.home;

import android.content.Intent;
import android.os.Bundle;
import android.transition.TransitionInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import studios.gr8bit.schoolmanager.R;
import studios.gr8bit.schoolmanager.add_assignment.AddAssignmentActivity;
import studios.gr8bit.schoolmanager.models.Assignment;

public class AssignmentListActivity extends AppCompatActivity{

    public AssignmentListActivity() {
    }

    public void openAddAssignment(String type, String which){
        Intent intent = new Intent(AssignmentListActivity.this, AddAssignmentActivity.class);
        intent.putExtra("MODE", "ADD");
        intent.putExtra("type", type);
        startActivityForResult(intent, 1);
    }

    public void openAddAssignment(String type){
        Intent intent = new Intent(AssignmentListActivity.this, AddAssignmentActivity.class);
        intent.putExtra("MODE", "ADD");
        intent.putExtra("type", type);
        startActivityForResult(intent, 1);
    }

    public void openEditAssignment(Assignment assignment){
        // EDIT mode also carries the assignment's ID so the add screen can load it; both modes
        // send the type.
        Intent intent = new Intent(AssignmentListActivity.this, AddAssignmentActivity.class);
        intent.putExtra("MODE", "EDIT");
        intent.putExtra("ID", assignment.getID());
        intent.putExtra("type", assignment.getAssignmentType());
        startActivityForResult(intent, 1);
    }

    /**
     * view is the tapped list row, which must contain image_view and assignment_list_item_layout
     * views to act as shared elements.
     */
    public void openDetailsFragment(int position, View view, Assignment assignment) {
        Bundle arguments = new Bundle();
        arguments.putString("ID", assignment.getID() + "");

        AssignmentDetailsFragment fragment = new AssignmentDetailsFragment();
        fragment.setArguments(arguments);
        // The fragment reads the Assignment object passed here; the ID is also put in the
        // arguments bundle as a string.
        fragment.setAssignment(assignment);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            fragment.setSharedElementEnterTransition(TransitionInflater.from(this)
                    .inflateTransition(R.transition.detail_assignment_trans));

        // Shared-element names are the ID plus "image" or "layout", e.g. "42image" for ID 42, and
        // must match the transition names on the detail layout; the back-stack entry lets back
        // return to the list.
        this.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .addSharedElement(view.findViewById(R.id.image_view), assignment.getID() + "image")
                .addSharedElement(view.findViewById(R.id.assignment_list_item_layout), assignment.getID() + "layout")
                .addToBackStack("Main Screen")
                .commit();
    }
}
