// Stand-in for Amazon GameCircle's AmazonGamesClient: one client, ready once initialised.
package com.amazon.ags.api;

import android.app.Application;

import com.amazon.ags.api.leaderboards.LeaderboardsClient;

import java.util.EnumSet;

public class AmazonGamesClient {
    private static AmazonGamesClient sInstance;
    private final LeaderboardsClient mLeaderboardsClient = new LeaderboardsClient();

    public static void initialize(Application application, AmazonGamesCallback callback, EnumSet<AmazonGamesFeature> features) {
        sInstance = new AmazonGamesClient();
        // This stub is always ready at once; the real client connects first.
        callback.onServiceReady();
    }

    public static AmazonGamesClient getInstance() { return sInstance; }
    public LeaderboardsClient getLeaderboardsClient() { return mLeaderboardsClient; }
}
