/*
 * Image view that clips its drawing to a rounded rectangle. The radius comes from the
 * ad_corner_radius attribute; when that is missing or not positive, each changed layout sets every
 * corner to a fifth of the shorter side. onLayout rebuilds the clip path from the new size, and
 * draw clips the canvas to it around the normal image drawing.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.Arrays;

import unnamed.R;

public class AdIconView extends AppCompatImageView {

    /**
     * Radius from XML in pixels; zero means it is derived from the view size at layout.
     */
    protected float mCorner;
    /**
     * Eight values, an x and a y radius for each corner, in the form Path.addRoundRect takes.
     */
    protected float[] mRadius;
    protected Path mPath;
    protected RectF mRect;

    public AdIconView(Context context) {
        this(context, null);
    }

    public AdIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Runs before the attrs check so the path, radii and rect exist even for views created in
        // code.
        initParameters();
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdIconView);
        try {
            mCorner = a.getDimension(R.styleable.AdIconView_ad_corner_radius, 0);
            if (mCorner > 0) {
                // Fills both radii of all four corners; otherwise they stay zero until onAdLayout
                // sets them.
                Arrays.fill(mRadius, mCorner);
            }
        } catch (Throwable ignored) {
        }
        a.recycle();
    }

    private void initParameters() {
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

    @Override
    public void draw(Canvas canvas) {
        boolean isRadius = false;
        // isRadius is set right after save, so restore still runs if clipPath throws, keeping save
        // and restore paired.
        if (mPath != null) try {
            canvas.save();
            isRadius = true;
            canvas.clipPath(mPath);
        } catch (Throwable ignored) {
        }
        super.draw(canvas);
        if (isRadius) try {
            canvas.restore();
        } catch (Throwable ignored) {
        }
    }

    protected void onAdLayout(int left, int top, int right, int bottom) {
        // Only the size is used, because the path is in the view's own coordinates starting at
        // 0,0.
        int w = right - left;
        int h = bottom - top;
        try {
            // Without a configured radius, round the corners by a fifth of the shorter side
            if (mCorner <= 0) {
                // Example: a 100 by 60 view gets 12-pixel corners.
                Arrays.fill(mRadius, Math.min(w, h) * .2f);
            }
            mRect.set(0, 0, w, h);
            mPath.reset();
            mPath.addRoundRect(mRect, mRadius, Path.Direction.CW);
        } catch (Throwable ignored) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The path is rebuilt only when the bounds change; otherwise the previous path still fits.
        if (!changed) {
            return;
        }
        initParameters();
        onAdLayout(left, top, right, bottom);
    }
}
