/*
 * Lists the stored Class records in position order in a RecyclerView, lets the user drag rows up
 * and down, switches the adapter between normal and edit mode from the options menu, and deletes a
 * class together with its assignments after a confirm dialog. The adapter calls back through
 * ClassesOnItemListener to start a drag, save a new position, open a class for editing or ask for
 * deletion. The `classes` list is shared with the adapter; getClasses refills it when the view is
 * created and on every resume, so edits made in AddClassActivity show once this fragment is
 * visible again.
 */
package studios.gr8bit.schoolmanager.edit_class;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import studios.gr8bit.schoolmanager.R;
import studios.gr8bit.schoolmanager.add_class.AddClassActivity;
import studios.gr8bit.schoolmanager.models.Assignment;
import studios.gr8bit.schoolmanager.models.AssignmentService;
import studios.gr8bit.schoolmanager.models.Class;
import studios.gr8bit.schoolmanager.utils.EgendaRealm;
import studios.gr8bit.schoolmanager.utils.adapters.ClassesListAdapter;
import studios.gr8bit.schoolmanager.utils.adapters.ClassesOnItemListener;

public class EditClassesFragment extends Fragment implements ClassesOnItemListener {

    FloatingActionButton fabClass;
    LinearLayoutManager layoutManager;
    ClassesListAdapter classesAdapter;
    RecyclerView classesList;
    ItemTouchHelper itemTouchHelper;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place, never
     * reassigned; notifyDataSetChanged then redraws the rows.
     */
    List<Class> classes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Classes");
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
        // called.
        setHasOptionsMenu(true);

        View rootView = inflater.inflate(R.layout.fragment_edit_classes, container, false);

        classesList = rootView.findViewById(R.id.class_list);
        classesList.setHasFixedSize(true);
        fabClass = rootView.findViewById(R.id.fab_classes);
        fabClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddClassActivity.class);
                // Passes -1 in place of a class ID, unlike openEditClass, which passes the real ID
                // of an existing class.
                intent.putExtra("ID", -1);
                startActivityForResult(intent, 1);
            }
        });
        layoutManager = new LinearLayoutManager(getActivity());
        classesList.setLayoutManager(layoutManager);
        classesAdapter = new ClassesListAdapter(classes, this);
        classesList.setAdapter(classesAdapter);
        // Must run after classesAdapter is assigned, since getClasses ends by notifying the
        // adapter.
        getClasses();

        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Only vertical dragging is enabled; the swipe flags are 0, so onSwiped never
                // fires.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning true tells ItemTouchHelper the move is accepted, which makes it call
                // onMoved below, where the rows are actually swapped; dragging row 2 onto row 1
                // calls swap(2, 1).
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }


            @Override
            public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
                super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
                classesAdapter.swap(fromPos, toPos);
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);

                // The instanceof test also filters out the null holder ItemTouchHelper passes when
                // the drag goes idle.
                if (viewHolder instanceof ClassesListAdapter.ClassesViewHolder) {
                    ClassesListAdapter.ClassesViewHolder itemViewHolder = (ClassesListAdapter.ClassesViewHolder) viewHolder;
                    itemViewHolder.onItemSelected();
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);

                if (viewHolder instanceof ClassesListAdapter.ClassesViewHolder) {
                    ClassesListAdapter.ClassesViewHolder itemViewHolder = (ClassesListAdapter.ClassesViewHolder) viewHolder;
                    itemViewHolder.onItemClear();
                }
            }
        };

        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(classesList);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The null check covers the menu being built before onCreateView has created the adapter;
        // edit mode picks the alternate menu.
        if(classesAdapter != null && classesAdapter.isInEditMode()){
            inflater.inflate(R.menu.menu_classes_edit, menu);
        }else{
            inflater.inflate(R.menu.menu_classes, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if(item.getItemId() == R.id.edit_classes){
            classesAdapter.editMode();
            // Invalidating the menu makes onCreateOptionsMenu run again, so the menu matching the
            // new adapter mode is inflated.
            getActivity().invalidateOptionsMenu();
        }
        if(item.getItemId() == R.id.close_edit_classes){
            classesAdapter.defaultMode();
            getActivity().invalidateOptionsMenu();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads every Class from the default Realm sorted by position ascending and copies the results
     * into the shared list, replacing its old contents.
     */
    public void getClasses(){
        Realm realm = Realm.getDefaultInstance();
        classes.clear();
        RealmResults<Class> results = realm.where(Class.class).findAll().sort("position", Sort.ASCENDING);
        for(Class result : results){
            classes.add(result);
        }
        classesAdapter.notifyDataSetChanged();
    }


    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void editClassPosition(String id, int position) {
        Realm realm = Realm.getDefaultInstance();
        Class clazz = realm.where(Class.class).equalTo("ID", Integer.parseInt(id)).findFirst();

        realm.beginTransaction();
        clazz.setPosition(position);
        realm.commitTransaction();
        realm.close();
    }

    @Override
    public void openEditClass(String id) {
        Intent intent = new Intent(getActivity(), AddClassActivity.class);
        intent.putExtra("ID", Integer.parseInt(id));
        // Started without a result; the list is refreshed by onResume when this fragment comes
        // back.
        getActivity().startActivity(intent);
    }

    @Override
    public void deleteClass(final String ID, final int location) {
        // Only the Delete button proceeds; Cancel or touching outside just dismisses the dialog
        // and leaves the data untouched.
        final MaterialDialog materialDialog = new MaterialDialog.Builder(getActivity())
                .positiveText("Delete")
                .negativeText("Cancel")
                .canceledOnTouchOutside(true)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        agreedToDeleteClass(ID, location);
                    }
                })
                .title("Delete Class?")
                .content("This will delete all assignments in this class as well! It cannot be undone.")
                .positiveColorRes(R.color.md_red_500)
                .build();
        materialDialog.show();
    }

    /**
     * The Realm deletion runs asynchronously, while the in-memory list drops the row at once by
     * index, so position must be the row's index in classes.
     */
    public void agreedToDeleteClass(final String ID, final int position){
        EgendaRealm.getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Class clazz = realm.where(Class.class).equalTo("ID", Integer.parseInt(ID)).findFirst();
                // Matches assignments through their classObj link by the class ID; they are
                // deleted first, then the class itself.
                RealmResults results = realm.where(Assignment.class).equalTo("classObj.ID", Integer.parseInt(ID)).findAll();
                Log.e("delete: ", clazz.toString());
                Log.e("delete: ", results.toString());
                results.deleteAllFromRealm();
                clazz.deleteFromRealm();
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                AssignmentService.notifyAssignmentsUpdated();
            }
        });

        classes.remove(position);
        // Redraws from the already-shortened list; the next getClasses call reloads from Realm.
        classesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        getClasses();
    }
}
