package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/** Promo apps in layout_promo_h_item or layout_promo_v_item: icon, name, and where the layout has them, description and open button. */
public class PromoAppAdapter extends BaseRecyclerAdapter<PromoApp> {

    public PromoAppAdapter(Activity activity, @LayoutRes int layoutId, ArrayList<PromoApp> items) {
        super(activity, layoutId, items);
    }

    /** Called when the item's open button is pressed. */
    public void onItemOpen(View view, PromoApp app) {
    }

    @Override
    protected void bind(View view, PromoApp app) {
        ((TextView) view.findViewById(R.id.promo_name)).setText(app.getName());
        TextView description = view.findViewById(R.id.promo_description);
        if (description != null) {
            description.setText(app.getDescription());
        }
        View open = view.findViewById(R.id.promo_open);
        if (open != null) {
            open.setOnClickListener(v -> onItemOpen(v, app));
        }
        ImageView icon = view.findViewById(R.id.promo_icon);
        Glide.with(activity).load(app.getIcon()).into(icon);
    }
}
