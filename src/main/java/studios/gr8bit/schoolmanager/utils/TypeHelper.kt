/*
 * Maps the id of the pressed floating action button to an assignment type label, returning
 * "Homework" for any other id.
 */
package studios.gr8bit.schoolmanager.utils

import studios.gr8bit.schoolmanager.R

object TypeHelper {
    fun getType(type: Int): String {
        return when (type) {
            R.id.fab_project -> "Project"
            R.id.fab_quiz -> "Quiz"
            R.id.fab_test -> "Test"
            else -> "Homework"
        }
    }
}
