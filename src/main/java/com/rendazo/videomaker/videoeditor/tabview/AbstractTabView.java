/*
 * A vertical container that loads a list on a background thread while it shows a centered progress
 * spinner. When loading ends, the spinner is replaced by content from the subclass or by a retry
 * button. Subclasses supply loadData, which runs off the UI thread. They override showData, which
 * runs on the UI thread and calls super first so the spinner is cleared. getData is the entry
 * point for the first load and for each retry.
 */
package com.rendazo.videomaker.videoeditor.tabview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.rendazo.videomaker.videoeditor.R;

import java.util.ArrayList;

import unnamed.ActivityUtil;

public abstract class AbstractTabView<T> extends LinearLayout {

  protected Activity activity;

  public AbstractTabView(Activity activity) {
    super(activity);
    setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    setOrientation(VERTICAL);
    this.activity = activity;
  }

  /**
   * Clears any earlier content and shows the spinner. If loadData throws, result stays null, which
   * the UI step treats like an empty list.
   */
  private void startLoading() {
    removeAllViews();

    final ProgressBar progressBar = new ProgressBar(activity);
    setGravity(Gravity.CENTER);
    LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    addView(progressBar, params);
    new Thread(new Runnable() {
      private ArrayList<T> result = null;

      @Override
      public void run() {

        try {
          result = loadData();
        } catch (Throwable ignored) {
        }
        // The result is posted back only while the activity is still alive, so nothing touches the
        // views of an activity that has gone.
        if (ActivityUtil.isAlive(activity)) {
          post(() -> {
            try {
              // A null or empty result leads to the retry button, and tapping it calls getData
              // again.
              if (result != null && !result.isEmpty()) {
                showData(result);
              } else {
                showRetryButton();
              }
            } catch (Throwable ignored) {
            }
          });
        }
      }
    }).start();
  }

  private void onRetryClicked(View v) {
    getData();
  }

  protected void showRetryButton() {
    removeAllViews();

    Button button = new Button(activity);
    button.setGravity(Gravity.CENTER);
    button.setText(R.string.label_touch_retry);
    button.setOnClickListener(this::onRetryClicked);
    setGravity(Gravity.CENTER);
    LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    addView(button, params);
  }

  protected abstract ArrayList<T> loadData();

  protected void getData() {
    // Before the view has a size, the start is deferred with post, so the spinner is added in a
    // later message rather than during construction.
    if (getWidth() > 0 && getHeight() > 0) {
      startLoading();
    } else {
      post(this::startLoading);
    }
  }

  /**
   * The base only removes the spinner, and overrides add their own views after calling super.
   */
  protected void showData(ArrayList<T> result) {
    removeAllViews();
  }

  protected int getCurrentTabIndex() {
    return 0;
  }
}
