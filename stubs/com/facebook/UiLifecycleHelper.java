/*
 * Stand-in for the Facebook SDK 3.x activity helper: it makes the active session and hands the
 * share dialog's result to the app's FacebookDialog.Callback.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
	private final Activity activity;
	private FacebookDialog.PendingCall pendingCall;

	/** The status callback is the one that each open request names, so the helper keeps none. */
	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null)
			Session.setActiveSession(new Session.Builder(activity).build());
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
		this.pendingCall = pendingCall;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback facebookDialogCallback) {
		FacebookDialog.PendingCall call = pendingCall;
		// Unlike the SDK's helper, this never passes the result to the active session's
		// onActivityResult, so login results must reach Session directly.
		if (call == null || requestCode != call.getRequestCode())
			return;
		pendingCall = null;
		Bundle extras = data == null || data.getExtras() == null ? new Bundle() : data.getExtras();
		if (resultCode == Activity.RESULT_OK)
			facebookDialogCallback.onComplete(call, extras);
		else
			facebookDialogCallback.onError(call, new FacebookException("The share was not posted"), extras);
	}
}
