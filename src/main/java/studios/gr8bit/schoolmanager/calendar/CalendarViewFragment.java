/*
 * Draws a month calendar with one coloured event per incomplete assignment and lists the
 * assignments of a tapped day below it. All events are added once when the view is created, while
 * the day list is rebuilt from a fresh Realm query on each tap. Tapping a row hands the assignment
 * to the host activity, which the cast requires to be CalendarActivity.
 */
package studios.gr8bit.schoolmanager.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import studios.gr8bit.schoolmanager.R;
import studios.gr8bit.schoolmanager.models.Assignment;
import studios.gr8bit.schoolmanager.utils.adapter_items.AssignmentItem;
import studios.gr8bit.schoolmanager.utils.adapters.AssignmentItemClickListener;

public class CalendarViewFragment extends Fragment {

    FastItemAdapter<AssignmentItem> calendarAdapter;
    LinearLayoutManager calendarLayoutManager;
    CompactCalendarView calendar;
    RecyclerView calendarList;
    Realm realm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar_view, container, false);

        calendar = view.findViewById(R.id.calendar);
        calendarList = view.findViewById(R.id.calendar_assignment_list);

        calendarLayoutManager = new LinearLayoutManager(getContext());
        calendarList.setLayoutManager(calendarLayoutManager);
        calendarAdapter = new FastItemAdapter<>();
        calendarList.setAdapter(calendarAdapter);
        realm = Realm.getDefaultInstance();
        // Only assignments not yet completed are marked. The Realm instance is also kept for the
        // day-click queries below, and closed with the view.
        RealmResults<Assignment> assignments = realm.where(Assignment.class).equalTo("isCompleted", false).findAll();

        Calendar cal = Calendar.getInstance();
        for (Assignment a : assignments) {
            // One Calendar is reused for every assignment, and its millis equal the due date's.
            // The event takes the colour of the assignment's class, so getClassObj must not return
            // null here.
            cal.setTime(a.getDueDate());
            calendar.addEvent(new Event(a.getClassObj().getColor(), cal.getTimeInMillis()), false);
        }

        calendar.setFirstDayOfWeek(Calendar.SUNDAY);

        calendarAdapter.notifyDataSetChanged();

        ((TextView) view.findViewById(R.id.month_header)).setText(new SimpleDateFormat("MMMM").format(Calendar.getInstance().getTime()));

        calendar.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {


                // The list is emptied first, so a day with no matches shows nothing left over from
                // the previous tap.
                calendarAdapter.clear();
                calendarAdapter.notifyDataSetChanged();
                // dueDate is matched by exact equality with the clicked Date, so only assignments
                // whose stored due date is that same instant are listed.
                RealmResults<Assignment> assignments = realm.where(Assignment.class)
                        .equalTo("isCompleted", false)
                        .equalTo("dueDate", dateClicked)
                        .findAll();

                List<AssignmentItem> items = AssignmentItem.Companion.fromAssignmentList(assignments, false);

                calendarAdapter.setNewList(items);
                calendarAdapter.notifyDataSetChanged();

            }

            // The header follows the scroll and shows the full month name of the new month's first
            // day, in the default locale.
            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                ((TextView) view.findViewById(R.id.month_header)).setText(new SimpleDateFormat("MMMM").format(firstDayOfNewMonth));

            }
        });


        calendarList.addOnItemTouchListener(new AssignmentItemClickListener(getContext(), calendarList, new AssignmentItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the adapter's current list, which holds the results of the last
                // tapped day.
                CalendarActivity activity = (CalendarActivity) getActivity();
                activity.openDetailsFragment(calendarAdapter.getAdapterItem(position).getAssignment(), view);
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        realm.close();
    }

}
