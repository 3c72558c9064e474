/*
 * Sets read mode on the server so a surah tap opens the Quran view directly, then checks its help
 * tab. Typing "payment" in the search field must shrink the expandable list to a smaller,
 * non-empty set of groups whose first child mentions payment. The test then opens the FAQ screen
 * from home and checks it lists as many questions as the help tab had groups before the search. It
 * taps the third question and checks its answer reaches the details screen.
 */
package qa.zalmetia.com.zalmetia.system;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalmetia.qurancompanion.memorizequran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.activities.FAQActivity;
import qa.zalmetia.com.zalmetia.activities.FaqDetailsActivity;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.activities.QuranViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The help tab's searchable list in the Quran view, and FAQ to its details. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void helpTabSearchesAndFaqOpensItsDetails() throws Exception {
        AppFlow.freshInstall();
        String token = AppFlow.account("Helped", "help@d14.example", "secret12");
        JsonObject read = new JsonObject();
        read.addProperty("session_token", token);
        // The mode is set on the server before login, so the surah tap below opens the Quran view
        // rather than the memorize lock dialog that other tests meet.
        read.addProperty("quran_mode", "read");
        AppFlow.server("/users/me/settings", read);
        QAMainActivity main = AppFlow.logIn("help@d14.example", "secret12");

        ListView surahs = (ListView) main.findViewById(R.id.list_surah);
        AppFlow.waitUntil(() -> surahs.getAdapter() != null && surahs.getAdapter().getCount() > 1);
        surahs.getAdapter().getView(1, null, surahs).performClick();
        QuranViewActivity quran = AppFlow.follow();
        ((TabLayout) quran.findViewById(R.id.tabs)).getTabAt(1).select();
        AppFlow.waitUntil(() -> quran.findViewById(R.id.help_list) != null);
        ExpandableListAdapter help = ((ExpandableListView) quran.findViewById(R.id.help_list)).getExpandableListAdapter();
        // The unfiltered group count is kept both for the narrowing check and for comparing with
        // the FAQ screen's question count.
        int all = help.getGroupCount();
        ((EditText) quran.findViewById(R.id.et_search_view)).setText("payment");
        // The filter is checked right after setText, so the test relies on the search narrowing
        // the list synchronously.
        assertTrue(help.getGroupCount() > 0 && help.getGroupCount() < all);
        assertTrue(((String) help.getChild(0, 0)).toLowerCase().contains("payment"));
        // Detaches the Quran view's window, so no later test lays it out.
        quran.getWindowManager().removeViewImmediate(quran.getWindow().getDecorView()); // no later test lays it out

        AppFlow.click(main, R.id.btn_main_faq);
        FAQActivity faq = AppFlow.follow();
        RecyclerView questions = (RecyclerView) faq.findViewById(R.id.rv_faq);
        // Unfiltered, the help list and the FAQ list hold the same number of entries.
        assertEquals(all, questions.getAdapter().getItemCount());
        // Adapter position 2 is the third question; the details intent numbers questions from 1,
        // hence "3".
        questions.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent details = AppFlow.nextStarted();
        FaqDetailsActivity detail = AppFlow.open(details);
        assertEquals("3", details.getStringExtra("questionNumber"));
        assertEquals(details.getStringExtra("answer"), ((TextView) detail.findViewById(R.id.tv_answer)).getText().toString());
        // The third question's answer is the faq_payment string resource.
        assertEquals(main.getString(R.string.faq_payment), details.getStringExtra("answer"));
    }
}
