/*
 * Stand-in for the Facebook SDK 3.x "cancelled by the user" error.
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
