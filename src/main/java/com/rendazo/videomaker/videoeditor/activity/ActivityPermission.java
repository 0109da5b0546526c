/*
 * Base activity for storage and notification permission flows. checkStoragePermission either
 * reports a grant to onPermissionResult at once, or shows a dialog. That dialog either requests
 * the permissions with code 1003 or opens this app's system settings page. Code-1003 results come
 * back through onRequestPermissionsResult into onPermissionResult, the hook subclasses override.
 * Separately, an OK result from permissionLauncher or from request 1004 finishes this activity
 * with RESULT_OK.
 */
package com.rendazo.videomaker.videoeditor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.rendazo.videomaker.videoeditor.R;

import unnamed.ActivityUtil;
import unnamed.PermissionUtil;

public class ActivityPermission extends SuperActivity {

	private static final String[] notificationPermissions = new String[]{"android.permission.POST_NOTIFICATIONS"};
	/**
	 * Registered as a field initializer because registerForActivityResult must run before the
	 * activity reaches STARTED.
	 */
	protected final ActivityResultLauncher<Intent> permissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onLauncherResult);


	private void onLauncherResult(ActivityResult result) {
		// Only an OK result propagates; anything else leaves the activity open.
		if (result.getResultCode() == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	private void onPermissionDialogClick(boolean canRequest, DialogInterface dialog, int which) {
		try {
			if (canRequest) {
				// Runtime requests only exist from Android M, so below it this branch does
				// nothing.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					ActivityCompat.requestPermissions(this, getStoragePermissions(), 1003);
				}
			} else {
				// When the permissions can no longer be requested, the user is sent to this
				// package's app-details settings page. Any exception from either path is
				// swallowed.
				Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + "com.rendazo.videomaker.videoeditor"));
				intent.addCategory("android.intent.category.DEFAULT");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		} catch (Throwable ex) {}
	}

	private void showPermissionDialog() {
		// Whether the permissions can still be requested picks the button label and action.
		boolean canRequest = PermissionUtil.canRequest(this, getStoragePermissions());
		// Cancelable is off; the exit button has a null listener and only dismisses.
		new AlertDialog.Builder(this)
				.setCancelable(false)
				.setTitle(R.string.dialog_title_permissions)
				.setMessage(getStorageMessage())
				.setNegativeButton(R.string.dialog_button_exit, null)
				.setPositiveButton(canRequest ? R.string.dialog_button_ok : R.string.dialog_button_settings, (d, w) -> onPermissionDialogClick(canRequest, d, w))
				.show();
	}


	/**
	 * No-op by default; subclasses override it to act on the outcome.
	 */
	protected void onPermissionResult(boolean granted) {
	}

	protected void requestNotificationPermission() {
		// The notification permission exists only from Android 13 (TIRAMISU). The request is also
		// skipped when already granted or no longer requestable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
			return;
		}
		String[] permissions = notificationPermissions;
		if (PermissionUtil.hasPermissions(this, permissions)) {
			return;
		}
		if (!PermissionUtil.canRequest(this, permissions)) {
			return;
		}
		// Request code 1005 is not forwarded by onRequestPermissionsResult below.
		ActivityCompat.requestPermissions(this, permissions, 1005);
	}


	protected void checkStoragePermission() {
		if (PermissionUtil.hasPermissions(this, getStoragePermissions())) {
			// Already granted, so the callback runs synchronously and no dialog is shown.
			onPermissionResult(true);
			return;
		}
		showPermissionDialog();
	}

	protected String getStorageMessage() {
		return getString(R.string.dialog_message_storage_permission);
	}

	protected String[] getStoragePermissions() {
		// Android 13 and later use the media permissions; earlier versions use the legacy
		// external-storage pair. A new array is returned on each call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return new String[]{"android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES"};
		}
		return new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		// Only request 1004 with RESULT_OK finishes this activity and passes OK back.
		if (requestCode == 1004) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NativeLoader.native_setup(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Results are dropped unless ActivityUtil reports the activity alive. Only code 1003 is
		// forwarded, with areAllGranted deciding the flag.
		if (ActivityUtil.isAlive(this)) {
			if (requestCode == 1003) {
				onPermissionResult(PermissionUtil.areAllGranted(this, permissions, grantResults));
			}
		}
	}
	
}
