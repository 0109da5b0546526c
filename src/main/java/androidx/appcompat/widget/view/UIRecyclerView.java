/*
 * RecyclerView that reads corner radii from XML and routes its drawing through a UICornersHelper.
 * The three-argument constructor runs init(), which gives the helper a uniform radius and four
 * per-corner radii. After that, onLayout() forwards the new bounds, draw() encloses the superclass
 * drawing, item views included, between the helper's start() and end(), and setCorners() updates
 * the radii and requests a redraw.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.core.CornersF;
import androidx.appcompat.widget.core.UICornersHelper;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.R;

public class UIRecyclerView extends RecyclerView {
    
    private final UICornersHelper mCornersHelper = new UICornersHelper();
    private final CornersF mCorner = new CornersF();
    
    public UIRecyclerView(Context context) {
        this(context, null);
    }
    
    
    public UIRecyclerView(Context context, AttributeSet attrs) {
        // With defStyleAttr 0, no theme default style applies to this view.
        this(context, attrs, 0);
    }
    
    public UIRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }
    
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UIRecyclerView);
        
        // getDimension returns pixels, e.g. 6dp at density 2 gives 12f, and 0 when the attribute
        // is missing.
        float radius = typedArray.getDimension(R.styleable.UIRecyclerView_android_radius, 0);
        
        mCorner.topLeft = typedArray.getDimension(R.styleable.UIRecyclerView_android_topLeftRadius, 0);
        mCorner.topRight = typedArray.getDimension(R.styleable.UIRecyclerView_android_topRightRadius, 0);
        mCorner.bottomLeft = typedArray.getDimension(R.styleable.UIRecyclerView_android_bottomLeftRadius, 0);
        mCorner.bottomRight = typedArray.getDimension(R.styleable.UIRecyclerView_android_bottomRightRadius, 0);
        
        
        mCornersHelper.setCorners(radius, mCorner);
        
        
        int index = R.styleable.UIRecyclerView_willNotDraw;
        // For a view group, a value of false matters: when drawing is skipped and there is no
        // background, the framework can call dispatchDraw() directly and bypass this class's
        // draw().
        if (typedArray.hasValue(index)) {
            setWillNotDraw(typedArray.getBoolean(index, false));
        }
        
        // The array is recycled only after the last read.
        typedArray.recycle();
        
    }
    
    
    @Override
    public void draw(Canvas canvas) {
        // start() and end() must surround super.draw() on the same canvas so that the items and
        // the decorations drawn there fall inside the helper's span.
        mCornersHelper.start(canvas);
        
        super.draw(canvas);
        
        mCornersHelper.end(canvas);
        
        
    }
    
    /**
     * Returns the field itself; changing it this way neither informs the helper nor invalidates.
     */
    public CornersF getCorner() {
        
        return mCorner;
    }
    
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        // Runs once RecyclerView has finished its own layout, so the helper sees the final bounds.
        mCornersHelper.onLayout(changed, left, top, right, bottom);
        
    }
    
    public void setCorners(CornersF corner) {
        mCorner.set(corner);
        this.mCornersHelper.setCorners(corner);
        invalidate();
    }
}
