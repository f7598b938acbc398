package androidx.recyclerview;

public final class R {
    private R() {}
    public static final class attr {
        public static int fastScrollEnabled = 0x7f0301a2;
        public static int fastScrollHorizontalThumbDrawable = 0x7f0301a3;
        public static int fastScrollHorizontalTrackDrawable = 0x7f0301a4;
        public static int fastScrollVerticalThumbDrawable = 0x7f0301a5;
        public static int fastScrollVerticalTrackDrawable = 0x7f0301a6;
        public static int layoutManager = 0x7f0301b6;
        public static int recyclerViewStyle = 0x7f0301ec;
        public static int reverseLayout = 0x7f0301ed;
        public static int spanCount = 0x7f0301f4;
        public static int stackFromEnd = 0x7f0301f5;
        private attr() {}
    }
    public static final class dimen {
        public static int fastscroll_default_thickness = 0x7f0602c3;
        public static int fastscroll_margin = 0x7f0602c4;
        public static int fastscroll_minimum_range = 0x7f0602c5;
        public static int item_touch_helper_max_drag_scroll_per_frame = 0x7f060347;
        public static int item_touch_helper_swipe_escape_max_velocity = 0x7f060348;
        public static int item_touch_helper_swipe_escape_velocity = 0x7f060349;
        private dimen() {}
    }
    public static final class id {
        public static int item_touch_helper_previous_elevation = 0x7f08041f;
        private id() {}
    }
    public static final class styleable {
        public static int[] RecyclerView = { android.R.attr.orientation,
                android.R.attr.clipToPadding, android.R.attr.descendantFocusability,
                0x7f0301a2, 0x7f0301a3, 0x7f0301a4, 0x7f0301a5, 0x7f0301a6, 0x7f0301b6, 0x7f0301ed,
                0x7f0301f4, 0x7f0301f5 };
        public static int RecyclerView_android_orientation = 0;
        public static int RecyclerView_android_clipToPadding = 1;
        public static int RecyclerView_android_descendantFocusability = 2;
        public static int RecyclerView_fastScrollEnabled = 3;
        public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static int RecyclerView_layoutManager = 8;
        public static int RecyclerView_reverseLayout = 9;
        public static int RecyclerView_spanCount = 10;
        public static int RecyclerView_stackFromEnd = 11;
        private styleable() {}
    }
}
