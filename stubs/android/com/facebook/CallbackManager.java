/*
 * Plain stand-in for the Facebook Android SDK, which no registry serves; sign-in services are not
 * rebuilt. Written from the app's calls: the stand-in opens no Facebook screen, so no activity
 * result is ever Facebook's and onActivityResult handles none.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** True if the result belonged to a Facebook screen. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
