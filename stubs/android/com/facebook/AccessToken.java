/*
 * Plain stand-in for the Facebook Android SDK, which no registry serves; sign-in services are not
 * rebuilt. Written from the app's calls (dialog/SearchUsersDialog, the sign-in screens): a token
 * the app builds from its own stored account data and makes current. Nothing here signs in, so only
 * the app sets a current token. A token with no known expiry counts as expired: with no Facebook to
 * ask it can't be confirmed, so the app asks the user to sign in again, and that sign-in is
 * refused.
 */
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    private final Set<String> declinedPermissions;
    private final Date expirationTime;
    private final String userId;

    /**
     * applicationId, permissions, accessTokenSource and lastRefreshTime are accepted for the
     * caller and not used; the app passes null for the last five arguments.
     */
    public AccessToken(String accessToken, String applicationId, String userId,
                       Collection<String> permissions, Collection<String> declinedPermissions,
                       Object accessTokenSource, Date expirationTime, Date lastRefreshTime) {
        this.token = accessToken;
        this.declinedPermissions = declinedPermissions == null
                ? Collections.<String>emptySet()
                : Collections.unmodifiableSet(new HashSet<>(declinedPermissions));
        this.expirationTime = expirationTime;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public boolean isExpired() {
        return expirationTime == null || !new Date().before(expirationTime);
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public Set<String> getDeclinedPermissions() {
        return declinedPermissions;
    }
}
