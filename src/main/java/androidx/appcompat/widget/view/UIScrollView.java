/*
 * Scrolling container built on WrapScrollView that takes corner radii from XML and draws through a
 * UICornersHelper. Both the three- and four-argument constructors run init(), so every
 * construction path reads the same attributes. From then on, onLayout() forwards bounds to the
 * helper, draw() runs super.draw() between the helper's start() and end(), and setCorners()
 * replaces the radii and then invalidates.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.WrapScrollView;
import androidx.appcompat.widget.core.CornersF;
import androidx.appcompat.widget.core.UICornersHelper;

import unnamed.R;

public class UIScrollView extends WrapScrollView {
    
    private final UICornersHelper mCornersHelper = new UICornersHelper();
    private final CornersF mCorner = new CornersF();
    
    public UIScrollView(Context context) {
        this(context, null);
    }
    
    
    public UIScrollView(Context context, AttributeSet attrs) {
        // scrollViewStyle applies the platform's default scroll-view style during XML inflation.
        this(context, attrs, android.R.attr.scrollViewStyle);
    }
    
    public UIScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }
    
    public UIScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // This path also ends in init(), so a view built with an explicit style resource still
        // reads its radii and its willNotDraw value.
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }
    
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UIScrollView);
        
        // Read in pixels, e.g. 16dp at density 1 gives 16f; a missing attribute gives 0.
        float radius = typedArray.getDimension(R.styleable.UIScrollView_android_radius, 0);
        
        mCorner.topLeft = typedArray.getDimension(R.styleable.UIScrollView_android_topLeftRadius, 0);
        mCorner.topRight = typedArray.getDimension(R.styleable.UIScrollView_android_topRightRadius, 0);
        mCorner.bottomLeft = typedArray.getDimension(R.styleable.UIScrollView_android_bottomLeftRadius, 0);
        mCorner.bottomRight = typedArray.getDimension(R.styleable.UIScrollView_android_bottomRightRadius, 0);
        
        
        mCornersHelper.setCorners(radius, mCorner);
        
        
        int index = R.styleable.UIScrollView_willNotDraw;
        // willNotDraw changes only when the attribute exists; otherwise the superclass setting is
        // kept.
        if (typedArray.hasValue(index)) {
            setWillNotDraw(typedArray.getBoolean(index, false));
        }
        
        // Recycling must come after every getter call, since a recycled array can't be read.
        typedArray.recycle();
        
    }
    
    
    @Override
    public void draw(Canvas canvas) {
        // The superclass draws the background and the scrolled child, so keeping super.draw()
        // between start() and end() lets the helper span all of it.
        mCornersHelper.start(canvas);
        
        super.draw(canvas);
        
        mCornersHelper.end(canvas);
        
        
    }
    
    /**
     * Returns the view's own instance, so edits made through it don't request a redraw.
     */
    public CornersF getCorner() {
        
        return mCorner;
    }
    
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        // Forwarded after super.onLayout(), once the bounds for this pass are settled.
        mCornersHelper.onLayout(changed, left, top, right, bottom);
        
    }
    
    public void setCorners(CornersF corner) {
        mCorner.set(corner);
        this.mCornersHelper.setCorners(corner);
        invalidate();
    }
}
