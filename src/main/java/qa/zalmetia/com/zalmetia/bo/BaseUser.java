package qa.zalmetia.com.zalmetia.bo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user as the group, search and leaderboard calls return it: id, name and picture URL.
 * Natural order is by name, ignoring case, like Group.
 */
public class BaseUser implements Serializable, Comparable<BaseUser> {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("picture")
    private String picture;

    public BaseUser(String id, String name, String picture) {
        this.id = id;
        this.name = name;
        this.picture = picture;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    @Override
    public int compareTo(BaseUser other) {
        return name.toLowerCase().compareTo(other.getName().toLowerCase());
    }
}
