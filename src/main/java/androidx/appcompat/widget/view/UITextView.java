/*
 * TextView that reads corner radii from XML and passes all of its drawing through a
 * UICornersHelper. The three-argument constructor finishes with init(), which gives the helper a
 * uniform radius and four per-corner radii. After that, onLayout() hands each set of bounds to the
 * helper, draw() wraps super.draw() in the helper's start() and end(), and setCorners() changes
 * the radii and requests a redraw.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.core.CornersF;
import androidx.appcompat.widget.core.UICornersHelper;

import unnamed.R;

public class UITextView extends TextView {
    
    /**
     * Final fields: the same helper and corner object serve the view for its whole life.
     */
    private final UICornersHelper mCornersHelper = new UICornersHelper();
    private final CornersF mCorner = new CornersF();
    
    public UITextView(Context context) {
        this(context, null);
    }
    
    
    public UITextView(Context context, AttributeSet attrs) {
        // textViewStyle gives the platform's default text appearance when the view is inflated.
        this(context, attrs, android.R.attr.textViewStyle);
    }
    
    public UITextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }
    
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UITextView);
        
        // getDimension yields pixels, so 5dp at density 2 gives 10f, and 0 when the attribute
        // isn't given.
        float radius = typedArray.getDimension(R.styleable.UITextView_android_radius, 0);
        
        mCorner.topLeft = typedArray.getDimension(R.styleable.UITextView_android_topLeftRadius, 0);
        mCorner.topRight = typedArray.getDimension(R.styleable.UITextView_android_topRightRadius, 0);
        mCorner.bottomLeft = typedArray.getDimension(R.styleable.UITextView_android_bottomLeftRadius, 0);
        mCorner.bottomRight = typedArray.getDimension(R.styleable.UITextView_android_bottomRightRadius, 0);
        
        
        mCornersHelper.setCorners(radius, mCorner);
        
        
        int index = R.styleable.UITextView_willNotDraw;
        // Only an explicit willNotDraw attribute overrides the TextView's default.
        if (typedArray.hasValue(index)) {
            setWillNotDraw(typedArray.getBoolean(index, false));
        }
        
        // Called after the final read, since a recycled array is no longer readable.
        typedArray.recycle();
        
    }
    
    
    @Override
    public void draw(Canvas canvas) {
        // Text and background are both drawn inside super.draw(), so calling it between start()
        // and end() keeps them within the helper's span.
        mCornersHelper.start(canvas);
        
        super.draw(canvas);
        
        mCornersHelper.end(canvas);
        
        
    }
    
    /**
     * Returns the stored instance; modifying it requests no redraw, whereas setCorners()
     * invalidates.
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
        this.mCornersHelper.setCorners(corner);
        // invalidate() comes last, so the redraw sees the updated mCorner and helper.
        invalidate();
    }
}
