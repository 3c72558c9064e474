package qa.zalmetia.com.zalmetia.bo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The e-mail and password account of a user ("accounts.qa").
 */
public class Qa implements Serializable {
    @Expose
    @SerializedName("email")
    private String email;

    public String getEmail() {
        return email;
    }
}
