package qa.zalmetia.com.zalmetia.dialog;

import android.content.Context;

import com.zalmetia.qurancompanion.memorizequran.R;

/**
 * Explains how the daily hasanah leaderboard works. Opened from the leaderboard's info icon.
 */
public class DailyLeaderboardDialog extends ChallengeInfoDialog {

    public DailyLeaderboardDialog(Context context) {
        super(context, R.string.daily_leaderboard_info_title, R.string.faq_leaderboard);
    }
}
