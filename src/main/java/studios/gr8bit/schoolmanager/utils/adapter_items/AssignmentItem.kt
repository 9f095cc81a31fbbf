/*
 * Wraps an Assignment as a swipeable FastAdapter list row. Items are built with fromAssignmentList
 * or by chaining withIsAssignment. That call must run before the adapter asks for the identifier
 * or binds, because assignment and className are lateinit. The adapter then gets a ViewHolder from
 * getViewHolder and calls bindView. bindView fills the texts, colors the side image through the
 * overridable setSideImage and sets the transition names.
 */
package studios.gr8bit.schoolmanager.utils.adapter_items

import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.fastadapter_extensions.swipe.ISwipeable

import studios.gr8bit.schoolmanager.R
import studios.gr8bit.schoolmanager.models.Assignment
import studios.gr8bit.schoolmanager.utils.DateFormatter

open class AssignmentItem : AbstractItem<AssignmentItem, AssignmentItem.ViewHolder>(), ISwipeable<AssignmentItem, IItem<*, *>> {
    /**
     * defines the type defining this item. must be unique. preferably an id
     *
     * @return the type
     */
    override fun getType(): Int {
        // Using a resource id from the item's own layout as the type keeps it distinct from other
        // resource ids.
        return R.id.assignment_list_item_layout
    }

    /**
     * jepp we want it swipeable
     */
    override fun isSwipeable() = true

    // we make sure we make use of our viewHolder
    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    lateinit var assignment: Assignment
        private set
    lateinit var className: String
        private set

    /**
     * defines the layout which will be used for this item in the list
     *
     * @return the layout for this item
     */
    override fun getLayoutRes(): Int {
        return R.layout.layout_assignment_list_item
    }

    /**
     * The flag is not stored; isSwipeable answers true for every item.
     */
    override fun withIsSwipeable(swipeable: Boolean): AssignmentItem {
        return this
    }

    override fun getIdentifier(): Long {
        // FastAdapter tells items apart by this value, so two items built from assignments with
        // the same id count as the same item.
        return assignment.id.toLong()
    }

    override fun toString(): String {
        return "Item: " + assignment.toString()
    }

    fun withIsAssignment(ass: Assignment): AssignmentItem {
        assignment = ass
        // className is taken once here and does not follow later changes to the assignment's
        // class; an assignment without a class gets an empty one.
        className = ass.classObj?.className ?: ""
        return this
    }

    open inner class ViewHolder(v: View) : FastAdapter.ViewHolder<AssignmentItem>(v) {
        internal var sideImage: ImageView = v.findViewById(R.id.image_view)
        internal var assignmentName: TextView = v.findViewById(R.id.assignment_name)
        internal var dueDate: TextView = v.findViewById(R.id.due_date)
        internal var descriptor: TextView = v.findViewById(R.id.descriptor)
        internal var layout: FrameLayout = v.findViewById(R.id.assignment_list_item_layout)

        /**
         * colors the side image with the class color of the item's assignment
         *
         * @param item the assignment item to take the color from
         */
        open fun setSideImage(item: AssignmentItem) {
            val ass = item.assignment
            // A new rectangle drawable is made on every bind; when the assignment has no class, it
            // gets no fill color.
            val shape = GradientDrawable() // set the image to color class
            shape.shape = GradientDrawable.RECTANGLE // rectangle shape
            if (ass.classObj != null) {
                shape.setColor(ass.classObj.color)
            }
            sideImage.setImageDrawable(shape)
        }

        override fun bindView(item: AssignmentItem, payloads: List<Any>) { //bind the assignmentName. etc
            val ass = item.assignment
            assignmentName.text = ass.assignmentName
            // Uses whichever pattern DateFormatter holds at bind time, so switching the European
            // setting shows on the next bind.
            dueDate.text = DateFormatter.format.format(ass.dueDate)
            if (ass.classObj != null) {
                descriptor.text = "" + ass.classObj.className + " " + ass.assignmentType
            } else {
                // Without a class the type alone, not the text a recycled row last held.
                descriptor.text = ass.assignmentType
            }
            setSideImage(item)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Names are built from the assignment id plus a suffix, so each view in a row gets
                // its own name for shared element transitions. For example, id 42 gives "42image",
                // "42", "42due" and "42layout". The version check is needed because transitionName
                // exists only from Lollipop onward.
                sideImage.transitionName = (ass.id).toString() + "image"
                assignmentName.transitionName = "" + (ass.id).toString()
                dueDate.transitionName = (ass.id).toString() + "due"
                layout.transitionName = (ass.id).toString() + "layout"
            }
        }

        override fun unbindView(item: AssignmentItem) { // nothing to unbind
        }
    }

    companion object {
        fun fromAssignmentList(assignments: List<Assignment>, isSwipeable: Boolean): List<AssignmentItem> {
            // Keeps the input order, with one item per assignment.
            val items: MutableList<AssignmentItem> = ArrayList()
            for (a in assignments) {
                items.add(AssignmentItem().withIsSwipeable(isSwipeable).withIsAssignment(a))
            }
            return items
        }
    }
}
