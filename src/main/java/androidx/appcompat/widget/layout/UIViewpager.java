/*
 * ViewPager clipped to rounded corners from XML attributes or setCorners. Radii live in a
 * UICornersHelper, onLayout keeps its path sized to the pager, and draw paints the pager between
 * the helper's start and end.
 */
package androidx.appcompat.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.core.CornersF;
import androidx.appcompat.widget.core.UICornersHelper;
import androidx.viewpager.widget.ViewPager;

import unnamed.R;

public class UIViewpager extends ViewPager {
    private final UICornersHelper mCornersHelper = new UICornersHelper();
    private final CornersF mCorner = new CornersF();

    public UIViewpager(Context context) {
        this(context, null);
    }

    public UIViewpager(Context context, AttributeSet attrs) {
        // Only this two-argument super constructor is used here, so init receives 0 as the style
        // attribute.
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * Every radius falls back to 0. A positive android:radius makes all corners equal and the
     * helper ignores the per-corner attributes.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UIViewpager);

        float r = a.getDimension(R.styleable.UIViewpager_android_radius, 0);
        mCorner.topLeft = a.getDimension(R.styleable.UIViewpager_android_topLeftRadius, 0);
        mCorner.topRight = a.getDimension(R.styleable.UIViewpager_android_topRightRadius, 0);
        mCorner.bottomLeft = a.getDimension(R.styleable.UIViewpager_android_bottomLeftRadius, 0);
        mCorner.bottomRight = a.getDimension(R.styleable.UIViewpager_android_bottomRightRadius, 0);
        mCornersHelper.setCorners(r, mCorner);

        if (a.hasValue(R.styleable.UIViewpager_willNotDraw)) {
            setWillNotDraw(a.getBoolean(R.styleable.UIViewpager_willNotDraw, false));
        }
        a.recycle();
    }

    /**
     * Per-corner radii only, since the helper is called with radius 0. invalidate redraws with the
     * new clip.
     */
    public void setCorners(CornersF r) {
        mCorner.set(r);
        mCornersHelper.setCorners(r);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Pages and background are drawn inside the clip that start applies; end restores the
        // canvas.
        mCornersHelper.start(canvas);
        super.draw(canvas);
        mCornersHelper.end(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The helper rebuilds its path from the new size only when changed is true.
        mCornersHelper.onLayout(changed, l, t, r, b);
    }

    /**
     * Returns the stored corner object; changing its fields leaves the clip as it is until
     * setCorners is called.
     */
    public CornersF getCorner() {
        return mCorner;
    }
}
