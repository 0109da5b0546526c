/*
 * Home menu that sends each button to a feature screen, an external link or a share sheet. Entries
 * that need storage record the clicked id in pendingActionId and call checkStoragePermission, and
 * the outcome comes back through onPermissionResult. A home config is fetched or read from a
 * cached file in loadInBackground and kept in a static field. onBackgroundLoaded then uses it to
 * show the update button, store the cache interval and possibly launch ActivityForceUpdate. A
 * Handler and an animation listener repeatedly shake the promo image, with pauses between bursts.
 */
package com.rendazo.videomaker.videoeditor.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.mad.widget.FrameAdLayout;

import com.rendazo.videomaker.videoeditor.R;
import com.rendazo.videomaker.videoeditor.tabview.PromoAppTabView;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.UpdateInfo;
import unnamed.ConfigReporter;
import unnamed.StringMatcher;
import unnamed.AppUtil;
import unnamed.ConfigUrlHelper;
import unnamed.ClickUtils;
import unnamed.CacheFileUtils;
import unnamed.AdSettings;
import unnamed.DisplayCallback;
import unnamed.ConfigPrefs;
import unnamed.AdNetwork;
import unnamed.HomeConfigParser;
import unnamed.HomeConfig;

public class ActivityMainMenu extends ActivityPermission implements View.OnClickListener {

	/**
	 * loadHomeConfig and onBackgroundLoaded both synchronize on this lock around cachedHomeConfig.
	 */
	private static final Object lock = new Object();
	/**
	 * Static, so it outlives a single activity. Once it is non-null, loadHomeConfig returns it
	 * without touching the file or the network. An empty parse leaves it null, so a later call
	 * tries again.
	 */
	private static HomeConfig cachedHomeConfig;

	/**
	 * Kept so onBackgroundLoaded can make it visible only when valid update info exists.
	 */
	private View updateButton;
	/**
	 * The id of the last clicked view, remembered across the permission check. It is reset to -1
	 * only after a granted result.
	 */
	private int pendingActionId;
	private ImageView adImageView;

	private Animation shakeAnimation;
	/**
	 * Counts shake repeats. The increment in onAnimationRepeat triggers a pause once it has
	 * reached 40.
	 */
	private int repeatCount;
	private Handler handler;
	
	// ==========================
	// APP UPDATE
	// ==========================

	public static HomeConfig loadHomeConfig(Context context) {
		synchronized (lock) {
			if (cachedHomeConfig != null) {
				return cachedHomeConfig;
			}

			// Use the cached file while it is fresh; otherwise fetch and fall back to the cache
			long lastModified = CacheFileUtils.getCacheLastModified(context, "home.json");
			// The default interval is 0, so with nothing stored the elapsed time is never below it
			// and a fetch always happens. Example: with an interval of 3,600,000 ms and a file
			// 600,000 ms old, the file is read.
			long cacheDurationMs = ConfigPrefs.getCheckInterval(context, 0L);
			HomeConfigParser homeParser = new HomeConfigParser();
			ArrayList<HomeConfig> homeConfigs;
			if (lastModified > 0 && (System.currentTimeMillis() - lastModified) < cacheDurationMs) {
				homeConfigs = homeParser.loadFromFile(context, "home.json");
				// A fresh but empty or unreadable file falls back to fetching. The result is saved
				// only when it parsed to something and the raw JSON is non-null.
				if (homeConfigs.isEmpty()) {
					JSONObject rawConfig = CacheFileUtils.fetchJson(ConfigUrlHelper.getUrl(context, 1001));
					homeConfigs = homeParser.parse(rawConfig);
					if (!homeConfigs.isEmpty() && rawConfig != null) {
						homeParser.saveToFile(context, rawConfig, "home.json");
					}
				}
			} else {
				JSONObject rawConfig = CacheFileUtils.fetchJson(ConfigUrlHelper.getUrl(context, 1001));
				homeConfigs = homeParser.parse(rawConfig);
				// A stale or absent cache is refetched first. If that yields nothing, the old file
				// is used even though it is out of date.
				if (homeConfigs.isEmpty()) {
					homeConfigs = homeParser.loadFromFile(context, "home.json");
				} else if (rawConfig != null) {
					homeParser.saveToFile(context, rawConfig, "home.json");
				}
			}

			// Only the first parsed entry is kept; an empty list leaves the cache null.
			cachedHomeConfig = homeConfigs.isEmpty() ? null : homeConfigs.get(0);
			return cachedHomeConfig;
		}
	}

