/*
 * Builds the welcome pages a ViewPager shows, one per OnBoardingBo item. The pager asks getCount
 * for the number of pages and calls instantiateItem to inflate a page, fill its image and text,
 * and attach it. The inflated view itself serves as the page key, which isViewFromObject matches
 * and destroyItem detaches again.
 */
package qa.zalmetia.com.zalmetia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;

import qa.zalmetia.com.zalmetia.bo.OnBoardingBo;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

/**
 * One welcome page per OnBoardingBo: its image above its text, in the list's order.
 */
public class OnBoardingPageAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<OnBoardingBo> mPages;

    public OnBoardingPageAdapter(Context context, ArrayList<OnBoardingBo> pages) {
        mContext = context;
        mPages = pages;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so comparing references is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the page is added to the container explicitly below, which
        // the pager expects instantiateItem to do.
        View page = LayoutInflater.from(mContext).inflate(R.layout.onboarding_page_item, container, false);
        ((ImageView) page.findViewById(R.id.img_onboard_page)).setImageResource(mPages.get(position).getResouceId());
        TextView pageText = (TextView) page.findViewById(R.id.tv_onboard_page);
        pageText.setText(mPages.get(position).getPagetText());
        pageText.setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
