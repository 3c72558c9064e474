/*
 * Serves two roles: an instance holds one question and its answer, and getAllQuestionAnswers
 * builds the app's full FAQ list. That method appends 28 new question/answer instances to the
 * receiving object's mFAQs list and returns that same list. Each question is a hardcoded English
 * string, and each answer is read from a string resource through the given Context. The
 * no-argument constructor leaves question and answer null, so such an instance carries only the
 * list it builds.
 */
package qa.zalmetia.com.zalmetia.bo;

import android.content.Context;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;

public class FAQ
{
    private String mQuestion;
    private String mAnswer;
    /**
     * Starts empty for every instance, including each entry added below, so every entry carries
     * its own unused list; the list is returned directly, so changes made by the caller alter this
     * field.
     */
    private ArrayList<FAQ> mFAQs = new ArrayList<FAQ>();

    public FAQ()
    {
        super();
    }

    public FAQ(String question, String answer)
    {
        super();
        this.mQuestion = question;
        this.mAnswer = answer;
    }

    public String getQuestion()
    {
        return mQuestion;
    }

    public void setQuestion(String mQuestion)
    {
        this.mQuestion = mQuestion;
    }

    public String getAnswer()
    {
        return mAnswer;
    }

    public void setAnswer(String mAnswer)
    {
        this.mAnswer = mAnswer;
    }

    /**
     * Appends without clearing first, so a second call on the same instance returns 56 entries
     * with each question twice. The list order matches the add order below, and a missing string
     * resource makes Context.getString throw Resources.NotFoundException.
     */
    public ArrayList<FAQ> getAllQuestionAnswers(Context context)
    {
        // Question text is fixed in the code while answers follow the resource configuration, so
        // under another locale the two can be in different languages.
        mFAQs.add(new FAQ("Who is Quran Companion for?", context.getString(R.string.faq_who_is_quran_compnion_for)));
        mFAQs.add(new FAQ("What happens after my 14 day trial ends?", context.getString(R.string.faq_trial_expire)));
        mFAQs.add(new FAQ("How does payment work?", context.getString(R.string.faq_payment)));
        mFAQs.add(new FAQ("When are you launching the iOS app?", context.getString(R.string.faq_iphone_app)));
        mFAQs.add(new FAQ("What happens if I delete the app. Do I lose the app and do I have to repay again?", context.getString(R.string.faq_if_i_delete_app)));
        mFAQs.add(new FAQ("What can I see on my Dashboard w/ Progress Analytics?", context.getString(R.string.faq_dashboard)));
        mFAQs.add(new FAQ("How do I use Guided Lessons?", context.getString(R.string.faq_guided_lessons)));
        mFAQs.add(new FAQ("How do you go from a manual lesson to a guided one and vice versa?", context.getString(R.string.faq_manual_lesson)));
        mFAQs.add(new FAQ("How do I review what I've memorized when I'm in Guided Lesson?", context.getString(R.string.faq_review)));
        mFAQs.add(new FAQ("How do I use Group Challenges?", context.getString(R.string.faq_groups)));
        mFAQs.add(new FAQ("How do I use Personal Challenges?", context.getString(R.string.faq_challenges)));
        mFAQs.add(new FAQ("How do I use the Swipe to Reveal Game?", context.getString(R.string.faq_swipe_to_reveal)));
        mFAQs.add(new FAQ("How do I access translation?", context.getString(R.string.faq_translation)));
        mFAQs.add(new FAQ("What is Hasanah?", context.getString(R.string.faq_hasanah)));
        mFAQs.add(new FAQ("How is my Hasanah calculated with the Hasanah Calculator?", context.getString(R.string.faq_hasanah_calculator)));
        mFAQs.add(new FAQ("How does the Daily Hasanah Leaderboard work?", context.getString(R.string.faq_leaderboard)));
        mFAQs.add(new FAQ("What are some Dua’s to help me you memorize the Quran?", context.getString(R.string.faq_dua)));
        mFAQs.add(new FAQ("Can I really memorize Quran? Aren’t I too old?", context.getString(R.string.faq_too_old_for_memorization)));
        mFAQs.add(new FAQ("Can this app replace a Quran teacher?", context.getString(R.string.faq_replace_teacher)));
        mFAQs.add(new FAQ("I already have a Quran teacher. Can I still use this app?", context.getString(R.string.faq_alredy_have_teacher)));
        mFAQs.add(new FAQ("What are some virtues of Quran memorization?", context.getString(R.string.faq_virtues_of_memorization)));
        mFAQs.add(new FAQ("Do I need to be in state of wudu’ to use this app?", context.getString(R.string.faq_wudu)));
        mFAQs.add(new FAQ("Can a woman use this app during her menstruation cycle?", context.getString(R.string.faq_menstruation_cycle)));
        mFAQs.add(new FAQ("How do I contact you guys if I have any questions?", context.getString(R.string.faq_contact_us)));
        mFAQs.add(new FAQ("How do I download your free e-book on Quran memorization?", context.getString(R.string.faq_download_ebook)));
        mFAQs.add(new FAQ("How are people benefitting from Quran Companion?", context.getString(R.string.faq_testimonials)));
        mFAQs.add(new FAQ("Who founded Quran Academy?", context.getString(R.string.faq_founder)));
        mFAQs.add(new FAQ("What’s the difference between Quran Academy & Quran Companion?", context.getString(R.string.faq_quran_companion)));

        return mFAQs;
    }


}
