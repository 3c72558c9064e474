/*
 * Holds a friend's completed and total challenge counts as Gson fills them from the response.
 * Either count stays 0 when its key is missing from the JSON.
 */
package qa.zalmetia.com.zalmetia.bo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A friend's challenge count, "challengeProgress" of a Friend.
 */
public class ChallengeProgress implements Serializable {
    @Expose
    @SerializedName("completedChallenges")
    private int completedChallenges;
    @Expose
    @SerializedName("totalChallenges")
    private int totalChallenges;

    public int getCompletedChallenges() {
        return completedChallenges;
    }

    public int getTotalChallenges() {
        return totalChallenges;
    }
}
