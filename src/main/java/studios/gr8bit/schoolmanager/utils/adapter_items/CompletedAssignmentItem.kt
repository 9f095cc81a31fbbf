/*
 * Shows a finished assignment in the same row as AssignmentItem but with its own ViewHolder. That
 * holder's setSideImage tints the existing side image instead of replacing its drawable.
 */
package studios.gr8bit.schoolmanager.utils.adapter_items

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import studios.gr8bit.schoolmanager.models.Assignment

class CompletedAssignmentItem : AssignmentItem() {

    override fun getViewHolder(v: View): AssignmentItem.ViewHolder {
        return ViewHolder(v)
    }

    inner class ViewHolder(v: View) : AssignmentItem.ViewHolder(v) {
        override fun setSideImage(item: AssignmentItem) {
            val ass = item.assignment
            // SRC_ATOP tints only the pixels the image already draws; black is used when the
            // assignment has no class.
            sideImage.setColorFilter(if (ass.classObj == null) Color.BLACK else ass.classObj.color,
                    PorterDuff.Mode.SRC_ATOP)
            val lp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            // LayoutParams margins are in pixels, so this is 16 px whatever the screen density.
            lp.leftMargin = 16
            sideImage.layoutParams = lp
        }
    }

    companion object {
        @JvmStatic
        fun fromAssignmentsList(assignments: List<Assignment>): List<CompletedAssignmentItem> {
            val items: MutableList<CompletedAssignmentItem> = ArrayList()
            for (a in assignments) {
                // The cast holds because withIsAssignment returns its receiver, which here is a
                // CompletedAssignmentItem.
                items.add(CompletedAssignmentItem().withIsAssignment(a) as CompletedAssignmentItem)
            }
            return items
        }
    }
}
