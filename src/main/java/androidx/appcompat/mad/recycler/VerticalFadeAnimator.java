/*
 * Moves an entering row up from one row height below while it fades from half to full opacity. A
 * leaving row moves up by one height while it fades out, so rows seem to scroll upward. Height
 * comes from measurement or, failing that, the minimum height. With neither, the hook returns
 * false and the item finishes at once.
 */
package androidx.appcompat.mad.recycler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

final class VerticalFadeAnimator extends BaseItemAnimator {

	@Override
	protected boolean animateAppear(final RecyclerView.ViewHolder holder){
		final View itemView = holder.itemView;
		int height = itemView.getMeasuredHeight();

		if (height <= 0){
			height = itemView.getMinimumHeight();
		}

		if (height > 0) {
			final int offsetY = height;

			// Example: a row 120 pixels tall starts at y = 120, shifted down by its own height.
			itemView.setTranslationY(offsetY);
			itemView.setAlpha(0.5f);

			itemView.animate()
					.translationY(0)
					.alpha(1)
					.setDuration(getAddDuration())
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							dispatchAddFinished(holder);
						}

						@Override
						public void onAnimationCancel(Animator animation) {
							itemView.setTranslationY(0);
							itemView.setAlpha(1);
						}

						@Override
						public void onAnimationStart(Animator animation) {
							dispatchAddStarting(holder);
						}
					})
					.start();
		}

		return height > 0;
	}

	@Override
	protected boolean animateDisappear(final RecyclerView.ViewHolder holder){
		final View itemView = holder.itemView;

		int height = itemView.getMeasuredHeight();

		if (height <= 0){
			height = itemView.getMinimumHeight();
		}

		if (height > 0) {
			final int offsetY = height;

			itemView.setTranslationY(0);
			itemView.setAlpha(1);

			// The exit goes to a negative offset, up by the full height, the same direction as the
			// entry.
			itemView.animate()
					.translationY(-offsetY)
					.alpha(0)
					.setDuration(getRemoveDuration())
					.setListener(new AnimatorListenerAdapter() {

						@Override
						public void onAnimationStart(Animator animation) {
							dispatchRemoveStarting(holder);
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							// Resets the view after the exit so the recycled holder draws at rest.
							itemView.setAlpha(1);
							itemView.setTranslationY(0);
							dispatchRemoveFinished(holder);
						}
					})
					.start();
		}

		return height > 0;
	}

}
