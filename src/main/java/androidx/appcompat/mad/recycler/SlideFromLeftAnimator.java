/*
 * Slides an entering row in from the left edge while it fades from 0.3 to full opacity, and slides
 * a leaving row out to the left while it fades out. The offset is the row's full width. When no
 * width is known, the hook returns false and BaseItemAnimator finishes the item with no motion.
 */
package androidx.appcompat.mad.recycler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

final class SlideFromLeftAnimator extends BaseItemAnimator {

	@Override
	protected boolean animateAppear(final RecyclerView.ViewHolder holder){
		final View itemView = holder.itemView;
		int width = itemView.getMeasuredWidth();

		// A row that is not yet measured reports 0, so the minimum width is tried next.
		if (width <= 0){
			width = itemView.getMinimumWidth();
		}

		if (width > 0) {
			final int offsetX = width;

			// Example: a row 300 pixels wide starts at x = -300 and animates to 0.
			itemView.setTranslationX(-offsetX);
			itemView.setAlpha(0.3f);

			itemView.animate()
					.translationX(0)
					.alpha(1)
					.setDuration(getAddDuration())
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							dispatchAddFinished(holder);
						}

						@Override
						public void onAnimationCancel(Animator animation) {
							// A cancelled entry is snapped to its resting position and full
							// opacity.
							itemView.setTranslationX(0);
							itemView.setAlpha(1);
						}

						@Override
						public void onAnimationStart(Animator animation) {
							dispatchAddStarting(holder);
						}
					})
					.start();
		}

		return width > 0;
	}

    @Override
    protected boolean animateDisappear(final RecyclerView.ViewHolder holder){
        final View itemView = holder.itemView;

        int width = itemView.getMeasuredWidth();

        if (width <= 0){
            width = itemView.getMinimumWidth();
        }

        if (width > 0) {
            final int offsetX = width;

            itemView.setTranslationX(0);
            itemView.setAlpha(1);

			itemView.animate()
					.translationX(-offsetX)
					.alpha(0)
					.setDuration(getRemoveDuration())
					.setListener(new AnimatorListenerAdapter() {

						@Override
						public void onAnimationStart(Animator animation) {
							dispatchRemoveStarting(holder);
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							// Restores the view after the exit so a recycled holder is not left
							// hidden or shifted.
							itemView.setAlpha(1);
							itemView.setTranslationX(0);
							dispatchRemoveFinished(holder);
						}
					})
					.start();
        }

        return width > 0;
    }

}
