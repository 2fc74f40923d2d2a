/*
 * Stand-in for the Facebook SDK's GraphUser: a user of the graph.
 */
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser extends GraphObject {
    public GraphUser(JSONObject user) {
        super(user);
    }

    public String getId() {
        return getInnerJSONObject().optString("id");
    }
}
