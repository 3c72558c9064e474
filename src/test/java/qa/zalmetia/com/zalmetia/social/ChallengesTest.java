/*
 * Sets up two server accounts, gives the friend a memorized range and a group, and joins the other
 * user to it before logging in as that user. With the subscription expired, the challenges screen
 * shows TrialExpiredDialog. After a purchase from the main screen, the challenges list shows the
 * group, and its progress dialog lists the friend at 7 of 7 ayahs.
 */
package qa.zalmetia.com.zalmetia.social;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalmetia.qurancompanion.memorizequran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.activities.QAChallengesActivity;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.dialog.ChallengeInfoDialog;
import qa.zalmetia.com.zalmetia.dialog.ChallengeProgressDialog;
import qa.zalmetia.com.zalmetia.dialog.TrialExpiredDialog;

import static org.junit.Assert.assertEquals;

/** A challenge with a friend and the friend's progress in it, behind the subscription. */
@RunWith(RobolectricTestRunner.class)
public class ChallengesTest {

    @Test
    public void aChallengeWithAFriendShowsTheFriendsProgress() throws Exception {
        AppFlow.freshInstall();
        String friend = AppFlow.account("Challenge Friend", "friend@challenge.example", "secret12");
        String mine = AppFlow.account("Challenger", "me@challenge.example", "secret12");
        // This record of the friend's is what the progress row later shows as 7 / 7.
        Social.memorized(friend, 1, 7, 700);
        // The group's title, "Fatiha together", becomes the challenge title in the list.
        Social.join(mine, Social.group(friend, "Fatiha together", 1));
        QAMainActivity main = AppFlow.logIn("me@challenge.example", "secret12");

        // Expired, the challenges screen shows the trial-expired screen, whose close goes home.
        QAChallengesActivity expired = AppFlow.open(new Intent(main, QAChallengesActivity.class));
        Dialog trialExpired = ShadowDialog.getLatestDialog();
        assertEquals(TrialExpiredDialog.class, trialExpired.getClass());
        Social.click(trialExpired, R.id.ll_close_dialog);
        // Closing the expired dialog starts the main screen.
        assertEquals(QAMainActivity.class.getName(), AppFlow.nextStarted().getComponent().getClassName());
        // The expired screen is finished before the purchase, so only the main screen carries on.
        expired.finish();

        AppFlow.buy(main, main.findViewById(R.id.btn_main_subscribe));
        // The challenges screen is now reached through the hub's item, after the purchase.
        Social.click(Social.hub(main), R.id.ll_challenges);
        QAChallengesActivity challenges = AppFlow.follow();
        View challenge = Social.row((RecyclerView) challenges.findViewById(R.id.list_challenge), 0);
        assertEquals("Fatiha together", Social.text(challenge, R.id.tv_challege_title));
        Social.click(challenge, R.id.friend_progress_view);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals(ChallengeProgressDialog.class, progress.getClass());
        View friendRow = Social.row((RecyclerView) progress.findViewById(R.id.rv_members), 0);
        assertEquals("Challenge Friend", Social.text(friendRow, R.id.tv_user_name));
        assertEquals("7 / 7", Social.text(friendRow, R.id.tv_aayah_progress));
        // The progress dialog is dismissed so that the info dialog is the latest one checked.
        progress.dismiss();

        AppFlow.click(challenges, R.id.info_img);
        assertEquals(ChallengeInfoDialog.class, ShadowDialog.getLatestDialog().getClass());
    }
}
