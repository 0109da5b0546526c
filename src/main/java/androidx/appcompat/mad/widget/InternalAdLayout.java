/*
 * Marks one of FrameAdLayout's two layers. FrameAdLayout tells its layers apart from removable
 * children by this type alone, so any child of this type survives its cleanup. templateView
 * records whether this is the template layer or the monetize layer.
 */
package androidx.appcompat.mad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * {@link FrameAdLayout}的内部分层布局（template或monetize）
 */
public class InternalAdLayout extends FrameLayout {
    private boolean templateView;

    public InternalAdLayout(@NonNull Context context) {
        super(context);
    }

    protected void setTemplateView(boolean templateView) {
        this.templateView = templateView;
    }

    public InternalAdLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InternalAdLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InternalAdLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
