/*
 * Stand-in for LineColorPicker's listener (uz.shift.colorpicker.OnColorChangedListener).
 */
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
