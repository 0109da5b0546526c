/*
 * ImageView that reads corner radii from XML and draws through a UICornersHelper. init() runs at
 * the end of the three-argument constructor and passes a uniform radius plus four per-corner radii
 * to the helper. From then on, onLayout() forwards bounds, draw() places super.draw() between the
 * helper's start() and end(), and setCorners() updates the radii and requests a redraw.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.core.CornersF;
import androidx.appcompat.widget.core.UICornersHelper;

import unnamed.R;

public class UIImageView extends ImageView {
    
    private final UICornersHelper mCornersHelper = new UICornersHelper();
    private final CornersF mCorner = new CornersF();
    
    public UIImageView(Context context) {
        this(context, null);
    }
    
    
    public UIImageView(Context context, AttributeSet attrs) {
        // A defStyleAttr of 0 means no theme default style is looked up for this view.
        this(context, attrs, 0);
    }
    
    public UIImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }
    
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UIImageView);
        
        // getDimension gives pixels, e.g. 4dp at density 3 gives 12f, and 0 when the attribute
        // isn't set.
        float radius = typedArray.getDimension(R.styleable.UIImageView_android_radius, 0);
        
        mCorner.topLeft = typedArray.getDimension(R.styleable.UIImageView_android_topLeftRadius, 0);
        mCorner.topRight = typedArray.getDimension(R.styleable.UIImageView_android_topRightRadius, 0);
        mCorner.bottomLeft = typedArray.getDimension(R.styleable.UIImageView_android_bottomLeftRadius, 0);
        mCorner.bottomRight = typedArray.getDimension(R.styleable.UIImageView_android_bottomRightRadius, 0);
        
        
        mCornersHelper.setCorners(radius, mCorner);
        
        
        int index = R.styleable.UIImageView_willNotDraw;
        // Only an explicit attribute changes willNotDraw; otherwise the ImageView's own setting
        // stays.
        if (typedArray.hasValue(index)) {
            setWillNotDraw(typedArray.getBoolean(index, false));
        }
        
        // Recycling comes after every read, because the array can't be used afterwards.
        typedArray.recycle();
        
    }
    
    
    @Override
    public void draw(Canvas canvas) {
        // Because super.draw() sits between start() and end() on one canvas, the helper covers the
        // drawable and the background alike.
        mCornersHelper.start(canvas);
        
        super.draw(canvas);
        
        mCornersHelper.end(canvas);
        
        
    }
    
    /**
     * The stored object is returned as is; editing it neither informs the helper nor invalidates,
     * as setCorners() does.
     */
    public CornersF getCorner() {
        
        return mCorner;
    }
    
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        // The helper is called after the superclass has positioned the view, so it sees the bounds
        // that were just assigned.
        mCornersHelper.onLayout(changed, left, top, right, bottom);
        
    }
    
    public void setCorners(CornersF corner) {
        mCorner.set(corner);
        this.mCornersHelper.setCorners(corner);
        invalidate();
    }
}
