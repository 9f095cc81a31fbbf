/*
 * Shows a list of assignments, either for one class or for every class, grouped under sticky
 * headers and fed by a view model whose live Realm collection is turned into adapter items.
 * onCreateView binds the views, wraps the FastItemAdapter in a StickyHeaderAdapter and sets up the
 * class-name filter, clicks, swipes and the add-button menu. onResume then registers the observer
 * and asks the view model for the per-class or all-classes query. Each observer callback replaces
 * the whole item list and switches between the empty hint and the list. A left swipe marks the
 * assignment completed in Realm and offers an Undo snackbar, and in the all-classes mode the
 * options menu lists class names whose titles feed the adapter filter.
 */
package studios.gr8bit.schoolmanager.home;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.snackbar.Snackbar;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItemAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter_extensions.swipe.SimpleSwipeCallback;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;

import java.util.List;

import javax.annotation.Nullable;

import studios.gr8bit.schoolmanager.R;
import studios.gr8bit.schoolmanager.models.Assignment;
import studios.gr8bit.schoolmanager.models.AssignmentService;
import studios.gr8bit.schoolmanager.models.ClassService;
import studios.gr8bit.schoolmanager.utils.EgendaRealm;
import studios.gr8bit.schoolmanager.utils.TypeHelper;
import studios.gr8bit.schoolmanager.utils.adapter_items.AssignmentItem;
import studios.gr8bit.schoolmanager.utils.adapters.StickyHeaderAdapter;

/**
 * Implements the swipe callback so that itemSwiped receives the swipes caught by the
 * SimpleSwipeCallback built in onCreateView.
 */
public class AssignmentListFragment extends Fragment implements SimpleSwipeCallback.ItemSwipeCallback {
    /**
     * Group id given to every generated filter entry in onCreateOptionsMenu and checked in
     * onOptionsItemSelected, which is how filter entries are told apart from other menu items.
     */
    public static final int FILTER_GROUP_ID = 100;
    public FrameLayout dimmer;
    public RecyclerView mainList;
    public FloatingActionMenu fab;
    public FloatingActionButton newTest;
    public FloatingActionButton newProject;
    public FloatingActionButton newQuiz;
    public FloatingActionButton newHomework;
    public ProgressBar loadingCircle;
    private LinearLayoutManager layoutManager;
    private AssignmentListViewModel assignmentListViewModel;
    private FastItemAdapter<AssignmentItem> fastAdapter;
    /**
     * Read from the arguments in onCreateView, before bind and setupFAB, because isClass,
     * isWhatsDue and the choice of query in onResume all dereference it.
     */
    private String className;

    private StickyHeaderAdapter stickyHeaderAdapter;
    private SimpleSwipeCallback swipeCallback;
    private StickyRecyclerHeadersDecoration stickyRecyclerHeadersDecoration;

