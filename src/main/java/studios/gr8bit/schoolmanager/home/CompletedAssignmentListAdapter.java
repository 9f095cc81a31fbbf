/*
 * Binds a list of assignments to rows showing name, due date, class and type, with the class color
 * tinted onto a side image. It also offers two row actions, each called with a view holder.
 * removeItem deletes the assignment from Realm and keeps an unmanaged copy that Undo writes back.
 * restore marks the assignment not completed, and Undo marks it completed again. Both actions
 * write to Realm, show a snackbar, and then remove the row from the list and notify the adapter.
 */
package studios.gr8bit.schoolmanager.home;

import android.graphics.PorterDuff;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import studios.gr8bit.schoolmanager.R;
import studios.gr8bit.schoolmanager.models.Assignment;

class CompletedAssignmentListAdapter extends RecyclerView.Adapter<CompletedAssignmentListAdapter.AssignmentViewHolder> {
    private List<Assignment> dataset;

    public CompletedAssignmentListAdapter(List<Assignment> myDataset) {
        // Keeps the caller's list itself rather than a copy, so removals and re-inserts made here
        // change that same list.
        dataset = myDataset;
    }

    @Override
    public void onBindViewHolder(AssignmentViewHolder holder, final int pos) {
        Assignment assignment = dataset.get(pos);
        holder.assignmentName.setText(assignment.getAssignmentName());
        // Example: a due date of March 5 is shown as "3/05", using English formatting whatever the
        // device locale.
        holder.dueDate.setText(new SimpleDateFormat("M/dd", Locale.ENGLISH).format(dataset.get(pos).getDueDate()));
        // The class name and the assignment type are joined by one space, for example "Math Test".
        holder.descriptor.setText(assignment.getClassObj().getClassName() + " " + assignment.getAssignmentType());
        holder.position = pos;
        holder.sideImage.setColorFilter(assignment.getClassObj().getColor(), PorterDuff.Mode.SRC_ATOP);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The left margin of 16 is set in pixels, not density-independent units, and new layout
        // params are made on every bind.
        params.setMargins(16, 0, 0, 0);
        holder.sideImage.setLayoutParams(params);
        Log.e("color", "" + assignment.getClassObj().getColor());
        if (Build.VERSION.SDK_INT >= 21) {
            // Names are built from the assignment ID with suffixes, so ID 7 gives "7image", "7",
            // "7due" and "7layout". This keeps them distinct per row and per view for shared
            // element transitions.
            holder.sideImage.setTransitionName(assignment.getID() + "image");
            holder.assignmentName.setTransitionName(assignment.getID() + "");
            holder.dueDate.setTransitionName(assignment.getID() + "due");
            holder.layout.setTransitionName(assignment.getID() + "layout");
        }
    }

    @Override
    public int getItemCount() {
        return dataset.size();
    }


    @Override
    public AssignmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.layout_assignment_list_item, parent, false);
        return new AssignmentViewHolder(view);
    }

    public void removeItem(final RecyclerView.ViewHolder viewHolder, final RecyclerView recycler, CoordinatorLayout coordinatorLayout) {
        // Both position reads come from getAdapterPosition at call time. The second is kept final
        // so the Undo action can re-insert the row at the same index.
        int position = viewHolder.getAdapterPosition();
        Realm realm = Realm.getDefaultInstance();
        // An unmanaged copy: it outlives the deletion below, so Undo can write it back.
        final Assignment assignment = realm.copyFromRealm(dataset.get(position));
        final int adapterPosition = viewHolder.getAdapterPosition();
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, "Deleted " + assignment.getAssignmentType(), Snackbar.LENGTH_LONG)
                .setAction("Undo", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();
                        // Writes the saved copy back, inserting it if it is gone. The returned
                        // managed object, not the unmanaged copy, is what goes back into the list.
                        Assignment restored = realm.copyToRealmOrUpdate(assignment);
                        realm.commitTransaction();
                        realm.close();
                        // undo is selected, restore the deleted item
                        dataset.add(adapterPosition, restored);
                        notifyItemInserted(adapterPosition);
                        recycler.scrollToPosition(adapterPosition);
                    }
                });
        snackbar.setCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int dismissedEvent) {
                super.onDismissed(snackbar, dismissedEvent);
            }
        });
        // The deletion runs only after the copy above has been taken, since the list entry is the
        // managed object being deleted.
        realm.beginTransaction();
        dataset.get(position).deleteFromRealm();
        realm.commitTransaction();
        realm.close();
        snackbar.show();

        // remove the item from recycler view
        dataset.remove(position);
        notifyItemRemoved(position);
    }

    public void restore(final RecyclerView.ViewHolder viewHolder, final RecyclerView recycler, CoordinatorLayout coordinatorLayout) {
        // The managed object itself is kept instead of a copy, because restore changes only its
        // completed flag and never deletes it.
        int position = viewHolder.getAdapterPosition();
        final Assignment assignment = dataset.get(position);
        final int adapterPosition = viewHolder.getAdapterPosition();
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, "Restored " + assignment.getAssignmentType(), Snackbar.LENGTH_LONG)
                .setAction("Undo", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // undo is selected, put the item back as completed
                        dataset.add(adapterPosition, assignment);
                        notifyItemInserted(adapterPosition);
                        recycler.scrollToPosition(adapterPosition);
                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();
                        assignment.setCompleted(true);
                        realm.commitTransaction();
                        realm.close();
                    }
                });
        snackbar.setCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int dismissedEvent) {
                super.onDismissed(snackbar, dismissedEvent);
                // Any dismissal other than the Undo action writes completed as false again. After
                // Undo, the action's own write of true stands.
                if (dismissedEvent != Snackbar.Callback.DISMISS_EVENT_ACTION) {
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    assignment.setCompleted(false);
                    realm.commitTransaction();
                    realm.close();
                }
            }
        });
        // The assignment is marked not completed at once, before the snackbar shows, so the change
        // is stored even if the snackbar is never acted on.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        assignment.setCompleted(false);
        realm.commitTransaction();
        realm.close();
        snackbar.show();

        // remove the item from recycler view
        dataset.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Caches the row's child views, found once per inflated row, so onBindViewHolder only sets
     * their content and transition names.
     */
    public class AssignmentViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set to the bound index on each bind in onBindViewHolder.
         */
        int position;
        ImageView sideImage;
        TextView assignmentName;
        TextView dueDate;
        TextView descriptor;
        FrameLayout layout;

        public AssignmentViewHolder(View view) {
            super(view);
            sideImage = view.findViewById(R.id.image_view);
            assignmentName = view.findViewById(R.id.assignment_name);
            dueDate = view.findViewById(R.id.due_date);
            descriptor = view.findViewById(R.id.descriptor);
            layout = view.findViewById(R.id.assignment_list_item_layout);
        }
    }

}
