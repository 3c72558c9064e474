/*
 * Backs a ListView of global leaderboard entries from a list handed in at construction, and reads
 * that list directly for count, item lookup and index instead of the ArrayAdapter's own storage.
 * Each row shows the name, or "You" in the app color for the signed-in user, plus an ordinal rank
 * such as "2nd" and the hasanat points. Ranks 1 to 3 get an image badge and other ranks a numbered
 * background. The rank comes from each entry's own position field, not its list index. Row views
 * are reused through a holder kept in the view's tag.
 */
package qa.zalmetia.com.zalmetia.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.bo.GlobalLeaderboardBO;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

public class LeaderboardListAdapter extends ArrayAdapter<GlobalLeaderboardBO>{

	private LayoutInflater inflater;
	/**
	 * Holds the rank of the row being bound; it is overwritten on every getView call.
	 */
	int PersonPosition = 0;
	private ArrayList<GlobalLeaderboardBO> mGlobalLeaderBoardList;

	private int mResourceId;
	Context mContext;

	/**
	 * An inner class, so its constructor can reach the outer mContext for fonts.
	 */
	public class ViewHolder {
		public final View mView;
		public TextView mPersonName, mPositionPerson,mHasnatPoints,mPersonPositionText;

		public GlobalLeaderboardBO mItem;

		public ViewHolder(View view) {
			mView = view;
			mPersonName = (TextView) view.findViewById(R.id.personName);
			mPositionPerson = (TextView) view.findViewById(R.id.position_person);
			mHasnatPoints = (TextView) view.findViewById(R.id.leaderboard_hasnat_points);
			mPersonPositionText = (TextView) view.findViewById(R.id.position_text);
			mPersonName.setTypeface(FontUtils.getEnglishSans300Font(mContext.getApplicationContext()));
			mPositionPerson.setTypeface(FontUtils.getEnglishSans500Font(mContext.getApplicationContext()));
			mHasnatPoints.setTypeface(FontUtils.getEnglishSans300Font(mContext.getApplicationContext()));
		}
	}

	public LeaderboardListAdapter(Context pActivity, int pResourceId,ArrayList<GlobalLeaderboardBO> mGlobalLeaderBoardList) {
		// The base class gets no list; getCount, getItem and getPosition are overridden to use
		// mGlobalLeaderBoardList instead.
		super(pActivity, pResourceId);
		this.mContext = pActivity;
		this.mResourceId = pResourceId;
		this.mGlobalLeaderBoardList = mGlobalLeaderBoardList;
		this.inflater = (LayoutInflater) pActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Loads the current user up front, because getView compares every entry's id with it.
        QAUserManager.getInstance().setCurrentUserIfNull(pActivity);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int text_color_gray = ContextCompat.getColor(getContext(), R.color.text_color_gray_2);
		int text_color_blue = ContextCompat.getColor(getContext(), R.color.app_common_color);
		int text_color_white = ContextCompat.getColor(getContext(),R.color.textColorPrimary);
		int text_color_black = ContextCompat.getColor(getContext(),R.color.text_color_black_2);

		ViewHolder holder;
		// Inflates and tags a holder only for new rows; recycled rows reuse the holder from the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(mResourceId, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mItem = getItem(position);

		PersonPosition = holder.mItem.getPosition();
		int[] badge_resource_list = {R.drawable.leaderboard_position_1st, R.drawable.leaderboard_position_2nd,
				R.drawable.leaderboard_position_3rd};

		if (QAUserManager.getInstance().getCurrentUser().getId().equals(holder.mItem.getId())) {
			holder.mPersonName.setText("You");
			holder.mHasnatPoints.setTextColor(text_color_blue);
			holder.mPositionPerson.setTextColor(text_color_blue);
			holder.mPersonName.setTextColor(text_color_blue);

			// The badge index is rank minus one, so rank 1 uses index 0 and rank 3 uses index 2.
			if (PersonPosition <= 3) {
				holder.mPersonPositionText.setBackgroundResource(badge_resource_list[PersonPosition - 1]);
				holder.mPersonPositionText.setText("");
			} else {
				holder.mPersonPositionText.setBackgroundResource(R.drawable.img_group_position_own);
				holder.mPersonPositionText.setText(String.valueOf(PersonPosition));
				holder.mPersonPositionText.setTextColor(text_color_white);
			}

		} else if (PersonPosition <= 3) {
			holder.mHasnatPoints.setTextColor(text_color_gray);
			holder.mPersonPositionText.setBackgroundResource(badge_resource_list[PersonPosition - 1]);
			holder.mPersonPositionText.setText("");
			holder.mPersonName.setTextColor(text_color_gray);
			holder.mPositionPerson.setTextColor(text_color_black);
			holder.mPersonName.setText(holder.mItem.getPersonName());
			holder.mPersonPositionText.setTextColor(text_color_black);

		} else {
			holder.mHasnatPoints.setTextColor(text_color_gray);
			holder.mPersonPositionText.setText(String.valueOf(PersonPosition));
			holder.mPersonName.setTextColor(text_color_gray);
			holder.mPositionPerson.setTextColor(text_color_black);
			holder.mPersonName.setText(holder.mItem.getPersonName());
			holder.mPersonPositionText.setBackgroundResource(R.drawable.img_group_position);
			holder.mPersonPositionText.setTextColor(text_color_black);
		}
		// Shows the rank as an ordinal, e.g. 2 becomes "2nd" and 12 becomes "12th".
		holder.mPositionPerson.setText(String.valueOf(getOrdinalSuffix(PersonPosition)));
		holder.mHasnatPoints.setText(holder.mItem.getHasanat() + " Hasanah");
		return convertView;
	}

	/**
	 * Appends an English ordinal suffix based on the last two digits. For example, 112 gives
	 * hunRem 12 and tenRem 2, a difference of 10, so "112th". 22 gives 22 and 2, a difference of
	 * 20, so the switch yields "22nd".
	 */
	public static String getOrdinalSuffix(int value) {
		String valueString;
		int hunRem = value % 100;
		int tenRem = value % 10;
		// The difference equals 10 only when the tens digit is 1, which covers 11 through 19 and
		// their hundreds, where the suffix is always "th".
		if ((hunRem - tenRem) == 10) {
			valueString = value + "th";
		} else {

			switch (tenRem) {
				case 1:
					valueString = value + "st";
					break;
				case 2:
					valueString = value + "nd";
					break;
				case 3:
					valueString = value + "rd";
					break;
				default:
					valueString = value + "th";
					break;
			}

		}
		return valueString;
	}

	@Override
	public GlobalLeaderboardBO getItem(int position) {
		return mGlobalLeaderBoardList.get(position);
	}

	@Override
	public int getPosition(GlobalLeaderboardBO item) {
		// Looks up the entry with the list's equals-based indexOf, which returns -1 when absent.
		return mGlobalLeaderBoardList.indexOf(item);
	}

	@Override
	public int getCount() {
		return mGlobalLeaderBoardList.size();
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

}
