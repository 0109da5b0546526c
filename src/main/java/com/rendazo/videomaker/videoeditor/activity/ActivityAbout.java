/*
 * A simple About screen with a toolbar back arrow, a feedback button, a privacy-policy button and
 * a fixed version label. Both buttons route through this activity's onClick.
 */
package com.rendazo.videomaker.videoeditor.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.rendazo.videomaker.videoeditor.R;

import java.util.Date;

import unnamed.AppUtil;
import unnamed.AdSettings;
import unnamed.ShareIntentHelper;

public class ActivityAbout extends SuperActivity implements View.OnClickListener {

	/**
	 * Held as a field so the same listener instance is handed to the toolbar in onCreate.
	 */
	private final View.OnClickListener navigationClickListener = this::onNavigationClicked;

	private void onNavigationClicked(View view) {
		// This handler does not call finish() itself; what follows is left to showInterstitial.
		showInterstitial();
	}

	protected void sendFeedback() {
		// A non-empty AdSettings.feedbackEmail takes priority; otherwise the address comes from
		// the AP_FEEDBACK string resource.
		String email = TextUtils.isEmpty(AdSettings.feedbackEmail) ? getString(R.string.AP_FEEDBACK) : AdSettings.feedbackEmail;
		// The subject is built as app name, version, device model and OS release, then the current
		// time in Date.toString() form, e.g. "App(2.0.1): [model, 13] " plus the time.
		String subject = getString(R.string.app_name) + "(2.0.1): ";
		subject += "[" + Build.MODEL + ", " + Build.VERSION.RELEASE + "] ";
		subject += new Date();
		ShareIntentHelper.openUri(this, email, subject);
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through showInterstitialAfterDelay, while the toolbar arrow uses showInterstitial.
		showInterstitialAfterDelay(-10000);
	}
	
	@Override
	public void onClick(View view) {
		// Only the two buttons registered in onCreate point here; any other id is ignored.
		int id = view.getId();
		if (id == R.id.btnFeedback) {
			sendFeedback();
		} else if (id == R.id.btnPrivacy) {
			AppUtil.openUrl(this, AdSettings.privacyUrl);
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the bar is only configured when present, but the
        // toolbar listener below is still attached.
        if (actionBar != null)  {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.navigation_text_about);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_arrow_back);
        }
		// Set after setSupportActionBar so this listener replaces the navigation listener the
		// support action bar installs on the toolbar.
		toolbar.setNavigationOnClickListener(navigationClickListener);

        findViewById(R.id.btnFeedback).setOnClickListener(this);
        findViewById(R.id.btnPrivacy).setOnClickListener(this);

		TextView appVersion = (TextView) findViewById(R.id.app_version);
		// The version text is hard-coded and repeats the "2.0.1" in sendFeedback, so both must be
		// changed together.
		appVersion.setText("v2.0.1");
    }

}
