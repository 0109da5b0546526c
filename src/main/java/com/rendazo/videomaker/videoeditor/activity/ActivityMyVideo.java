/*
 * Screen that shows the activity_myvideo layout under a toolbar with a banner ad. The toolbar
 * arrow and the back key both close it. It also closes when a launched activity returns RESULT_OK
 * for request 1005.
 */
package com.rendazo.videomaker.videoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.mad.widget.FrameAdLayout;
import androidx.appcompat.widget.Toolbar;

import com.rendazo.videomaker.videoeditor.R;

public class ActivityMyVideo extends SuperActivity {

	private final View.OnClickListener navigationClickListener = this::onNavigationClicked;

	private void onNavigationClicked(View view) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Other request codes and non-OK results leave the screen open.
			if (requestCode == 1005) {
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Behaves exactly like the default back handling.
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myvideo);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)  {
			actionBar.setTitle(R.string.text_menu_myvideo);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_arrow_back);
		}

		// Attached after setSupportActionBar so the arrow calls finish() instead of the action
		// bar's own handler.
		toolbar.setNavigationOnClickListener(navigationClickListener);
		
		showBannerDefault((FrameAdLayout)findViewById(R.id.parent_ad_view));
	}
	
}
