/*
 * Scrolling container built on WrapNestedScrollView that reads corner radii from XML and draws
 * through a UICornersHelper. The constructors lead to init(), which gives the helper a uniform
 * radius and four per-corner values. onLayout() then passes each set of bounds to the helper,
 * draw() runs the superclass drawing, children included, between the helper's start() and end(),
 * and setCorners() replaces the radii and invalidates.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.WrapNestedScrollView;
import androidx.appcompat.widget.core.CornersF;
import androidx.appcompat.widget.core.UICornersHelper;

import unnamed.R;

public class UINestedScrollView extends WrapNestedScrollView {
    
    /**
     * Both fields are final: the instances never change, only the values they hold.
     */
    private final UICornersHelper mCornersHelper = new UICornersHelper();
    private final CornersF mCorner = new CornersF();
    
    public UINestedScrollView(Context context) {
        this(context, null);
    }
    
    
    public UINestedScrollView(Context context, AttributeSet attrs) {
        // Passing 0 as defStyleAttr means no default style is resolved from the theme.
        this(context, attrs, 0);
    }
    
    public UINestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }
    
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UINestedScrollView);
        
        // Values are read in pixels, so 10dp at density 2 gives 20f; absent attributes give 0.
        float radius = typedArray.getDimension(R.styleable.UINestedScrollView_android_radius, 0);
        
        mCorner.topLeft = typedArray.getDimension(R.styleable.UINestedScrollView_android_topLeftRadius, 0);
        mCorner.topRight = typedArray.getDimension(R.styleable.UINestedScrollView_android_topRightRadius, 0);
        mCorner.bottomLeft = typedArray.getDimension(R.styleable.UINestedScrollView_android_bottomLeftRadius, 0);
        mCorner.bottomRight = typedArray.getDimension(R.styleable.UINestedScrollView_android_bottomRightRadius, 0);
        
        
        mCornersHelper.setCorners(radius, mCorner);
        
        
        int index = R.styleable.UINestedScrollView_willNotDraw;
        // willNotDraw is set only when the XML provides it, leaving the superclass's choice in
        // place otherwise.
        if (typedArray.hasValue(index)) {
            setWillNotDraw(typedArray.getBoolean(index, false));
        }
        
        // Recycled last, once every attribute has been read.
        typedArray.recycle();
        
    }
    
    
    @Override
    public void draw(Canvas canvas) {
        // super.draw() draws the background and dispatches to the children, so placing it between
        // start() and end() lets the helper span the whole scrolled content.
        mCornersHelper.start(canvas);
        
        super.draw(canvas);
        
        mCornersHelper.end(canvas);
        
        
    }
    
    /**
     * Returns the same object the view stores; edits through it request no redraw.
     */
    public CornersF getCorner() {
        
        return mCorner;
    }
    
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        // The helper gets the new bounds after the superclass has laid out its child.
        mCornersHelper.onLayout(changed, left, top, right, bottom);
        
    }
    
    public void setCorners(CornersF corner) {
        mCorner.set(corner);
        this.mCornersHelper.setCorners(corner);
        // Invalidation comes after both updates, so the next frame uses the new radii.
        invalidate();
    }
}
