/*
 * Plain View that reads corner radii from XML and draws through a UICornersHelper. init() runs at
 * the end of the three-argument constructor and gives the helper a uniform radius and four
 * per-corner radii. Afterwards, onLayout() passes each set of bounds to the helper, draw() places
 * super.draw() between the helper's start() and end(), and setCorners() swaps in new radii and
 * invalidates.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.core.CornersF;
import androidx.appcompat.widget.core.UICornersHelper;

import unnamed.R;

public class UIView extends View {
    
    private final UICornersHelper mCornersHelper = new UICornersHelper();
    private final CornersF mCorner = new CornersF();
    
    public UIView(Context context) {
        this(context, null);
    }
    
    
    public UIView(Context context, AttributeSet attrs) {
        // A defStyleAttr of 0 means no default style is looked up from the theme.
        this(context, attrs, 0);
    }
    
    public UIView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }
    
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UIView);
        
        // Pixel values: 8dp at density 1.5 gives 12f, and an absent attribute gives 0.
        float radius = typedArray.getDimension(R.styleable.UIView_android_radius, 0);
        
        mCorner.topLeft = typedArray.getDimension(R.styleable.UIView_android_topLeftRadius, 0);
        mCorner.topRight = typedArray.getDimension(R.styleable.UIView_android_topRightRadius, 0);
        mCorner.bottomLeft = typedArray.getDimension(R.styleable.UIView_android_bottomLeftRadius, 0);
        mCorner.bottomRight = typedArray.getDimension(R.styleable.UIView_android_bottomRightRadius, 0);
        
        
        mCornersHelper.setCorners(radius, mCorner);
        
        
        int index = R.styleable.UIView_willNotDraw;
        // Set only when the XML gives it, so the View's default willNotDraw value otherwise
        // remains.
        if (typedArray.hasValue(index)) {
            setWillNotDraw(typedArray.getBoolean(index, false));
        }
        
        // Recycled once all attributes have been read.
        typedArray.recycle();
        
    }
    
    
    @Override
    public void draw(Canvas canvas) {
        // start() and end() surround super.draw() on the same canvas, so the helper covers the
        // background and anything a subclass draws in onDraw().
        mCornersHelper.start(canvas);
        
        super.draw(canvas);
        
        mCornersHelper.end(canvas);
        
        
    }
    
    /**
     * The field itself is handed out; changes made through it call no invalidate().
     */
    public CornersF getCorner() {
        
        return mCorner;
    }
    
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        // The helper gets the bounds after super.onLayout(), that is, the values just assigned.
        mCornersHelper.onLayout(changed, left, top, right, bottom);
        
    }
    
    public void setCorners(CornersF corner) {
        mCorner.set(corner);
        this.mCornersHelper.setCorners(corner);
        // Scheduled after both updates, so the next draw() uses the new radii.
        invalidate();
    }
}
