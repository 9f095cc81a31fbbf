/*
 * Hosts the app's main screen: a toolbar, a bottom navigation bar and four tab roots managed by a
 * FragNavController. onCreate installs the toolbar first, then builds the tab controller. The tab
 * controller is built from savedInstanceState so that it can restore its stacks. Each navigation
 * item maps to an INDEX_ constant, which must equal that fragment's position in rootFragments.
 * Child lists call openDetailsFragment, which covers the whole content area with an assignment's
 * details and puts it on the back stack. The current tab index is saved with the instance state
 * and switched back to on restore.
 */
package studios.gr8bit.schoolmanager.home;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.transition.TransitionInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ncapdevi.fragnav.FragNavController;
import com.ncapdevi.fragnav.FragNavTransactionOptions;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import studios.gr8bit.schoolmanager.R;
import studios.gr8bit.schoolmanager.calendar.CalendarActivity;
import studios.gr8bit.schoolmanager.edit_class.EditClassesFragment;
import studios.gr8bit.schoolmanager.models.Assignment;
import studios.gr8bit.schoolmanager.settings.SettingsFragment;

public class MainActivity extends AssignmentListActivity implements FragNavController.RootFragmentListener {
    public static final String SAVED_TAB_INDEX = "saved_tab_index";
    /**
     * Each value is a position in rootFragments as built in setupTabs, not the order of the
     * navigation items; moving a list entry means changing the matching constant.
     */
    public static final int INDEX_SCHEDULE = 0;
    public static final int INDEX_CLASSES = 2;
    public static final int INDEX_COMPLETED = 1;
    public static final int INDEX_SETTINGS = 3;

    private FragNavController tabController;

    public Toolbar toolbar;

    public BottomNavigationView tabs;

    private List<String> classNames = new ArrayList<>();
    private List<studios.gr8bit.schoolmanager.models.Class> classes = new ArrayList<>();
    /**
     * Built once in setupTabs and handed both to the builder and to getRootFragment, which reads
     * from it.
     */
    private List<Fragment> rootFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        tabs = findViewById(R.id.tabs);


        setUpToolbar();
        // Must run after setContentView, since it uses the toolbar and the tabs found from the
        // inflated layout.
        setupTabs(savedInstanceState);

    }


    private void setUpToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.md_white_1000));

        // On Marshmallow and above, sets the label, icon and color that represent this task in the
        // recent apps screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Bitmap icon = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.ic_launcher);

            ActivityManager.TaskDescription taskDesc = new ActivityManager.TaskDescription(
                    getString(R.string.app_name), icon, getResources()
                    .getColor(R.color.primary_dark));
            setTaskDescription(taskDesc);
        }
    }

    private void setupTabs(Bundle savedInstanceState) {
        // Passing savedInstanceState lets the controller rebuild its tab stacks after recreation;
        // fragments swap inside R.id.container.
        FragNavController.Builder builder = FragNavController.newBuilder(savedInstanceState, getSupportFragmentManager(), R.id.container);

        rootFragments = new ArrayList<>();
        rootFragments.add(AssignmentListFragment.newInstance("What's due?", getResources().getColor(R.color.primary)));
        rootFragments.add(CompletedAssignmentsFragment.newInstance());
        rootFragments.add(new EditClassesFragment());
        rootFragments.add(new SettingsFragment());
        builder.rootFragments(rootFragments);
        // The count of 4 matches the four entries added to rootFragments above and the four INDEX_
        // constants.
        builder.rootFragmentListener(this, 4);

        FragNavTransactionOptions.Builder transactionBuilder = FragNavTransactionOptions.newBuilder();
        transactionBuilder.transition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        builder.defaultTransactionOptions(transactionBuilder.build());

        tabController = builder.build();

        tabs.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Returning true marks the item as selected in the bar; an unknown id returns
                // false and leaves the selection unchanged.
                switch (item.getItemId()) {
                    case R.id.classes_tab:
                        tabController.switchTab(INDEX_CLASSES);
                        return true;
                    case R.id.completed_tab:
                        tabController.switchTab(INDEX_COMPLETED);
                        return true;
                    case R.id.schedule_tab:
                        tabController.switchTab(INDEX_SCHEDULE);
                        return true;
                    case R.id.settings_tab:
                        tabController.switchTab(INDEX_SETTINGS);
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the calendar item is handled here; it opens CalendarActivity, and every other item
        // goes to the superclass.
        if (id == R.id.calendar_menu) {
            Intent calendarIntent = new Intent(this, CalendarActivity.class);
            startActivity(calendarIntent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public Fragment getRootFragment(int index) {
        // Each known index returns the entry at that same position, so the list order alone
        // decides which fragment a tab shows.
        switch (index) {
            case INDEX_SCHEDULE:
                return rootFragments.get(index);
            case INDEX_COMPLETED:
                return rootFragments.get(index);
            case INDEX_CLASSES:
                return rootFragments.get(index);
            case INDEX_SETTINGS:
                return rootFragments.get(index);
        }
        // Any index outside 0 to 3 reaches this throw.
        throw new IllegalStateException("Need to send an index that we know");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The current stack index goes into the bundle first, then the controller saves its own
        // state into the same bundle.
        outState.putInt(SAVED_TAB_INDEX, tabController.getCurrentStackIndex());
        tabController.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Falls back to the settings tab when no index was saved.
        tabController.switchTab(savedInstanceState.getInt(SAVED_TAB_INDEX, INDEX_SETTINGS));
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void openDetailsFragment(int position, View v, Assignment assignment){
        Bundle assignmentBundle = new Bundle();
        // The ID is stored as a string by concatenation, and the assignment object is also passed
        // directly, without going through the bundle.
        assignmentBundle.putString("ID", "" + assignment.getID());
        AssignmentDetailsFragment assignmentDetailsFragment = new AssignmentDetailsFragment();
        assignmentDetailsFragment.setArguments(assignmentBundle);
        assignmentDetailsFragment.setAssignment(assignment);
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            assignmentDetailsFragment.setSharedElementEnterTransition(TransitionInflater.from(this).inflateTransition(R.transition.detail_assignment_trans));
            assignmentDetailsFragment.setEnterTransition(TransitionInflater.from(this).inflateTransition(android.R.transition.slide_right));
        }

        // Replacing android.R.id.content covers the toolbar and the tabs as well as the tab
        // container; the back stack entry lets Back return to the main screen.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, assignmentDetailsFragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack("Main Screen")
                .commit();

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        // Initializes Realm with the application context once this persistable-state restore has
        // run.
        Realm.init(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
