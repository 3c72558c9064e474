package qa.zalmetia.com.zalmetia.bo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The Facebook profile the server keeps for a linked account ("accounts.facebook.rawData").
 */
public class RawData implements Serializable {
    @Expose
    @SerializedName("email")
    private String email;

    public String getEmail() {
        return email;
    }
}
