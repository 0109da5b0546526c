package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Root of the app's adapters: the row click callback and the plain view holder they share.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
