/*
 * Part of the Facebook SDK stand-in: a small in-memory Graph, loaded from graph.json beside this
 * file, in place of Facebook's Graph API, which can't be had here. "me" has the edges friends and
 * apprequests; every node is reached by its id.
 */
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Graph {
	private static final String[] EDGES = { "friends", "apprequests" };
	private static JSONObject graph;
	private static long lastRequestId = 5000;

	private static JSONObject graph() throws JSONException {
		if (graph == null) {
			try (InputStream in = Graph.class.getResourceAsStream("graph.json")) {
				graph = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return graph;
	}

	/** Answers GET and DELETE of "/{id}", and GET of "/me/{edge}" honouring "limit". */
	static synchronized JSONObject answer(HttpMethod method, String graphPath, Bundle parameters) {
		try {
			JSONObject nodes = graph().getJSONObject("nodes");
			String me = graph().getString("me");
			String[] path = graphPath.replaceFirst("^/", "").split("/");
			String id = path[0].equals("me") ? me : path[0];
			if (!nodes.has(id))
				throw new FacebookException("Unknown object: " + id);
			String fields = parameters.getString("fields");
			if (path.length > 1) {
				JSONArray ids = id.equals(me) ? graph().optJSONArray(path[1]) : null;
				if (ids == null)
					throw new FacebookException("Unknown edge: " + graphPath);
				String limit = parameters.getString("limit");
				int count = limit == null ? ids.length() : Math.min(Integer.parseInt(limit), ids.length());
				JSONArray data = new JSONArray();
				for (int i = 0; i < count; i++)
					data.put(select(nodes.getJSONObject(ids.getString(i)), fields));
				// Edge answers carry only "data". Graph API edges also carry a "paging" object, so
				// here a caller can't page past limit.
				return new JSONObject().put("data", data);
			}
			if (method == HttpMethod.DELETE) {
				nodes.remove(id);
				for (String edge : EDGES) {
					JSONArray ids = graph().getJSONArray(edge);
					int at = indexOf(ids, id);
					if (at >= 0)
						ids.remove(at);
				}
				return new JSONObject().put("success", true);
			}
			return select(nodes.getJSONObject(id), fields);
		} catch (JSONException e) {
			throw new FacebookException(e.getMessage());
		}
	}

	/** Adds an app request from me to friends, and returns its id. */
	public static synchronized String sendAppRequest(String[] to, String message) {
		try {
			JSONArray friends = graph().getJSONArray("friends");
			for (String friend : to) {
				if (indexOf(friends, friend) < 0)
					throw new FacebookException(friend + " is not a friend");
			}
			String id = String.valueOf(++lastRequestId);
			graph().getJSONObject("nodes").put(id, new JSONObject().put("id", id).put("message", message)
					.put("from", graph().getString("me")).put("to", new JSONArray(to)));
			return id;
		} catch (JSONException e) {
			throw new FacebookException(e.getMessage());
		}
	}

	/**
	 * Only the named fields are kept. Graph API also returns "id" when fields are named, but here
	 * "id" appears only if it is listed.
	 */
	private static JSONObject select(JSONObject node, String fields) throws JSONException {
		if (fields == null)
			return node;
		JSONObject out = new JSONObject();
		for (String field : fields.split(",")) {
			if (node.has(field))
				out.put(field, node.get(field));
		}
		return out;
	}

	private static int indexOf(JSONArray ids, String id) {
		for (int i = 0; i < ids.length(); i++) {
			if (id.equals(ids.optString(i)))
				return i;
		}
		return -1;
	}
}
