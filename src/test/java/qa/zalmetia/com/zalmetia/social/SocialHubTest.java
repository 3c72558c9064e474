/*
 * Logs in with an account that never bought a subscription. It clicks each of the hub's three paid
 * entries in turn, expecting the subscription locker and no started activity each time. The invite
 * entry instead opens its own dialog. Each locker is dismissed before the next click, so the
 * latest dialog is always the new one.
 */
package qa.zalmetia.com.zalmetia.social;

import android.app.Dialog;
import android.view.View;

import com.zalmetia.qurancompanion.memorizequran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.dialog.InviteFriendsDialog;
import qa.zalmetia.com.zalmetia.dialog.SubscriptionLockerDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The Social tab's four entries on an expired subscription. */
@RunWith(RobolectricTestRunner.class)
public class SocialHubTest {

    @Test
    public void leaderboardChallengesAndGroupsShowTheLockerWhileInvitesOpen() throws Exception {
        AppFlow.freshInstall();
        AppFlow.account("Hub User", "hub@user.example", "secret12");
        QAMainActivity main = AppFlow.logIn("hub@user.example", "secret12");
        View hub = Social.hub(main);
        for (int entry : new int[]{R.id.ll_leaderboard, R.id.ll_challenges, R.id.ll_groups}) {
            Social.click(hub, entry);
            Dialog locker = ShadowDialog.getLatestDialog();
            assertEquals(SubscriptionLockerDialog.class, locker.getClass());
            assertEquals(true, locker.isShowing());
            locker.dismiss();
            // The locker takes the place of navigation: no activity is queued behind it.
            assertNull(shadowOf(AppFlow.app()).getNextStartedActivity());
        }
        Social.click(hub, R.id.ll_invite);
        assertEquals(InviteFriendsDialog.class, ShadowDialog.getLatestDialog().getClass());
    }
}
