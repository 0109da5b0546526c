/*
 * Shows a screen that hosts a single PromoAppTabView under a toolbar whose navigation icon acts as
 * the back button.
 */
package com.rendazo.videomaker.videoeditor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.rendazo.videomaker.videoeditor.R;
import com.rendazo.videomaker.videoeditor.tabview.PromoAppTabView;

public class ActivityPromoApp
extends SuperActivity {
    private final View.OnClickListener backClickListener = view -> this.onBackClick(view);

    private void onBackClick(View view) {
        this.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_promo_app);
        Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        // Title and up arrow are set only when the toolbar actually became the support action bar.
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.label_promo_app);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_arrow_back);
        }
        // Routes the navigation icon to onBackPressed, so it behaves exactly like system back.
        toolbar.setNavigationOnClickListener(this.backClickListener);
        LinearLayout container = (LinearLayout)this.findViewById(R.id.layout_promo_v);
        // The tab view is built in code and appended to the layout_promo_v container, with its
        // boolean argument passed as false.
        container.addView(new PromoAppTabView(this, false));
    }
}
