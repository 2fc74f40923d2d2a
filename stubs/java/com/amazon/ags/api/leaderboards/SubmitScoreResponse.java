// Stand-in for Amazon GameCircle's SubmitScoreResponse.
package com.amazon.ags.api.leaderboards;

public class SubmitScoreResponse {
    public boolean isError() { return false; }
}
