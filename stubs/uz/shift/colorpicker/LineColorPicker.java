/*
 * Stand-in for LineColorPicker (uz.shift.colorpicker), which no registry here serves: a strip of
 * colours side by side, the selected one drawn taller; a tap selects a colour and tells the
 * listener. Only the members that the app calls are here.
 */
package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LineColorPicker extends View {
    private final Paint paint = new Paint();
    private int[] colors = new int[0];
    private int selected;
    private OnColorChangedListener listener;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors.clone();
        selected = 0;
        invalidate();
    }

    public void setSelectedColorPosition(int position) {
        selected = position;
        invalidate();
    }

    /** Selects the given colour where the strip holds it. */
    public void setSelectedColor(int color) {
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                setSelectedColorPosition(i);
            }
        }
    }

    public int getColor() {
        return colors.length == 0 ? 0 : colors[selected];
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() / (float) Math.max(colors.length, 1);
        float inset = getHeight() / 5f;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i * width, i == selected ? 0 : inset, (i + 1) * width,
                    i == selected ? getHeight() : getHeight() - inset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && colors.length > 0 && getWidth() > 0) {
            int position = (int) (event.getX() * colors.length / getWidth());
            setSelectedColorPosition(Math.max(0, Math.min(colors.length - 1, position)));
            if (listener != null) {
                listener.onColorChanged(getColor());
            }
            performClick();
        }
        return true;
    }
}
