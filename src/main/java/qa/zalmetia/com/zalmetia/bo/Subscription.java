package qa.zalmetia.com.zalmetia.bo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's plan. The key is "trial", "qa.awarded.lifetimefree" or a paid plan's key; start and
 * end are Unix seconds, and an end of 0 means the plan does not end.
 */
public class Subscription implements Serializable {
    @Expose
    @SerializedName("key")
    private String key;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("start")
    private long start;
    @Expose
    @SerializedName("end")
    private long end;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
