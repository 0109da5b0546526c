/*
 * NestedScrollView subclass with no behaviour of its own: each constructor passes its arguments
 * unchanged to the matching NestedScrollView constructor, so layouts can inflate it under this
 * name.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class WrapNestedScrollView extends NestedScrollView {

    public WrapNestedScrollView(Context context) {
        super(context);
    }

    public WrapNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
