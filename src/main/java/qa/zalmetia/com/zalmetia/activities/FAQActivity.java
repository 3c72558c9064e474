/*
 * Shows the list of frequently asked questions. The layout is inflated, the title gets the English
 * font, and the list gets an FAQAdapter built with this activity; the back control closes the
 * screen through onClick.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import qa.zalmetia.com.zalmetia.adapter.FAQAdapter;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

public class FAQActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView mFaqRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        mFaqRecyclerView = (RecyclerView) findViewById(R.id.rv_faq);
        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        titleTextView.setTypeface(FontUtils.getEnglishFont(this));
        mFaqRecyclerView.setAdapter(new FAQAdapter(this));
        // The activity itself is the listener, so a tap on the back area reaches onClick and
        // finishes the screen.
        findViewById(R.id.ll_back_menu).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
