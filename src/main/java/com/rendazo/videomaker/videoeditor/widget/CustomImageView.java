/*
 * An image view whose height is forced to three quarters of its measured width, whatever the
 * height spec says.
 */
package com.rendazo.videomaker.videoeditor.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CustomImageView extends AppCompatImageView {
  public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public CustomImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CustomImageView(Context context) {
    super(context);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int w = getMeasuredWidth();
    // The result is truncated to an int. For example, a width of 401 gives 300.75, which becomes
    // 300.
    int h = (int)((float)w * 0.75f);
    setMeasuredDimension(w, h);
  }
}
