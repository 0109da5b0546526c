/*
 * A DrawerLayout that, at construction, sets its private minimum drawer margin to zero through
 * reflection, so a drawer may span the whole width.
 */
package com.rendazo.videomaker.videoeditor.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

import java.lang.reflect.Field;

public class FullDrawerLayout extends DrawerLayout {
  public FullDrawerLayout(Context context) {
    this(context, null);
  }

  public FullDrawerLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FullDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    clearDrawerMargin(this);
  }

  // Sets DrawerLayout's private margin field to 0 via reflection so the drawer can fill the screen.
  private static void clearDrawerMargin(DrawerLayout  view) {
    try {
      // Looking up the field by name throws when it is not present. The exception is caught and
      // printed, and the default margin stays.
      Field marginField = DrawerLayout.class.getDeclaredField("mMinDrawerMargin");
      marginField.setAccessible(true);

      marginField.set(view, 0);
      // Requests a new layout so the changed margin takes effect on the next pass.
      view.requestLayout();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
