/*
 * Stand-in for the Facebook SDK 3.x Graph object: a node of the stand-in graph (see Graph).
 */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
	JSONObject getInnerJSONObject();
}
