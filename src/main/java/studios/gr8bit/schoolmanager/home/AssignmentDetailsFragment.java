/*
 * Shows one Assignment in a collapsing-toolbar screen tinted with its class colour, with cards for
 * class name, due date, type, notes and, when long, the full name. The host must call
 * setAssignment before the view is created, as onCreateView reads it straight away. onCreateView
 * and onResume both apply the title, colours and cards, so the screen shows the assignment's
 * current values each time it returns to the front. The edit button hands the assignment to the
 * host's openEditAssignment, and onDestroy shows the action bar again and resets the status bar
 * colour.
 */
package studios.gr8bit.schoolmanager.home;

import android.os.Bundle;
import android.text.Html;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import studios.gr8bit.schoolmanager.R;
import studios.gr8bit.schoolmanager.calendar.CalendarActivity;
import studios.gr8bit.schoolmanager.models.Assignment;
import studios.gr8bit.schoolmanager.utils.DateFormatter;
import studios.gr8bit.schoolmanager.utils.DisplayUtils;
import studios.gr8bit.schoolmanager.utils.EgendaRealm;

public class AssignmentDetailsFragment extends Fragment {

    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView backgroundHeader;
    private Assignment assignment;
    private FloatingActionButton fab;
    private View rootView;

    public AssignmentDetailsFragment() {
    }

    public void setAssignment(Assignment assignment) {
        this.assignment = assignment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (assignment == null) {
            // Recreated by the system without setAssignment: the "ID" argument is what survives.
            assignment = EgendaRealm.getRealm().where(Assignment.class).equalTo("ID", Integer.parseInt(getArguments().getString("ID"))).findFirst();
        }
        rootView = inflater.inflate(R.layout.fragment_assignment_detail, container, false);
        collapsingToolbar = rootView.findViewById(R.id.collapsing_toolbar);
        backgroundHeader = rootView.findViewById(R.id.image);

        // Status bar colouring and the exit transition need API 21 or later; the status colour is
        // computed by DisplayUtils from the class colour.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Transition transition = TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.slide_left);
            setExitTransition(transition);
            if (assignment.getClassObj() != null) {
                getActivity().getWindow().setStatusBarColor(DisplayUtils.statusBarColor(assignment.getClassObj().getColor()));
            }
        }

        collapsingToolbar.setTitle(assignment.getAssignmentName());
        // An assignment may have no class, so every colour step checks for null and keeps the
        // layout's default colours.
        if (assignment.getClassObj() != null) {
            collapsingToolbar.setStatusBarScrimColor(assignment.getClassObj().getColor());
        }
        if (assignment.getClassObj() != null) {
            collapsingToolbar.setContentScrimColor(assignment.getClassObj().getColor());
        }

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });



            if (assignment.getClassObj() != null) {
                backgroundHeader.setBackgroundColor(assignment.getClassObj().getColor());
            }


        fab = rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only MainActivity and CalendarActivity hosts are handled; in any other host the
                // button does nothing.
                if (getActivity() instanceof MainActivity)
                    ((MainActivity) getActivity()).openEditAssignment(assignment);
                if (getActivity() instanceof CalendarActivity)
                    ((CalendarActivity) getActivity()).openEditAssignment(assignment);
            }
        });

        setUpCards();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies cards, header colour and title from the assignment, so values changed while
        // another screen was on top are shown.
        setUpCards();
        if (assignment.getClassObj() != null) {
            backgroundHeader.setBackgroundColor(assignment.getClassObj().getColor());
        }

        collapsingToolbar.setTitle(assignment.getAssignmentName());
        if (assignment.getClassObj() != null) {
            collapsingToolbar.setStatusBarScrimColor(assignment.getClassObj().getColor());
        }
        if (assignment.getClassObj() != null) {
            collapsingToolbar.setContentScrimColor(assignment.getClassObj().getColor());
        }
    }

    public void setUpCards() {
        TextView className = rootView.findViewById(R.id.detail_class_name);
        if (assignment.getClassObj() != null) {
            className.setText(Html.fromHtml("<b>Class: </b><i>" + assignment.getClassObj().getClassName() + "</i>"));
        } else {
            // Assignments with no class show "Unknown" instead of a class name.
            className.setText(Html.fromHtml("<b>Class: </b> <i> Unknown </i>"));
        }

        TextView dueDate = rootView.findViewById(R.id.detail_due_date);
        dueDate.setText(Html.fromHtml("<b>Due by: </b><i>" + DateFormatter.getFormat().format(assignment.getDueDate()) + "</i>"));

        TextView type = rootView.findViewById(R.id.detail_assignment_type);
        type.setText(Html.fromHtml("<b>Type: </b><i>" + assignment.getAssignmentType() + "</i>"));

        TextView notes = rootView.findViewById(R.id.detail_notes);
        // Notes are plain text with "<br/>" for each line break; an empty notes string is replaced
        // just below with the text "No Notes".
        notes.setText(assignment.getNotes().replace("<br/>", "\n"));

        if (assignment.getNotes().length() == 0) {
            notes.setText("No Notes");
        }

        // Long titles get an extra visible card with the whole name; a 20-character name shows it,
        // while an 18-character one hides it.
        TextView fullName = rootView.findViewById(R.id.full_assignment_name);
        if (collapsingToolbar.getTitle().length() > 18) {
            fullName.setText(Html.fromHtml("<b>Full Assignment Name: </b><i>" + assignment.getAssignmentName() + "</i>"));
            fullName.setVisibility(View.VISIBLE);
        } else {
            fullName.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroy() {
        // The action bar is shown again and the status bar set back to primary_dark when this
        // screen goes away.
        super.onDestroy();
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.primary_dark));
        }
    }

}
