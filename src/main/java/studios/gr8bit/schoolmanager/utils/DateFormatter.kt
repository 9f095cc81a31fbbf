/*
 * Holds the shared date patterns for due dates, month first by default; setEuroDate replaces both
 * formatter objects, so callers should read format and yearDateFormat when they need them rather
 * than keep older instances.
 */
package studios.gr8bit.schoolmanager.utils

import java.text.SimpleDateFormat
import java.util.Locale

object DateFormatter {
    @JvmStatic
    var format = SimpleDateFormat("M/dd", Locale.ENGLISH)
    private var useEuroDate = false
    @JvmStatic
    var yearDateFormat = SimpleDateFormat("E MMM d, yyyy", Locale.ENGLISH)

    /**
     * Switches the date formats between European (day first) and US (month first) order
     *
     * @param euroDateSwitch whether the European date order is used
     */
    @JvmStatic
    fun setEuroDate(euroDateSwitch: Boolean) {
        useEuroDate = euroDateSwitch
        format = if (useEuroDate) {
            // For day 5 of month 3, the short pattern gives "05/3" in European order and "3/05" in
            // US order.
            SimpleDateFormat("dd/M", Locale.ENGLISH)
        } else {
            SimpleDateFormat("M/dd", Locale.ENGLISH)
        }
        yearDateFormat = if (useEuroDate) {
            SimpleDateFormat("E d MMM, yyyy", Locale.ENGLISH)
        } else {
            SimpleDateFormat("E MMM d, yyyy", Locale.ENGLISH)
        }
    }
}
