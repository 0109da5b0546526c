package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AdActivity;
import androidx.fragment.app.Fragment;

/**
 * A screen part hosted by one of the app's ad screens, with null-safe view helpers.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Attached to a screen that is not finishing.
     */
    public boolean isAvailable() {
        Activity activity = getActivity();
        return isAdded() && !isDetached() && activity != null && !activity.isFinishing();
    }

    public boolean isUnavailable() {
        return !isAvailable();
    }

    public void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Shows the host's interstitial when one is due, then calls the listener. A host without ads
     * calls it at once.
     */
    public void showAd(AdHelper.Listener listener) {
        Activity activity = getActivity();
        if (activity instanceof AdActivity) {
            ((AdActivity) activity).showAdIfReady(listener);
        } else {
            listener.onFinished(AdNetwork.NONE);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
