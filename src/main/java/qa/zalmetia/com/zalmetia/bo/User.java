/*
 * Carries the signed-in user's profile, linked accounts, current state, settings, points, plan,
 * lessons and memorization records, as Gson reads them from "data.user". The class only has
 * getters, so its values change only when a new response is parsed. It is Serializable, like the
 * Data and MainUserBO objects that hold it. Nested objects and lists stay null when their key is
 * absent.
 */
package qa.zalmetia.com.zalmetia.bo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user ("data.user"). The country is a country code and signedUpAt is in Unix
 * seconds.
 */
public class User implements Serializable {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("picture")
    private String picture;
    @Expose
    @SerializedName("country")
    private String country;
    /**
     * Stays 0 when the response has no signedUpAt.
     */
    @Expose
    @SerializedName("signedUpAt")
    private long signedUpAt;
    @Expose
    @SerializedName("accounts")
    private Accounts accounts;
    @Expose
    @SerializedName("currentState")
    private CurrentState currentState;
    @Expose
    @SerializedName("settings")
    private Settings settings;
    @Expose
    @SerializedName("points")
    private Points points;
    @Expose
    @SerializedName("subscription")
    private Subscription subscription;
    /**
     * Null, not empty, when "lessons" is absent, so callers must check before iterating.
     */
    @Expose
    @SerializedName("lessons")
    private List<UserLesson> lessons;
    @Expose
    @SerializedName("memorization")
    private List<MemorizationBO> memorization;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getCountry() {
        return country;
    }

    public long getSignedUpAt() {
        return signedUpAt;
    }

    public Accounts getAccounts() {
        return accounts;
    }

    public CurrentState getCurrentState() {
        return currentState;
    }

    public Settings getSettings() {
        return settings;
    }

    public Points getPoints() {
        return points;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public List<UserLesson> getLessons() {
        return lessons;
    }

    public List<MemorizationBO> getMemorization() {
        return memorization;
    }
}
