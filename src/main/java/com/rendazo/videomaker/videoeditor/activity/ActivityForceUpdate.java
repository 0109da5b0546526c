/*
 * Blocking update prompt that shows a message and one button opening an update URL, both taken
 * from the launching intent. It closes itself at once if either value is missing, and it ignores
 * back presses.
 */
package com.rendazo.videomaker.videoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rendazo.videomaker.videoeditor.R;

import unnamed.AppUtil;
import unnamed.ClickUtils;

public class ActivityForceUpdate extends SuperActivity implements View.OnClickListener {

	/**
	 * Filled from the KEY_TEXT and KEY_URL extras in onCreate and cleared in onDestroy.
	 */
	private String message;
	private String url;

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.button_force_update) {
			// The screen closes after opening the URL.
			AppUtil.openUrl(this, this.url);
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}

		this.message = intent.getStringExtra("KEY_TEXT");
		this.url = intent.getStringExtra("KEY_URL");

		// Both extras must be non-empty. Otherwise the screen finishes before any layout or
		// listener is set, so onClick never runs with a missing URL.
		if (TextUtils.isEmpty(this.message) || TextUtils.isEmpty(this.url)) {
			finish();
			return;
		}

		setContentView(R.layout.activity_force_update);
		TextView messageView = (TextView) findViewById(R.id.force_message);
		// The message goes through toSpanned rather than being set as plain text.
		messageView.setText(toSpanned(message));
		View btnUpdate = findViewById(R.id.button_force_update);
		ClickUtils.setOnClickListener(btnUpdate, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.message = null;
		this.url = null;
	}

	// The update is mandatory, so back is ignored
	@Override
	public void onBackPressed() {}
}
