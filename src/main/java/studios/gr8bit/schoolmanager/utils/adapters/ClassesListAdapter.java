/*
 * Shows the user's classes as rows with a colour swatch and, in edit mode, drag, delete and edit
 * controls. Switching modes rebinds every row to show or hide those controls. Dragging goes
 * through the host: touching the handle asks the listener to start a drag, swap reorders the
 * shared list as the row moves, and onItemClear reports every class's final index so the host can
 * store the order.
 */
package studios.gr8bit.schoolmanager.utils.adapters;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import studios.gr8bit.schoolmanager.R;

public class ClassesListAdapter extends RecyclerView.Adapter<ClassesListAdapter.ClassesViewHolder> {
    /**
     * Holds the caller's list itself, not a copy, so swap reorders it in place.
     */
    List<studios.gr8bit.schoolmanager.models.Class> classes;
    Mode mode = Mode.Default;
    ClassesOnItemListener listener;

    public ClassesListAdapter(List<studios.gr8bit.schoolmanager.models.Class> classes, ClassesOnItemListener listener) {
        this.classes = classes;
        this.listener = listener;
    }

    public void editMode() {
        mode = Mode.Edit;
        notifyDataSetChanged();
    }

    public void defaultMode() {
        mode = Mode.Default;
        notifyDataSetChanged();
    }
    public boolean isInEditMode(){
        return mode == Mode.Edit;
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    @Override
    public ClassesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_class_list_item, parent, false);
        return new ClassesViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(final ClassesViewHolder holder, final int position) {
        holder.className.setText(classes.get(position).getClassName());
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(classes.get(position).getColor());
        holder.color.setImageDrawable(drawable);

        holder.reorder.setColorFilter(Color.LTGRAY);
        // Calls onStartDrag on every touch event and returns true, so even the first down event on
        // the handle starts a drag.
        holder.reorder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                listener.onStartDrag(holder);
                return true;
            }
        });
        // Clicks read getAdapterPosition at click time rather than the bound position, because
        // dragged rows move without being rebound.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.deleteClass(classes.get(holder.getAdapterPosition()).getID() + "", holder.getAdapterPosition());
            }
        });
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("edit class", "pos" + position + " classe " + classes.get(position).getClassName());
                listener.openEditClass(classes.get(holder.getAdapterPosition()).getID() + "");
            }
        });
        // Visibility is set on every bind, so recycled holders follow the current mode.
        holder.reorder.setVisibility(isInEditMode() ? View.VISIBLE : View.GONE);
        holder.delete.setVisibility(isInEditMode() ? View.VISIBLE : View.GONE);
        holder.edit.setVisibility(isInEditMode() ? View.VISIBLE : View.GONE);
    }

    /**
     * Swaps two entries of the shared list and tells the RecyclerView the row moved, keeping the
     * list and the screen in the same order.
     */
    public void swap(int fromPosition, int toPosition) {
        Log.e("swap class", fromPosition + " " + toPosition);
        Collections.swap(classes, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    public class ClassesViewHolder extends RecyclerView.ViewHolder {
        TextView className;
        ImageView color, reorder, delete, edit;
        View view;

        public ClassesViewHolder(View itemView) {
            super(itemView);
            className = itemView.findViewById(R.id.class_name);
            color = itemView.findViewById(R.id.image_view);
            reorder = itemView.findViewById(R.id.reorder);
            edit = itemView.findViewById(R.id.edit);
            delete = itemView.findViewById(R.id.delete);
            view = itemView;
        }

        /**
         * Runs when a drag ends: it clears the highlight, then sends each class's current index to
         * the listener. indexOf finds the first equal element, so each class must be distinct
         * under equals to report its own slot.
         */
        public void onItemClear() {
            itemView.setBackgroundColor(0);
            for (studios.gr8bit.schoolmanager.models.Class c : classes) {
                listener.editClassPosition(c.getID() + "", classes.indexOf(c));
            }
        }

        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }
    }

    /**
     * Edit shows the row controls; Default hides them.
     */
    enum Mode {
        Edit, Default
    }
}