    public AssignmentListFragment() {
    }
    /**
     * The fragment must be made here or given the same two argument keys, since onCreateView reads
     * "className" and "color" from getArguments for the title, the action bar color and className.
     */
    public static final AssignmentListFragment newInstance(String className, int color) {
        AssignmentListFragment fragment = new AssignmentListFragment();
        Bundle bundle = new Bundle(2);
        bundle.putString("className", className);
        bundle.putInt("color", color);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        setRetainInstance(true);
        View v = inflater.inflate(R.layout.fragment_assignment_list, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getArguments().getString("className"));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getArguments().getInt("color")));
        className = getArguments().getString("className");

        bind(v);
        setHasOptionsMenu(true);

        // The list stays hidden behind the spinner until the first observer callback calls
        // showHint or hideHint, and both of those hide the spinner.
        mainList.setVisibility(View.GONE);
        loadingCircle.setVisibility(View.VISIBLE);
        layoutManager = new LinearLayoutManager(getActivity());
        mainList.setLayoutManager(layoutManager);
        // Alpha 0 keeps the dimmer fully transparent, so when the menu toggle makes it VISIBLE it
        // does not darken the screen but still receives the tap that closes the menu.
        dimmer.setAlpha(0f);


        // Transition inflation is guarded for API 21 and up; older devices get no shared element
        // return or exit transition.
        if (Build.VERSION.SDK_INT >= 21) {
            setSharedElementReturnTransition(TransitionInflater.from(getActivity()).inflateTransition(R.transition.detail_assignment_trans));
            setExitTransition(TransitionInflater.from(getActivity()).inflateTransition(R.transition.detail_assignment_trans));
        }

        setupFAB();

        mainList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // A downward scroll (dy > 0) while the button is shown hides it. Every other case,
                // including upward scrolls and dy of 0, calls showMenuButton.
                if (dy > 0 && fab.isShown()) {
                    fab.hideMenuButton(true);
                } else {
                    fab.showMenuButton(true);
                }
            }
        });
        //Create the StickyRecyclerViewList adapter and wrap the FastAdapter
        stickyHeaderAdapter = new StickyHeaderAdapter();
        fastAdapter = new FastItemAdapter<AssignmentItem>();
        fastAdapter.setHasStableIds(true);
        // The RecyclerView gets the wrapper, not the FastItemAdapter itself, and the same
        // stickyHeaderAdapter also feeds the header decoration created below.
        mainList.setAdapter(stickyHeaderAdapter.wrap(fastAdapter));

        mainList.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) mainList.getItemAnimator()).setSupportsChangeAnimations(false);

        //filter by class name; the "What's Due?" entry shows all items
        fastAdapter.getItemFilter().withFilterPredicate(new IItemAdapter.Predicate<AssignmentItem>() {
            @Override
            public boolean filter(AssignmentItem item, @javax.annotation.Nullable CharSequence constraint) {
                // Example: a constraint of "Math" keeps only items whose class name equals "Math",
                // while a null constraint or the "What's Due?" entry keeps every item.
                if (constraint != null && !constraint.equals("What's Due?")) {
                    return item.getClassName().equals(constraint);
                } else {
                    return true;
                }

            }
        });

        // Header positions are cached by this decoration, which is why every list change or resume
        // calls invalidateHeaders on it.
        stickyRecyclerHeadersDecoration = new StickyRecyclerHeadersDecoration(stickyHeaderAdapter);
        mainList.addItemDecoration(stickyRecyclerHeadersDecoration);
        fastAdapter.withSelectable(true);
        fastAdapter.withOnClickListener(new OnClickListener<AssignmentItem>() {
            @Override
            public boolean onClick(@javax.annotation.Nullable View v, IAdapter<AssignmentItem> adapter, AssignmentItem item, int position) {
                ((AssignmentListActivity) getActivity()).openDetailsFragment(position, v, item.getAssignment());
                return true;
            }
        });

        Drawable icon = getResources().getDrawable(R.drawable.ic_action_done);

        //because we don't know how wide the swiped view is we define a default color
        int defaultBackgroundColor = ContextCompat.getColor(getContext(),R.color.md_green_500);

        //set the swipe options
        swipeCallback = new SimpleSwipeCallback(this, icon, ItemTouchHelper.LEFT, defaultBackgroundColor)
                .withBackgroundSwipeRight(getContext().getResources().getColor(R.color.md_green_500))
                .withLeaveBehindSwipeRight(icon);

        //add the swipe
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(mainList);

        return v;
    }


    /**
     * Must run before any of the public view fields is used, because every other setup step in
     * onCreateView dereferences them.
     */
    private void bind(View v) {
        loadingCircle = v.findViewById(R.id.loading_assignment_list);
        mainList = v.findViewById(R.id.assignment_main_list);
        fab = v.findViewById(R.id.fab);
        newTest = v.findViewById(R.id.fab_test);
        newProject = v.findViewById(R.id.fab_project);
        newQuiz = v.findViewById(R.id.fab_quiz);
        newHomework = v.findViewById(R.id.fab_homework);
        dimmer = v.findViewById(R.id.dimmer);
    }


    private void setupViewModel() {
        // ViewModelProviders.of(this) hands back the same view model for this fragment on every
        // call, so the removeObservers and observe below act on the same live data each time.
        assignmentListViewModel = ViewModelProviders.of(this).get(AssignmentListViewModel.class);
        // Called on every resume, so the observer of the resume before is dropped first.
        assignmentListViewModel.getAssignments().removeObservers(this);
        assignmentListViewModel.getAssignments().observe(this, new Observer<OrderedRealmCollection<Assignment>>() {
            @Override
            public void onChanged(@Nullable OrderedRealmCollection<Assignment> assignments) {
                // Replaces the whole item list on every change instead of diffing, then
                // invalidates the sticky headers so they are recomputed for the new order.
                List<AssignmentItem> items = AssignmentItem.Companion.fromAssignmentList(assignments, true);
                fastAdapter.setNewList(items);
                stickyRecyclerHeadersDecoration.invalidateHeaders();
                // An empty collection shows the add-assignments hint, and any other size shows the
                // list.
                if (assignments.size() == 0) {
                    showHint();
                } else {
                    hideHint();
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The filter menu is built only in the all-assignments mode; per-class fragments add no
        // menu items here.
        if (isWhatsDue()) {
            inflater.inflate(R.menu.menu_main, menu);
            MenuItem filter = menu.findItem(R.id.filter);
            SubMenu classesMenu = filter.getSubMenu();
            // Clearing removes any entries the menu resource defined under the filter item, so
            // only the generated entries remain.
            classesMenu.clear();

            List<String> list = ClassService.classNames();
            // Example: class names [Math, Art] become entries with ids 1, 2, 3, orders 0, 1, 2 and
            // titles "What's Due?", "Math", "Art". The first title is the one the filter predicate
            // treats as show-all.
            list.add(0, "What's Due?");
            for (int i = 0; i < list.size(); i++){
                classesMenu.add(FILTER_GROUP_ID, i+1, i, list.get(i));
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean isWhatsDue() {
        // Exact, case-sensitive comparison with "What's due?", so this mode holds only when the
        // argument string matches it character for character.
        return className.equals("What's due?");
    }

    public boolean isClass() {
        return !isWhatsDue();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Per-class fragments hide the whole FAB menu. In the other mode the four add buttons share
     * one listener, and the dimmer follows the menu's open state.
     */
    private void setupFAB() {
        if (isClass()) {
            fab.setVisibility(View.GONE);
        } else {
            View.OnClickListener rectangleListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked button's id is mapped to an assignment type, and the menu is
                    // closed before the add screen is opened for that type.
                    String type = TypeHelper.INSTANCE.getType(v.getId());
                    fab.close(true);
                    if (className.equals("What's due?")) {
                        ((AssignmentListActivity) getActivity()).openAddAssignment(type);
                    } else {
                        ((AssignmentListActivity) getActivity()).openAddAssignment(type, getArguments().getString("className"));
                    }
                }
            };

            newTest.setOnClickListener(rectangleListener);
            newProject.setOnClickListener(rectangleListener);
            newQuiz.setOnClickListener(rectangleListener);
            newHomework.setOnClickListener(rectangleListener);

            fab.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
                @Override
                public void onMenuToggle(boolean opened) {
                    // The dimmer is shown only while the menu is open, so taps outside the menu
                    // land on it.
                    if (opened) {
                        dimmer.setVisibility(View.VISIBLE);
                    } else {
                        dimmer.setVisibility(View.GONE);
                    }
                }
            });


            dimmer.setVisibility(View.GONE);
            dimmer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the dimmer closes the menu if it is open and then hides the dimmer
                    // itself.
                    if (fab.isOpened()) {
                        fab.close(true);
                    }
                    v.setVisibility(View.GONE);
                }
            });
        }

    }

    public void showHint() {
        // getView can be null when the view is not created or already destroyed. The hint is
        // skipped then, but the list and spinner fields are still used.
        if (getView() != null) {
            getView().findViewById(R.id.add_assignments_hint).setVisibility(View.VISIBLE);
        }
        mainList.setVisibility(View.GONE);
        loadingCircle.setVisibility(View.GONE);
    }

    public void hideHint() {
        if (getView() != null) {
            getView().findViewById(R.id.add_assignments_hint).setVisibility(View.GONE);
        }
        mainList.setVisibility(View.VISIBLE);
        loadingCircle.setVisibility(View.GONE);
    }

    @Override
    public Context getContext() {
        // Returns the application context rather than the activity, so it requires an attached
        // activity. onCreateView uses it for the swipe colors.
        return getActivity().getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The observer is registered again on every resume, with the fragment as the lifecycle
        // owner, in place of the one before.
        setupViewModel();
        if (mainList != null) {
            // Posting repeats the decoration and header invalidation after the work already queued
            // on the view, such as a pending layout, has run, in addition to the immediate calls
            // at the end of this method.
            mainList.post(new Runnable() {
                @Override
                public void run() {
                    mainList.invalidateItemDecorations();
                    stickyRecyclerHeadersDecoration.invalidateHeaders();
                }
            });
        }
        if (assignmentListViewModel != null) {
            // The per-class mode queries by className, and the all-assignments mode queries every
            // assignment.
            if (isClass()) {
                assignmentListViewModel.getAllAssignmentsForClass(className);
            } else {
                assignmentListViewModel.getAllAssignments();
            }
        }
        mainList.invalidateItemDecorations();
        stickyRecyclerHeadersDecoration.invalidateHeaders();
    }

    @Override
    public void itemSwiped(final int position, int direction) {
        //get the item for the position
        final AssignmentItem item = fastAdapter.getAdapterItem(position);
        //refresh the swiped item
        fastAdapter.notifyAdapterItemChanged(position);
        stickyRecyclerHeadersDecoration.invalidateHeaders();
        Realm realm = EgendaRealm.getRealm();
        // Each write opens its own Realm instance and transaction and closes the instance right
        // after the commit. The completed flag is set on the assignment held by the item.
        realm.beginTransaction();
        item.getAssignment().setCompleted(true);
        realm.commitTransaction();
        realm.close();
        // Called only after the commit, so the completed flag is already stored when it runs.
        AssignmentService.notifyAssignmentsUpdated();

        //show the snackbar
        Snackbar.make(getView().findViewById(R.id.coordinator), "Undo complete assignment", Snackbar.LENGTH_SHORT).setAction("Undo", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fastAdapter.add(position, item);
                Realm mRealm = EgendaRealm.getRealm();
                mRealm.beginTransaction();
                item.getAssignment().setCompleted(false);
                stickyRecyclerHeadersDecoration.invalidateHeaders();
                mRealm.commitTransaction();
                mRealm.close();
                AssignmentService.notifyAssignmentsUpdated();
            }
        }).show();
    }

    public AssignmentListActivity getAssignmentListActivity() {
        return (AssignmentListActivity) getActivity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only entries from the generated filter group filter the list, and the entry's title is
        // the constraint. Every item, filter or not, is still passed to super.
        if (item.getGroupId() == FILTER_GROUP_ID) {
            fastAdapter.filter(item.getTitle());
        }
        return super.onOptionsItemSelected(item);
    }
}
