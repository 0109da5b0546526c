/*
 * Button that takes corner radii from XML and routes all of its drawing through a UICornersHelper.
 * The constructors chain down to the three-argument one, which runs init() once the superclass is
 * built. After that, onLayout() hands each new set of bounds to the helper, draw() wraps
 * super.draw() in the helper's start() and end(), and setCorners() replaces the radii and requests
 * a redraw.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.appcompat.widget.core.CornersF;
import androidx.appcompat.widget.core.UICornersHelper;

import unnamed.R;

public class UIButton extends Button {
    
    /**
     * Both fields are final, so the same helper and corner object last for the view's lifetime and
     * only their contents change.
     */
    private final UICornersHelper mCornersHelper = new UICornersHelper();
    private final CornersF mCorner = new CornersF();
    
    public UIButton(Context context) {
        this(context, null);
    }
    
    
    public UIButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }
    
    public UIButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }
    
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UIButton);
        
        // getDimension converts to pixels, so 8dp at density 2 gives 16f; an absent attribute
        // gives 0.
        float radius = typedArray.getDimension(R.styleable.UIButton_android_radius, 0);
        
        mCorner.topLeft = typedArray.getDimension(R.styleable.UIButton_android_topLeftRadius, 0);
        mCorner.topRight = typedArray.getDimension(R.styleable.UIButton_android_topRightRadius, 0);
        mCorner.bottomLeft = typedArray.getDimension(R.styleable.UIButton_android_bottomLeftRadius, 0);
        mCorner.bottomRight = typedArray.getDimension(R.styleable.UIButton_android_bottomRightRadius, 0);
        
        mCornersHelper.setCorners(radius, mCorner);
        
        
        int index = R.styleable.UIButton_willNotDraw;
        // Applied only when the attribute is present, so the superclass's own willNotDraw setting
        // is kept otherwise.
        if (typedArray.hasValue(index)) {
            setWillNotDraw(typedArray.getBoolean(index, false));
        }
        
        // The array is recycled after the last read, because it can't be read once recycled.
        typedArray.recycle();
        
    }
    
    
    @Override
    public void draw(Canvas canvas) {
        // start() runs before super.draw() and end() runs after it, on the same canvas, so the
        // helper spans everything the button paints, background included.
        mCornersHelper.start(canvas);
        
        super.draw(canvas);
        
        mCornersHelper.end(canvas);
        
        
    }
    
    /**
     * Returns the field itself, not a copy, and editing it requests no redraw, unlike
     * setCorners().
     */
    public CornersF getCorner() {
        
        return mCorner;
    }
    
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        // Runs after super.onLayout(), so the helper receives the final bounds of this layout
        // pass.
        mCornersHelper.onLayout(changed, left, top, right, bottom);
        
    }
    
    public void setCorners(CornersF corner) {
        mCorner.set(corner);
        this.mCornersHelper.setCorners(corner);
        invalidate();
    }
}
