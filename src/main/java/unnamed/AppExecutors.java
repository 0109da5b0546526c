package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background thread for disk and media-store work; tasks run one after another.
 */
public final class AppExecutors {
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    private AppExecutors() {
    }

    public static ExecutorService getInstance() {
        return BACKGROUND;
    }

    public static ExecutorService background() {
        return BACKGROUND;
    }
}
