/*
 * Supplies a ViewHolder subclass with no added state, which ItemAdapter uses as the concrete
 * holder type.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class Holders {
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
