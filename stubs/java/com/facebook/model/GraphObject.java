/*
 * Stand-in for the Facebook SDK's GraphObject: a JSON object of the graph.
 */
package com.facebook.model;

import org.json.JSONObject;

public class GraphObject {
    private final JSONObject mObject;

    public GraphObject(JSONObject object) {
        mObject = object;
    }

    public JSONObject getInnerJSONObject() {
        return mObject;
    }
}
