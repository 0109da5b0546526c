/*
 * A FrameLayout that measures itself as tall as it is wide, taking both sides from the width it is
 * offered.
 */
package com.rendazo.videomaker.videoeditor.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class SquareLayoutView extends FrameLayout {

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with the width spec in both directions, so the space they are
        // offered is square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int dimension = MeasureSpec.getSize(widthMeasureSpec);
        // The width spec's size becomes both sides, so an offered width of 720 gives a 720 by 720
        // view whatever height was offered.
        setMeasuredDimension(dimension, dimension);
    }

    public SquareLayoutView(@NonNull Context context) {
        this(context, null);
    }

    public SquareLayoutView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareLayoutView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SquareLayoutView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
