/*
 * LinearLayout whose drawing is clipped to rounded corners from XML attributes or setCorners. A
 * UICornersHelper keeps the radii and the clip path; onLayout hands it the new size, and draw
 * places the normal drawing between its start and end.
 */
package androidx.appcompat.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.core.CornersF;
import androidx.appcompat.widget.core.UICornersHelper;

import unnamed.R;

public class UILinearLayout extends LinearLayout
{
    private final UICornersHelper mCornersHelper = new UICornersHelper();
    private final CornersF        mCorner        = new CornersF();

    public UILinearLayout(Context context)
    {
        this(context, null);
    }

    public UILinearLayout(Context context,AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public UILinearLayout(Context context,AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }

    public UILinearLayout(Context context,AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);

        init(context, attrs, defStyleAttr);
    }

    /**
     * Missing attributes read as 0. A positive android:radius applies to all corners and overrides
     * the per-corner attributes.
     */
    private void init(Context context,AttributeSet attrs, int defStyleAttr)
    {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UILinearLayout);

        float r = a.getDimension(R.styleable.UILinearLayout_android_radius, 0);
        mCorner.topLeft = a.getDimension(R.styleable.UILinearLayout_android_topLeftRadius, 0);
        mCorner.topRight = a.getDimension(R.styleable.UILinearLayout_android_topRightRadius, 0);
        mCorner.bottomLeft = a.getDimension(R.styleable.UILinearLayout_android_bottomLeftRadius, 0);
        mCorner.bottomRight = a.getDimension(R.styleable.UILinearLayout_android_bottomRightRadius, 0);
        mCornersHelper.setCorners(r, mCorner);

        // Only an explicit willNotDraw attribute changes the drawing flag.
        if (a.hasValue(R.styleable.UILinearLayout_willNotDraw)) {
            setWillNotDraw(a.getBoolean(R.styleable.UILinearLayout_willNotDraw, false));
        }
        a.recycle();
    }

    /**
     * The helper is given radius 0 here, so only these per-corner values apply. invalidate redraws
     * with the new clip.
     */
    public void setCorners(CornersF r)
    {
        mCorner.set(r);
        mCornersHelper.setCorners(r);
        invalidate();
    }

    /**
     * Returns the stored object; modifying it does not change the clip until setCorners runs.
     */
    public CornersF getCorner()
    {
        return mCorner;
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Background, children and foreground are drawn inside the clip that start sets; end
        // restores the canvas.
        mCornersHelper.start(canvas);
        super.draw(canvas);
        mCornersHelper.end(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // Passes the bounds on so the helper can rebuild its path at the new size when changed is
        // true.
        mCornersHelper.onLayout(changed, l, t, r, b);
    }
}
