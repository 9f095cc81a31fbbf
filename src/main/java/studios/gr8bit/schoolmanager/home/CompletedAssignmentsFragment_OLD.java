/*
 * Lists the assignments stored in Realm as completed, lets the user restore or delete one by
 * swiping, and deletes them all from a floating action button. onCreateView builds the list, the
 * swipe and tap handlers and an adapter bound to assignmentList; onResume then refills that same
 * list from Realm and shows it in place of the loading circle. The adapter, the tap handler and
 * the delete-all button all read or change this one list, so its order is the adapter's order.
 * Tapping a row asks the host, which must be MainActivity, to open the details screen.
 */
package studios.gr8bit.schoolmanager.home;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import studios.gr8bit.schoolmanager.R;
import studios.gr8bit.schoolmanager.models.Assignment;
import studios.gr8bit.schoolmanager.utils.adapters.AssignmentItemClickListener;

public class CompletedAssignmentsFragment_OLD extends Fragment {
    private RecyclerView mainList;
    private ProgressBar loadingCircle;
    private LinearLayoutManager layoutManager;
    private View v;
    private String className;
    private CompletedAssignmentListAdapter rvAdapter;
    /**
     * Owned by this fragment but shared with the adapter: it is cleared and refilled in place,
     * never replaced, so notify calls on the adapter keep matching its contents.
     */
    private List<Assignment> assignmentList = new ArrayList<>();


    /**
     * Packs both values into the argument bundle so they survive the fragment being recreated by
     * the system.
     */
    public static final CompletedAssignmentsFragment_OLD newInstance(String className, int color) {
        CompletedAssignmentsFragment_OLD f = new CompletedAssignmentsFragment_OLD();
        Bundle bundle = new Bundle(2);
        bundle.putString("className", className);
        bundle.putInt("color", color);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_completed_assignments, container, false);

        ((MainActivity) getActivity()).getSupportActionBar().setTitle("Completed");
        ((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getActivity().getResources().getColor(R.color.md_teal_500)));


        mainList = v.findViewById(R.id.rv);
        loadingCircle = v.findViewById(R.id.loadingCircle);

        // The list stays hidden behind the loading circle until onResume has loaded and sorted the
        // data.
        mainList.setVisibility(View.GONE);
        loadingCircle.setVisibility(View.VISIBLE);
        FrameLayout frameLayout = v.findViewById(R.id.main_container);
        // Makes the container's foreground drawable fully transparent; this relies on the layout
        // giving main_container a foreground, since getForeground() is dereferenced directly.
        frameLayout.getForeground().setAlpha(0);
        mainList.hasFixedSize();
        layoutManager = new LinearLayoutManager(getActivity());
        mainList.setLayoutManager(layoutManager);


        final Context context = getContext();
        // Drag flags of 0 disable dragging; swipes in either horizontal direction open the
        // restore-or-delete dialog.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

                // Refusing every move keeps the list order fixed, because indexes into
                // assignmentList must stay aligned with adapter positions.
                return false;
            }


            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {

                // The swiped row stays off screen until the adapter acts on it, so each of the
                // dialog's outcomes ends in an adapter call: removal, restore, or a redraw of the
                // row.
                new MaterialDialog.Builder(context)
                        .title("Restore or delete " + ((CompletedAssignmentListAdapter.AssignmentViewHolder) viewHolder).assignmentName.getText().toString() + "?")
                        .positiveText("Restore")
                        .negativeText("Delete")
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                rvAdapter.removeItem(viewHolder, mainList, (CoordinatorLayout) v.findViewById(R.id.coordinator));
                            }
                        })
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                rvAdapter.restore(viewHolder, mainList, (CoordinatorLayout) v.findViewById(R.id.coordinator));
                            }
                        })
                        .negativeColor(CompletedAssignmentsFragment_OLD.this.getActivity().getResources().getColor(R.color.md_red_500))
                        .positiveColor(CompletedAssignmentsFragment_OLD.this.getActivity().getResources().getColor(R.color.md_teal_500))
                        .cancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                // Dismissing the dialog without a choice rebinds the row so it
                                // slides back into view.
                                rvAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                            }
                        })
                        .neutralText("Cancel")
                        .neutralColor(getResources().getColor(R.color.md_grey_500))
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                rvAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                            }
                        })
                        .show();


            }
        };
        // Attaching the helper is what routes swipe gestures on mainList to the callback above.
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(mainList);

        // The tapped position indexes assignmentList directly, which is valid only while the list
        // and the adapter hold the same order.
        mainList.addOnItemTouchListener(new AssignmentItemClickListener(getContext(), mainList, new AssignmentItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ((MainActivity) getActivity()).openDetailsFragment(position, view, assignmentList.get(position));
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            // On Lollipop and above, these transitions play when the user returns from the details
            // screen to this list.
            setSharedElementReturnTransition(TransitionInflater.from(getActivity()).inflateTransition(R.transition.detail_assignment_trans));
            setExitTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.move));
        }

        // Bound to assignmentList while it is still empty; onResume fills it and notifies the
        // adapter.
        rvAdapter = new CompletedAssignmentListAdapter(assignmentList);
        mainList.setAdapter(rvAdapter);

        // Must run after mainList and v are set, because it registers a scroll listener and looks
        // up the button at once.
        setupFAB();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches only assignments whose isCompleted field is true, using the default Realm
        // instance.
        RealmResults<Assignment> assignmentRealmResults = Realm.getDefaultInstance().where(Assignment.class).equalTo("isCompleted", true).findAll();
        // Clearing first stops returning to this screen from stacking duplicate entries.
        assignmentList.clear();
        for(Assignment assignment: assignmentRealmResults){
            assignmentList.add(assignment);
        }

        // The empty message is hidden while there are assignments and shown again once there are
        // none.
        if(assignmentList.size() != 0){
            v.findViewById(R.id.noAssignmentsMessage).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.noAssignmentsMessage).setVisibility(View.VISIBLE);
        }

        // Uses the reverse of Assignment's natural ordering, so Assignment must be Comparable or
        // this throws a ClassCastException.
        Collections.sort(assignmentList, Collections.<Assignment>reverseOrder());

        // One full refresh is used because the clear-and-refill above can change any number of
        // rows.
        rvAdapter.notifyDataSetChanged();

        mainList.setVisibility(View.VISIBLE);
        loadingCircle.setVisibility(View.GONE);
    }

    public void setupFAB(){
        final Realm realm = Realm.getDefaultInstance();
        FloatingActionButton fab = v.findViewById(R.id.completed_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Walks from the last index down so each removal leaves the lower indexes, and the
                // position passed to notifyItemRemoved, unchanged; with 3 items it removes index
                // 2, then 1, then 0.
                for(int i = assignmentList.size() -1; i >= 0; i--){
                    // Every item is deleted in its own transaction, so items already committed
                    // stay deleted if a later one fails.
                    realm.beginTransaction();
                    assignmentList.remove(i).deleteFromRealm();
                    realm.commitTransaction();
                    rvAdapter.notifyItemRemoved(i);
                }
                // After the loop the list is empty, so the empty message is shown without checking
                // the size.
                v.findViewById(R.id.noAssignmentsMessage).setVisibility(View.VISIBLE);
            }
        });


        mainList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down while the button is visible hides it; every other scroll callback
                // calls show.
                if (dy > 0 && fab.isShown())
                    fab.hide(true);
                else
                    fab.show(true);

            }
        });


    }

}
