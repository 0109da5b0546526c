/*
 * Polls the subclass's onCheckSelfPermission on a Handler bound to the constructing thread's
 * Looper. start posts the first check at once. Each check that returns false schedules another
 * after mDelay ms (200 by default). Polling stops when the check returns true, after mTimeout ms
 * (60000 by default), which calls onTimeout once, or when cancel is called. All checks and state
 * changes lock on this object.
 */
package androidx.appcompat.app;

import android.os.Handler;
import android.os.Message;

public abstract class CheckSelfPermissionHandler {
    private static final int MSG = 1;
    private boolean mCancelled = false;
    private long mDelay = 200;
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            synchronized (CheckSelfPermissionHandler.this) {
                if (!CheckSelfPermissionHandler.this.mCancelled) {
                    // Example: with the defaults, a check that never passes runs about every 200
                    // ms until 60 s after start, then onTimeout fires and no further message is
                    // sent.
                    if (System.currentTimeMillis() - CheckSelfPermissionHandler.this.mStartTime > CheckSelfPermissionHandler.this.mTimeout) {
                        CheckSelfPermissionHandler.this.onTimeout();
                    } else if (!CheckSelfPermissionHandler.this.onCheckSelfPermission()) {
                        sendMessageDelayed(obtainMessage(MSG), CheckSelfPermissionHandler.this.mDelay);
                    }
                }
            }
        }
    };
    private long mStartTime;
    private long mTimeout = 60000;
    public int what;

    public abstract boolean onCheckSelfPermission();

    public void onTimeout() {
    }

    public final synchronized void cancel() {
        this.mCancelled = true;
        this.mHandler.removeMessages(MSG);
    }

    public CheckSelfPermissionHandler setDelay(long delay) {
        this.mDelay = delay;
        return this;
    }

    public CheckSelfPermissionHandler setTimeout(long timeout) {
        this.mTimeout = timeout;
        return this;
    }

    public final synchronized CheckSelfPermissionHandler start() {
        this.mStartTime = System.currentTimeMillis();
        this.mCancelled = false;
        // Removes any pending check first, so calling start again restarts the clock instead of
        // running two polls.
        this.mHandler.removeMessages(MSG);
        this.mHandler.sendMessage(this.mHandler.obtainMessage(MSG));
        return this;
    }
}
