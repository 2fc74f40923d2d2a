/*
 * Connects the game to Amazon GameCircle leaderboards and either submits a score to one fixed
 * board or opens that board. The constructor initializes the games client with the Leaderboards
 * feature only, registers this object for the ready and not-ready callbacks, and caches the
 * leaderboard client that both public methods use. Every call catches any exception and only logs
 * it. If setup fails, the cached client stays null, and later calls fail inside their own catch
 * blocks instead of reaching the caller.
 */
package su.priritia.gifty.utils;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.leaderboards.SubmitScoreResponse;

import java.util.EnumSet;

import su.priritia.gifty.GiftyCocos2dxActivity;

public class GameCircleHelper implements AmazonGamesCallback {

    /**
     * Leaderboard id used by both submission and the overlay, so they address the same board.
     */
    private static final String MAIN_LEADERBOARD = "main_leaderboard";
    private GiftyCocos2dxActivity mContext;
    private LeaderboardsClient mLeaderboardClient;

    public GameCircleHelper(GiftyCocos2dxActivity context) {
        mContext = context;
        L.e("init lb");
        try {
            // Field initializers run before this body, so mFeatures already holds the Leaderboards
            // feature here.
            AmazonGamesClient.initialize(mContext.getApplication(), this, mFeatures);
            mLeaderboardClient = AmazonGamesClient.getInstance().getLeaderboardsClient();
        } catch (Exception e) {
            L.e("error", e);
        }
    }

    EnumSet<AmazonGamesFeature> mFeatures = EnumSet.of(AmazonGamesFeature.Leaderboards);

    public void putScoreToLeaderboard(int score) {
        L.e("put score");
        try {
            // submit score
            mLeaderboardClient.submitScore(MAIN_LEADERBOARD, score, "").setCallback(new AGResponseCallback<SubmitScoreResponse>() {
                @Override
                public void onComplete(SubmitScoreResponse result) {
                    if (result.isError()) {
                        L.e("score error");
                    } else {
                        L.e("score ok");
                    }
                }
            });
        } catch (Exception e) {
            L.e("error", e);
        }
    }

    public void openLeaderboard() {
        L.e("open lb");
        try {
            mLeaderboardClient.showLeaderboardOverlay(MAIN_LEADERBOARD, "");
        } catch (Exception e) {
            L.e("error", e);
        }
    }

    @Override
    public void onServiceNotReady(AmazonGamesStatus reason) {
        L.e("circle not ready");
        try {
            // Only a default branch exists, so every status reason leads to the same outcome.
            switch (reason) {
                default:
                    break;
            }
        } catch (Exception e) {
            L.e("error", e);
        }
    }

    @Override
    public void onServiceReady() {
        L.e("circle ready");
    }

}
