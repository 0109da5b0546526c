/*
 * RecyclerView that scrolls itself by a fixed step on a timer. A PollRunnable posted on the view's
 * queue calls scrollBy and reposts itself every pollInterval milliseconds while the polling flag
 * is set. startPolling and stopPolling set that flag and add or remove the posted callback,
 * setAdapter starts scrolling, and touch events pause and resume it. The runnable holds the view
 * only weakly, so a queued callback does not keep a discarded view alive.
 */
package androidx.appcompat.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

import unnamed.ControlState;

public class AutoPollRecyclerView extends RecyclerView {

    /**
     * Delay between ticks in milliseconds; setTimePoll ignores values of zero or less.
     */
    private long pollInterval = 16;
    /**
     * Pixels scrolled per tick; with the defaults of 2 horizontal, 0 vertical and 16 ms spacing,
     * that is about 125 pixels per second.
     */
    private int scrollStepX = 2;
    private int scrollStepY = 0;
    /**
     * Read by PollRunnable on every tick, so clearing it ends the repost chain even if a callback
     * is already queued.
     */
    private boolean polling;
    private final PollRunnable pollRunnable = new PollRunnable(this);

    public AutoPollRecyclerView(Context context) {
        this(context, null);
    }

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoPollRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startPolling() {
        // Stopping first removes any queued callback, so a second start does not leave two chains
        // each scrolling per tick.
        if (polling) stopPolling();
        polling = true;
        // The first tick always waits 16 ms regardless of pollInterval; later ticks use
        // pollInterval.
        postDelayed(pollRunnable, 16L);
    }

    public void stopPolling() {
        polling = false;
        removeCallbacks(pollRunnable);
    }

    // Pauses auto-scrolling on touch down and resumes it on release
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int mode = ControlState.mode;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!polling) {
                    return super.onTouchEvent(ev);
                }
                stopPolling();
                // With mode 0 the touch keeps scrolling paused until release; any other mode falls
                // through into the release branch, which restarts polling at once.
                if (mode == 0) {
                    return super.onTouchEvent(ev);
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // Restarts scrolling on release only if it is stopped, for example by the
                // ACTION_DOWN branch above.
                if (!polling) startPolling();
                return super.onTouchEvent(ev);
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Every adapter change, including setting null, restarts auto-scrolling.
        startPolling();
    }

    public void setScrollStep(int scrollStepX, int scrollStepY) {
        this.scrollStepX = scrollStepX;
        this.scrollStepY = scrollStepY;
    }

    public void setTimePoll(long timePollMillis) {
        if (timePollMillis > 0) {
            this.pollInterval = timePollMillis;
        }
    }

    static class PollRunnable implements Runnable {
        private final WeakReference<AutoPollRecyclerView> viewRef;

        public PollRunnable(AutoPollRecyclerView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            final AutoPollRecyclerView view = viewRef.get();
            // A collected view or a cleared flag ends the chain, because nothing is reposted.
            if (view != null && view.polling) {
                view.scrollBy(view.scrollStepX, view.scrollStepY);
                view.postDelayed(this, view.pollInterval);
            }
        }
    }
}
