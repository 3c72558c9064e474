/*
 * Adapter for pending group invitations. It holds no list of its own: getItemCount and
 * onBindViewHolder both read QAGroupManager's invitations at call time. Each bound row captures
 * its invitation, and its accept and reject buttons pass that invitation to the handler given at
 * construction. The adapter itself changes no invitation; the handler decides what a tap does.
 */
package qa.zalmetia.com.zalmetia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;

import qa.zalmetia.com.zalmetia.bo.GroupInvitation;
import qa.zalmetia.com.zalmetia.data.QAGroupManager;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

/**
 * Lists the pending group invitations held by QAGroupManager, each with accept and reject. No list
 * is passed in: callers change QAGroupManager and then call notifyDataSetChanged.
 */
public class GroupInvitationListAdapter extends RecyclerView.Adapter<GroupInvitationListAdapter.InvitationViewHolder> {

    /**
     * Set only in the constructor and called directly on each tap, without a null check.
     */
    private InvitationActionHandler mInvitationActionHandler;

    /**
     * Receives the accept and reject taps of a row.
     */
    public interface InvitationActionHandler {
        /**
         * Receives the exact invitation object bound to the tapped row.
         */
        void onAcceptInvitation(GroupInvitation invitation);

        void onRejectInvitation(GroupInvitation invitation);
    }

    public GroupInvitationListAdapter(InvitationActionHandler invitationActionHandler) {
        mInvitationActionHandler = invitationActionHandler;
    }

    /**
     * Read again on every call, so the rows always follow the manager's current invitations.
     */
    private ArrayList<GroupInvitation> getInvitations() {
        return QAGroupManager.getInstance().getInvitations();
    }

    @Override
    public InvitationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_group_invitation, parent, false);
        return new InvitationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(InvitationViewHolder holder, int position) {
        // The position indexes the manager's current list, which must still hold that many
        // entries. The captured invitation stays with the row until its next bind.
        final GroupInvitation invitation = getInvitations().get(position);
        holder.mGroupNameTextView.setText(invitation.getGroupName());
        // Both listeners are replaced on every bind, so a recycled row acts on the invitation it
        // now shows.
        holder.mAcceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInvitationActionHandler.onAcceptInvitation(invitation);
            }
        });
        holder.mRejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInvitationActionHandler.onRejectInvitation(invitation);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Follows the manager's current list, so after a change the count shown depends on the
        // caller's notifyDataSetChanged.
        return getInvitations().size();
    }

    public class InvitationViewHolder extends RecyclerView.ViewHolder {
        private TextView mGroupNameTextView;
        private Button mAcceptButton, mRejectButton;

        public InvitationViewHolder(View itemView) {
            super(itemView);
            mGroupNameTextView = (TextView) itemView.findViewById(R.id.tv_group_name);
            mAcceptButton = (Button) itemView.findViewById(R.id.btn_accept_invitation);
            mRejectButton = (Button) itemView.findViewById(R.id.btn_reject_invitation);
            // Fonts are set once when the holder is created, not on every bind.
            mGroupNameTextView.setTypeface(FontUtils.getEnglishFont500(itemView.getContext()));
            mAcceptButton.setTypeface(FontUtils.getEnglishFont500(itemView.getContext()));
            mRejectButton.setTypeface(FontUtils.getEnglishFont500(itemView.getContext()));
        }
    }
}
