/*
 * Stand-in for Google Play services' "user action needed" error (see GoogleAuthUtil): its intent
 * opens the consent screen.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
	private final Intent intent;

	public UserRecoverableAuthException(String message, Intent intent) {
		super(message);
		this.intent = intent;
	}

	public Intent getIntent() {
		return new Intent(intent);
	}
}
