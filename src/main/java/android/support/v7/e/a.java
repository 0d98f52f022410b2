/*
 * Holds integer resource constants in two nested classes: b pairs RecyclerView attribute names
 * with index positions into its RecyclerView id array, and a_2 lists dimension resource ids for
 * fast-scroll and item-touch-helper sizes.
 */
package android.support.v7.e;

public final class a {

    public static final class b {
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
        /**
         * The eleven ids line up with the index constants above, so RecyclerView_layoutManager = 7
         * reads the eighth entry; reordering this array without renumbering those constants would
         * read the wrong attribute.
         */
        public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130837629, 2130837630, 2130837631, 2130837632, 2130837633, 2130837660, 2130837703, 2130837718, 2130837724};
    }

    public static final class a_2 {
        public static final int fastscroll_default_thickness = 2131034196;
        public static final int fastscroll_margin = 2131034197;
        public static final int fastscroll_minimum_range = 2131034198;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131034206;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131034207;
        public static final int item_touch_helper_swipe_escape_velocity = 2131034208;
    }
}
