package qa.zalmetia.com.zalmetia.bo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "data" object of the user responses: the signed-in user and the session token.
 */
public class Data implements Serializable {
    @Expose
    @SerializedName("user")
    private User user;
    @Expose
    @SerializedName("sessionToken")
    private String sessionToken;

    public User getUser() {
        return user;
    }

    public String getSessionToken() {
        return sessionToken;
    }
}
