/*
 * Sets up four accounts and two groups owned by the signed-in user, each inviting the same two
 * members. One member joins both groups; the other joins only the first. As owner, the test edits
 * the first group on the edit screen: it renames the group, promotes and demotes one member,
 * removes the other and invites a newcomer. It then leaves the second group without choosing a new
 * owner, and finally leaves the first to the kept member. Most checks read the server through
 * groupOf and memberType, waiting until it shows each change.
 */
package qa.zalmetia.com.zalmetia.social;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalmetia.qurancompanion.memorizequran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.activities.EditGroupActivity;
import qa.zalmetia.com.zalmetia.activities.GroupActivity;
import qa.zalmetia.com.zalmetia.activities.QAGroupChallengesActivity;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.adapter.ActionableMemberListAdapter.ActionableMemberViewHolder;

import static org.junit.Assert.assertEquals;

/**
 * The owner renames the group, ranks, removes and invites members, leaves another group with
 * no new owner, which deletes it, then leaves this one to a new owner.
 */
@RunWith(RobolectricTestRunner.class)
public class RunGroupTest {

    @Test
    public void theOwnerEditsTheGroupAndLeavesItToANewOwner() throws Exception {
        AppFlow.freshInstall();
        String kept = AppFlow.account("Kept Member", "kept@rungroup.example", "secret12");
        String removed = AppFlow.account("Removed Member", "removed@rungroup.example", "secret12");
        AppFlow.account("Searched Newcomer", "added@rungroup.example", "secret12");
        String mine = AppFlow.account("Group Owner", "me@rungroup.example", "secret12");
        // Both invitees accept below, so Run club has the three members the leaderboard wait
        // expects.
        JsonObject created = Social.group(mine, "Run club", 1, kept, removed);
        String groupId = created.get("id").getAsString();
        Social.join(kept, created);
        Social.join(removed, created);
        // In Walk club the kept member joins, while the removed member stays only invited.
        Social.join(kept, Social.group(mine, "Walk club", 1, kept, removed));
        QAMainActivity main = AppFlow.logIn("me@rungroup.example", "secret12");
        AppFlow.buy(main, main.findViewById(R.id.btn_main_subscribe));
        Social.click(Social.hub(main), R.id.ll_groups);
        QAGroupChallengesActivity groups = AppFlow.follow();
        // Row 1 is expected to be Run club and row 2 Walk club; the same order is used again
        // below.
        Social.row((RecyclerView) groups.findViewById(R.id.group_list), 1).performClick();
        GroupActivity group = AppFlow.follow();
        AppFlow.waitUntil(() -> ((RecyclerView) group.findViewById(R.id.rv_leaderboard)).getAdapter().getItemCount() == 3);

        AppFlow.click(group, R.id.ll_menu);
        // A popup's items can't be clicked here, so Social.menuItem inflates the same menu to get
        // a real item, which is handed straight to the activity's listener.
        group.onMenuItemClick(Social.menuItem(group, R.menu.menu_group_actions, R.id.menu_edit_group));
        EditGroupActivity edit = AppFlow.follow();
        RecyclerView members = edit.findViewById(R.id.rv_members);
        ((EditText) edit.findViewById(R.id.et_group_name)).setText("Run club 2");
        for (int i = 0; i < 2; i++) { // promoted, then demoted again
            // The holder is looked up again on each pass, because the list may rebind after the
            // type changes.
            ActionableMemberViewHolder keptRow = (ActionableMemberViewHolder) Social.holder(members, R.id.tv_user_name, "Kept Member");
            keptRow.itemView.findViewById(R.id.ll_selector).performClick();
            keptRow.onMenuItemClick(Social.menuItem(edit, R.menu.menu_group_member_actions, R.id.menu_promote_member));
            // The promote item toggles: the first pass expects admin (2), the second pass back to
            // plain member (0).
            int type = i == 0 ? 2 : 0;
            AppFlow.waitUntil(() -> memberType(mine, groupId, "Kept Member") == type);
        }
        ActionableMemberViewHolder removedRow = (ActionableMemberViewHolder) Social.holder(members, R.id.tv_user_name, "Removed Member");
        removedRow.onMenuItemClick(Social.menuItem(edit, R.menu.menu_group_member_actions, R.id.menu_remove_member));
        AppFlow.click(edit, R.id.btn_add_member);
        Dialog search = ShadowDialog.getLatestDialog();
        Social.click(search, R.id.btn_app_search);
        ((EditText) search.findViewById(R.id.et_search_box)).setText("newcomer");
        // The newcomer is picked by name, not by row position.
        Social.holder((RecyclerView) search.findViewById(R.id.rv_users), R.id.tv_user_name, "Searched Newcomer").itemView.performClick();
        Social.click(search, R.id.btn_done);
        AppFlow.click(edit, R.id.ll_save_menu);
        // The saved name is the sign that the save reached the server; members and invitees are
        // read only after it.
        AppFlow.waitUntil(() -> "Run club 2".equals(groupOf(mine, groupId).get("name").getAsString()));
        JsonObject saved = groupOf(mine, groupId);
        // Two members remain: the owner and the kept member. The newcomer counts only as an
        // invitee.
        assertEquals(2, saved.getAsJsonArray("members").size());
        assertEquals(-1, memberType(mine, groupId, "Removed Member"));
        assertEquals("Searched Newcomer", saved.getAsJsonArray("invitees").get(0).getAsJsonObject().get("name").getAsString());
        // Finishing the edit screen returns to the groups list, which is still held in groups.
        edit.finish();

        // No new owner chosen: the group is gone for its member and its invitee too.
        Social.row((RecyclerView) groups.findViewById(R.id.group_list), 2).performClick(); // after "Run club"
        GroupActivity walk = AppFlow.follow();
        // The leave item is used only after the leaderboard's refresh has ended.
        AppFlow.waitUntil(() -> !((SwipeRefreshLayout) walk.findViewById(R.id.srl_leaderboard)).isRefreshing());
        walk.onMenuItemClick(Social.menuItem(walk, R.menu.menu_group_actions, R.id.menu_leave_group));
        Social.click(ShadowDialog.getLatestDialog(), R.id.btn_leave_group);
        // The kept member now has only Run club, so Walk club is gone for them.
        AppFlow.waitUntil(() -> Social.call("/groups", kept).getAsJsonArray("data").size() == 1);
        // The removed member's only pending invitation was to Walk club, and it disappears with
        // the group.
        assertEquals(0, Social.call("/groups/invitations", removed).getAsJsonArray("data").size());

        // The Run club screen opened earlier is still alive and is used again to leave that group.
        group.onMenuItemClick(Social.menuItem(group, R.menu.menu_group_actions, R.id.menu_leave_group));
        Dialog leave = ShadowDialog.getLatestDialog();
        ((Spinner) leave.findViewById(R.id.sp_new_owner)).setSelection(1); // the first row asks to choose
        Social.click(leave, R.id.btn_leave_group);
        // The group is read as the kept member, because the owner has left it.
        AppFlow.waitUntil(() -> memberType(kept, groupId, "Group Owner") == -1);
        // The kept member is now the owner, type 1.
        assertEquals(1, memberType(kept, groupId, "Kept Member"));
    }

    /**
     * Reads a group as the token's user. The id is wrapped in quotes so the parser keeps it a
     * string.
     */
    private static JsonObject groupOf(String token, String groupId) {
        return Social.call("/groups/get", token, "group_id", "'" + groupId + "'").getAsJsonObject("data");
    }

    /** A member's type on the server (1 owner, 2 admin, 0 member), -1 when not a member. */
    private static int memberType(String token, String groupId, String name) {
        // Members are matched by display name, and the first match wins.
        JsonArray members = groupOf(token, groupId).getAsJsonArray("members");
        for (int i = 0; i < members.size(); i++) {
            if (name.equals(members.get(i).getAsJsonObject().get("name").getAsString())) {
                return members.get(i).getAsJsonObject().get("type").getAsInt();
            }
        }
        return -1;
    }
}
