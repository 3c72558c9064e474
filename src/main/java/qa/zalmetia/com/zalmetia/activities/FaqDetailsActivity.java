/*
 * Shows one question and its answer, taken from the launching intent's extras "questionNumber",
 * "question" and "answer". The answer is parsed as HTML and its links are made tappable. If
 * reading the extras throws, the screen is finished, and the back control also finishes it.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import qa.zalmetia.com.zalmetia.helpers.FontUtils;

public class FaqDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_details);
        TextView questionTextView = (TextView) findViewById(R.id.tv_question);
        TextView answerTextView = (TextView) findViewById(R.id.tv_answer);
        try {
            // getExtras() is null when the intent carries no extras, which throws here and lands
            // in the catch.
            String questionNumber = getIntent().getExtras().getString("questionNumber");
            String question = getIntent().getExtras().getString("question");
            String answer = getIntent().getExtras().getString("answer");
            // For number "3" and question "Why?" this shows "3 .Why?".
            questionTextView.setText(questionNumber+" ."+question);
            answerTextView.setText(Html.fromHtml(answer));
            answerTextView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            // finish() only schedules closing, so the font and listener setup below still runs.
            finish();
        }
        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        titleTextView.setTypeface(FontUtils.getEnglishFont(this));
        questionTextView.setTypeface(FontUtils.getEnglishFont500(this));
        answerTextView.setTypeface(FontUtils.getEnglishFont300(this));
        findViewById(R.id.ll_back_menu).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
