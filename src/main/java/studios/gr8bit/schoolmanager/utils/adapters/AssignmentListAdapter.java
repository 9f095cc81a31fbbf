/*
 * Backs a RecyclerView list of assignments and groups its rows under sticky section headers chosen
 * by due date. updateHeaders fills a position-to-label map. getHeaderId turns a label into its
 * index in headers, so rows that share a label share a header, and onBindHeaderViewHolder shows
 * the label. removeItem marks an assignment completed in the default Realm and offers an undo.
 * Because the map is keyed by row position, every change to the dataset must be followed by
 * updateHeaders.
 */
package studios.gr8bit.schoolmanager.utils.adapters;

import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import studios.gr8bit.schoolmanager.R;
import studios.gr8bit.schoolmanager.models.Assignment;
import studios.gr8bit.schoolmanager.utils.DateFormatter;

public class AssignmentListAdapter extends RecyclerView.Adapter<AssignmentListAdapter.AssignmentViewHolder> {
    /**
     * The live list shown on screen; removeItem and its undo edit it in place.
     */
    private List<Assignment> dataset;
    /**
     * Section labels in display order. A label's index here is its header id, and month labels are
     * appended as updateHeaders meets them.
     */
    private List<String> headers = new ArrayList<>();
    /**
     * Maps row position to label, keyed by Long. Lookups cast the position to long so that the
     * boxed key matches.
     */
    private Map<Long, String> positionSection;

    public AssignmentListAdapter(List<Assignment> data) {
		// These six labels take ids 0 to 5 and must match the strings that updateHeaders stores.
		headers.add("Overdue");
		headers.add("Due Today");
		headers.add("Due Tomorrow");
		headers.add("Due This Week");
		headers.add("Due Next Week");
		headers.add("Due This Month");
		this.dataset = data;
        Log.e("list", data.toString());
        positionSection = new HashMap<>();
        updateHeaders();
    }

    public List<Assignment> getData() {
        return dataset;
    }

    /**
     * A list whose first item is completed gets an empty map, so no row has a label. An empty list
     * keeps the previous map.
     */
    public void updateHeaders() {
        if (dataset.size() > 0 && dataset.get(0).isCompleted()) {
            positionSection = new HashMap<>();
            return;
        }
        if (dataset.size() == 0) return;
        // Filled as a local and assigned to the field only at the end, so the field changes in one
        // step.
        Map<Long, String> positionSection = new HashMap<>();

        // All boundaries are midnights: today, tomorrow, the Monday after this week (this Monday plus
        // 7 days), the Monday after that, and 30 days ahead.
        Calendar now = Calendar.getInstance();
        resetToMidnight(now);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        resetToMidnight(tomorrow);
        Calendar thisWeek = Calendar.getInstance();
        thisWeek.setFirstDayOfWeek(Calendar.MONDAY);
        thisWeek.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        thisWeek.add(Calendar.DATE, 7);
        resetToMidnight(thisWeek);
        Calendar nextWeek = Calendar.getInstance();
        nextWeek.setFirstDayOfWeek(Calendar.MONDAY);
        nextWeek.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        nextWeek.add(Calendar.DATE, 14);
        resetToMidnight(nextWeek);
        Calendar thisMonth = Calendar.getInstance();
        thisMonth.add(Calendar.DATE, 30);
        resetToMidnight(thisMonth);

        for (int i = 0; i < dataset.size(); i++) {
            int comparedToToday = dataset.get(i).getDueDate().compareTo(now.getTime());
            int comparedToTomorrow = dataset.get(i).getDueDate().compareTo(tomorrow.getTime());
            int comparedToThisWeek = dataset.get(i).getDueDate().compareTo(thisWeek.getTime());
            int comparedToNextWeek = dataset.get(i).getDueDate().compareTo(nextWeek.getTime());
            int comparedToThisMonth = dataset.get(i).getDueDate().compareTo(thisMonth.getTime());
            // Date.compareTo gives -1, 0 or 1, and the first matching branch wins. Today and
            // Tomorrow match only a due date exactly at that midnight. A due time of noon today
            // falls through to This Week if it is before next Monday.
            if (comparedToToday == -1) {
                positionSection.put((long) i, "Overdue");
            } else if (comparedToToday == 0) {
                positionSection.put((long) i, "Due Today");
            } else if (comparedToTomorrow == 0) {
                positionSection.put((long) i, "Due Tomorrow");
            } else if (comparedToThisWeek == -1) {
                positionSection.put((long) i, "Due This Week");
            } else if (comparedToNextWeek == -1) {
                positionSection.put((long) i, "Due Next Week");
            } else if (comparedToThisMonth == -1) {
                positionSection.put((long) i, "Due This Month");
			} else {
				// Beyond 30 days the label is the month name plus the year. It joins headers once,
				// so all rows in that month share an id.
				Calendar dueCalendar = new GregorianCalendar();
				dueCalendar.setTime(dataset.get(i).getDueDate());
				String month = new SimpleDateFormat("MMMM").format(dueCalendar.getTime());
				month += " " + dueCalendar.get(Calendar.YEAR);

				if (!headers.contains(month)) headers.add(month);
				positionSection.put((long) i, month);
			}
        }
        this.positionSection = positionSection;
    }

