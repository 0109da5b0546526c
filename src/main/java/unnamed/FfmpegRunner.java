package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs FFmpeg commands one at a time on a worker thread, so the caller's loading dialog keeps
 * updating, and hands every report to the callback on the main thread.
 */
public class FfmpegRunner {

    private static final AtomicLong sessions = new AtomicLong();
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ffmpeg");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Returns the session id that the callback receives. The command holds FFmpeg's arguments
     * without the program name.
     */
    public static long execute(final String[] command, final FfmpegCallback callback) {
        final long session = sessions.incrementAndGet();
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            int code;
            try {
                code = FfmpegEngine.run(command,
                        time -> handler.post(() -> callback.onProgress(session, time)));
            } catch (Throwable cause) {
                code = -1;
            }
            final int result = code;
            handler.post(() -> {
                if (result == 0) {
                    callback.onSuccess(session);
                } else {
                    callback.onFailure(session, String.valueOf(result));
                }
            });
        });
        return session;
    }
}
