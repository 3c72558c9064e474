/*
 * Feeds users built from server-shaped JSON to the shared QAUserManager and checks the trial,
 * lifetime-free, pro and expiry rules, along with the remaining-trial text. Each user carries a
 * subscription key and an end, and the answer's timestamp serves as now. Every group of checks
 * follows its own populateUser call.
 */
package qa.zalmetia.com.zalmetia.account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.bo.MainUserBO;
import qa.zalmetia.com.zalmetia.helpers.JSONParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The subscription rules the locked jobs rest on, on users as the server's answers give them. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionRulesTest {

    /**
     * DAY is in seconds, so all times here are Unix seconds; START is a fixed instant, so the
     * expected texts never depend on the clock.
     */
    private static final long DAY = 86400, START = 1700000000L;

    @Test
    public void trialExpiryLifetimeFreeAndPro() throws Exception {
        AppFlow.freshInstall();
        QAUserManager users = QAUserManager.getInstance();

        // The trial ends at START plus 10 days and now is START plus 1 day and 60 s, leaving 8
        // days 23 h 59 min, which the text shows as 9 days.
        users.populateUser(user("trial", START + 10 * DAY, START + DAY + 60));
        assertTrue(users.isTrialUser());
        assertFalse(users.isProUser());
        assertFalse(users.isSubscriptionExpired());
        assertEquals("9 days trial left", users.getRemaingTrialDays());
        // Five hours before the end, the text counts hours instead of days.
        users.populateUser(user("trial", START + 10 * DAY, START + 10 * DAY - 5 * 3600));
        assertEquals("5 hours trial left", users.getRemaingTrialDays());
        // Now equal to the end already counts as expired.
        users.populateUser(user("trial", START + 10 * DAY, START + 10 * DAY));
        assertTrue(users.isSubscriptionExpired());
        // the trial a new account gets here: it ends as it starts
        users.populateUser(user("trial", START, START));
        assertTrue(users.isSubscriptionExpired());

        // The end is 0 and now is 1000 days later, yet the user is not expired, so this key is not
        // judged by its end.
        users.populateUser(user("qa.awarded.lifetimefree", 0, START + 1000 * DAY));
        assertTrue(users.isLifetimefreeUser());
        assertTrue(users.isProUser());
        assertFalse(users.isSubscriptionExpired());

        users.populateUser(user("qa.subscription.yearly", START + 365 * DAY, START + 30 * DAY));
        assertTrue(users.isProUser());
        assertFalse(users.isLifetimefreeUser());
        assertFalse(users.isTrialUser());
        assertFalse(users.isSubscriptionExpired());
        users.populateUser(user("qa.subscription.yearly", START + 365 * DAY, START + 366 * DAY));
        assertTrue(users.isSubscriptionExpired());
    }

    /**
     * Builds the user through the same JSONParser method used for server answers, with START as
     * the subscription start and now as the answer's timestamp.
     */
    private static MainUserBO user(String key, long end, long now) throws Exception {
        return JSONParser.getInstance().parseReportPic("{status:true,timestamp:" + now + ",data:{user:{id:'1',name:'Rules',"
                + "subscription:{key:'" + key + "',title:'Plan',start:" + START + ",end:" + end + "}}}}");
    }
}
