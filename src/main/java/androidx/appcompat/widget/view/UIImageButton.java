/*
 * ImageButton whose radii come from XML and whose drawing passes through a UICornersHelper.
 * Construction ends in init(), which reads a uniform radius and four per-corner radii and gives
 * them to the helper. Each layout forwards the new bounds, each draw() encloses the superclass
 * drawing between the helper's start() and end(), and setCorners() swaps in new radii and then
 * invalidates.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageButton;

import androidx.appcompat.widget.core.CornersF;
import androidx.appcompat.widget.core.UICornersHelper;

import unnamed.R;

public class UIImageButton extends ImageButton {
    
    private final UICornersHelper mCornersHelper = new UICornersHelper();
    private final CornersF mCorner = new CornersF();
    
    public UIImageButton(Context context) {
        this(context, null);
    }
    
    
    public UIImageButton(Context context, AttributeSet attrs) {
        // imageButtonStyle supplies the platform's default image-button style when the view is
        // inflated without an explicit style.
        this(context, attrs, android.R.attr.imageButtonStyle);
    }
    
    public UIImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }
    
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UIImageButton);
        
        // Dimensions come back in pixels: 12dp at density 1.5 gives 18f. A missing attribute
        // yields 0.
        float radius = typedArray.getDimension(R.styleable.UIImageButton_android_radius, 0);
        
        
        mCorner.topLeft = typedArray.getDimension(R.styleable.UIImageButton_android_topLeftRadius, 0);
        mCorner.topRight = typedArray.getDimension(R.styleable.UIImageButton_android_topRightRadius, 0);
        mCorner.bottomLeft = typedArray.getDimension(R.styleable.UIImageButton_android_bottomLeftRadius, 0);
        mCorner.bottomRight = typedArray.getDimension(R.styleable.UIImageButton_android_bottomRightRadius, 0);
        
        
        
        // The uniform radius and the per-corner values are both handed to the helper, which
        // combines them.
        mCornersHelper.setCorners(radius, mCorner);
        
        
        int index = R.styleable.UIImageButton_willNotDraw;
        // willNotDraw changes only if the XML sets it; otherwise the ImageButton default remains.
        if (typedArray.hasValue(index)) {
            setWillNotDraw(typedArray.getBoolean(index, false));
        }
        
        typedArray.recycle();
        
    }
    
    
    @Override
    public void draw(Canvas canvas) {
        // The helper's start() and end() calls must stay on either side of super.draw() so that
        // the image and the background fall between them.
        mCornersHelper.start(canvas);
        
        super.draw(canvas);
        
        mCornersHelper.end(canvas);
        
        
    }
    
    /**
     * The live instance is returned, so changes made through it don't trigger invalidate().
     */
    public CornersF getCorner() {
        
        return mCorner;
    }
    
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        mCornersHelper.onLayout(changed, left, top, right, bottom);
        
    }
    
    public void setCorners(CornersF corner) {
        mCorner.set(corner);
        // The helper gets the argument directly, while mCorner holds the stored values that
        // getCorner() returns.
        this.mCornersHelper.setCorners(corner);
        // Both objects are updated before the redraw is scheduled, so the next draw() uses the new
        // radii.
        invalidate();
    }
}
