/*
 * Stand-in for the Facebook SDK 3.x Graph request. Facebook's Graph API can't be had here: requests
 * are answered from the in-memory Graph, and only for an open session. Callbacks run on the main
 * thread, as the SDK's do.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.Arrays;
import java.util.Collection;

public class Request {
	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET,
				response -> callback.onCompleted((GraphUser) response.getGraphObject(), response));
	}

	public void executeAsync() {
		executeBatchAsync(this);
	}

	public static void executeBatchAsync(Request... requests) {
		executeBatchAsync(Arrays.asList(requests));
	}

	public static void executeBatchAsync(Collection<Request> requests) {
		Handler main = new Handler(Looper.getMainLooper());
		for (Request request : requests) {
			// Each request is answered at once on the calling thread, and only the callback is
			// posted. The SDK runs the batch on a background task and returns a RequestAsyncTask.
			Response response = request.execute();
			if (request.callback != null)
				main.post(() -> request.callback.onCompleted(response));
		}
	}

	private Response execute() {
		if (session == null || !session.isOpened())
			return new Response(null, new FacebookRequestError("An open session is needed"));
		try {
			return new Response(Graph.answer(httpMethod, graphPath, parameters), null);
		} catch (FacebookException e) {
			return new Response(null, new FacebookRequestError(e.getMessage()));
		}
	}

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}
}
