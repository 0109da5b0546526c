/*
 * HorizontalScrollView clipped to rounded corners set by XML attributes or setCorners. A
 * UICornersHelper holds the radii and clip path, onLayout gives it the view size, and draw runs
 * the scroll view's drawing between its start and end calls.
 */
package androidx.appcompat.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import androidx.appcompat.widget.core.CornersF;
import androidx.appcompat.widget.core.UICornersHelper;

import unnamed.R;

public class UIHorizontalScrollView extends HorizontalScrollView
{
    private final UICornersHelper mCornersHelper = new UICornersHelper();
    private final CornersF        mCorner        = new CornersF();

    public UIHorizontalScrollView(Context context)
    {
        this(context, null);
    }

    public UIHorizontalScrollView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public UIHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }

    /**
     * Each radius defaults to 0. A positive android:radius wins over the four corner values inside
     * the helper.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr)
    {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UIHorizontalScrollView);

        float r = a.getDimension(R.styleable.UIHorizontalScrollView_android_radius, 0);
        mCorner.topLeft = a.getDimension(R.styleable.UIHorizontalScrollView_android_topLeftRadius, 0);
        mCorner.topRight = a.getDimension(R.styleable.UIHorizontalScrollView_android_topRightRadius, 0);
        mCorner.bottomLeft = a.getDimension(R.styleable.UIHorizontalScrollView_android_bottomLeftRadius, 0);
        mCorner.bottomRight = a.getDimension(R.styleable.UIHorizontalScrollView_android_bottomRightRadius, 0);
        mCornersHelper.setCorners(r, mCorner);

        // Left at the superclass default unless the attribute is present.
        if (a.hasValue(R.styleable.UIHorizontalScrollView_willNotDraw)) {
            setWillNotDraw(a.getBoolean(R.styleable.UIHorizontalScrollView_willNotDraw, false));
        }
        a.recycle();
    }

    /**
     * Uses per-corner values, because the helper is called with radius 0; invalidate requests a
     * redraw with the new corners.
     */
    public void setCorners(CornersF r)
    {
        mCorner.set(r);
        mCornersHelper.setCorners(r);
        invalidate();
    }

    public CornersF getCorner()
    {
        // The stored object is returned as-is; edits to it do not reach the helper.
        return mCorner;
    }

    @Override
    public void draw(Canvas canvas)
    {
        // The path is set from the view's size in onLayout, and draw clips the content drawn
        // between start and end to it.
        mCornersHelper.start(canvas);
        super.draw(canvas);
        mCornersHelper.end(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // Path rebuilt from the new width and height only when changed is true.
        mCornersHelper.onLayout(changed, l, t, r, b);
    }
}
