/*
 * Shows three statistics tabs from a fixed fragment array and a matching array of title resources.
 * The pager adapter indexes both arrays by position, so they must keep the same length and order.
 * The TabLayout reads its labels through getPageTitle. One click handler serves both the back
 * image and the surah statistics button.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import qa.zalmetia.com.zalmetia.fragments.AllTimeFragment;
import qa.zalmetia.com.zalmetia.fragments.MonthFragment;
import qa.zalmetia.com.zalmetia.fragments.WeekFragment;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

/**
 * Memorization statistics from the local records: one tab each for this week, this month and all
 * time, and the way to the per-surah statistics.
 */
public class QADashboard extends AppCompatActivity implements View.OnClickListener {

    /**
     * Built once with the activity and returned by getItem. FragmentPagerAdapter reuses a fragment
     * already held by the fragment manager for a position, so after a recreation the restored
     * fragments are shown instead of these instances.
     */
    private final Fragment[] mPages = {new WeekFragment(), new MonthFragment(), new AllTimeFragment()};
    /**
     * Parallel to mPages: entry i titles page i. getCount uses mPages.length, so a shorter title
     * array would throw in getPageTitle.
     */
    private final int[] mPageTitles = {R.string.dashboard_tab_week, R.string.dashboard_tab_month, R.string.dashboard_tab_all_time};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qadashboard);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position runs from 0 to getCount() - 1, so any entry of the array can be
                // returned.
                return mPages[position];
            }

            @Override
            public int getCount() {
                return mPages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(mPageTitles[position]);
            }
        });
        ((TabLayout) findViewById(R.id.graph_tabs)).setupWithViewPager(viewPager);

        // Both views go to onClick, which tells them apart by id.
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_surah_statistics).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishFont(this));
        ((Button) findViewById(R.id.btn_surah_statistics)).setTypeface(FontUtils.getEnglishFont500(this));
    }

    @Override
    public void onClick(View view) {
        // Ids other than the two cases are ignored.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_surah_statistics:
                startActivity(new Intent(this, DashboardSurahStatistics.class));
                break;
        }
    }
}
