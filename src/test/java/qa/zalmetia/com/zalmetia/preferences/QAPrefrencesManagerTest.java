/*
 * Checks that the logged-in flag reads true only once a session token is stored for the current
 * user, under a key that ends with the user's id.
 */
package qa.zalmetia.com.zalmetia.preferences;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager.SharedPreferencesNames.IS_ALREADY_LOGGED;
import static qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager.SharedPreferencesNames.SESSION_TOKEN;

@RunWith(RobolectricTestRunner.class)
public class QAPrefrencesManagerTest {

    @Test
    public void loggedInNeedsTheFlagAndTheUsersSessionToken() {
        Application app = RuntimeEnvironment.getApplication();
        QAPrefrencesManager.setQAPrefrencesManager();
        QAPrefrencesManager prefs = QAPrefrencesManager.getInstance(app);
        prefs.setUserSharedPreference("42");
        prefs.setSharedPreferenceForAlreadyLogged(IS_ALREADY_LOGGED, true);
        // User 42 and the flag alone are not enough: no token is stored yet, so the check reads
        // false.
        assertFalse(prefs.getSharedPreferenceBooleanForLogin(IS_ALREADY_LOGGED));

        QAPrefrencesManager.setQAPrefrencesManager();
        prefs = QAPrefrencesManager.getInstance(app);
        prefs.setSharedPreference(SESSION_TOKEN, "token-42");
        // The token is written under SESSION_TOKEN followed by the user id, read here straight
        // from the preferences file.
        assertEquals("token-42", app.getSharedPreferences("Zalmetia", 0).getString(SESSION_TOKEN + "42", ""));
        assertTrue(prefs.getSharedPreferenceBooleanForLogin(IS_ALREADY_LOGGED));
    }
}
