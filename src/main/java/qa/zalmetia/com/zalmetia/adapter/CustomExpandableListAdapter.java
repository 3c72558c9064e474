/*
 * Shows FAQ entries as an expandable list where each question is a group header and its answer is
 * the single child, rendered from HTML with clickable links. Two list references are kept: the
 * full list passed to the constructor and the visible list, which filterData replaces with a
 * case-insensitive match on question or answer text. Group and child views are reused through
 * holders stored in each view's tag. Filtering also resets HelpFragment.lastExpandedPosition
 * because group positions shift.
 */
package qa.zalmetia.com.zalmetia.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;

import qa.zalmetia.com.zalmetia.bo.FAQ;
import qa.zalmetia.com.zalmetia.fragments.HelpFragment;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

public class CustomExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * The visible entries; every group and child lookup indexes into this list, so this is what
     * filtering changes.
     */
    ArrayList<FAQ> mFAQsList = new ArrayList<>();
    /**
     * The full list; it is the same object passed to the constructor, and filterData always
     * searches and restores from it.
     */
    ArrayList<FAQ> mTempFAQsList = new ArrayList<>();
    private Context context;

    public CustomExpandableListAdapter(Context context, ArrayList<FAQ> pFAQs) {
        this.context = context;
        mFAQsList = pFAQs;
        mTempFAQsList = mFAQsList;
    }

    @Override
    public Object getChild(int listPosition, int expandedListPosition) {
        // Ignores the child position because each group has exactly one child, its answer.
        return this.mFAQsList.get(listPosition).getAnswer();
    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        // In practice always 0, since getChildrenCount returns 1 for every group.
        return expandedListPosition;
    }

    @Override
    public View getChildView(int listPosition, final int expandedListPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        String expandedListText = (String) getChild(listPosition, expandedListPosition);
        final ChildViewHolder child_holder;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.expandable_list_item, null);
            child_holder = new ChildViewHolder(convertView);
            convertView.setTag(child_holder);
        } else {
            child_holder = (ChildViewHolder) convertView.getTag();
        }


        // The answer is parsed as HTML, so its tags are rendered and its links are clickable
        // through the holder's LinkMovementMethod.
        child_holder.expandedListTextView.setText(Html.fromHtml(expandedListText));
        return convertView;

    }

    @Override
    public int getChildrenCount(int listPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int listPosition) {
        return this.mFAQsList.get(listPosition).getQuestion();
    }

    @Override
    public int getGroupCount() {
        // A null visible list counts as zero groups rather than throwing.
        return this.mFAQsList == null ? 0 : this.mFAQsList.size();
    }

    @Override
    public long getGroupId(int listPosition) {
        return listPosition;
    }

    @Override
    public View getGroupView(int listPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String listTitle = (String) getGroup(listPosition);
        final GroupViewHolder group_holder;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.expandable_list_group, null);

            group_holder = new GroupViewHolder(convertView);
            convertView.setTag(group_holder);


        } else {
            group_holder = (GroupViewHolder) convertView.getTag();
        }

        // Numbers questions from 1: position 0 titled "How to start" shows "1. How to start".
        group_holder.listTitleTextView.setText(listPosition + 1 + ". " + listTitle);
        // Calls the adapter's onGroupExpanded hook for every group it draws, whether or not that
        // group is expanded.
        onGroupExpanded(listPosition);

        // The arrow is chosen from isExpanded on every bind, because a reused view keeps whatever
        // icon it last showed.
        if (isExpanded) {
            group_holder.listArrowIcon.setImageResource(R.drawable.btn_arrow_dropdown_expandable_list);
        } else {
            group_holder.listArrowIcon.setImageResource(R.drawable.btn_arrow);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        return true;
    }

    /**
     * Both sides are lowercased, so "PRAYER" matches text containing "prayer". A null or empty
     * query restores the full list. Each call searches the full list, so a longer query never
     * searches an already filtered result.
     */
    public void filterData(String query) {

        if (query != null && query.length() > 0) {
            ArrayList<FAQ> filterList = new ArrayList<>();
            for (int i = 0; i < mTempFAQsList.size(); i++) {
                if (mTempFAQsList.get(i).getQuestion().toLowerCase().contains(query.toLowerCase()) ||
                                mTempFAQsList.get(i).getAnswer().toLowerCase().contains(query.toLowerCase())) {

                    filterList.add(mTempFAQsList.get(i));
                }
            }
            mFAQsList = filterList;
        } else {
            mFAQsList = mTempFAQsList;
        }
        notifyDataSetChanged();

        // Group positions change after filtering, so the stored last expanded position is cleared
        // to -1 rather than pointing at a different question.
        HelpFragment.lastExpandedPosition = -1;
    }

    /**
     * Built once per inflated child view and kept in its tag, so the font and link handling are
     * set up once per view, not on every bind.
     */
    private class ChildViewHolder {
        public final TextView expandedListTextView;
        public final View mView;

        public ChildViewHolder(View view) {
            this.mView = view;
            this.expandedListTextView = (TextView) view.findViewById(R.id.expandedListItem);
            expandedListTextView.setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
            expandedListTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public class GroupViewHolder {
        public final TextView listTitleTextView;
        public final ImageView listArrowIcon;
        public final View mView;

        public GroupViewHolder(View view) {
            this.mView = view;
            listArrowIcon = (ImageView) view.findViewById(R.id.list_arrow);
            listTitleTextView = (TextView) view.findViewById(R.id.tv_question);
            listTitleTextView.setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
        }
    }
}
