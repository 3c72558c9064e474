/*
 * Feeds a spinner of approved group members, with a prompt row at position 0. The constructor
 * inserts a null at the front of the caller's own list, and each row method reads position 0 as
 * that prompt. Count and item lookup come from that list rather than ArrayAdapter's internal
 * storage, which stays empty. The closed spinner reuses the drop-down row, recentred.
 */
package qa.zalmetia.com.zalmetia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;

import qa.zalmetia.com.zalmetia.bo.ApprovedGroupMember;
import qa.zalmetia.com.zalmetia.custom.RoundedImageView;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

public class MemberSpinnerAdapter extends ArrayAdapter<ApprovedGroupMember> {
    private LayoutInflater mInflater;
    private ArrayList<ApprovedGroupMember> mMembers;
    private Context mContext;

    public MemberSpinnerAdapter(Context context, ArrayList<ApprovedGroupMember> members) {
        super(context, R.layout.list_item_friends);
        this.mContext = context;
        this.mMembers = members;
        // The null becomes the prompt row and pushes every member down one place. For example, [A,
        // B] becomes [null, A, B] with a count of 3. The caller's list is changed in place, so
        // building a second adapter on the same list adds a second null.
        mMembers.add(0, null);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on every call.
        View row = mInflater.inflate(R.layout.list_item_friends, parent, false);
        ApprovedGroupMember groupMember = mMembers.get(position);
        TextView memberNameTextView = (TextView) row.findViewById(R.id.tv_member_name);
        TextView memberBadgeTextView = (TextView) row.findViewById(R.id.tv_member_badge);
        RoundedImageView memberDPImage = (RoundedImageView) row.findViewById(R.id.img_member_dp);
        // A null entry is the prompt. It hides the picture and badge and shows hint-coloured text
        // instead of a member.
        if(groupMember == null) {
            memberDPImage.setVisibility(View.GONE);
            memberNameTextView.setText("Select a new group owner");
            memberBadgeTextView.setVisibility(View.GONE);
            memberNameTextView.setTextColor(Color.parseColor("#b8b8b8"));
        }
        else {
            memberNameTextView.setText(groupMember.getName());
            if (groupMember.isGroupAdmin()) {
                memberBadgeTextView.setVisibility(View.VISIBLE);
            } else {
                memberBadgeTextView.setVisibility(View.GONE);
            }
            CommonUtils.setImageToView(null, memberDPImage, groupMember.getPicture(), false);
            memberNameTextView.setTextColor(Color.parseColor("#222222"));
        }
        memberNameTextView.setTypeface(FontUtils.getEnglishSans500Font(getContext()));
        memberBadgeTextView.setTypeface(FontUtils.getEnglishSans300Font(getContext()));
        return row;
    }

    @Override
    public int getCount() {
        return mMembers.size();
    }

    @Override
    public ApprovedGroupMember getItem(int position) {
        // Position 0 returns null, so a selection there means no owner was chosen.
        return mMembers.get(position);
    }

    @Override
    public boolean isEmpty() {
        // Once the constructor has run, the prompt entry keeps the size at one or more.
        return mMembers.size() == 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = getDropDownView(position, convertView, parent);
        // Only the root layout's parameters are swapped here, for wrap-content and centre gravity,
        // so the selected entry sits centred in the closed spinner.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        row.findViewById(R.id.rl_main).setLayoutParams(layoutParams);
        return row;
    }
}
