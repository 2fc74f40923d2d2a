// Stand-in for Amazon GameCircle's LeaderboardsClient: keeps the scores submitted to each
// leaderboard and reports through android.util.Log (tag "GameCircle").
package com.amazon.ags.api.leaderboards;

import android.util.Log;

import com.amazon.ags.api.AGResponseHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardsClient {
    private final Map<String, List<Long>> mScores = new HashMap<>();

    public AGResponseHandle<SubmitScoreResponse> submitScore(String id, long score, Object... userData) {
        mScores.computeIfAbsent(id, k -> new ArrayList<>()).add(score);
        Log.i("GameCircle", "submitScore " + id + " " + score);
        return new AGResponseHandle<>(new SubmitScoreResponse());
    }

    public void showLeaderboardOverlay(String id, Object... userData) {
        Log.i("GameCircle", "showLeaderboardOverlay " + id + " " + mScores.get(id));
    }
}
