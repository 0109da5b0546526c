/*
 * ConstraintLayout whose whole drawing is clipped to rounded corners taken from XML attributes or
 * from setCorners. The radii go through a UICornersHelper, onLayout passes it the new size, and
 * draw wraps the normal drawing between the helper's start and end.
 */
package androidx.appcompat.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.core.CornersF;
import androidx.appcompat.widget.core.UICornersHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

import unnamed.R;

public class UIConstraintLayout extends ConstraintLayout
{
    private final UICornersHelper mCornersHelper = new UICornersHelper();
    private final CornersF        mCorner        = new CornersF();

    public UIConstraintLayout(Context context)
    {
        this(context, null);
    }

    public UIConstraintLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public UIConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }

    public UIConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        // ConstraintLayout 1.1.3 has no four-argument constructor.
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }

    /**
     * Every radius defaults to 0. A positive android:radius makes the helper round all corners
     * equally and ignore the per-corner values, which are still kept in mCorner.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr)
    {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UIConstraintLayout);

        float r = a.getDimension(R.styleable.UIConstraintLayout_android_radius, 0);
        mCorner.topLeft = a.getDimension(R.styleable.UIConstraintLayout_android_topLeftRadius, 0);
        mCorner.topRight = a.getDimension(R.styleable.UIConstraintLayout_android_topRightRadius, 0);
        mCorner.bottomLeft = a.getDimension(R.styleable.UIConstraintLayout_android_bottomLeftRadius, 0);
        mCorner.bottomRight = a.getDimension(R.styleable.UIConstraintLayout_android_bottomRightRadius, 0);
        mCornersHelper.setCorners(r, mCorner);

        // Changed only when the attribute is present; otherwise the superclass default stays.
        if (a.hasValue(R.styleable.UIConstraintLayout_willNotDraw)) {
            setWillNotDraw(a.getBoolean(R.styleable.UIConstraintLayout_willNotDraw, false));
        }
        a.recycle();
    }

    /**
     * The helper receives radius 0 here, so per-corner values replace any uniform XML radius.
     * invalidate triggers a redraw with the new clip.
     */
    public void setCorners(CornersF r)
    {
        mCorner.set(r);
        mCornersHelper.setCorners(r);
        invalidate();
    }

    /**
     * Returns the stored object itself; editing its fields does not rebuild the clip, only
     * setCorners does.
     */
    public CornersF getCorner()
    {
        return mCorner;
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Clipping starts before super.draw, so background, children and foreground all stay
        // inside the corners.
        mCornersHelper.start(canvas);
        super.draw(canvas);
        mCornersHelper.end(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // The helper rebuilds the path only when changed is true, using width and height from
        // these bounds.
        mCornersHelper.onLayout(changed, l, t, r, b);
    }
}
