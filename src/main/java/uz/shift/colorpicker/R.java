package uz.shift.colorpicker;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int colors = 2130903195;
        public static final int orientation = 2130903552;
        public static final int selectedColorIndex = 2130903612;
    }

    public static final class id {
        private id() {
        }

        public static final int horizontal = 2131230859;
        public static final int vertical = 2131231070;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] LineColorPicker = new int[]{2130903195, 2130903552, 2130903612};
        public static final int LineColorPicker_colors = 0;
        public static final int LineColorPicker_orientation = 1;
        public static final int LineColorPicker_selectedColorIndex = 2;
    }
}
