/*
 * Clips a view's drawing to a rounded rectangle whose four corners may have different radii.
 * setCorners stores radii in mRadius, onLayout stores the view size in mRect, and each rebuilds
 * mPath from both. start saves the canvas and clips to mPath, and end restores the canvas, so the
 * two must be paired on the same canvas around the drawing.
 */
package androidx.appcompat.widget.core;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import androidx.core.text.TextUtilsCompat;

import java.util.Arrays;
import java.util.Locale;

public class UICornersHelper
{
    /**
     * Stays null until initParameters runs, and start skips clipping while it is null.
     */
    private Path  mPath;
    /**
     * Bounds in the view's own coordinates with origin 0,0; empty until onLayout runs with changed
     * true.
     */
    private RectF mRect;
    /**
     * x/y radius pairs for top-left, top-right, bottom-right and bottom-left,
     * as expected by {@link Path#addRoundRect(RectF, float[], Path.Direction)}.
     */
    private float[] mRadius;
    /**
     * True only between a start that saved the canvas and the matching end, so end restores only
     * what start saved.
     */
    private boolean mIsClip = false;


    /**
     * Both setCorners and onLayout call this, so either may run first.
     */
    private void initParameters()
    {
        if (mPath == null) {
            mPath = new Path();
        }
        if (mRadius == null) {
            mRadius = new float[8];
        }
        if (mRect == null) {
            mRect = new RectF();
        }
    }

    public void end(Canvas canvas)
    {
        if (mIsClip) {
            mIsClip = false;
            try {
                canvas.restore();
            } catch (Throwable ignore) {
            }
        }
    }

    public void onLayout(boolean changed, int l, int t, int r, int b)
    {
        if (changed) {
            initParameters();
            // Offsets are dropped: l=10, t=20, r=110, b=70 gives a 100x50 rect at 0,0.
            int w = r - l;
            int h = b - t;
            try {
                mRect.set(0, 0, w, h);
                mPath.reset();
                // Uses the radii from the last setCorners; before any call they are all zero,
                // giving square corners.
                mPath.addRoundRect(mRect, mRadius, Path.Direction.CW);
            } catch (Throwable ignore) {
            }
        }
    }

    public void setCorners(CornersF r)
    {
        setCorners(0, r);
    }

    public boolean start(Canvas canvas)
    {
        if (mPath != null) {
            try {
                canvas.save();
                // Set before clipPath so that if clipping throws after save, end still restores
                // the saved state.
                mIsClip = true;
                canvas.clipPath(mPath);
            } catch (Throwable ignore) {
            }
        }
        return mIsClip;
    }

    /**
     * Set corner values.
     * A positive radius is applied to all corners; otherwise the single corners are used,
     * mirrored horizontally for right-to-left locales.
     *
     * @param r corner radius
     */
    public void setCorners(float r, CornersF corners)
    {
        initParameters();

        float topLeftRadius = corners.topLeft;
        float topRightRadius = corners.topRight;
        float bottomRightRadius = corners.bottomRight;
        float bottomLeftRadius = corners.bottomLeft;

        // Clearing first means a corner given as zero or negative becomes square instead of
        // keeping an earlier radius.
        Arrays.fill(mRadius, 0.0f);

        if (r > 0.0f) {
            Arrays.fill(mRadius, r);
        }
        else {
            // Direction comes from the default locale, not from the view's layout direction.
            int layoutDirection = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());

            boolean isRTL = (layoutDirection == View.LAYOUT_DIRECTION_RTL);

            if (topLeftRadius > 0) {
                // Entries are x,y pairs; in RTL the left and right corners swap. Example: r=0,
                // topLeft=8 in RTL gives [0,0,8,8,0,0,0,0].
                mRadius[isRTL ? 2 : 0] = topLeftRadius;
                mRadius[isRTL ? 3 : 1] = topLeftRadius;
            }

            if (topRightRadius > 0) {
                mRadius[isRTL ? 0 : 2] = topRightRadius;
                mRadius[isRTL ? 1 : 3] = topRightRadius;
            }

            if (bottomRightRadius > 0) {
                mRadius[isRTL ? 6 : 4] = bottomRightRadius;
                mRadius[isRTL ? 7 : 5] = bottomRightRadius;
            }

            if (bottomLeftRadius > 0) {
                mRadius[isRTL ? 4 : 6] = bottomLeftRadius;
                mRadius[isRTL ? 5 : 7] = bottomLeftRadius;
            }
        }

        // Before layout the rect is empty, so the path is left for onLayout to build with these
        // radii.
        if (mRect != null && !mRect.isEmpty()) {
            try {
                mPath.reset();
                mPath.addRoundRect(mRect, mRadius, Path.Direction.CW);
            } catch (Throwable ignore) {
            }
        }
    }
}