	private void onUpdateConfirmed(UpdateInfo update, DialogInterface dialog, int which) {
		AppUtil.openUrl(getApplicationContext(), update.getUrl());
	}

	
	private final Runnable startShakeRunnable = new Runnable() {
		@Override
		public void run() {
			// onDestroy nulls shakeAnimation, so a run that is already underway after teardown
			// returns here.
			if (adImageView == null || shakeAnimation == null) {
				return;
			}
			try {
				adImageView.startAnimation(shakeAnimation);
			} catch (Throwable t) {
			}
		}
	};

	private final Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationRepeat(Animation animation) {
			// The counter is compared before it is incremented, so repeats seeing 0 to 39 return.
			// The 41st callback sees 40, clears the animation and schedules the next burst 5
			// seconds later.
			if (repeatCount++ < 40) {
				return;
			}
			if (adImageView == null) {
				return;
			}
			try {
				repeatCount = 0;
				adImageView.clearAnimation();
				// Removing before posting keeps at most one pending start on the handler.
				handler.removeCallbacks(startShakeRunnable);
				handler.postDelayed(startShakeRunnable, 5000);
			} catch (Throwable t) {
			}
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	};


	
	// ==========================
	// UTILITY
	// ==========================

	private void shareText(String text) {
		// Any failure to build or start the chooser is swallowed, so the tap simply does nothing.
		try {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, text);
			Intent chooserIntent = Intent.createChooser(shareIntent, getString(R.string.navigation_text_share));
			startActivity(chooserIntent);
		} catch (Throwable ex) {
		}
	}

	private void showUpdateDialog() {
		// Returns without showing anything when there is no cached config or no update info.
		UpdateInfo update = cachedHomeConfig != null ? cachedHomeConfig.getUpdateInfo() : null;
		if (update == null) {
			return;
		}

		// The dialog is not cancelable. "Later" has a null listener, so it only dismisses.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setCancelable(false)
				.setTitle(toSpanned(update.getTitle()))
				.setMessage(toSpanned(update.getMessage()))
				.setNegativeButton(R.string.dialog_button_later, null)
				.setPositiveButton(R.string.navigation_text_update, (d, w) -> onUpdateConfirmed(update, d, w))
				.create();
		setButtonColorOnShow(dialog, 1140850688);
		dialog.show();
	}

	@Override
	protected void onPermissionResult(boolean granted) {
		// A denial returns early and leaves pendingActionId unchanged.
		if (!granted) {
			return;
		}

		int actionId = pendingActionId;
		// Both video-maker entries open ActivityPickImage, but only once the ad's onAdClosed
		// fires.
		if (actionId == R.id.ll_video_maker || actionId == R.id.button_video_maker) {
			showInterstitialWithListener(new DisplayCallback() {
				@Override
				public void onAdClosed(AdNetwork network) {
					startActivity(new Intent(ActivityMainMenu.this, ActivityPickImage.class));
				}
			});
		} else if (actionId == R.id.ll_my_video) {
			// My Video uses showAd with canShowAd(20, 3), whereas the video maker always goes
			// through showInterstitialWithListener.
			showAd(new DisplayCallback() {
				@Override
				public void onAdClosed(AdNetwork network) {
					startActivity(new Intent(ActivityMainMenu.this, ActivityMyVideo.class));
				}
			}, canShowAd(20, 3));
		}
		// Cleared so a later grant does not replay this action.
		pendingActionId = -1;
	}
	
	// ==========================
	// LIFECYCLE
	// ==========================

	@Override
	protected void loadInBackground() {
		// Fills the static cache. Reporting and the URL refresh run only when the config carries
		// non-empty report data.
		loadHomeConfig(this);
		if (cachedHomeConfig != null && !TextUtils.isEmpty(cachedHomeConfig.getReportData())) {
			ConfigReporter.report(this, cachedHomeConfig.getReportData());
			ConfigUrlHelper.refresh(this);
		}
	}

	@Override
	protected void onBackgroundLoaded() {
		synchronized (lock) {
			if (cachedHomeConfig == null) {
				return;
			}
			
			// App Update
			UpdateInfo update = cachedHomeConfig.getUpdateInfo();
			// The update must have a version code above 9 and a non-empty title, message and URL.
			// Only then is the button shown and the interval stored; that interval is the
			// freshness window loadHomeConfig uses next time.
			if (update != null && update.getVersionCode() > 9 && !TextUtils.isEmpty(update.getTitle()) && !TextUtils.isEmpty(update.getMessage()) && !TextUtils.isEmpty(update.getUrl())) {
				setVisibilitySafely(updateButton, View.VISIBLE);
				ConfigPrefs.setCheckInterval(this, update.getCheckInterval());
				if (update.isForceUpdate()) {
					// A forced update opens the blocking screen only when the packages list
					// matches this app's id. The extras it passes are the two that
					// ActivityForceUpdate requires.
					if (!TextUtils.isEmpty(update.getPackages()) && StringMatcher.contains(update.getPackages(), "com.rendazo.videomaker.videoeditor")) {
						startActivity(new Intent(this, ActivityForceUpdate.class).putExtra("KEY_TEXT", update.getMessage()).putExtra("KEY_URL", update.getUrl()));
					}
				}
			}

		}
	}

	@Override
	public void onBackPressed() {
		confirmExit(false);
	}
	
	// ==========================
	// EVENT
	// ==========================

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Every click overwrites pendingActionId, even for entries that never check permissions.
		this.pendingActionId = id;
		if (id == R.id.button_video_maker || id == R.id.ll_video_maker || id == R.id.ll_my_video) {
			// These three entries continue in onPermissionResult, either at once or after the
			// dialog.
			checkStoragePermission();
		} else if (id == R.id.ll_about_us) {
			startActivity(new Intent(this, ActivityAbout.class));
		} else if (id == R.id.ll_more_apps) {
			AppUtil.openUrl(this, AdSettings.moreAppsUrl);
		} else if (id == R.id.ll_share_app) {
			shareText(AppUtil.getPlayStoreUrl("com.rendazo.videomaker.videoeditor"));
		} else if (id == R.id.ll_recommend || id == R.id.ll_image_ads) {
			startActivity(new Intent(this, ActivityPromoApp.class));
		} else if (id == R.id.ll_update_app) {
			showUpdateDialog();
		} else if (id == R.id.ll_rate_app || id == R.id.btn_rate_now || id == R.id.card_view_rate_now) {
			AppUtil.openMarket(this, "com.rendazo.videomaker.videoeditor");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainmenu);

		findViewById(R.id.ll_video_maker).setOnClickListener(this);
		findViewById(R.id.ll_my_video).setOnClickListener(this);
		findViewById(R.id.ll_about_us).setOnClickListener(this);
		findViewById(R.id.ll_more_apps).setOnClickListener(this);
		findViewById(R.id.ll_recommend).setOnClickListener(this);
		findViewById(R.id.btn_rate_now).setOnClickListener(this);
		findViewById(R.id.card_view_rate_now).setOnClickListener(this);
		updateButton = findViewById(R.id.ll_update_app);
		updateButton.setOnClickListener(this);

		// These views get their listener through ClickUtils instead of directly.
		ClickUtils.setOnClickListener(findViewById(R.id.button_video_maker), this);
		ClickUtils.setOnClickListener(findViewById(R.id.ll_share_app), this);
		ClickUtils.setOnClickListener(findViewById(R.id.ll_rate_app), this);

		this.shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		this.shakeAnimation.setAnimationListener(animationListener);
		this.adImageView = (ImageView)findViewById(R.id.ll_image_ads);
		adImageView.setOnClickListener(this);
		this.handler = new Handler();
		// The first shake starts 10 seconds after creation.
		handler.postDelayed(startShakeRunnable, 10000);

		// If a font asset fails to load, the exception is dropped and the views keep their default
		// typeface.
		try {
			TextView titleView = (TextView)findViewById(R.id.ll_text_title);
			TextView shareView = (TextView)findViewById(R.id.ll_text_share);
			TextView rateView = (TextView)findViewById(R.id.ll_text_rate);
			titleView.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/DancingScript-Bold.ttf"));
			shareView.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/gothic.TTF"));
			rateView.setTypeface(shareView.getTypeface());
		} catch (Throwable t) {}

		((LinearLayout)findViewById(R.id.layout_promo)).addView(new PromoAppTabView(this, true));
		showNativeLargeDefault((FrameAdLayout)findViewById(R.id.layout_ad_main));
		startLoading();
		onAdSetup();
		requestNotificationPermission();
	}

	@Override
	protected void onDestroy() {
		// A start still queued on the handler goes, and with it the hold on this screen.
		handler.removeCallbacks(startShakeRunnable);
		// shakeAnimation is nulled after the animation is cleared, so startShakeRunnable's guard
		// stops any late run.
		adImageView.clearAnimation();
		shakeAnimation = null;
		super.onDestroy();
	}

}
