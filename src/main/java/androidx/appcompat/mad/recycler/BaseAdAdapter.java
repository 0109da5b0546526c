/*
 * Turns NativeMAdDetails items into rows. Subclasses supply the layout, onCreateItemHolder
 * inflates it into an AdViewHolder, and onBindItem writes the title and hands the icon string and
 * view to ImageLoadTask. A layout need not contain both views, since a missing one is left null
 * and skipped.
 */
package androidx.appcompat.mad.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.mad.ads.ImageLoadTask;
import androidx.appcompat.mad.model.NativeMAdDetails;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.Holders;
import unnamed.R;
import unnamed.ItemAdapter;

abstract class BaseAdAdapter extends ItemAdapter<NativeMAdDetails> {

    BaseAdAdapter(@NonNull Context context){
        super(context);
    }

    protected abstract @LayoutRes int getItemLayoutId();

    @Override
    public Holders.ItemHolder onCreateItemHolder(final ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView adds the row itself.
        View v = LayoutInflater.from(getContext()).inflate(getItemLayoutId(), parent, false);
        return new AdViewHolder(v);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder vh, int position){
        NativeMAdDetails item = getItem(position);
        // A null item or a holder of another type is left unbound.
        if (item != null && vh instanceof AdViewHolder){
            AdViewHolder holder = (AdViewHolder) vh;

            if (holder.titleView != null){
                // setText failures are swallowed so the icon is still loaded.
                try {
                    holder.titleView.setText(item.getTitle());
                } catch (Throwable t){
                }
            }

            if (holder.iconView != null){
                ImageLoadTask.load(item.getIcon(), holder.iconView);
            }
        }
    }

    private static class AdViewHolder extends Holders.ItemHolder {
        private ImageView iconView;
        private TextView titleView;

        AdViewHolder(View itemView) {
            super(itemView);

            // Looked up once per holder. Either id may be absent from a custom layout.
            iconView = itemView.findViewById(R.id.mad_ad_icon);
            titleView = itemView.findViewById(R.id.mad_ad_title);
        }
    }

}
