/*
 * Opens the leaderboard from home four times after resetting its static visit counter, and expects
 * a showing rate dialog only on the fourth visit. The test then presses later and rate now, writes
 * a review in the feedback dialog, and submits it. It waits until the stub server's feedback list
 * contains the text and the dialog has closed. rateDialog scans Robolectric's shown dialogs for a
 * RateUsDialog that is still showing.
 */
package qa.zalmetia.com.zalmetia.system;

import android.app.Dialog;
import android.widget.EditText;

import com.zalmetia.qurancompanion.memorizequran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.activities.QALeaderBoardActivity;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.dialog.RateUsDialog;

import static org.junit.Assert.assertEquals;

/** The rate dialog on the fourth leaderboard visit; feedback from it reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class RateTest {

    @Test
    public void rateDialogOnTheFourthVisitLeadsToFeedbackOnTheServer() throws Exception {
        AppFlow.freshInstall();
        // The counter is static, so earlier tests in the same run could have changed it; -1
        // restores the count a new process starts with.
        QALeaderBoardActivity.LeaderboardCount = -1; // the count a new process starts with
        AppFlow.account("Rater", "rate@d14.example", "secret12");
        QAMainActivity main = AppFlow.logIn("rate@d14.example", "secret12");
        AppFlow.buy(main, main.findViewById(R.id.btn_main_subscribe));

        for (int visit = 1; visit <= 4; visit++) {
            AppFlow.click(main, R.id.ll_leaderboard);
            QALeaderBoardActivity board = AppFlow.follow();
            // The assert requires no rate dialog on visits 1 to 3 and one on visit 4.
            assertEquals(visit == 4, rateDialog() != null);
            if (visit < 4) {
                // Boards 1 to 3 are finished; the fourth stays open as the rate dialog's host.
                board.finish();
            }
        }
        // Pressing later must still leave a rate dialog showing, or the next line's lookup returns
        // null.
        rateDialog().findViewById(R.id.tv_rate_later).performClick();
        rateDialog().findViewById(R.id.btn_rate_now).performClick();
        // Rate now leads to the feedback dialog, taken as the latest dialog shown.
        Dialog feedback = ShadowDialog.getLatestDialog();
        ((EditText) feedback.findViewById(R.id.et_review)).setText("Review from d14");
        feedback.findViewById(R.id.btn_submit_feedback).performClick();
        // The server field is read once, and the wait calls toString on the same list again on
        // every poll.
        List<?> reviews = (List<?>) SystemFlow.serverField("feedback");
        AppFlow.waitUntil(() -> reviews.toString().contains("Review from d14"));
        AppFlow.waitUntil(() -> !feedback.isShowing());
    }

    private static Dialog rateDialog() {
        // Dialogs that were shown but have since closed are skipped; null means no rate dialog is
        // showing now.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof RateUsDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }
}
