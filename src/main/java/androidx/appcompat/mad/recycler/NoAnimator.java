/*
 * Makes adds and removes finish at once without motion: both hooks return false, so
 * BaseItemAnimator dispatches the finish itself.
 */
package androidx.appcompat.mad.recycler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

final class NoAnimator extends BaseItemAnimator {

    @Override
    protected boolean animateAppear(@NonNull RecyclerView.ViewHolder holder) {
        return false;
    }

    @Override
    protected boolean animateDisappear(@NonNull RecyclerView.ViewHolder holder) {
        return false;
    }

}
