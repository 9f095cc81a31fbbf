/*
 * A form for creating or editing one assignment. onCreateView inflates and binds the views and
 * fills the class spinner from ClassService.classNames(). onViewCreated then runs initialize,
 * which reads the MODE argument and prefills either defaults or an existing Assignment from Realm.
 * The done button validates the fields, adds or edits the assignment through AssignmentService,
 * closes the host with RESULT_OK and notifies listeners. A spinner position is mapped back to a
 * Class by index into ClassService.classList(), so that list must keep the same order as
 * classNames().
 */
package studios.gr8bit.schoolmanager.add_assignment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.github.clans.fab.FloatingActionButton;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import studios.gr8bit.schoolmanager.R;
import studios.gr8bit.schoolmanager.models.Assignment;
import studios.gr8bit.schoolmanager.models.AssignmentService;
import studios.gr8bit.schoolmanager.models.ClassService;
import studios.gr8bit.schoolmanager.utils.DateFormatter;
import studios.gr8bit.schoolmanager.utils.EgendaRealm;

public class AddAssignmentFragment extends Fragment {

    public EditText name;
    public EditText notes;
    public LinearLayout classesOnClick;
    public LinearLayout dueOnClick;
    public TextView dueDate;
    public Spinner classesDropDown;
    public FloatingActionButton fab;
    /**
     * Set while a save is in progress so that a second tap on the done button is ignored. It is
     * cleared only when validation fails.
     */
    public boolean locked;

    /**
     * Parses the M/d/y string built in the date picker callback before it is reformatted for
     * display.
     */
    private DateFormat dateParser = new SimpleDateFormat("MM/dd/yy", Locale.ENGLISH);
    private DateFormat dateFormatter = new SimpleDateFormat("E MMM d, yyyy", Locale.ENGLISH);

