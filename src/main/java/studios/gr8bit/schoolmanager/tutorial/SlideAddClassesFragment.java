/*
 * Tutorial slide where the user types a class name, picks one of twelve colors and taps the
 * drawable at the right end of the text field to save a new Class to the default Realm. The list
 * below shows class names in ascending "position" order. classes and classNames are refilled
 * together from Realm on resume and on every Realm change, and the adapter draws from classNames.
 * onResume opens the realm field and registers the change listener, while onPause removes that
 * listener and closes the realm, so the two must stay paired.
 */
package studios.gr8bit.schoolmanager.tutorial;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.heinrichreimersoftware.materialintro.app.SlideFragment;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import studios.gr8bit.schoolmanager.R;
import studios.gr8bit.schoolmanager.models.Class;

import uz.shift.colorpicker.LineColorPicker;

public class SlideAddClassesFragment extends SlideFragment {

    //region (init)
    EditText className;

    LineColorPicker addClassColor;

    ListView classesList;

    /**
     * Kept index for index with classNames: both lists are cleared and refilled in the same loop.
     */
    List<Class> classes = new ArrayList<>();

    List<String> classNames = new ArrayList<>();

    /**
     * Backed by classNames itself, so edits to that list show up after notifyDataSetChanged.
     */
    private ArrayAdapter<String> mDrawerAdapter;
    private Realm realm;
    private RealmChangeListener<Realm> classesListener;
    //endregion

    //region (fragment)
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_slide_add_class, container, false);

        //region (hiding keyboard)
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);

            }
        });
        //endregion

        //region (init color picker)
        addClassColor = rootView.findViewById(R.id.picker);
        // The picker gets the twelve colors from generateColors; position 0 (red) is preselected,
        // so getColor has a value before the user touches the picker.
        addClassColor.setColors(generateColors());
        addClassColor.setSelectedColorPosition(0);
        //endregion

        //region (init class name)
        className = rootView.findViewById(R.id.class_name);

        // The save action sits on the text field's right-end drawable, so taps are caught here
        // instead of through a separate button.
        className.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only the finger lift counts, so a press-and-drag does not save twice.
                if(event.getAction() == MotionEvent.ACTION_UP){

                    // A tap counts as a hit when x falls within one drawable width of the right
                    // edge; e.g. width 600 and drawable width 48 accept x from 552. The layout
                    // must set a right drawable, or index 2 is null and this line throws.
                    if(event.getX() >= className.getWidth() - className.getCompoundDrawables()[2].getBounds().width()){

                        // A separate Realm instance opened and closed within this tap, independent
                        // of the field that onResume manages.
                        Realm realm = Realm.getDefaultInstance();

                        if(checkIfFilled()) {

                            realm.beginTransaction();
                            // Stores the typed name with the picker's current color; the change
                            // listener registered in onResume then refreshes the list.
                            realm.copyToRealm(
                                    new Class(
                                            className.getText().toString(),
                                            addClassColor.getColor()
                                    ));
                            realm.commitTransaction();

                            className.clearFocus();
                            className.setText("");
                        } else {
                            Toast.makeText(getContext(), "Make sure you put in a class name!", Toast.LENGTH_SHORT).show();
                        }
                        realm.close();

                        // Returning true consumes the tap on the drawable; any other touch returns
                        // false, so the field handles it normally.
                        return true;
                    }
                }

                return false;
            }
        });
        //endregion

        classesList = rootView.findViewById(R.id.class_list);

        mDrawerAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.layout_drawer_list_item, classNames);

        classesList.setAdapter(mDrawerAdapter);

        return rootView;
    }

    @Override
    public void onResume() {

        super.onResume();

        realm = Realm.getDefaultInstance();



        // Clearing both lists first keeps them aligned and stops entries from doubling each time
        // the fragment resumes.
        classes.clear();
        classNames.clear();
        RealmResults<Class> classList = realm.where(Class.class).findAll().sort("position", Sort.ASCENDING);
        for (Class c : classList) {
            classes.add(c);
            classNames.add(c.getClassName());
        }

        // A new listener is added on each resume; onPause removes it and closes the realm.
        realm.addChangeListener(classesListener = new RealmChangeListener<Realm>() {
            @Override
            public void onChange(Realm element) {
                // Runs after changes are committed to Realm, such as the insert from the touch
                // listener, and rebuilds both lists from a fresh sorted query.
                classes.clear();
                classNames.clear();
                RealmResults<Class> classList = realm.where(Class.class).findAll().sort("position", Sort.ASCENDING);
                for (Class c : classList) {
                    classes.add(c);
                    classNames.add(c.getClassName());
                }
                mDrawerAdapter.notifyDataSetChanged();
            }
        });
        // Shows the initial fill; the listener covers later changes.
        mDrawerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the listener added by the matching onResume before the realm it was added to is
        // closed.
        realm.removeChangeListener(classesListener);
        realm.close();
    }
    //endregion

    //region (generating color map)
    private int[] generateColors(){
        // The order here fixes the picker's positions, so position 0 is red and position 11 is
        // grey.
        return new int[]{

                getResources().getColor(R.color.md_red_600),
                getResources().getColor(R.color.md_deep_orange_600),
                getResources().getColor(R.color.md_orange_600),
                getResources().getColor(R.color.md_yellow_600),
                getResources().getColor(R.color.md_lime_600),
                getResources().getColor(R.color.md_green_600),
                getResources().getColor(R.color.md_light_blue_600),
                getResources().getColor(R.color.md_blue_600),
                getResources().getColor(R.color.md_indigo_600),
                getResources().getColor(R.color.md_deep_purple_600),
                getResources().getColor(R.color.md_purple_600),
                getResources().getColor(R.color.md_grey_600)

        };
    }

    private Map<Integer, String> generateMap() {

        int[] colors = generateColors();

        Map<Integer, String> colorName = new HashMap<>();

        colorName.put(colors[0], "Red");
        colorName.put(colors[1], "Deep Orange");
        colorName.put(colors[2], "Orange");
        colorName.put(colors[3], "Yellow");
        colorName.put(colors[4], "Lime");
        colorName.put(colors[5], "Green");
        colorName.put(colors[6], "Light Blue");
        colorName.put(colors[7], "Blue");
        colorName.put(colors[8], "Indigo");
        colorName.put(colors[9], "Deep Purple");
        colorName.put(colors[10], "Purple");
        colorName.put(colors[11], "Grey");

        return colorName;
    }
    //endregion

    //region (check if value is filled)
    private boolean checkIfFilled(){

        // Only an empty field is refused; a name of just spaces such as " " passes and is saved.
        return !className.getText().toString().equals("");

    }
    //endregion

}