    public void resetToMidnight(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 00);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 00);
    }

    @Override
    public void onBindViewHolder(AssignmentViewHolder holder, int position) {
        Assignment assignment = dataset.get(position);
        holder.assignmentName.setText(assignment.getAssignmentName());
        holder.dueDate.setText(DateFormatter.getFormat().format(dataset.get(position).getDueDate()));
        // Without a class the descriptor shows the type alone, not the text the recycled view last
        // held.
        if (assignment.getClassObj() != null) {
            holder.descriptor.setText(assignment.getClassObj().getClassName() + " " + assignment.getAssignmentType());
		} else {
            holder.descriptor.setText(assignment.getAssignmentType());
        }
        // Completed rows tint the side image with the class colour and stretch it to full row
        // height. Open rows get a rectangle filled with that colour.
        if (dataset.get(position).isCompleted()) {
            if (assignment.getClassObj() != null) {
                holder.sideImage.setColorFilter(assignment.getClassObj().getColor(), PorterDuff.Mode.SRC_ATOP);
            }
            holder.sideImage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            if (assignment.getClassObj() != null) {
                drawable.setColor(assignment.getClassObj().getColor());
			}
            holder.sideImage.setImageDrawable(drawable);
        }
        // Transition names need API 21. The ID plus a distinct suffix keeps each view's name
        // unique for shared-element transitions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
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
        View v = inflater.inflate(R.layout.layout_assignment_list_item, parent, false);
        return new AssignmentViewHolder(v);
	}

    /**
     * The assignment and its position are captured before the row is removed, because Undo
     * reinserts it at that position and clears the flag. Realm writes run in transactions on the
     * default instance, so the assignment must be managed there.
     */
    public void removeItem(RecyclerView.ViewHolder viewHolder, final RecyclerView rv, CoordinatorLayout layout) {
        final int position = viewHolder.getAdapterPosition();
        final Assignment a = dataset.get(position);
        Snackbar snackbar = Snackbar
				.make(layout, "Completed " + a.getAssignmentType(), Snackbar.LENGTH_LONG)
				.setAction("Undo", new View.OnClickListener() {
					@Override
                    public void onClick(View view) {
                        dataset.add(position, a);
                        notifyItemInserted(position);
                        rv.scrollToPosition(position);
                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();
                        a.setCompleted(false);
                        realm.commitTransaction();
                        realm.close();
                        updateHeaders();
                    }
                });
        snackbar.setCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                // Any dismissal other than pressing Undo writes completed again.
                if (event != DISMISS_EVENT_ACTION) {
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    a.setCompleted(true);
                    realm.commitTransaction();
                    realm.close();
                }
            }
        });
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        a.setCompleted(true);
        a.setDateCompleted(new Date(Calendar.getInstance().getTimeInMillis()));
        realm.commitTransaction();
        realm.close();
        snackbar.show();
        dataset.remove(position);
        notifyItemRemoved(position);
        updateHeaders();
    }

    public class AssignmentViewHolder extends RecyclerView.ViewHolder {
        ImageView sideImage;
        TextView assignmentName, dueDate, descriptor;
        FrameLayout layout;

        public AssignmentViewHolder(View v) {
            super(v);
            sideImage = v.findViewById(R.id.image_view);
            assignmentName = v.findViewById(R.id.assignment_name);
            dueDate = v.findViewById(R.id.due_date);
            descriptor = v.findViewById(R.id.descriptor);
            layout = v.findViewById(R.id.assignment_list_item_layout);
        }
	}

    /**
     * In a completed list the map is empty, so the header view is hidden.
     */
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
        holder.header.setText(positionSection.get((long) position));
        if (dataset.size() > 0 && dataset.get(0).isCompleted()) {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.layout_assignment_header_item, parent, false);
        return new HeaderViewHolder(v);
    }

    /**
     * A position without a label gives indexOf(null), which is -1 because headers holds no null.
     */
    public long getHeaderId(int position) {
        return (headers.indexOf(positionSection.get((long) position)));
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView header;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            header = (TextView) itemView;
		}
	}

    public Assignment getAssignment(int position) {
        return dataset.get(position);
    }

    /**
     * Only swaps the list. The map and the shown rows stay stale until updateHeaders and a notify
     * call follow.
     */
    public void setAssignments(List<Assignment> list) {
		this.dataset = list;
    }

}
