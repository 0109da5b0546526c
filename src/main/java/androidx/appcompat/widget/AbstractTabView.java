/*
 * Full-screen FrameLayout base that loads a list of items off the main thread and passes it to
 * subclass callbacks. executeLoadData posts load onto the view's queue; load swaps the children
 * for a centered ProgressBar, runs loadData on a new named thread, and posts the result back to
 * the view. There, onLoadDataSuccess or onLoadDataError runs only if the activity is still alive;
 * both default to clearing the children, so subclasses override them to show content or an error
 * state.
 */
package androidx.appcompat.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;

import unnamed.ActivityUtil;
import unnamed.ItemListAdapter;
import unnamed.ListUtil;

public abstract class AbstractTabView<T> extends FrameLayout {

    private final static String threadName;
    /**
     * Host activity; ActivityUtil.isAlive on it gates both the start of a load and the delivery of
     * its result.
     */
    public final Activity activity;

    // Decodes the name of the loader thread
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        if (length <= 1 || length > index) {
            do {
                char x = 102;
                switch (index % 7) {
                    case 0: x = 95;break;
                    case 1: x = 14;break;
                    case 2: x = 84;break;
                    case 3: x = 123;break;
                    case 4: x = 103;break;
                    case 5: x = 83;break;
                }
                chars[index] = (char) (chars[index++] ^ x);
            } while (length > index);
        }
        threadName = new String(chars).intern();
    }

    public AbstractTabView(Activity activity) {
        super(activity);
        final boolean flag = ViewUtil.controlFlag;
        this.activity = activity;
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (flag) {
            ItemListAdapter.counter++;
        }
    }

    private void load() {
        // Clears earlier content so the progress bar is the only child while loading.
        removeAllViews();
        addWrapCenterView(new ProgressBar(activity));
        new Thread(new Runnable() {
            // Written on the loader thread and read in the posted runnable, which runs on the
            // view's thread.
            ArrayList<T> loadedData = null;

            @Override
            public void run() {
                // An exception from loadData leaves loadedData null, and the result is still
                // posted, so the UI step runs in every case.
                try {
                    loadedData = loadData();
                } catch (Throwable ignored) {
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        final boolean flag = ViewUtil.controlFlag;
                        // The activity may have finished while the thread ran; the result is then
                        // dropped.
                        if (!ActivityUtil.isAlive(activity)) {
                            return;
                        }
                        // An empty result goes to onLoadDataError; if that throws while flag is
                        // set, control falls through to onLoadDataSuccess with the same list.
                        if (ListUtil.isEmpty(loadedData)) {
                            try {
                                onLoadDataError();
                                return;
                            } catch (Throwable ex) {
                                if (!flag) {
                                    return;
                                }
                            }
                        }
                        // A failing success handler is routed to the error handler, whose own
                        // exceptions are not caught here.
                        try {
                            onLoadDataSuccess(loadedData);
                        } catch (Throwable ex) {
                            onLoadDataError();
                        }
                    }
                });
            }
        }, threadName).start();
    }

    protected void addCenterView(View child, LayoutParams layoutParams) {
        final boolean flag = ViewUtil.controlFlag;
        // Null layoutParams fall back to the plain addView call below; non-null params are used
        // alone when flag is false.
        if (layoutParams != null) {
            addView(child, layoutParams);
            if (!flag) {
                return;
            }
        }
        addView(child);
    }

    protected void addMatchCenterView(View child) {
        // Full width, content height, centered in this frame.
        addView(child, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    protected void addWrapCenterView(View child) {
        // Content-sized and centered both ways; load uses it for the ProgressBar.
        addView(child, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    protected void executeLoadData() {
        // Posting defers the load until the queue runs it, and the activity is checked again at
        // that moment.
        post(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtil.isAlive(activity)) {
                    load();
                }
            }
        });
    }

    protected Activity getActivity() {
        return activity;
    }

    /**
     * Runs on the background thread, so it must not touch views; an empty result is routed to
     * onLoadDataError.
     */
    protected abstract ArrayList<T> loadData();

    /**
     * Runs on the UI thread after an empty or failed load; the base version only removes the
     * progress bar.
     */
    protected void onLoadDataError() {
        removeAllViews();
    }

    /**
     * Runs on the UI thread with the loaded list; the base version only removes the progress bar.
     */
    protected void onLoadDataSuccess(ArrayList<T> modelList) {
        removeAllViews();
    }
}
