package androidx.appcompat.mad.recycler;

import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

/**
 * Base for item animators. Each subclass hook runs inside a catch, so a failure reports the item
 * finished instead of propagating.
 */
abstract class BaseItemAnimator extends SimpleItemAnimator {

    /**
     * Static and created lazily, so one interpolator is shared by every instance.
     */
    private static DecelerateInterpolator interpolator;

    BaseItemAnimator() {
        setAddDuration(750);
        setRemoveDuration(750);
    }

    /**
     * Each hook returns true when it started an animation that reports its own finish. Otherwise,
     * or when it throws, the item is reported finished at once.
     */
    protected abstract boolean animateAppear(@NonNull RecyclerView.ViewHolder holder);

    protected abstract boolean animateDisappear(@NonNull RecyclerView.ViewHolder holder);

    /**
     * Sets the interpolator on the view's ViewPropertyAnimator before the subclass calls
     * animate(), which returns the same animator for that view.
     */
    private void prepareAnimation(@NonNull RecyclerView.ViewHolder holder){
        if (interpolator == null){
            interpolator = new DecelerateInterpolator(2);
        }
        holder.itemView.animate().setInterpolator(interpolator);
        endAnimation(holder);
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder holder) {
    }

    @Override
    public void endAnimations() {
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public boolean animateRemove(@NonNull RecyclerView.ViewHolder holder) {
        try {
            prepareAnimation(holder);
            if (animateDisappear(holder)) {
                return false;
            }
        } catch (Throwable ignored){
        }

        dispatchRemoveFinished(holder);
        return false;
    }


    @Override
    public boolean animateAdd(@NonNull RecyclerView.ViewHolder holder) {
        try {
            prepareAnimation(holder);
            if (animateAppear(holder)) {
                return false;
            }
        } catch (Throwable ignored){
        }

        dispatchAddFinished(holder);
        return false;
    }

    @Override
    public boolean animateChange(@NonNull RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        // Changes and moves are not animated: the holders are reported finished at once.
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public boolean animateMove(@NonNull RecyclerView.ViewHolder holder, int fromLeft, int fromTop, int toLeft, int toTop) {
        dispatchMoveFinished(holder);
        return false;
    }

    @Override
    public void runPendingAnimations() {
    }
}
