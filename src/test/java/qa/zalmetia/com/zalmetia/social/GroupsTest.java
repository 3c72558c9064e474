/*
 * Sets up three accounts. Another owner makes one group to be joined by invite code and one that
 * invites the signed-in user. The test then works the groups screen as that user. It creates a
 * group through the create and search dialogs, then checks the invitee's invitation on the server
 * and accepts it from the invitee's side. It joins the coded group by typing its code and rejects
 * the other invitation. The closing checks compare the listed groups and count the created group's
 * members on the server.
 */
package qa.zalmetia.com.zalmetia.social;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zalmetia.qurancompanion.memorizequran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.activities.QAGroupChallengesActivity;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.dialog.CreateGroupDialog;
import qa.zalmetia.com.zalmetia.dialog.SearchUsersDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The groups list, a group created with an invitee, joined by code, an invitation rejected. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    @Test
    public void groupsAreCreatedJoinedByCodeAndInvitationsAnswered() throws Exception {
        AppFlow.freshInstall();
        String invitee = AppFlow.account("Group Invitee", "invitee@groups.example", "secret12");
        String other = AppFlow.account("Other Owner", "owner@groups.example", "secret12");
        String mine = AppFlow.account("Group Maker", "me@groups.example", "secret12");
        // This group invites nobody; only its invite code is kept, for the join dialog later.
        String code = Social.group(other, "Coded group", 112).get("inviteCode").getAsString();
        // Invites the signed-in user, so the invitations dialog has exactly one row to reject at
        // the end.
        Social.group(other, "Unwanted group", 113, mine);
        QAMainActivity main = AppFlow.logIn("me@groups.example", "secret12");
        // The groups entry is locked without a subscription, so the purchase comes first.
        AppFlow.buy(main, main.findViewById(R.id.btn_main_subscribe));
        Social.click(Social.hub(main), R.id.ll_groups);
        QAGroupChallengesActivity groups = AppFlow.follow();

        // Created with the invitee found by name; the invitee sees the invitation and accepts it.
        AppFlow.click(groups, R.id.btn_create_group);
        Dialog create = ShadowDialog.getLatestDialog();
        assertEquals(CreateGroupDialog.class, create.getClass());
        ((EditText) create.findViewById(R.id.et_group_name)).setText("Memorizers");
        Social.click(create, R.id.btn_add_member);
        Dialog search = ShadowDialog.getLatestDialog();
        assertEquals(SearchUsersDialog.class, search.getClass());
        Social.click(search, R.id.btn_app_search);
        ((EditText) search.findViewById(R.id.et_search_box)).setText("invitee");
        // Row 0 is taken as the invitee, because the text "invitee" is expected to match only that
        // account among the three.
        Social.row((RecyclerView) search.findViewById(R.id.rv_users), 0).performClick();
        Social.click(search, R.id.btn_done);
        Social.click(create, R.id.btn_create_group);
        // The create dialog closing is the sign that creation finished, so the invitation can then
        // be read from the server.
        AppFlow.waitUntil(() -> !create.isShowing());
        // Reads the invitee's invitations straight from the server; index 0 is their only
        // invitation.
        JsonObject invitation = Social.call("/groups/invitations", invitee).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("Memorizers", invitation.get("groupName").getAsString());
        // Accepting on the invitee's side makes them the group's second member, which the last
        // assertion counts.
        Social.join(invitee, invitation);

        // Joined by the code typed in.
        AppFlow.click(groups, R.id.tv_enter_invite_code);
        Dialog join = ShadowDialog.getLatestDialog();
        ((EditText) join.findViewById(R.id.et_invite_code)).setText(code);
        Social.click(join, R.id.btn_join_group);
        AppFlow.waitUntil(() -> !join.isShowing());

        // The invitation from another group rejected.
        AppFlow.click(groups, R.id.btn_invitations);
        Dialog invitations = ShadowDialog.getLatestDialog();
        View unwanted = Social.row((RecyclerView) invitations.findViewById(R.id.rv_invitations), 0);
        assertEquals("Unwanted group", Social.text(unwanted, R.id.tv_group_name));
        unwanted.findViewById(R.id.btn_reject_invitation).performClick();
        // Rejection is confirmed on the server. The unwanted group was the user's only pending
        // invitation, since the coded group was joined by code.
        AppFlow.waitUntil(() -> Social.call("/groups/invitations", mine).getAsJsonArray("data").size() == 0);

        RecyclerView list = groups.findViewById(R.id.group_list);
        assertEquals("JOINED GROUPS", Social.texts(list, R.id.tv_section_header).get(0));
        // Only the coded group and the created group are listed, in this order; the rejected group
        // is absent.
        assertEquals(Arrays.asList("Coded group", "Memorizers"), Social.texts(list, R.id.group_name));
        // The created group is the invitee's only group, so its members are the creator and the
        // invitee: 2.
        assertEquals(2, Social.call("/groups", invitee).getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("members").size());
    }
}
