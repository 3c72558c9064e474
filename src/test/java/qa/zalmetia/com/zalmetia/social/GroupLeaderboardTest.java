/*
 * Seeds three server accounts with memorization of surah 112, has the owner create a group that
 * invites the other two, and has one of them join from another device. The app then logs in as the
 * third account. The test drives the screens: it buys a subscription, opens the groups screen from
 * the Social hub, and accepts the pending invitation. It then opens the group and checks the
 * leaderboard order and one member's progress screen. Lists are read only after AppFlow.waitUntil
 * sees the expected rows.
 */
package qa.zalmetia.com.zalmetia.social;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalmetia.qurancompanion.memorizequran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.activities.FriendProgressActivity;
import qa.zalmetia.com.zalmetia.activities.GroupActivity;
import qa.zalmetia.com.zalmetia.activities.QAGroupChallengesActivity;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;

import static org.junit.Assert.assertEquals;

/** An accepted invitation's group leaderboard ranking its members by progress, and a member's progress. */
@RunWith(RobolectricTestRunner.class)
public class GroupLeaderboardTest {

    @Test
    public void theGroupLeaderboardRanksMembersByProgressAndOpensAMembersProgress() throws Exception {
        AppFlow.freshInstall();
        String owner = AppFlow.account("Group Owner", "owner@groupboard.example", "secret12");
        String leading = AppFlow.account("Leading Member", "leading@groupboard.example", "secret12");
        String mine = AppFlow.account("Second Member", "me@groupboard.example", "secret12");
        // The owner and the signed-in member both have 3 ayahs, and the leading member has 4 ayahs
        // but the fewest hasanah. The expected order is Leading, You, Owner. That order ranks
        // ayahs ahead of hasanah, and breaks the 3-ayah tie by hasanah: 900 over 400.
        Social.memorized(owner, 112, 3, 400);
        Social.memorized(leading, 112, 4, 100); // the most ayahs, the fewest hasanah
        Social.memorized(mine, 112, 3, 900); // as many ayahs as the owner, more hasanah
        Social.join(leading, Social.group(owner, "Ikhlas circle", 112, leading, mine));
        QAMainActivity main = AppFlow.logIn("me@groupboard.example", "secret12");
        // The group screens sit behind the subscription locker (see SocialHubTest), so the
        // purchase has to come before the Groups entry is clicked.
        AppFlow.buy(main, main.findViewById(R.id.btn_main_subscribe));
        Social.click(Social.hub(main), R.id.ll_groups);
        QAGroupChallengesActivity groups = AppFlow.follow();

        AppFlow.click(groups, R.id.btn_invitations);
        Dialog invitations = ShadowDialog.getLatestDialog();
        // Row 0 is the only invitation the signed-in member has, the one from the owner's group.
        Social.row((RecyclerView) invitations.findViewById(R.id.rv_invitations), 0).findViewById(R.id.btn_accept_invitation).performClick();
        RecyclerView list = groups.findViewById(R.id.group_list);
        AppFlow.waitUntil(() -> Social.texts(list, R.id.group_name).contains("Ikhlas circle"));
        // The dialog is dismissed only after the list shows the group, so the accept call has
        // already been answered.
        invitations.dismiss();

        // Row 1 rather than 0, because row 0 of this list is expected to hold its section header.
        Social.row(list, 1).performClick();
        GroupActivity group = AppFlow.follow();
        RecyclerView leaderboard = group.findViewById(R.id.rv_leaderboard);
        AppFlow.waitUntil(() -> leaderboard.getAdapter().getItemCount() == 3);
        // The signed-in member is listed as "You" rather than by name.
        assertEquals(Arrays.asList("Leading Member", "You", "Group Owner"), Social.texts(leaderboard, R.id.tv_member_name));

        // Row 0 is the leading member. Surah 112 is the only surah synced for them, so the first
        // progress row shows their 4 synced ayahs out of 4.
        Social.row(leaderboard, 0).performClick();
        Activity progress = AppFlow.follow();
        assertEquals(FriendProgressActivity.class, progress.getClass());
        assertEquals("Leading Member", Social.text(progress.getWindow().getDecorView(), R.id.tv_friend_name));
        View surah = Social.row((RecyclerView) progress.findViewById(R.id.rv_surah_progress), 0);
        assertEquals("4 / 4", Social.text(surah, R.id.tv_memorized_aayah));
    }
}
