/*
 * Syncs 900, 300 and 600 hasanat for three accounts, gives two of them the same country, and joins
 * those two in one group. It then opens the leaderboard screen as the 300-hasanah user. The names
 * helper reads one tab's ranked list from its view pager fragment as text, so each board can be
 * compared as a single string. The screen is also rebuilt through Robolectric's recreate to check
 * that a tab's board survives, and the info icon's dialog is checked.
 */
package qa.zalmetia.com.zalmetia.social;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.zalmetia.qurancompanion.memorizequran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.activities.QALeaderBoardActivity;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.dialog.DailyLeaderboardDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The everyone, country and friends leaderboards ranked by the hasanat users synced. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardsTest {

    @Test
    public void leaderboardsRankUsersByTheirSyncedHasanat() throws Exception {
        AppFlow.freshInstall();
        String friend = AppFlow.account("Board Friend", "friend@board.example", "secret12");
        String mine = AppFlow.account("Board User", "me@board.example", "secret12");
        String stranger = AppFlow.account("Board Stranger", "stranger@board.example", "secret12");
        Social.call("/users/me/sync", friend, "hasanat", 900);
        Social.call("/users/me/sync", mine, "hasanat", 300);
        Social.call("/users/me/sync", stranger, "hasanat", 600);
        // Values go through JsonParser as JSON text, so a string needs its own single quotes,
        // which the lenient parser accepts.
        Social.call("/users/me/update", friend, "country", "'Boardland'");
        Social.call("/users/me/update", mine, "country", "'Boardland'");
        // Being in one group is what links the friend and the signed-in user; the stranger shares
        // neither the group nor the country.
        Social.join(mine, Social.group(friend, "Board group", 1));
        QAMainActivity main = AppFlow.logIn("me@board.example", "secret12");
        AppFlow.buy(main, main.findViewById(R.id.btn_main_subscribe));

        Social.click(Social.hub(main), R.id.ll_leaderboard);
        QALeaderBoardActivity boards = AppFlow.follow();
        String everyone = names(boards, 0);
        // The everyone board may hold other accounts, so the pattern only requires these three in
        // descending order, with any text between them.
        assertTrue(everyone, everyone.matches(".*Board Friend 900 Hasanah, .*Board Stranger 600 Hasanah, .*You 300 Hasanah, .*"));
        // Only the friend shares the country and the group, so both remaining boards list just the
        // friend and the signed-in user.
        assertEquals("Board Friend 900 Hasanah, You 300 Hasanah, ", names(boards, 1));
        assertEquals("Board Friend 900 Hasanah, You 300 Hasanah, ", names(boards, 2));
        // a screen the system recreates, as after a rotation, keeps each tab's board
        QALeaderBoardActivity again = Robolectric.buildActivity(QALeaderBoardActivity.class, boards.getIntent()).setup().recreate().get();
        // Tab 1 is read again, this time on the recreated screen.
        assertEquals("Board Friend 900 Hasanah, You 300 Hasanah, ", names(again, 1));

        AppFlow.click(boards, R.id.ll_leaderboard_info_icon);
        assertEquals(DailyLeaderboardDialog.class, ShadowDialog.getLatestDialog().getClass());
    }

    /** The names and hasanat the leaderboard on the tab lists, in its order. */
    private static String names(QALeaderBoardActivity boards, int tab) {
        ((TabLayout) boards.findViewById(R.id.graph_tabs)).getTabAt(tab).select();
        AppFlow.waitUntil(() -> true);
        // A fragment pager adapter tags each page "android:switcher:<pager id>:<position>", so the
        // tab index finds that page's fragment.
        Fragment page = boards.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
        ListView list = (ListView) page.getView().findViewById(R.id.list_leaderboard);
        ListView shown = list;
        AppFlow.waitUntil(() -> shown.getAdapter().getCount() > 0);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < shown.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter, so rows off screen are read too. Every row
            // adds name, points and ", ", which is why the expected strings end in ", ".
            android.view.View row = shown.getAdapter().getView(i, null, shown);
            names.append(Social.text(row, R.id.personName)).append(' ').append(Social.text(row, R.id.leaderboard_hasnat_points)).append(", ");
        }
        return names.toString();
    }
}
