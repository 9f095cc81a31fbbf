/*
 * Computes midnight cutoff dates relative to now; each getter builds a fresh Calendar, shifts it,
 * then clears the time of day with resetToMidnight.
 */
package studios.gr8bit.schoolmanager.utils

import java.util.Calendar
import java.util.Date

object DateUtil {

    /**
     * Mutates the given calendar in place, zeroing every field below the day so it points at the
     * start of that day.
     */
    fun resetToMidnight(c: Calendar) {
        c[Calendar.HOUR_OF_DAY] = 0
        c[Calendar.MINUTE] = 0
        c[Calendar.SECOND] = 0
        c[Calendar.MILLISECOND] = 0
    }

    val today: Date
        get() {
            val c = Calendar.getInstance()
            resetToMidnight(c)
            return c.time
        }

    val tomorrow: Date
        get() {
            val c = Calendar.getInstance()
            c.add(Calendar.DAY_OF_MONTH, 1)
            resetToMidnight(c)
            return c.time
        }

    val thisWeek: Date
        get() {
            val c = Calendar.getInstance()
            // Setting DAY_OF_WEEK moves within the calendar's current week, which is made to start
            // on Monday whatever the default locale says, so a Sunday still belongs to this week.
            c.firstDayOfWeek = Calendar.MONDAY
            c[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
            c.add(Calendar.DAY_OF_MONTH, 7) // Gets the Monday after this one, the cutoff date.
            resetToMidnight(c)
            return c.time
        }

    val nextWeek: Date
        get() {
            val c = Calendar.getInstance()
            c.firstDayOfWeek = Calendar.MONDAY
            c[Calendar.DAY_OF_WEEK] = Calendar.MONDAY // Find this Monday
            c.add(Calendar.DAY_OF_MONTH, 14) // Find next Monday
            resetToMidnight(c)
            return c.time
        }

    val currentMonth: Date
        get() {
            val c = Calendar.getInstance()
            // This is thirty days ahead of today, not the end of the calendar month, so it can
            // cross into the next month.
            c.add(Calendar.DAY_OF_MONTH, 30)
            resetToMidnight(c)
            return c.time
        }
}