    /**
     * Loaded from Realm in EDIT mode and passed to AssignmentService.editAssignment on save. It
     * stays null in every other mode.
     */
    private Assignment toEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_add_assignment, container, false);
        bind(root);
        // Spinner position i corresponds to classNames().get(i); setClass and getClassObj both
        // rely on this.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, ClassService.classNames());
        classesDropDown.setAdapter(adapter);
        return root;
    }

    public void bind(View root){
        name = root.findViewById(R.id.assignment_name_input);
        notes = root.findViewById(R.id.notes_input);
        dueDate = root.findViewById(R.id.due_date_text);
        fab = root.findViewById(R.id.fab_done);
        classesDropDown = root.findViewById(R.id.classes_spinner);
        classesOnClick = root.findViewById(R.id.class_on_click);
        dueOnClick = root.findViewById(R.id.due_date_on_click);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAssignment();
            }
        });
        classesOnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openClassesDropDown(view);
            }
        });
        dueOnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDueDateDialog(view);
            }
        });
    }

    /**
     * A missing MODE is treated as ADD. ADD_CLASS is ADD plus preselecting the class whose ID
     * arrived in the ID argument, while EDIT reads that same ID argument as an assignment ID. Any
     * other mode leaves the form untouched.
     */
    public void initialize(){
        String mode = getMode() == null ? "ADD" : getMode();
        switch(mode){
            case "ADD_CLASS":
                setUpAdd();
                setUpClass();
                break;
            case "ADD":
                setUpAdd();
                break;
            case "EDIT":
                setUpEdit();
                break;
        }
    }

    private void setUpEdit(){
        // Looks up the assignment by its "ID" field. The spinner, title, due date, name and notes
        // are then all filled from the stored assignment.
        toEdit = EgendaRealm.getRealm().where(Assignment.class).equalTo("ID", getAssignmentID()).findFirst();
        setClass(toEdit.getClassObj());
        setTitle("Edit a " + toEdit.getAssignmentType());
        setDueDate(DateFormatter.getYearDateFormat().format(toEdit.getDueDate()));
        setName(toEdit.getAssignmentName());
        setNotes(toEdit.getNotes());
    }

    private void setUpAdd(){
        setTitle("Add a " + getType());
        // New assignments default to tomorrow: the current date plus one day. It is formatted with
        // the same year date format that finalAddAssignment later parses back.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        setDueDate(DateFormatter.getYearDateFormat().format(c.getTime()));
    }

    private void setUpClass(){
        setClass(EgendaRealm.getRealm().where(studios.gr8bit.schoolmanager.models.Class.class).equalTo("ID", getClassID()).findFirst());
    }

    public void finishAssignment(){
        if(locked)
            return;
        locked = true;
        if(!checkIfFilled()){
            showError();
            // The lock is released here so the user can correct the fields and tap again.
            locked = false;
            return;
        }
        // Any mode other than EDIT, including ADD_CLASS, creates a new assignment.
        String mode = getMode() == null ? "ADD" : getMode();
        switch(mode){
            case "EDIT":
                finalEditAssignment();
                break;
            default:
                finalAddAssignment();
                break;
        }
        // Reached whether or not the save step logged a ParseException; either way the host closes
        // with RESULT_OK.
        finish();
        AssignmentService.notifyAssignmentsUpdated();
    }

    private void finalEditAssignment(){
        try {
            // The due date is read back from the label text and parsed with the year date format
            // it was written with. The short code comes from Assignment.getShort on the type
            // argument.
            AssignmentService.editAssignment(toEdit, getClassObj(), getType(), Assignment.getShort(getType()),
                    DateFormatter.getYearDateFormat().parse(getDueDate()),
                    getName(), getNotes());
        } catch (ParseException e){
            Log.e("edit assignment", e.toString());
        }
    }

    private void finalAddAssignment(){
        try {
            Log.e("add assignment", Assignment.getShort(getType()));
            // On a parse failure the exception is logged and no assignment is added.
            AssignmentService.addAssignment(new Assignment(getClassObj(), getType(), Assignment.getShort(getType()),
                    DateFormatter.getYearDateFormat().parse(getDueDate()),
                    getName(), getNotes()));
        } catch(ParseException e){
            Log.e("add assignment" , e.toString());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        // The views are already bound in onCreateView, so initialize can fill them here.
        initialize();
        super.onViewCreated(view, savedInstanceState);
    }

    public void finish(){
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    public void openClassesDropDown(View v){
        classesDropDown.performClick();
    }

    public void openDueDateDialog(View v){
        final Calendar c = Calendar.getInstance();
        // The picker opens on today's date, not on the current due date.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                try{
                    // DatePicker months are zero-based, so month 0 becomes "1" in the string. The
                    // parsed date is then reformatted with the year date format. Any exception
                    // leaves the label unchanged.
                    setDueDate(DateFormatter.getYearDateFormat().format(dateParser.parse(String.format("%d/%d/%d", month + 1, dayOfMonth, year))));
                } catch (Exception err){}
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));

        datePickerDialog.show();
    }

    public boolean checkIfFilled(){
        // The due-date and class checks compare against the placeholder texts "Select" and "Select
        // Class"; an empty name also fails.
        return !name.getText().toString().equals("") && !dueDate.getText().toString().equals("Select") &&
                !classesDropDown.getSelectedItem().toString().equals("Select Class");
    }

    public void showError(){
        Toast.makeText(getContext(), "Fill in all fields!", Toast.LENGTH_SHORT).show();
    }

    public String getMode(){
        return getArguments().getString("MODE");
    }

    public int getAssignmentID(){
        return getArguments().getInt("ID");
    }

    public String getType(){
        return getArguments().getString("type");
    }

    public int getClassID(){
        Log.e("class id", "" + getArguments().getInt("ID"));
        return getArguments().getInt("ID");
    }

    public void setNotes(String n){
        // Stored notes are plain text with "<br/>" for each line break, which is turned back into
        // one here; getNotes returns the plain text of the field.
        notes.setText(n.replace("<br/>", "\n"));
    }
    public void setName(String n){
        name.setText(n);
    }

    public void setDueDate(String n){
        dueDate.setText(n);
    }

    public void setTitle(String t){
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(t);
    }

    public void setClass(studios.gr8bit.schoolmanager.models.Class classToSet){
        Log.i("set_class", String.format("%s - %d", classToSet.getClassName(), ClassService.classNames().indexOf(classToSet.getClassName())));
        // The spinner index is the class name's position in classNames(), so when two classes
        // share a name the first one is selected.
        classesDropDown.setSelection(ClassService.classNames().indexOf(classToSet.getClassName()));
    }

    public String getName(){
        return name.getText().toString();
    }

    public studios.gr8bit.schoolmanager.models.Class getClassObj(){
        // Converts the selected position back to a Class by the same index.
        return ClassService.classList().get(classesDropDown.getSelectedItemPosition());
    }

    public String getNotes(){
        return notes.getText().toString();
    }

    public String getDueDate(){
        return dueDate.getText().toString();
    }

}
