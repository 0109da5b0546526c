package unnamed;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The one loading dialog of an activity: a spinner with a message and a progress text such as
 * "2/5" or "45%". get, current and create all hand out the same instance until create replaces it.
 */
public class LoadingDialog {

    private static final Map<Activity, LoadingDialog> dialogs = new WeakHashMap<>();

    private final ProgressAlertDialog dialog;
    private String message;
    private String progressText;

    private LoadingDialog(Activity activity, String message) {
        dialog = new ProgressAlertDialog(activity);
        dialog.setCancelable(false);
        this.message = message;
        updateMessage();
    }

    /**
     * The activity's dialog, made without a message if it has none yet.
     */
    public static LoadingDialog get(Activity activity) {
        LoadingDialog loading = dialogs.get(activity);
        if (loading == null) {
            loading = create(activity, null);
        }
        return loading;
    }

    public static LoadingDialog current(Activity activity) {
        return get(activity);
    }

    /**
     * A new dialog with this message takes the place of the activity's previous one, which is
     * dismissed.
     */
    public static LoadingDialog create(Activity activity, String message) {
        LoadingDialog previous = dialogs.get(activity);
        if (previous != null) {
            previous.dismiss();
        }
        LoadingDialog loading = new LoadingDialog(activity, message);
        dialogs.put(activity, loading);
        return loading;
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setMessage(String message) {
        this.message = message;
        updateMessage();
    }

    public void setProgressText(String text) {
        progressText = text;
        updateMessage();
    }

    /**
     * percent 0..100, shown as "45%".
     */
    public void setProgress(int percent) {
        dialog.setProgress(percent);
        setProgressText(percent + "%");
    }

    private void updateMessage() {
        String text = message == null ? "" : message;
        if (progressText != null) {
            text = text.isEmpty() ? progressText : text + " " + progressText;
        }
        dialog.setMessage(text);
    }
}
