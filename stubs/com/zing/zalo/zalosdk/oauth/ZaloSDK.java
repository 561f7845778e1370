/*
 * Stand-in for the Zalo SDK, a sign-in service that is not rebuilt. Login goes through Zalo's app
 * (package com.zing.zalo): its login screen is started for result, and the result's extras carry
 * the uid, the OAuth code and the channel, or an error code. Tracking answers here, as no tracking
 * server can be had.
 */
package com.zing.zalo.zalosdk.oauth;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zing.zalo.devicetrackingsdk.AppUserDataCallback;

public enum ZaloSDK {
	Instance;

	public static final String ZALO_PACKAGE = "com.zing.zalo";
	public static final int MIN_VERSION_CODE = 300;
	public static final String ACTION_LOGIN = "com.zing.zalo.intent.action.LOGIN";
	public static final int LOGIN_REQUEST_CODE = 64725;
	public static final String EXTRA_UID = "uid";
	public static final String EXTRA_CODE = "code";
	public static final String EXTRA_CHANNEL = "channel";
	public static final String EXTRA_ERROR = "error";

	private OAuthCompleteListener listener;		// the login waiting for Zalo's answer

	public void authenticate(Activity activity, OAuthCompleteListener listener) {
		int versionCode;
		try {
			versionCode = activity.getPackageManager().getPackageInfo(ZALO_PACKAGE, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			listener.onZaloNotInstalled(activity);
			return;
		}
		if (versionCode < MIN_VERSION_CODE) {
			listener.onZaloOutOfDate(activity);
			return;
		}
		this.listener = listener;
		activity.startActivityForResult(new Intent(ACTION_LOGIN).setPackage(ZALO_PACKAGE), LOGIN_REQUEST_CODE);
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != LOGIN_REQUEST_CODE || listener == null)
			return false;
		OAuthCompleteListener done = listener;
		listener = null;
		if (resultCode == Activity.RESULT_OK && data != null) {
			done.onGetOAuthComplete(data.getLongExtra(EXTRA_UID, 0), data.getStringExtra(EXTRA_CODE),
					data.getStringExtra(EXTRA_CHANNEL));
		} else {
			done.onAuthenError(data == null ? -1 : data.getIntExtra(EXTRA_ERROR, -1));
		}
		return true;
	}

	/** Forgets the last login: an answer still due for it is dropped. */
	public void unauthenticate() {
		listener = null;
	}

	public void submitAppUserData(String accountId, String accountType, String source, String refer,
			AppUserDataCallback callback) {
		if (accountId == null || accountId.isEmpty())
			callback.onResult(-1, "accountId is empty");
		else
			callback.onResult(0, "submitted " + accountType + " " + accountId + " from " + source + " refer " + refer);
	}
}
