/*
 * Shows a class-name field and a twelve-colour picker, and on the done button either inserts a new
 * Class into Realm or renames and recolours an existing one. The "ID" argument picks the mode once
 * in onCreateView. That mode decides how the form is pre-filled, which click handler the button
 * gets, and whether checkifFilled rejects a duplicate name. Both handlers write inside a Realm
 * transaction and then finish the host activity.
 */
package studios.gr8bit.schoolmanager.add_class;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.clans.fab.FloatingActionButton;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

import studios.gr8bit.schoolmanager.R;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

public class AddClassFragment extends Fragment {

    static String type, shortType;

    /**
     * These fields are static, so every instance shares them and they hold the views of whichever
     * fragment last ran onCreateView.
     */
    private static LineColorPicker colorPicker;
    private int[] generateColors;
    private Mode mode;
    private static EditText name, teacher;
    private Map<Integer, String> generateMap;
    /**
     * Filled by generateMap: each key is the colour int of a palette entry and each value is that
     * entry's display name.
     */
    Map<Integer, String> map = new HashMap<Integer, String>();
    private studios.gr8bit.schoolmanager.models.Class classObj = null;
    private Realm realm;


    public AddClassFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // generateColors must run first, because generateMap reads the generateColors field by
        // index 0 to 11.
        generateColors = generateColors();
        generateMap = generateMap();

        final View rootView = inflater.inflate(R.layout.fragment_add_class, container, false);

        colorPicker = rootView.findViewById(R.id.picker);
        name = rootView.findViewById(R.id.class_name);

        colorPicker.setColors(generateColors());
        colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int c) {
                Log.e("color", "Selected color "+ Integer.toHexString(c));
            }
        });

        FloatingActionButton done = rootView.findViewById(R.id.fab_doneClass);
        realm = Realm.getDefaultInstance();
        mode = getArguments().getInt("ID") == -1 ? Mode.ADD_CLASS : Mode.EDIT_CLASS;


        if (mode == Mode.EDIT_CLASS) {

            ((AddClassActivity)getActivity()).getSupportActionBar().setTitle("Edit A Class");

            int id = getArguments().getInt("ID");

            // findFirst returns the class with this ID. The form is pre-filled from it, and the
            // same managed object is updated on save.
            classObj = realm.where(studios.gr8bit.schoolmanager.models.Class.class).equalTo("ID", id).findFirst();
            //Get the colour palette and set the pos

            colorPicker.setSelectedColor(classObj.getColor());

            name.setText(classObj.getClassName());

            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean done = checkifFilled();

                    if (done) {

                        // Fields of a managed Realm object can only be set inside a transaction,
                        // so both setters sit between begin and commit.
                        realm.beginTransaction();
                        classObj.setClassName(name.getText().toString());
                        classObj.setColor(colorPicker.getColor());
                        realm.commitTransaction();
                        getActivity().finish();
                    }
                }
            });


        } else {
            ((AddClassActivity)getActivity()).getSupportActionBar().setTitle("Add A Class");
            // A new class starts with palette position 0, the red entry, selected.
            colorPicker.setSelectedColorPosition(0);
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean done = checkifFilled();
                    if (done) {
                        realm.beginTransaction();
                        // copyToRealm persists the unmanaged Class built from the typed name and
                        // the picked colour.
                        realm.copyToRealm(new studios.gr8bit.schoolmanager.models.Class(name.getText().toString(), colorPicker.getColor()));
                        realm.commitTransaction();
                        getActivity().finish();
                    }
                }
            });
        }

        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        realm.close();
    }




    /**
     * Returns true only when the name is non-empty and, in add mode, no stored class already has
     * exactly that name; otherwise it shows a toast and returns false. For example, adding "Math"
     * when "Math" exists fails, but editing the class "Math" and keeping its name passes, because
     * the duplicate test is skipped in edit mode. A name made only of spaces is not empty and
     * passes.
     */
    public boolean checkifFilled() {
        boolean filled = false;
        Realm realm = Realm.getDefaultInstance();

        if (name.getText().toString().equals("")) {
            Toast.makeText(getActivity().getApplicationContext(), "Make sure you add a class name!", Toast.LENGTH_SHORT).show();
        } else if (realm.where(studios.gr8bit.schoolmanager.models.Class.class).equalTo("className", name.getText().toString()).findFirst() != null && mode != Mode.EDIT_CLASS){
            Toast.makeText(getActivity().getApplicationContext(), "You can't have two classes with the same name!", Toast.LENGTH_SHORT).show();
        } else {
            filled = true;
        }
        realm.close();

        return filled;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The toolbar home/up item is routed to the activity's back handling.
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The order fixes each colour's palette position: index 0 is the one preselected for a new
     * class, and generateMap names entries by these indices.
     */
    private int[] generateColors() {
        int[] colors = new int[]{
                getResources().getColor(R.color.md_red_600), //0
                getResources().getColor(R.color.md_deep_orange_600), //1
                getResources().getColor(R.color.md_orange_600), //2
                getResources().getColor(R.color.md_yellow_600), //3
                getResources().getColor(R.color.md_lime_600), //4
                getResources().getColor(R.color.md_green_600), //5
                getResources().getColor(R.color.md_light_blue_500), //6
                getResources().getColor(R.color.md_blue_600), //7
                getResources().getColor(R.color.md_indigo_600), //8
                getResources().getColor(R.color.md_deep_purple_600), //9
                getResources().getColor(R.color.md_purple_600), //10
                getResources().getColor(R.color.md_grey_600), //11
        };

        return colors;
    }

    private Map<Integer, String> generateMap() {

        map.put(generateColors[0], "Red");
        map.put(generateColors[1], "Deep Orange");
        map.put(generateColors[2], "Orange");
        map.put(generateColors[3], "Yellow");
        map.put(generateColors[4], "Lime");
        map.put(generateColors[5], "Green");
        map.put(generateColors[6], "Light Blue");
        map.put(generateColors[7], "Blue");
        map.put(generateColors[8], "Indigo");
        map.put(generateColors[9], "Deep Purple");
        map.put(generateColors[10], "Purple");
        map.put(generateColors[11], "Grey");

        return map;

    }



    /**
     * Chosen from the "ID" argument: ADD_CLASS for -1, EDIT_CLASS for anything else.
     */
    enum Mode {
        EDIT_CLASS, ADD_CLASS;
    }
}
