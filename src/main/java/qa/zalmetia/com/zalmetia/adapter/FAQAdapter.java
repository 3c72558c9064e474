/*
 * Builds a numbered FAQ list. The constructor loads every question and answer once, and the rows
 * never reload. Each bind shows position + 1 and the question, and sets a click listener. The
 * listener starts FaqDetailsActivity through the stored context, passing that number as a string
 * together with the question and answer.
 */
package qa.zalmetia.com.zalmetia.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;

import qa.zalmetia.com.zalmetia.activities.FaqDetailsActivity;
import qa.zalmetia.com.zalmetia.bo.FAQ;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

/**
 * One numbered row per FAQ question. A tap opens FaqDetailsActivity with the number, the question
 * and the answer.
 */
public class FAQAdapter extends RecyclerView.Adapter<FAQAdapter.FAQViewHolder> {

    /**
     * Used only to start the details screen from a row tap.
     */
    private Context mContext;
    /**
     * Filled once in the constructor; getItemCount and onBindViewHolder both read this list.
     */
    private ArrayList<FAQ> mFAQs;

    public FAQAdapter(Context context) {
        mContext = context;
        // A fresh FAQ object, because each call appends the whole set to the object's own list.
        mFAQs = new FAQ().getAllQuestionAnswers(context);
    }

    @Override
    public FAQViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_faq, parent, false);
        return new FAQViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FAQViewHolder holder, int position) {
        final FAQ faq = mFAQs.get(position);
        // One-based: position 0 shows "1". The same string is shown in the row and passed as the
        // "questionNumber" extra.
        final String questionNumber = String.valueOf(position + 1);
        holder.mNumberTextView.setText(questionNumber);
        holder.mQuestionTextView.setText(faq.getQuestion());
        // The listener is replaced on every bind, so a recycled row opens the question it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FaqDetailsActivity.class);
                intent.putExtra("questionNumber", questionNumber);
                intent.putExtra("question", faq.getQuestion());
                intent.putExtra("answer", faq.getAnswer());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFAQs.size();
    }

    public class FAQViewHolder extends RecyclerView.ViewHolder {
        private TextView mNumberTextView, mQuestionTextView;

        public FAQViewHolder(View itemView) {
            super(itemView);
            mNumberTextView = (TextView) itemView.findViewById(R.id.tv_question_number);
            mQuestionTextView = (TextView) itemView.findViewById(R.id.tv_question);
            // Fonts are set once per created holder, not on every bind.
            mNumberTextView.setTypeface(FontUtils.getEnglishFont500(itemView.getContext()));
            mQuestionTextView.setTypeface(FontUtils.getEnglishFont300(itemView.getContext()));
        }
    }
}
