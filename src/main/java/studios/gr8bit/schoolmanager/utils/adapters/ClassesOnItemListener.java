/*
 * Host callbacks from the class list: drag start, new positions, and delete or edit requests by
 * ID.
 */
package studios.gr8bit.schoolmanager.utils.adapters;

import androidx.recyclerview.widget.RecyclerView;

public interface ClassesOnItemListener {
	void onStartDrag(RecyclerView.ViewHolder holder);

	void editClassPosition(String id, int newPosition);

	void deleteClass(String id, int position);

	void openEditClass(String id);
}
