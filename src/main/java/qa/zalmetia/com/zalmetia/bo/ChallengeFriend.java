package qa.zalmetia.com.zalmetia.bo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One friend of a challenge ("friends" of a challenge), with the progress on its surah.
 */
public class ChallengeFriend extends BaseUser {
    @Expose
    @SerializedName("progress")
    private MemorizationProgress progress;

    public ChallengeFriend(String id, String name, String picture) {
        super(id, name, picture);
    }

    public MemorizationProgress getProgress() {
        return progress;
    }
}
