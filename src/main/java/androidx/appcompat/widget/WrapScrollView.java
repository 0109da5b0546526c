/*
 * ScrollView subclass with no behaviour of its own: each of the four constructors passes its
 * arguments unchanged to the matching ScrollView constructor.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class WrapScrollView extends ScrollView {

    public WrapScrollView(Context context) {
        super(context);
    }

    public WrapScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The defStyleRes form calls a ScrollView constructor that exists only from API 21 on.
     */
    public WrapScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
