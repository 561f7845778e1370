/*
 * Stand-in for the Facebook SDK 3.x session. Facebook's login is a sign-in service and is not
 * rebuilt: opening without a cached token starts Facebook's login screen for result, whose extra
 * access_token (with RESULT_OK) opens the session. The token and permissions are cached in the app's
 * SharedPreferences.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Session {
	public static final String ACTION_LOGIN = "com.facebook.katana.LOGIN";
	public static final String EXTRA_ACCESS_TOKEN = "access_token";
	public static final String EXTRA_PERMISSIONS = "permissions";
	public static final int LOGIN_REQUEST_CODE = 64206;
	private static final String CACHE = "com.facebook.session";

	private static Session activeSession;

	private final SharedPreferences cache;
	private final List<String> permissions = new ArrayList<String>();
	private SessionState state = SessionState.CREATED;
	private String accessToken;
	private StatusCallback callback;
	private List<String> pendingPermissions;		// asked of the login screen that is open

	private Session(Context context) {
		cache = context.getSharedPreferences(CACHE, Context.MODE_PRIVATE);
		accessToken = cache.getString(EXTRA_ACCESS_TOKEN, null);
		if (accessToken != null) {
			state = SessionState.CREATED_TOKEN_LOADED;
			permissions.addAll(Arrays.asList(TextUtils.split(cache.getString(EXTRA_PERMISSIONS, ""), ",")));
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** Builds a new active session and opens it for read, when a token is cached or login UI is allowed. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Builder(activity).build();
		if (session.state != SessionState.CREATED_TOKEN_LOADED && !allowLoginUI)
			return null;
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public void openForRead(OpenRequest request) {
		open(request);
	}

	public void openForPublish(OpenRequest request) {
		open(request);
	}

	/** As in the SDK, only a new session opens: an opened or closed one throws. */
	private void open(OpenRequest request) {
		if (isOpened() || isClosed())
			throw new UnsupportedOperationException("Session: only a new session can be opened, this one is " + state);
		// Each open replaces the single status callback. The SDK adds the open request's callback
		// to a list, so earlier callbacks keep hearing state changes.
		callback = request.callback;
		if (state == SessionState.CREATED_TOKEN_LOADED) {
			setState(SessionState.OPENED);
		} else {
			setState(SessionState.OPENING);
			startLogin(request.activity, request.permissions);
		}
	}

	/**
	 * Nothing checks that the session is open or that no login is pending, which the SDK enforces
	 * by throwing UnsupportedOperationException. A second call here overwrites pendingPermissions.
	 */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		startLogin(request.activity, request.permissions);
	}

	private void startLogin(Activity activity, List<String> permissions) {
		pendingPermissions = permissions;
		activity.startActivityForResult(new Intent(ACTION_LOGIN)
				.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions)), LOGIN_REQUEST_CODE);
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != LOGIN_REQUEST_CODE || pendingPermissions == null)
			return false;
		List<String> granted = pendingPermissions;
		pendingPermissions = null;
		String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
		if (resultCode == Activity.RESULT_OK && token != null) {
			boolean wasOpened = isOpened();
			accessToken = token;
			// The permissions asked for are taken as granted. The SDK takes the granted list from
			// the login result.
			for (String permission : granted) {
				if (!permissions.contains(permission))
					permissions.add(permission);
			}
			cache.edit().putString(EXTRA_ACCESS_TOKEN, token)
					.putString(EXTRA_PERMISSIONS, TextUtils.join(",", permissions)).apply();
			setState(wasOpened ? SessionState.OPENED_TOKEN_UPDATED : SessionState.OPENED);
		} else if (!isOpened()) {
			setState(SessionState.CLOSED_LOGIN_FAILED);
		}
		return true;
	}

	public void closeAndClearTokenInformation() {
		cache.edit().clear().apply();
		accessToken = null;
		permissions.clear();
		setState(SessionState.CLOSED);
	}

	private void setState(SessionState newState) {
		state = newState;
		if (callback != null)
			callback.call(this, newState, null);
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public List<String> getPermissions() {
		return Collections.unmodifiableList(permissions);
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class Builder {
		private final Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public Session build() {
			return new Session(context);
		}
	}

	public static class OpenRequest {
		private final Activity activity;
		private List<String> permissions = new ArrayList<String>();
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = new ArrayList<String>(permissions);
			return this;
		}

		public OpenRequest setPermissions(String... permissions) {
			return setPermissions(Arrays.asList(permissions));
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		private final Activity activity;
		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.activity = activity;
			this.permissions = permissions;
		}
	}
}
