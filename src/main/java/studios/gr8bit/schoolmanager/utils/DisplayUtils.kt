/*
 * Keeps one shared instance made by init and derives a darker status bar color from a packed ARGB
 * color.
 */
package studios.gr8bit.schoolmanager.utils

import android.content.Context

class DisplayUtils(private val context: Context) {
    companion object {
        @JvmStatic
        fun init(context: Context) { // stores the shared instance
            instance = DisplayUtils(context)
        }

        /**
         * Reading this before init has run throws, because it is lateinit.
         */
        lateinit var instance: DisplayUtils

        /**
         * Darkens each color channel by 20 percent, keeping the alpha
         */
        @JvmStatic
        fun statusBarColor(color: Int): Int {
            val red = ((color shr 16 and 0xff) * 0.8f).toInt()
            val green = ((color shr 8 and 0xff) * 0.8f).toInt()
            val blue = ((color and 0xff) * 0.8f).toInt()
            // The mask is needed because shr keeps the sign bit, which makes opaque colors
            // negative. For example, 0xFFC86432 becomes 0xFFA05028, with channels 200, 100 and 50
            // turning into 160, 80 and 40.
            val alpha = color shr 24 and 0xff
            return (alpha shl 24) or (red shl 16) or (green shl 8) or blue
        }
    }
}
