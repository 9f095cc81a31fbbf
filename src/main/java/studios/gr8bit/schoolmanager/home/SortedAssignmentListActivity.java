/*
 * Shows the assignment list for a single class, reached through launch, which passes the class
 * name and a color as intent extras. onCreate sets up a toolbar with an up arrow and adds an
 * AssignmentListFragment built from those extras, only on a first creation. The up arrow goes back
 * the same way as the Back button.
 */
package studios.gr8bit.schoolmanager.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import studios.gr8bit.schoolmanager.R;

public class SortedAssignmentListActivity extends AssignmentListActivity {

    public static final String CLASS_NAME_ARG = "classname";
    public static final String COLOR_ARG = "color";
    Toolbar toolbar;

    /**
     * Builds the intent against the application context but starts it from the given activity, so
     * the new screen joins that activity's task.
     */
    public static void launch(String classname, int color, Activity activity) {

        Intent intent = new Intent(activity.getApplicationContext(), SortedAssignmentListActivity.class);
        intent.putExtra(CLASS_NAME_ARG, classname);
        intent.putExtra(COLOR_ARG, color);
        activity.startActivity(intent);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sorted_class);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        // When no color extra is present, the color falls back to 0. A recreated activity keeps
        // the list that the fragment manager restored.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.container, AssignmentListFragment.newInstance(intent.getStringExtra(CLASS_NAME_ARG), intent.getIntExtra(COLOR_ARG, 0))).commit();
    }

    @Override
    public boolean onSupportNavigateUp() {

        // Up navigation runs the normal Back handling first, then the superclass result is
        // returned.
        onBackPressed();

        return super.onSupportNavigateUp();
    }
}
