/*
 * Linear layout manager whose smooth scrolls end with the target item centered in the list. One
 * SmoothScroller, built in each constructor, is retargeted and restarted for every
 * smoothScrollToPosition call and reads millisecondPerInch when it computes its speed, so
 * setMillisecondPerInch tunes the pace. A static factory returns a horizontal, non-reversed
 * instance.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.recycler.WrapLinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLinearLayoutManager extends WrapLinearLayoutManager {

    /**
     * Set through setMillisecondPerInch; values of zero or less select the 150 ms per inch
     * default.
     */
    private float millisecondPerInch = 0;
    private final SmoothScroller smoothScroller;

    public CenterLinearLayoutManager(Context context) {
        super(context);
        smoothScroller = new SmoothScroller(context);
    }

    public static CenterLinearLayoutManager newCenterHorizontalLayoutManager(Context context) {
        return new CenterLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
    }

    @Override
    public void scrollToPosition(int position) {
        // Jumps without animation or centering; only smooth scrolls go through the centering
        // scroller.
        super.scrollToPosition(position);
    }

    public void setMillisecondPerInch(float millisecondPerInch) {
        this.millisecondPerInch = millisecondPerInch;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The target comes only from position; the recyclerView and state arguments are not used.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public CenterLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        smoothScroller = new SmoothScroller(context);
    }

    public CenterLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        smoothScroller = new SmoothScroller(context);
    }

    private class SmoothScroller extends LinearSmoothScroller {
        private static final float MILLISECONDS_PER_INCH = 150F;

        public SmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Example: setMillisecondPerInch(50) on a 320 dpi screen gives 0.15625 ms per pixel,
            // three times faster than the default's 0.46875.
            return (millisecondPerInch > 0 ? millisecondPerInch : MILLISECONDS_PER_INCH) / displayMetrics.densityDpi;
        }

        // Aligns the center of the view with the center of the box
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Uses integer midpoints; for example, box 0..1080 and view 100..300 give 540 - 200 =
            // 340, shifting the view 340 pixels toward the end.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Uses the outer manager's direction logic, which accounts for its orientation and
            // reverseLayout.
            return CenterLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }
    }
}
