/*
 * Checks where queued Branch link parameters send the app. queue builds a clicked-link bundle
 * carrying a campaign and hands it to the Branch manager, as the splash would. link drains the
 * activity starts recorded so far, resumes the home activity and expects the given screen; expect
 * reads the next started intent and checks its class. The first test signs in, buys a subscription
 * and walks every link action, using the group-id link only after the group has loaded. The second
 * queues a link while nobody is signed in and checks that only onboarding shows and the campaign
 * is stored as the referral.
 */
package qa.zalmetia.com.zalmetia.system;

import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zalmetia.qurancompanion.memorizequran.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.UserType.QABranchManager;
import qa.zalmetia.com.zalmetia.activities.GroupActivity;
import qa.zalmetia.com.zalmetia.activities.GroupInvitationHandlerActivity;
import qa.zalmetia.com.zalmetia.activities.OnBoardingActivity;
import qa.zalmetia.com.zalmetia.activities.QADashboard;
import qa.zalmetia.com.zalmetia.activities.QAGroupChallengesActivity;
import qa.zalmetia.com.zalmetia.activities.QALeaderBoardActivity;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.activities.QASplashActivity;
import qa.zalmetia.com.zalmetia.activities.QuranViewActivity;
import qa.zalmetia.com.zalmetia.data.QAGroupManager;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each Branch link action, queued as the splash queues it, opens its screen on the next
 * resume; while nobody is signed in, none opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void eachLinkActionOpensItsScreen() throws Exception {
        AppFlow.freshInstall();
        String token = AppFlow.account("Linked", "link@d14.example", "secret12");
        String groupId = SystemFlow.group(token);
        QAMainActivity main = AppFlow.logIn("link@d14.example", "secret12");
        // The purchase through the home subscribe button comes before any link, so every link
        // below runs as a subscribed user.
        AppFlow.buy(main, main.findViewById(R.id.btn_main_subscribe));

        // An open_group link without a group id returns to home with isShowGroupList set; opening
        // that intent leads on to the group challenges screen, which is opened too so the group
        // list loads.
        Intent groups = link(main, "{action:'open_group'}", QAMainActivity.class);
        assertTrue(groups.getBooleanExtra("isShowGroupList", false));
        AppFlow.open(groups);
        AppFlow.open(expect(QAGroupChallengesActivity.class));
        // The next link names the group by id, so the wait holds until the group manager knows it;
        // GroupActivity then receives that id as its "group" extra.
        AppFlow.waitUntil(() -> QAGroupManager.getInstance().getGroup(groupId) != null);
        assertEquals(groupId, link(main, "{action:'open_group',group_id:'" + groupId + "'}", GroupActivity.class).getStringExtra("group"));
        link(main, "{action:'open_group_invitations'}", GroupInvitationHandlerActivity.class);
        link(main, "{action:'open_dashboard'}", QADashboard.class);
        assertEquals("country", link(main, "{action:'open_leaderboard',type:'country'}", QALeaderBoardActivity.class).getStringExtra("type"));
        // The start action lands on home without the group-list flag, which separates it from the
        // plain open_group case.
        assertFalse(link(main, "{action:'start'}", QAMainActivity.class).hasExtra("isShowGroupList"));
        // The surah is sent as the string '2' and must arrive as the int extra SURAH_NUMBER equal
        // to 2.
        assertEquals(2, link(main, "{action:'open_surah',surah:'2'}", QuranViewActivity.class).getIntExtra("SURAH_NUMBER", 0));
    }

    @Test
    public void signedOutLinkStaysOnTheStartScreensAndKeepsItsReferral() throws Exception {
        AppFlow.freshInstall();
        StubServer.ensureStarted();
        // The link is queued before the first launch, with the stub server running but no account
        // signed in.
        queue("{action:'start'}");
        assertEquals(OnBoardingActivity.class, AppFlow.launch().getClass());
        // Null here means the queued link started no screen on top of onboarding.
        assertNull(shadowOf(AppFlow.app()).getNextStartedActivity());
        // "spring" is the ~campaign value that queue adds, kept as the referral even though no
        // screen opened.
        assertEquals("spring", QAPrefrencesManager.getInstance(AppFlow.app()).getSharedPreferenceReferral("referral"));
    }

    /** A clicked link's parameters, queued as the splash queues them. */
    private static void queue(String params) throws Exception {
        // +clicked_branch_link set to true marks the parameters as a clicked link, and ~campaign
        // carries the referral that the signed-out test reads back.
        JSONObject referring = new JSONObject(params).put("+clicked_branch_link", true).put("~campaign", "spring");
        QABranchManager.getInstance(AppFlow.app()).addBranchNotifications(QASplashActivity.jsonToBundle(referring));
    }

    /** A link queued, then the home screen resumes. */
    private static Intent link(QAMainActivity main, String params, Class<?> screen) throws Exception {
        queue(params);
        // Empties the record of earlier starts, so the expect after the resume can only see the
        // screen this link opens.
        while (shadowOf(AppFlow.app()).getNextStartedActivity() != null) {
            // earlier screens' starts are not this link's
        }
        // The queued link is acted on when the home activity resumes, so this resume is what makes
        // the link open its screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        return expect(screen);
    }

    private static Intent expect(Class<?> screen) {
        // Takes the next recorded start and fails unless its component is the expected activity
        // class; the intent is returned so callers can check its extras.
        Intent intent = AppFlow.nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
