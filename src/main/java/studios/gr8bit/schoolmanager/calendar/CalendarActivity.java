/*
 * Shows incomplete assignments on a month calendar under a toolbar and handles navigation out of
 * it. CalendarViewFragment fills the container and calls openDetailsFragment when an assignment is
 * tapped. The details fragment then covers the whole content area and is popped by back. Adding
 * and editing assignments open AddAssignmentActivity with extras describing the request.
 */
package studios.gr8bit.schoolmanager.calendar;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.transition.TransitionInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import io.realm.Realm;

import studios.gr8bit.schoolmanager.R;
import studios.gr8bit.schoolmanager.add_assignment.AddAssignmentActivity;
import studios.gr8bit.schoolmanager.home.AssignmentDetailsFragment;
import studios.gr8bit.schoolmanager.home.AssignmentListActivity;
import studios.gr8bit.schoolmanager.models.Assignment;

public class CalendarActivity extends AssignmentListActivity {

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        // Realm is initialised here, before the fragment queries the default Realm in its
        // onCreateView.
        Realm.init(getApplicationContext());

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Calendar View");
        toolbar.setTitleTextColor(getResources().getColor(R.color.md_white_1000));
        setSupportActionBar(toolbar);

        Drawable up = getResources().getDrawable(R.drawable.ic_action_arrow_left);
        up.setColorFilter(getResources().getColor(R.color.md_white_1000), PorterDuff.Mode.SRC_ATOP);

        toolbar.setNavigationIcon(up);
        // replace runs on every creation, including recreation, so a restored fragment in the
        // container is swapped for a fresh one instead of being stacked.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new CalendarViewFragment(), "Main")
                .commit();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_calendar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()) {
            // The day-view item just closes this screen, returning to the activity that opened it.
            case R.id.day_view_menu:
                CalendarActivity.this.finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The assignment reaches the details fragment twice: its ID as a string argument, and the
     * object itself through setAssignment.
     */
    public void openDetailsFragment(Assignment assignmentObj, View view) {

        Bundle args = new Bundle();
        args.putString("ID", "" + assignmentObj.getID());
        AssignmentDetailsFragment fragment = new AssignmentDetailsFragment();
        fragment.setArguments(args);
        fragment.setAssignment(assignmentObj);

        // Inflating transitions from android.transition needs API 21, so older devices get only
        // the fade.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            fragment.setSharedElementEnterTransition(TransitionInflater.from(this).inflateTransition(R.transition.detail_assignment_trans));
            fragment.setEnterTransition(TransitionInflater.from(this).inflateTransition(android.R.transition.slide_right));

        }

        // android.R.id.content is the activity's root content frame, so the details cover both the
        // toolbar and the calendar. addToBackStack lets back return to the calendar.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack("Main Screen").commit();

    }

    public void openAddAssignment(int ID) {
        Intent intent = new Intent(this, AddAssignmentActivity.class);
        intent.putExtra("ID", ID);
        startActivity(intent);
    }

    @Override
    public void openEditAssignment(Assignment assignment) {
        Intent intent = new Intent(this, AddAssignmentActivity.class);
        intent.putExtra("MODE", "EDIT");
        intent.putExtra("ID", assignment.getID());
        intent.putExtra("type", assignment.getAssignmentType());
        // Unlike openAddAssignment, this sends "MODE" set to "EDIT" plus the assignment type, and
        // starts for a result with request code 1.
        startActivityForResult(intent, 1);
    }
}
