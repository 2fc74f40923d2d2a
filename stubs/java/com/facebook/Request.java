/*
 * Stand-in for the Facebook SDK's Request and the Facebook graph service behind it: a store in
 * this process, read from the JSON file named by the system property facebook.graph (empty when
 * unset): {"me": signed-in user's id, "users": {id: {"name", "score", posted "feed"/"photos"}}}.
 * GET me or <id>, <id>/friends (every other user), <app id>/scores, <id>/feed or photos (what was
 * posted); POST me/scores, <id>/feed, me/photos. Without an open session, or for another path,
 * the answer is a FacebookRequestError.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    private static JSONObject sGraph;

    private final Session mSession;
    private final String mGraphPath;
    private final Bundle mParameters;
    private final HttpMethod mMethod;
    private final Callback mCallback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        mSession = session;
        mGraphPath = graphPath;
        mParameters = parameters;
        mMethod = httpMethod;
        mCallback = callback;
    }

    public Response executeAndWait() {
        Response response;
        try {
            synchronized (Request.class) {
                response = new Response(new GraphObject(answer()), null);
            }
        } catch (Exception e) {
            response = new Response(null, new FacebookRequestError(e.toString()));
        }
        if (mCallback != null)
            mCallback.onCompleted(response);
        return response;
    }

    private JSONObject answer() throws Exception {
        if (mSession == null || !mSession.isOpened())
            throw new Exception("No open session");
        if (sGraph == null) {
            String file = System.getProperty("facebook.graph");
            // The graph is read once per process and then cached. Unlike Facebook, a POST changes
            // only this copy and never the file, so posts and scores are lost when the process
            // ends.
            sGraph = new JSONObject(file == null ? "{}" : new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
        }
        JSONObject users = sGraph.getJSONObject("users");
        String[] path = mGraphPath.replaceFirst("^/", "").split("/");
        String id = path[0].equals("me") ? sGraph.getString("me") : path[0];
        String edge = path.length > 1 ? path[1] : "";
        boolean scores = id.equals(mSession.mApplicationId) && edge.equals("scores");
        JSONObject user = scores ? null : users.getJSONObject(id);
        if (mMethod == HttpMethod.POST) {
            if (edge.equals("scores")) {
                user.put("score", Long.parseLong(mParameters.getString("score")));
                return new JSONObject().put("success", true);
            }
            if (!edge.equals("feed") && !edge.equals("photos"))
                throw new Exception("Unknown path " + mGraphPath);
            JSONObject post = new JSONObject();
            for (String key : mParameters.keySet())
                post.put(key, mParameters.get(key));
            JSONArray posts = user.optJSONArray(edge);
            if (posts == null)
                user.put(edge, posts = new JSONArray());
            posts.put(post);
            return new JSONObject().put("id", id + "_" + posts.length());
        }
        if (edge.isEmpty())
            return user(users, id);
        if (!scores && !edge.equals("friends"))
            return new JSONObject().put("data", user.getJSONArray(edge));
        JSONArray data = new JSONArray();
        for (Iterator<String> i = users.keys(); i.hasNext(); ) {
            String other = i.next();
            if (scores ? users.getJSONObject(other).has("score") : !other.equals(id))
                data.put(scores ? new JSONObject().put("user", user(users, other)).put("score",
                        users.getJSONObject(other).getLong("score")) : user(users, other));
        }
        return new JSONObject().put("data", data);
    }

    private static JSONObject user(JSONObject users, String id) throws JSONException {
        return new JSONObject().put("id", id).put("name", users.getJSONObject(id).getString("name"));
    }
}
