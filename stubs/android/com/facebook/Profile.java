/*
 * Plain stand-in for the Facebook Android SDK, which no registry serves; sign-in services are not
 * rebuilt. Written from the app's calls: the signed-in user's profile. No one ever signs in through
 * the stand-in, so there is no current profile.
 */
package com.facebook;

public class Profile {

    private final String id;

    private Profile(String id) {
        this.id = id;
    }

    public static Profile getCurrentProfile() {
        return null;
    }

    public String getId() {
        return id;
    }
}
