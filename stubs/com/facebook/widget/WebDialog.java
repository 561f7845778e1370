/*
 * Stand-in for the Facebook SDK 3.x requests dialog. Facebook's web dialog can't be had here: the
 * app request goes to the friends in the "to" parameter at once, and is added to the stand-in
 * Graph. With no "to", nobody was picked, and the dialog completes as cancelled.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Graph;
import com.facebook.Session;

public class WebDialog {
	private final Bundle parameters;
	private final OnCompleteListener listener;

	private WebDialog(Bundle parameters, OnCompleteListener listener) {
		this.parameters = parameters;
		this.listener = listener;
	}

	public void show() {
		String to = parameters.getString("to");
		if (to == null) {
			listener.onComplete(null, new FacebookOperationCanceledException("Nobody was picked"));
			return;
		}
		String[] ids = to.split("\\s*,\\s*");
		Bundle values = new Bundle();
		try {
			values.putString("request", Graph.sendAppRequest(ids, parameters.getString("message")));
		} catch (FacebookException e) {
			listener.onComplete(null, e);
			return;
		}
		for (int i = 0; i < ids.length; i++)
			values.putString("to[" + i + "]", ids[i]);
		listener.onComplete(values, null);
	}

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class RequestsDialogBuilder {
		private final Bundle parameters;
		private OnCompleteListener listener;

		/** The session is the app's open one; the stand-in Graph needs no token to send. */
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			this.parameters = parameters;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(parameters, listener);
		}
	}
}
