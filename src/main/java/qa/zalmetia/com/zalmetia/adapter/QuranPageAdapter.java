package qa.zalmetia.com.zalmetia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import qa.zalmetia.com.zalmetia.bo.HandModeBO;
import qa.zalmetia.com.zalmetia.bo.MemorizationBO;
import qa.zalmetia.com.zalmetia.bo.MemorizeClickBO;
import qa.zalmetia.com.zalmetia.bo.SurahPageBO;
import qa.zalmetia.com.zalmetia.callbacks.ClickCallBack;
import qa.zalmetia.com.zalmetia.custom.TextViewCursorWatcher;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.fragments.QuranPageFragment;
import qa.zalmetia.com.zalmetia.helpers.CustomTypefaceSpan;
import qa.zalmetia.com.zalmetia.helpers.Debug;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class QuranPageAdapter extends PagerAdapter implements View.OnTouchListener {
    QuranPageFragment mQuranPageFragment;
    /**
     * Static, so every adapter instance shares it. False makes instantiateItem wrap the page
     * content in a HorizontalScrollView and makes setPageContent apply the saved font factor; true
     * keeps the plain vertical scroll view and the layout sizes.
     */
    public static boolean isSwipeEnabled = false;
    /**
     * Set true by a long press that is allowed to start a text selection, and reset to false by an
     * aya tap or by a refused long press.
     */
    public static boolean userInteraction = false;
    /**
     * Static flag read by the selection, long-press and touch listeners; when it is true and the
     * fragment has an end mark, text selection is refused. instantiateItem resets it for each
     * page, and it is set again whenever a page falls inside the memorization range.
     */
    public static boolean isMemorizationSelected = false;
    SurahPageBO surahPageBO;
    /**
     * Finished block spannables keyed by spanAbleKey + page + textView_key + block, e.g.
     * "Quran_page_12textviewid_0". instantiateItem reuses an entry instead of rebuilding it, so
     * memorization colours survive when the pager recreates a page.
     */
    HashMap<String, Spannable> memorizeData = new HashMap<>();
    /**
     * Hand-mode state per block, under the same keys as memorizeData: the reveal position (lastId)
     * and the TextView currently showing that block.
     */
    HashMap<String, HandModeBO> memorizeDataSwipe = new HashMap<>();
    /**
     * Stays 0 until the first swipe-disabled page past page 2 has recorded its base sizes. After
     * that ayaTextSize is not read again, so later pages scale from the first such page's size.
     */
    int firsttime = 0;
    float ayaTextSize = 0;
    /**
     * The heading and bismi base sizes are shared by every sizing branch, so whichever branch
     * recorded them last supplies the value that the next page scales.
     */
    float ayaSurahNumberSize = 0;
    /**
     * Base aya sizes recorded once per Quran type from the first page 1 or 2 shown with swipe
     * disabled, before the font factor multiplies them. Each one has its matching *Firsttime
     * guard.
     */
    float ayaTextSizeForStartingPageUrdu13 = 0;
    float ayaTextSizeForStartingPageUrdu15 = 0;
    float ayaTextSizeForStartingPageMadina = 0;
    float ayaTextSizeForStartingPageUrdu16 = 0;
    float ayaBismiNumberSize = 0;
    int urdu13Firsttime = 0;
    int urdu15Firsttime = 0;
    int urdu16Firsttime = 0;
    int madinaFirsttime = 0;
    /**
     * Name of the inflated layout. instantiateItem sets it and setPageContent compares it to
     * choose the dimension resource for pages past 2, so it must be set before setPageContent
     * runs.
     */
    String viewType = "quran_page_item_13_1";
    String spanAbleKey = "Quran_page_";
    String textView_key = "textviewid_";
    /**
     * Character offset of the last tapped start mark. setMemorization records it along with the
     * page and block below. The end tap highlights from this offset only when it lands in that
     * same page and block; otherwise it highlights from offset 0. The -1 defaults match no page.
     */
    public int lastVisibleIndex = 0;
    private int lastVisiblePageNumber = -1;
    private int lastVisibleTextId = -1;
    /**
     * Running position in the page's ayasNumbersList. It is reset to 0 per page and advanced once
     * per aya across all blocks, so the second block's numbering continues where the first block
     * stopped.
     */
    int ayyahCount = 0;
    /**
     * Layout variant, set only for Quran type 1: 0 is a header-less single block, 1 is a single
     * block with a header, and 2 to 4 give the block count. Other types leave it at its last
     * value.
     */
    int pageFontType=0;
    // Declare Variables
    Context mContext;
    LayoutInflater mLayoutInflater;
    /**
     * Pages in pager order. Because of the cast in the constructor, the list passed in must be an
     * ArrayList.
     */
    private ArrayList<SurahPageBO> mUserStats;
    /**
     * Quran layout type, read once at construction from the user's stored login info. Types 0, 1
     * and 2 each have their own layouts; any other value inflates the 13_1 layout.
     */
    int type;
    ClickCallBack mClickCallBack;
    /**
     * Active memorization range, or null when there is none; clearMemorizeData sets it back to
     * null.
     */
    MemorizationBO memorizationBO;

    public QuranPageAdapter(Context context, List<SurahPageBO> pPrizesWonBO, ClickCallBack pClickCallBack, QuranPageFragment presenter,MemorizationBO memorizationBO) {
        this.mContext = context;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mUserStats = (ArrayList<SurahPageBO>) pPrizesWonBO;
        type = QAPrefrencesManager.getInstance(context.getApplicationContext()).getUserLoginInfoBO().getQuran_type();
        mClickCallBack = pClickCallBack;
        mQuranPageFragment = presenter;
        this.memorizationBO = memorizationBO;
    }

    @Override
    public int getCount() {
        // Returns zero for a null list, so the pager shows nothing rather than failing.
        return mUserStats == null ? 0 : mUserStats.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every page. That is
        // how new memorization spans and cache contents reach pages already on screen.
        return POSITION_NONE;
    }

    /**
     * Surah number of the page at that position. A position outside the list throws.
     */
    public int getSelectSurah(int position) {
        return mUserStats.get(position).getSurah();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Every inflated page root must be a RelativeLayout, since this cast and the cast in
        // destroyItem both depend on it.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Restarts aya numbering, so getSpanAbleString reads ayasNumbersList from this page's
        // first entry.
        ayyahCount = 0;
        View itemView;
        surahPageBO = mUserStats.get(position);
        isMemorizationSelected = false;
        // Block count after the merge rule in getCount; it chooses between the one-, two-, three-
        // and four-block layouts.
        int count = getCount(surahPageBO);
        // Madina layouts: one block, two blocks, and the three-block layout for any larger count.
        if (type == 0) {

            if (count == 1) {
                itemView = mLayoutInflater.inflate(R.layout.quran_page_item_madni, container, false);
                viewType = "quran_page_item_madni";
            } else if (count == 2) {
                itemView = mLayoutInflater.inflate(R.layout.quran_page_item_madni_2, container, false);
                viewType = "quran_page_item_madni_2";
            } else {

                itemView = mLayoutInflater.inflate(R.layout.quran_page_item_madni_3, container, false);
                viewType = "quran_page_item_madni_3";
            }
        } else if(type == 1) {
            // A single block with neither a surah name nor a bismi gets the header-less 13_0
            // layout. pageFontType records the variant for setPageContent.
            if (count == 1) {
                if (surahPageBO.pageTextItemsList.size() == 1 && surahPageBO.pageTextItemsList.get(0).surahName == null && surahPageBO.pageTextItemsList.get(0).bismi == null) {
                    pageFontType=0;
                    itemView = mLayoutInflater.inflate(R.layout.quran_page_item_13_0, container, false);
                    viewType = "quran_page_item_13_0";
                } else {
                    pageFontType=1;
                    itemView = mLayoutInflater.inflate(R.layout.quran_page_item_13_1, container, false);
                    viewType = "quran_page_item_13_1";
                }
            } else if (count == 2) {
                pageFontType=2;
                itemView = mLayoutInflater.inflate(R.layout.quran_page_item_13_2, container, false);
                viewType = "quran_page_item_13_2";
            } else if (count == 3) {
                pageFontType=3;
                itemView = mLayoutInflater.inflate(R.layout.quran_page_item_13_3, container, false);
                viewType = "quran_page_item_13_3";
            } else {
                pageFontType=4;
                itemView = mLayoutInflater.inflate(R.layout.quran_page_item_13_4, container, false);
                viewType = "quran_page_item_13_4";
            }

        }else if(type == 2){

            // Same choice using the 15-line layouts. viewType feeds the size lookup in
            // setPageContent, which has entries for 15_0 to 15_3.
            if (count == 1) {
                if (surahPageBO.pageTextItemsList.size() == 1 && surahPageBO.pageTextItemsList.get(0).surahName == null && surahPageBO.pageTextItemsList.get(0).bismi == null) {
                    itemView = mLayoutInflater.inflate(R.layout.quran_page_item_15_0, container, false);
                    viewType = "quran_page_item_15_0";
                } else {
                    itemView = mLayoutInflater.inflate(R.layout.quran_page_item_15_1, container, false);
                    viewType = "quran_page_item_15_1";
                }
            } else if (count == 2) {
                itemView = mLayoutInflater.inflate(R.layout.quran_page_item_15_2, container, false);
                viewType = "quran_page_item_15_2";
            } else if (count == 3) {
                itemView = mLayoutInflater.inflate(R.layout.quran_page_item_15_3, container, false);
                viewType = "quran_page_item_15_1";
            } else {
                itemView = mLayoutInflater.inflate(R.layout.quran_page_item_15_4, container, false);
                viewType = "quran_page_item_15_3";
            }

        } else {
            // Any other type, including 3, uses the 13_1 layout.
            itemView = mLayoutInflater.inflate(R.layout.quran_page_item_13_1, container, false);
            viewType = "quran_page_item_13_1";
        }

        // If a layout lacks one of these header views, the exception is printed and the page is
        // still built.
        try {
            ((TextView) itemView.findViewById(R.id.tv_surah_top_heading)).setTypeface(FontUtils.getEnglishSans500Font(mContext));
            ((TextView) itemView.findViewById(R.id.tv_surah_juz)).setTypeface(FontUtils.getEnglishSans500Font(mContext));
            ((TextView) itemView.findViewById(R.id.tv_page_number)).setTypeface(FontUtils.getEnglishSans500Font(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With swipe disabled, the scroll view is moved into a new HorizontalScrollView so that
        // text enlarged by the font factor can scroll sideways. Pages 1 and 2 are centred.
        if (getIsSwipeOptionEnabled() == false) {
            HorizontalScrollView hsv = new HorizontalScrollView(mContext);
            hsv.setFillViewport(true);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            if (surahPageBO.getPagenumber() == 1 || surahPageBO.getPagenumber() == 2) {
                param.gravity = Gravity.CENTER;
            }

            hsv.setLayoutParams(param);
            View scrollView = itemView.findViewById(R.id.scrollView);
            FrameLayout.LayoutParams param2 = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            if (surahPageBO.getPagenumber() == 1 || surahPageBO.getPagenumber() == 2) {
                param2.gravity = Gravity.CENTER_VERTICAL;
            }
            scrollView.setLayoutParams(param2);

            ((LinearLayout) itemView.findViewById(R.id.ll_surah_content_view)).removeAllViews();
            // Works only because removeAllViews above has just detached scrollView from
            // ll_surah_content_view; a view that still has a parent cannot be added again.
            hsv.addView(scrollView);

            ((LinearLayout) itemView.findViewById(R.id.ll_surah_content_view)).setGravity(Gravity.CENTER);
            ((LinearLayout) itemView.findViewById(R.id.ll_surah_content_view)).addView(hsv);
            // Runs after a 100 ms delay so the scroll view has been laid out and getRight is
            // known. Scrolling to the right edge shows the start of right-to-left lines first.
            itemView.postDelayed(new Runnable() {
                public void run() {
                    hsv.scrollTo(hsv.getRight(), hsv.getTop());
                }
            }, 100L);
            // Writes back the value just read, so the static flag keeps its state.
            setIsSwipeOptionEnabled(false);
        } else {
            // Swipe enabled: the vertical scroll view stays the only child of the content area,
            // with no sideways scrolling.
            View scrollView = itemView.findViewById(R.id.scrollView);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            if (surahPageBO.getPagenumber() == 1 || surahPageBO.getPagenumber() == 2) {
                param.gravity = Gravity.CENTER_VERTICAL;
            }
            scrollView.setLayoutParams(param);

            ((LinearLayout) itemView.findViewById(R.id.ll_surah_content_view)).removeAllViews();
            ((LinearLayout) itemView.findViewById(R.id.ll_surah_content_view)).setGravity(Gravity.CENTER);
            ((LinearLayout) itemView.findViewById(R.id.ll_surah_content_view)).addView(scrollView);
            setIsSwipeOptionEnabled(true);
        }

        // setPageContent always returns four holders, one per block slot. They are built before
        // any text is set because getSpanAbleString stores holder views in HandModeBO entries.
        final ArrayList<ViewHolder> mPageViewList = setPageContent(itemView, getCount(surahPageBO), surahPageBO.getPagenumber());
        for (int i = 0; i < mPageViewList.size(); i++) {


            // Slots past the page's block count are hidden. A missing surah name or bismi hides
            // only that part of the block.
            if (i < surahPageBO.pageTextItemsList.size()) {
                if (surahPageBO.pageTextItemsList.get(i).surahName != null) {
                    mPageViewList.get(i).mSurahHeadingTextView.setText(surahPageBO.pageTextItemsList.get(i).surahName);
                    mPageViewList.get(i).mSurahHeadingTextView.setTypeface(FontUtils.getBISMIFont(mContext.getApplicationContext()));
                } else {
                    mPageViewList.get(i).mHeadingContiner.setVisibility(View.GONE);
                }
                if (surahPageBO.pageTextItemsList.get(i).bismi != null) {
                    mPageViewList.get(i).mBismiTextView.setText(surahPageBO.pageTextItemsList.get(i).bismi);
                    mPageViewList.get(i).mBismiTextView.setTypeface(FontUtils.getBISMIFont(mContext.getApplicationContext()));
                } else {
                    mPageViewList.get(i).mBismiTextView.setVisibility(View.GONE);
                }
                if (surahPageBO.pageTextItemsList.get(i).text != null) {
                    // A cached spannable keeps the memorization spans from earlier renders. Its
                    // HandModeBO is pointed at the new TextView because the TextView it held
                    // belongs to an earlier instance of this page.
                    Spannable spannable = (Spannable) memorizeData.get(spanAbleKey + surahPageBO.getPagenumber() + textView_key + (i));
                    if (spannable == null) {
                        // A newly built spannable is cached when there is no range, or when the
                        // block is the range's start or end block, or when it is block 0 of a page
                        // inside the range.
                        mPageViewList.get(i).mAyaTextView.setText(getSpanAbleString(surahPageBO.pageTextItemsList.get(i).text, FontUtils.getAyaNumberFont(mContext.getApplicationContext()), surahPageBO, (i), mPageViewList));
                    } else {
                        if (memorizeDataSwipe.containsKey(spanAbleKey + surahPageBO.getPagenumber() + textView_key + (i))) {
                            HandModeBO handModeBO = memorizeDataSwipe.get(spanAbleKey + surahPageBO.getPagenumber() + textView_key + (i));
                            handModeBO.setTextView(mPageViewList.get(i).mAyaTextView);
                        }
                        mPageViewList.get(i).mAyaTextView.setText(spannable);

                    }

                    mPageViewList.get(i).mAyaTextView.setTypeface(FontUtils.getArabicFont(mContext.getApplicationContext(), surahPageBO.getPagenumber()));
                    // LinkMovementMethod routes taps to the AyahClickableSpan click handlers; without
                    // it onClick never fires.
                    mPageViewList.get(i).mAyaTextView.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    mPageViewList.get(i).mAyaTextView.setVisibility(View.GONE);
                }
            } else {
                mPageViewList.get(i).mView.setVisibility(View.GONE);
            }
        }
        // On the range's start page, the blocks before the start block are greyed, e.g.
        // startTextId 2 greys slots 0 and 1.
        if (memorizationBO != null && surahPageBO.getPagenumber() == memorizationBO.getStartPageNum()) {
            isMemorizationSelected = true;
            setSpanForMemorization(surahPageBO.getPagenumber(), 0, memorizationBO.getStartTextId(), mPageViewList, false);
        }

        if (memorizationBO != null && surahPageBO.getPagenumber() == memorizationBO.getEndPageNum()) {
            isMemorizationSelected = true;
            // On the end page, the blocks after the end block are greyed. The loop runs to
            // mPageViewList.size(), which is always 4, so hidden slots are included;
            // setSpanForMemorization skips any slot whose text is not a Spannable.
            setSpanForMemorization(surahPageBO.getPagenumber(), memorizationBO.getEndTextId() + 1, mPageViewList.size(), mPageViewList, false);
        }

        ((TextView) itemView.findViewById(R.id.tv_surah_juz)).setText("Juz " + surahPageBO.getJuz());
        ((TextView) itemView.findViewById(R.id.tv_page_number)).setText("" + surahPageBO.getPagenumber());
        // The top heading comes from the static surah-name map under "SURAH_NUMBER" + surah. When
        // the map is null, the heading keeps its layout text.
        String key = "SURAH_NUMBER" + surahPageBO.getSurah();
        if (QADataSource.surahNameHashMap != null)
            ((TextView) itemView.findViewById(R.id.tv_surah_top_heading)).setText(QADataSource.surahNameHashMap.get(key));
        // The page is attached to the container here, as ViewPager expects from instantiateItem,
        // and the same view is returned as the page key.
        container.addView(itemView);
        return itemView;
    }

    public SurahPageBO getCurrentSurahPage(int position) {
        return mUserStats.get(position);
    }

    /**
     * A two-block page counts as one when either block has neither a surah name nor a bismi; every
     * other page counts its blocks. Example: blocks [no header, header] give 1, and [header,
     * header] give 2.
     */
    public int getCount(SurahPageBO surahPageBO) {
        if (surahPageBO.pageTextItemsList.size() == 2) {
            for (int i = 0; i < surahPageBO.pageTextItemsList.size(); i++) {
                if (surahPageBO.pageTextItemsList.get(i).surahName == null && surahPageBO.pageTextItemsList.get(i).bismi == null) {
                    return 1;

                }
            }
            return surahPageBO.pageTextItemsList.size();
        } else {
            return surahPageBO.pageTextItemsList.size();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }

    /**
     * Needs the holder list from setPageContent and an ayyahCount reset for the page; null text
     * gives an empty SpannableString. Example: end markers at 7 and 16 in a 20-character block
     * give aya spans [0,8) and [8,17), plus a trailing span [17,19) that carries the next aya
     * number.
     */
    public Spannable getSpanAbleString(String str, Typeface fTypeface, SurahPageBO surahPageBO, int texViewId, ArrayList<ViewHolder> mPageViewList) {
        Spannable wordtoSpan = null;
        if (str == null) {
            wordtoSpan = new SpannableString("");
        } else {

            wordtoSpan = new SpannableString(str);
            ArrayList<Integer> startIndexList = new ArrayList<>();
            ArrayList<Integer> endIndexList = new ArrayList<>();
            int index = 0;
            int endIndex = 0;
            // Collects the start and end marker positions in step. Each search resumes two
            // characters after the previous hit, and the first search starts at index 2, so a
            // start marker at index 0 or 1 is not found. endIndexList.get(i) below needs one end
            // marker for each start marker.
            do {
                index = str.indexOf("\ufd3f",
                        index + 2);
                if (index != -1) {
                    startIndexList.add(index);
                }
                endIndex = str.indexOf("\ufd3e", endIndex + 2);
                if (endIndex != -1) {
                    endIndexList.add(endIndex);
                }

            } while (index != -1);

            int ayaNumber = 0;
            for (int i = 0; i < startIndexList.size(); i++) {
                // When ayasNumbersList runs out, ayaNumber keeps the previous aya's number, or 0
                // if none was read.
                if (ayyahCount < surahPageBO.ayasNumbersList.size()) {
                    ayaNumber = surahPageBO.ayasNumbersList.get(ayyahCount);
                }
                int ayaStartIndex = 0;
                int ayaEndIndex = endIndexList.get(i) + 1;
                if (i != 0) {
                    ayaStartIndex = endIndexList.get(i - 1) + 1;
                }


                // The click span covers the aya text plus its closing marker, starting right after
                // the previous aya's end marker.
                AyahClickableSpan clickAbleSpan = new AyahClickableSpan(ayaStartIndex, ayaEndIndex,
                        ayaNumber, surahPageBO.pagenumber,
                        surahPageBO.pageTextItemsList.get(texViewId).suraNumber,
                        texViewId, mPageViewList, surahPageBO.ayaTag,surahPageBO.getJuz());
                wordtoSpan.setSpan(clickAbleSpan, ayaStartIndex, ayaEndIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Applies the aya-number font from one character before the start marker through
                // the end marker. Start markers are found only at index 2 or later, so the span
                // start is never negative.
                wordtoSpan.setSpan(new CustomTypefaceSpan("", fTypeface),
                        startIndexList.get(i) - 1, endIndexList.get(i) + 1,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ayyahCount++;
                // Text after the last end marker gets a span numbered one higher than the last
                // aya. That span stops one character short of the end of the text.
                if (i == startIndexList.size() - 1) {
                    if (wordtoSpan.length() > endIndexList.get(i) + 1) {
                        AyahClickableSpan clickAbleSpan1 = new AyahClickableSpan(endIndexList.get(i) + 1, wordtoSpan.length() - 1,
                                ayaNumber + 1, surahPageBO.pagenumber,
                                surahPageBO.pageTextItemsList.get(texViewId).suraNumber,
                                texViewId, mPageViewList, surahPageBO.ayaTag,surahPageBO.getJuz());
                        wordtoSpan.setSpan(clickAbleSpan1, endIndexList.get(i) + 1,
                                wordtoSpan.length() - 1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }


            // Start block of the start page: greys the text before the start offset, caches the
            // spannable, and starts hand mode at the start offset.
            if (memorizationBO != null && surahPageBO.getPagenumber() == memorizationBO.getStartPageNum() && texViewId == memorizationBO.getStartTextId()) {
                wordtoSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.noSelectionColor)),
                        0, memorizationBO.getStartIndex(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                memorizeData.put(spanAbleKey + surahPageBO.getPagenumber() + textView_key + (texViewId), wordtoSpan);
                HandModeBO handModeBO = new HandModeBO();
                handModeBO.setLastId(memorizationBO.getStartIndex());
                handModeBO.setTextView(mPageViewList.get(texViewId).mAyaTextView);
                memorizeDataSwipe.put(spanAbleKey + surahPageBO.getPagenumber() + textView_key + (texViewId), handModeBO);
            }

            // End block of the end page: greys the text from the end offset to one character
            // before the end, then caches the result.
            if (memorizationBO != null && surahPageBO.getPagenumber() == memorizationBO.getEndPageNum() && texViewId == memorizationBO.getEndTextId()) {
                wordtoSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.noSelectionColor)),
                        memorizationBO.getEndIndex(), wordtoSpan.toString().length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                memorizeData.put(spanAbleKey + surahPageBO.getPagenumber() + textView_key + (texViewId), wordtoSpan);
                // When the range starts and ends on this page, hand mode begins at the start index
                if (!memorizeDataSwipe.containsKey(spanAbleKey + surahPageBO.getPagenumber() + textView_key + (texViewId))) {
                    HandModeBO handModeBO = new HandModeBO();
                    if (memorizationBO.getEndPageNum() == memorizationBO.getStartPageNum())
                        handModeBO.setLastId(memorizationBO.getStartIndex());
                    else
                        handModeBO.setLastId(0);
                    handModeBO.setTextView(mPageViewList.get(texViewId).mAyaTextView);
                    memorizeDataSwipe.put(spanAbleKey + surahPageBO.getPagenumber() + textView_key + (texViewId), handModeBO);
                }

            }

            // Background highlight for any block whose surah matches the range. It covers
            // startIndex to endIndex when the range starts and ends on this page, startIndex to
            // the end on the start page, and 0 to endIndex on the end page.
            if (memorizationBO != null && surahPageBO.pageTextItemsList.get(texViewId).suraNumber == memorizationBO.getSurah() && surahPageBO.getPagenumber() == memorizationBO.getStartPageNum()
                    && surahPageBO.getPagenumber() == memorizationBO.getEndPageNum()) {
                isMemorizationSelected = true;
                wordtoSpan.setSpan(new BackgroundColorSpan(ContextCompat.getColor(mContext, R.color.ayah_selection_text)),
                        memorizationBO.getStartIndex(), memorizationBO.getEndIndex(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (memorizationBO != null && surahPageBO.pageTextItemsList.get(texViewId).suraNumber == memorizationBO.getSurah() && surahPageBO.getPagenumber() == memorizationBO.getStartPageNum()) {
                isMemorizationSelected = true;
                wordtoSpan.setSpan(new BackgroundColorSpan(ContextCompat.getColor(mContext, R.color.ayah_selection_text)),
                        memorizationBO.getStartIndex(), wordtoSpan.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (memorizationBO != null && surahPageBO.pageTextItemsList.get(texViewId).suraNumber == memorizationBO.getSurah() && surahPageBO.getPagenumber() == memorizationBO.getEndPageNum()) {
                isMemorizationSelected = true;
                wordtoSpan.setSpan(new BackgroundColorSpan(ContextCompat.getColor(mContext, R.color.ayah_selection_text)),
                        0, memorizationBO.getEndIndex(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // On pages strictly inside the range, block 0 is highlighted whole and cached; other
            // blocks on those pages get no highlight here.
            if (memorizationBO != null && surahPageBO.getPagenumber() > memorizationBO.getStartPageNum() && surahPageBO.getPagenumber() < memorizationBO.getEndPageNum() && texViewId == 0) {
                isMemorizationSelected = true;
                wordtoSpan.setSpan(new BackgroundColorSpan(ContextCompat.getColor(mContext, R.color.ayah_selection_text)),
                        0, wordtoSpan.toString().length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                memorizeData.put(spanAbleKey + surahPageBO.getPagenumber() + textView_key + (texViewId), wordtoSpan);

                if (!memorizeDataSwipe.containsKey(spanAbleKey + surahPageBO.getPagenumber() + textView_key + (texViewId))) {
                    HandModeBO handModeBO = new HandModeBO();
                    handModeBO.setLastId(0);

                    handModeBO.setTextView(mPageViewList.get(texViewId).mAyaTextView);


                    memorizeDataSwipe.put(spanAbleKey + surahPageBO.getPagenumber() + textView_key + (texViewId), handModeBO);
                }
            }
            // With no range, every block is cached plain and given a HandModeBO at position 0, and
            // the selection flag is cleared.
            if (memorizationBO == null) {

                memorizeData.put(spanAbleKey + surahPageBO.getPagenumber() + textView_key + (texViewId), wordtoSpan);
                if (!memorizeDataSwipe.containsKey(spanAbleKey + surahPageBO.getPagenumber() + textView_key + (texViewId))) {
                    HandModeBO handModeBO = new HandModeBO();
                    handModeBO.setLastId(0);

                    handModeBO.setTextView(mPageViewList.get(texViewId).mAyaTextView);


                    memorizeDataSwipe.put(spanAbleKey + surahPageBO.getPagenumber() + textView_key + (texViewId), handModeBO);
                }
                isMemorizationSelected = false;
            }
        }

        return wordtoSpan;
    }

    public void setIsSwipeOptionEnabled(boolean swipe_enabled_val) {
        // Writes the static field, so the change applies to every adapter instance.
        isSwipeEnabled = swipe_enabled_val;
    }

    public boolean getIsSwipeOptionEnabled() {
        return isSwipeEnabled;
    }

    /**
     * Greys blocks start through end-1 and caches each greyed spannable. When
     * isHighlightSelectedAayahs is true it instead puts a red background on them without caching,
     * but every call in this file passes false. Headings and bismi of those blocks turn grey in
     * either case. Indices must stay within the list's four slots.
     */
    void setSpanForMemorization(int pageNum, int start, int end, ArrayList<ViewHolder> pageViewList, boolean isHighlightSelectedAayahs) {
        for (int i = start; i < end; i++) {
            if (pageViewList.get(i).mAyaTextView.getText() != null && pageViewList.get(i).mAyaTextView.getText() instanceof Spannable) {
                Spannable sp = (Spannable) pageViewList.get(i).mAyaTextView.getText();
                if (isHighlightSelectedAayahs) {
                    sp.setSpan(new BackgroundColorSpan(ContextCompat.getColor(mContext, R.color.red)), 0, sp.toString().length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    Log.d("MEMO-SELECTION-BG", spanAbleKey + pageNum + textView_key + (i));
                    Log.d("MEMO-SELECTION-BG-TEXT", "" + sp.toString());
                } else {
                    Log.d("MEMO-SELECTION-FG", spanAbleKey + pageNum + textView_key + (i));
                    sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.noSelectionColor)), 0, sp.toString().length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    memorizeData.put(spanAbleKey + pageNum + textView_key + (i), sp);
                }
            }
            pageViewList.get(i).mBismiTextView.setTextColor((ContextCompat.getColor(mContext, R.color.noSelectionColor)));
            pageViewList.get(i).mSurahHeadingTextView.setTextColor((ContextCompat.getColor(mContext, R.color.noSelectionColor)));
        }
    }

    /**
     * Holders are built in the fixed order ll_first..ll_forth. The list index therefore equals the
     * block index used in cache keys and in AyahClickableSpan.mTextViewId.
     */
    public ArrayList<ViewHolder> setPageContent(View itemView, int pageCount, final int pageNumber) {
        // Binds the slots in fixed order, then sets each slot's selection behaviour and text size.
        // The sizes depend on the type, viewType and pageFontType fields, so instantiateItem must
        // set the last two before calling this.
        final ArrayList<ViewHolder> mPageViewList = new ArrayList<>();
        ViewHolder view = new ViewHolder();
        view.mView = itemView.findViewById(R.id.ll_first);
        view.mHeadingContiner = itemView.findViewById(R.id.ll_surah_header_1);
        view.mSurahHeadingTextView = (TextView) itemView.findViewById(R.id.tv_surah_name_1);
        view.mBismiTextView = (TextView) itemView.findViewById(R.id.tv_bismi_1);
        view.mAyaTextView = (TextView) itemView.findViewById(R.id.tv_quran_text_1);
        mPageViewList.add(view);

        ViewHolder view1 = new ViewHolder();
        view1.mView = itemView.findViewById(R.id.ll_second);
        view1.mHeadingContiner = itemView.findViewById(R.id.ll_surah_header_2);
        view1.mSurahHeadingTextView = (TextView) itemView.findViewById(R.id.tv_surah_name_2);
        view1.mBismiTextView = (TextView) itemView.findViewById(R.id.tv_bismi_2);
        view1.mAyaTextView = (TextView) itemView.findViewById(R.id.tv_quran_text_2);
        mPageViewList.add(view1);

        ViewHolder view2 = new ViewHolder();
        view2.mView = itemView.findViewById(R.id.ll_third);
        view2.mHeadingContiner = itemView.findViewById(R.id.ll_surah_header_3);
        view2.mSurahHeadingTextView = (TextView) itemView.findViewById(R.id.tv_surah_name_3);
        view2.mBismiTextView = (TextView) itemView.findViewById(R.id.tv_bismi_3);
        view2.mAyaTextView = (TextView) itemView.findViewById(R.id.tv_quran_text_3);
        mPageViewList.add(view2);

        ViewHolder view3 = new ViewHolder();
        view3.mView = itemView.findViewById(R.id.ll_forth);
        view3.mHeadingContiner = itemView.findViewById(R.id.ll_surah_header_4);
        view3.mSurahHeadingTextView = (TextView) itemView.findViewById(R.id.tv_surah_name_4);
        view3.mBismiTextView = (TextView) itemView.findViewById(R.id.tv_bismi_4);
        view3.mAyaTextView = (TextView) itemView.findViewById(R.id.tv_quran_text_4);
        mPageViewList.add(view3);

        // Selection counts as done when the fragment has an end mark or a range was passed in.
        if (mQuranPageFragment.isEndMarked() == false && memorizationBO == null)
            isMemorizationSelected = false;
        else
            isMemorizationSelected = true;
        for (int i = 0; i < mPageViewList.size(); i++) {
            // Reset for each slot; it stays 1.0 unless a branch below reads the font-factor
            // preference.
            float font_factor_quran_page_view=1.0f;
            // This content is using for selection
            if (isMemorizationSelected == true && mQuranPageFragment.isEndMarked() == true || memorizationBO != null || mQuranPageFragment.mIsMemorizationMode == false) {
                mPageViewList.get(i).mAyaTextView.setHighlightColor((ContextCompat.getColor(mContext, R.color.transparent)));
            } else {
                mPageViewList.get(i).mAyaTextView.setTextIsSelectable(true);
                mPageViewList.get(i).mAyaTextView.setHighlightColor((ContextCompat.getColor(mContext, R.color.ayah_selection_text)));
            }
            // Selection mode is refused when a completed range is marked or memorization mode is
            // off. When it is allowed, onPrepareActionMode clears the menu, so the selection
            // handles appear without any menu items.
            mPageViewList.get(i).mAyaTextView.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                    if ((isMemorizationSelected == true && mQuranPageFragment.isEndMarked() == true) || mQuranPageFragment.mIsMemorizationMode == false)
                        return false;
                    else
                        return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                    if ((isMemorizationSelected == true && mQuranPageFragment.isEndMarked() == true) || mQuranPageFragment.mIsMemorizationMode == false)
                        return false;
                    else
                        menu.clear();
                    return true;
                }

                @Override
                public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode actionMode) {

                }
            });

            // Copied to a final local so the listeners below can reach this slot's holder.
            final int finalI = i;
            // Returns false, so the TextView's own long-press handling, including starting a
            // selection, still runs after the flag and highlight colour are set.
            mPageViewList.get(i).mAyaTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if ((isMemorizationSelected == true && mQuranPageFragment.isEndMarked() == true) || mQuranPageFragment.mIsMemorizationMode == false) {
                        userInteraction = false;
                        mPageViewList.get(finalI).mAyaTextView.setHighlightColor(ContextCompat.getColor(mContext, R.color.transparent));
                    } else {
                        userInteraction = true;
                        mPageViewList.get(finalI).mAyaTextView.setHighlightColor(ContextCompat.getColor(mContext, R.color.ayah_selection_text));
                    }
                    return false;
                }
            });


            // Returns false, so LinkMovementMethod and selection still receive the event. It only
            // keeps the highlight colour in line with whether selection is allowed.
            mPageViewList.get(i).mAyaTextView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if ((isMemorizationSelected == true && mQuranPageFragment.isEndMarked() == true) || mQuranPageFragment.mIsMemorizationMode == false) {

                        mPageViewList.get(finalI).mAyaTextView.setHighlightColor(ContextCompat.getColor(mContext, R.color.transparent));
                    } else {
                        mPageViewList.get(finalI).mAyaTextView.setHighlightColor(ContextCompat.getColor(mContext, R.color.ayah_selection_text));
                    }

                    return false;
                }
            });


            // This is text sise for MADINI
            if (type == 0) {
                // Madina, one block on page 1 or 2: the text is set to one and a half times the
                // dimension, e.g. 30 px becomes 45 px. With swipe disabled, the first such page
                // records the enlarged sizes, and each such page then multiplies them by the font
                // factor, with the surah heading using the factor minus 0.3.
                if (pageCount == 1 && (pageNumber == 1 || pageNumber == 2)) {
                    mPageViewList.get(i).mAyaTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.arabic_page_design_text_size_madni) + ((mContext.getResources().getDimension(R.dimen.arabic_page_design_text_size_madni)) / 2.0f));
                    if (getIsSwipeOptionEnabled() == false) {
                        if (madinaFirsttime == 0) {
                            ayaTextSizeForStartingPageMadina = mPageViewList.get(i).mAyaTextView.getTextSize();
                            ayaSurahNumberSize = mPageViewList.get(i).mSurahHeadingTextView.getTextSize();
                            ayaBismiNumberSize = mPageViewList.get(i).mBismiTextView.getTextSize();
                            madinaFirsttime = 1;
                        }
                        // The "font_factor" preference defaults to "1x". Any value other than 1x,
                        // 2x or 3x leaves the factor at 1.0.
                        String factor = QAPrefrencesManager.getInstance(mContext).getSharedPreferenceStringByEmail("font_factor", "1x");
                        System.out.println(" FONT FACTOR " + factor);
                        if (factor.equals("1x"))
                            font_factor_quran_page_view = QAConstants.font_factor_text_1X;
                        else if (factor.equals("2x"))
                            font_factor_quran_page_view = QAConstants.font_factor_text_2X;
                        else if (factor.equals("3x"))
                            font_factor_quran_page_view = QAConstants.font_factor_text_3X;

                        mPageViewList.get(i).mAyaTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ayaTextSizeForStartingPageMadina * font_factor_quran_page_view);
                        mPageViewList.get(i).mSurahHeadingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ayaSurahNumberSize * (font_factor_quran_page_view - 0.3f));
                        mPageViewList.get(i).mBismiTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ayaBismiNumberSize * font_factor_quran_page_view);
                    }
                }

                // Madina pages past 2 get the variant's dimension plus 6.5 px with swipe disabled,
                // and the plain dimension with swipe enabled. The swipe-disabled size is then
                // replaced by the font-factor step at the end of the loop.
                if (pageNumber > 2) {
                    Log.d("VP_AHSAN", "Madina pageNumber > 2");
                    if (getIsSwipeOptionEnabled() == false) {
                        if (viewType.equals("quran_page_item_madni")) {
                            mPageViewList.get(i).mAyaTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.arabic_page_design_text_size_madni) + 6.5f);

                        } else if (viewType.equals("quran_page_item_madni_2")) {
                            mPageViewList.get(i).mAyaTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.arabic_page_design_text_size_madni_2) + 6.5f);
                        } else if (viewType.equals("quran_page_item_madni_3")) {
                            mPageViewList.get(i).mAyaTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.arabic_page_design_text_size_madni_3) + 6.5f);
                        }
                    } else {

                        if (viewType.equals("quran_page_item_madni")) {
                            mPageViewList.get(i).mAyaTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.arabic_page_design_text_size_madni));

                        } else if (viewType.equals("quran_page_item_madni_2")) {
                            mPageViewList.get(i).mAyaTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.arabic_page_design_text_size_madni_2));
                        } else if (viewType.equals("quran_page_item_madni_3")) {
                            mPageViewList.get(i).mAyaTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.arabic_page_design_text_size_madni_3));
                        }
                    }
                }
            } else if (type == 1) {

                // Type 1, single block with a header, page 1 or 2: the text is set a third above
                // the dimension, e.g. 30 px becomes 40 px. Heading and bismi are rescaled only
                // when the factor is not 1x.
                if (pageFontType == 1 && (pageNumber == 1 || pageNumber == 2)) {
                    mPageViewList.get(i).mAyaTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.urdu_13_size_1) + ((mContext.getResources().getDimension(R.dimen.urdu_13_size_1)) / 3.0f));
                    if (getIsSwipeOptionEnabled() == false) {
                        if (urdu13Firsttime == 0) {
                            ayaTextSizeForStartingPageUrdu13 = mPageViewList.get(i).mAyaTextView.getTextSize();
                            ayaSurahNumberSize = mPageViewList.get(i).mSurahHeadingTextView.getTextSize();
                            ayaBismiNumberSize = mPageViewList.get(i).mBismiTextView.getTextSize();
                            urdu13Firsttime = 1;
                        }
                        String factor = QAPrefrencesManager.getInstance(mContext).getSharedPreferenceStringByEmail("font_factor", "1x");
                        System.out.println("FONT FACTOR0 " + factor);
                        if (factor.equals("1x"))
                            font_factor_quran_page_view = QAConstants.font_factor_text_1X;
                        else if (factor.equals("2x"))
                            font_factor_quran_page_view = QAConstants.font_factor_text_2X;
                        else if (factor.equals("3x"))
                            font_factor_quran_page_view = QAConstants.font_factor_text_3X;
                        mPageViewList.get(i).mAyaTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ayaTextSizeForStartingPageUrdu13 * font_factor_quran_page_view);
                        if(!factor.equals("1x")) {
                            mPageViewList.get(i).mSurahHeadingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ayaSurahNumberSize * (font_factor_quran_page_view - 0.3f));
                            mPageViewList.get(i).mBismiTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ayaBismiNumberSize * font_factor_quran_page_view);
                        }
                    }
                }else if (pageFontType == 0 ) {
                }

                // Pages past 2 take the variant's dimension. The four-block 13_4 variant has no
                // entry and keeps its layout size.
                if (pageNumber > 2) {
                    Log.d("VP_AHSAN", "Urdu 13 pageNumber > 2");

                    if (viewType.equals("quran_page_item_13_0")) {
                        mPageViewList.get(i).mAyaTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.urdu_13_size_0));

                        } else if (viewType.equals("quran_page_item_13_1")) {
                            mPageViewList.get(i).mAyaTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.urdu_13_size_1));
                        } else if (viewType.equals("quran_page_item_13_2")) {
                            mPageViewList.get(i).mAyaTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.urdu_13_size_2));
                        } else if (viewType.equals("quran_page_item_13_3")) {
                            mPageViewList.get(i).mAyaTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.urdu_13_size_3));
                        }

                }
            } else if (type == 2) {

                // Type 2 resizes only one-block pages: pages 1 and 2 use the 13-line size raised
                // by a third, and later pages use the 15-line dimension matching viewType. Pages
                // with more blocks keep their layout sizes here.
                if (pageCount == 1) {
                    if (pageNumber == 1 || pageNumber == 2) {
                        mPageViewList.get(i).mAyaTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.urdu_13_size_1) + ((mContext.getResources().getDimension(R.dimen.urdu_13_size_1)) / 3.0f));
                        if (getIsSwipeOptionEnabled() == false) {
                            if (urdu15Firsttime == 0) {
                                ayaTextSizeForStartingPageUrdu15 = mPageViewList.get(i).mAyaTextView.getTextSize();
                                ayaSurahNumberSize = mPageViewList.get(i).mSurahHeadingTextView.getTextSize();
                                ayaBismiNumberSize = mPageViewList.get(i).mBismiTextView.getTextSize();
                                urdu15Firsttime = 1;
                            }
                            String factor = QAPrefrencesManager.getInstance(mContext).getSharedPreferenceStringByEmail("font_factor", "1x");
                            System.out.println("FONT FACTOR0 " + factor);
                            if (factor.equals("1x"))
                                font_factor_quran_page_view = QAConstants.font_factor_text_1X;
                            else if (factor.equals("2x"))
                                font_factor_quran_page_view = QAConstants.font_factor_text_2X;
                            else if (factor.equals("3x"))
                                font_factor_quran_page_view = QAConstants.font_factor_text_3X;
                            mPageViewList.get(i).mAyaTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ayaTextSizeForStartingPageUrdu15 * font_factor_quran_page_view);
                            if(!factor.equals("1x")) {
                                mPageViewList.get(i).mSurahHeadingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ayaSurahNumberSize * (font_factor_quran_page_view - 0.3f));
                                mPageViewList.get(i).mBismiTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ayaBismiNumberSize * font_factor_quran_page_view);
                            }
                        }
                    } else {
                        Log.d("VP_AHSAN", "Urdu 15 pageNumber > 2");

                        if (viewType.equals("quran_page_item_15_0")) {
                            mPageViewList.get(i).mAyaTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.urdu_15_size_0));

                        } else if (viewType.equals("quran_page_item_15_1")) {
                            mPageViewList.get(i).mAyaTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.urdu_15_size_1));
                        } else if (viewType.equals("quran_page_item_15_2")) {
                            mPageViewList.get(i).mAyaTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.urdu_15_size_2));
                        } else if (viewType.equals("quran_page_item_15_3")) {
                            mPageViewList.get(i).mAyaTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.urdu_15_size_3));
                        }
                    }
                }
            } else if (type == 3) {
                // Type 3 pages 1 and 2 are sized like type 1. Later pages set the aya text,
                // heading and bismi all to urdu_13_size_1.
                if (pageNumber == 1 || pageNumber == 2) {
                    mPageViewList.get(i).mAyaTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.urdu_13_size_1) + ((mContext.getResources().getDimension(R.dimen.urdu_13_size_1)) / 3.0f));
                    if (getIsSwipeOptionEnabled() == false) {
                        if (urdu16Firsttime == 0) {
                            ayaTextSizeForStartingPageUrdu16 = mPageViewList.get(i).mAyaTextView.getTextSize();
                            ayaSurahNumberSize = mPageViewList.get(i).mSurahHeadingTextView.getTextSize();
                            ayaBismiNumberSize = mPageViewList.get(i).mBismiTextView.getTextSize();
                            urdu16Firsttime = 1;
                        }
                        String factor = QAPrefrencesManager.getInstance(mContext).getSharedPreferenceStringByEmail("font_factor", "1x");
                        System.out.println("FONT FACTOR0 " + factor);
                        if (factor.equals("1x"))
                            font_factor_quran_page_view = QAConstants.font_factor_text_1X;
                        else if (factor.equals("2x"))
                            font_factor_quran_page_view = QAConstants.font_factor_text_2X;
                        else if (factor.equals("3x"))
                            font_factor_quran_page_view = QAConstants.font_factor_text_3X;

                        mPageViewList.get(i).mAyaTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ayaTextSizeForStartingPageUrdu16 * font_factor_quran_page_view);
                        if(!factor.equals("1x")) {
                            mPageViewList.get(i).mSurahHeadingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ayaSurahNumberSize * (font_factor_quran_page_view - 0.3f));
                            mPageViewList.get(i).mBismiTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ayaBismiNumberSize * font_factor_quran_page_view);
                        }
                    }
                }else {

                    mPageViewList.get(i).mAyaTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.urdu_13_size_1));
                    mPageViewList.get(i).mSurahHeadingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.urdu_13_size_1));
                    mPageViewList.get(i).mBismiTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.urdu_13_size_1));
                }
            }

            // Swipe disabled, pages past 2: the first such page records the sizes set above as the
            // base, and each such page then scales by the font factor. Heading and bismi change
            // only for 2x or 3x, with the heading scaled by the factor minus 0.3.
            if (getIsSwipeOptionEnabled() == false) {
                if (pageNumber > 2) {
                    if (firsttime == 0) {
                        ayaTextSize = mPageViewList.get(i).mAyaTextView.getTextSize();
                        ayaSurahNumberSize = mPageViewList.get(i).mSurahHeadingTextView.getTextSize();
                        ayaBismiNumberSize = mPageViewList.get(i).mBismiTextView.getTextSize();
                        firsttime = 1;
                    }
                    String factor = QAPrefrencesManager.getInstance(mContext).getSharedPreferenceStringByEmail("font_factor", "1x");
                    System.out.println("FONT FACTOR " + factor);
                    if (factor.equals("1x"))
                        font_factor_quran_page_view = QAConstants.font_factor_text_1X;

                    else if (factor.equals("2x"))
                        font_factor_quran_page_view = QAConstants.font_factor_text_2X;

                    else if (factor.equals("3x"))
                        font_factor_quran_page_view = QAConstants.font_factor_text_3X;

                    mPageViewList.get(i).mAyaTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ayaTextSize * font_factor_quran_page_view);
                    if(!factor.equals("1x")) {
                        mPageViewList.get(i).mSurahHeadingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ayaSurahNumberSize * (font_factor_quran_page_view -0.3f));
                        mPageViewList.get(i).mBismiTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ayaBismiNumberSize * font_factor_quran_page_view);
                    }
                }
            }
        }

        return mPageViewList;
    }

    /**
     * Scales vlue proportionally as maxChater * vlue / characterValue, e.g. vlue 20,
     * characterValue 10 and maxChater 15 give 30. This is float division, so a characterValue of 0
     * gives infinity or NaN rather than an exception.
     */
    float fontV(float vlue, int characterValue, int maxChater) {
        return (maxChater * vlue) / characterValue;
    }

    /**
     * Needs mContext to be an Activity. densityDpi / DENSITY_DEFAULT is integer division, so the
     * multiplier is a whole number: 480 dpi gives 3, 240 dpi gives 1, and 120 dpi gives 0.
     */
    float fontValues(int vlue) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int screenDensity = metrics.densityDpi;
        return screenDensity / DisplayMetrics.DENSITY_DEFAULT * vlue;
    }

    /**
     * Returns true, so any view this listener is set on consumes every touch and gets none of its
     * own handling. The cast requires a TextView, and getLayout is null before the first layout,
     * hence the check.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Layout layout = ((TextView) v).getLayout();
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (layout != null) {
            int line = layout.getLineForVertical(y);
            layout.getOffsetForHorizontal(line, x);
        }

        return true;
    }

    /**
     * One block slot of a page: its container, its header row, and the surah name, bismi and aya
     * TextViews.
     */
    public class ViewHolder {
        public View mView;
        public View mHeadingContiner;
        public TextView mAyaTextView;
        public TextView mSurahHeadingTextView;
        public TextView mBismiTextView;

    }

    /**
     * Drops all cached spannables, all hand-mode entries and the range. Pages instantiated
     * afterwards rebuild their text from scratch, with no memorization colours.
     */
    public void clearMemorizeData() {

        memorizeData.clear();
        memorizeDataSwipe.clear();
        memorizationBO = null;
    }

    /**
     * One aya's click target inside a block's spannable. It carries the aya number, page, surah,
     * block index, aya tag and juz, plus the page's holder list so setMemorization can grey other
     * blocks.
     */
    public class AyahClickableSpan extends ClickableSpan {

        public int mStart;
        public int mEnd;
        public int mAayahNumber;
        public int mPageNumber;
        public int mSurah;
        public int mTextViewId;
        public ArrayList<ViewHolder> mPageViewList;
        public int mAayahTag;
        public int mJuz;

        public AyahClickableSpan(int start, int end, int aayah, int pageNumber, int surah, int textViewId, ArrayList<ViewHolder> pageViewLIst, int aayahTag,int juz) {
            mStart = start;
            mEnd = end;
            mAayahNumber = aayah;
            mPageNumber = pageNumber;
            mSurah = surah;
            mTextViewId = textViewId;
            mPageViewList = pageViewLIst;
            mAayahTag = aayahTag;
            mJuz =juz;
        }

        /**
         * Marks the memorization start on the first call and the end on the next, depending on the
         * fragment's marks. Once both marks exist, it only sets the text again and reports the
         * tap. The parameters shadow the span's fields of the same names. Example: a start at
         * offset 40 and an end at 90, both in page 5 block 1, highlight 40 to 90; an end at offset
         * 30 on page 6 highlights 0 to 30.
         */
        public void setMemorization(final int mStart, final int mEnd, final int mAayahNumber, final int mPageNumber, final int mSurah, final int mTextViewId, final int mAayahTag, TextViewCursorWatcher widget) {
            TextView tv = (TextView) widget;
            Spannable s;
            if (tv.getText() instanceof Spannable) {
                s = (Spannable) tv.getText();
            } else {
                // Text that is not already Spannable is copied so spans can be added; setText
                // below puts the copy on screen.
                s = new SpannableString(tv.getText());
            }

            MemorizeClickBO memorizeClickBO = new MemorizeClickBO();
            memorizeClickBO.setAayah(mAayahNumber);
            memorizeClickBO.setPageNumber(mPageNumber);
            memorizeClickBO.seteIndex(mEnd);
            memorizeClickBO.setsIndex(mStart);
            memorizeClickBO.setSurah(mSurah);
            memorizeClickBO.setTextViewId(mTextViewId);
            // Start tap: greys the text before mStart, reuses or creates the block's HandModeBO at
            // mStart, and records where the start lies for the end tap.
            if (mQuranPageFragment.isStartMarked() == false) {
                s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.noSelectionColor)), 0, mStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                HandModeBO handModeBO = new HandModeBO();
                if (memorizeDataSwipe.containsKey(spanAbleKey + mPageNumber + textView_key + (mTextViewId)))
                    handModeBO = memorizeDataSwipe.get(spanAbleKey + mPageNumber + textView_key + (mTextViewId));
                memorizeData.put(spanAbleKey + mPageNumber + textView_key + (mTextViewId), s);
                handModeBO.setLastId(mStart);
                handModeBO.setTextView(tv);
                memorizeDataSwipe.put(spanAbleKey + mPageNumber + textView_key + (mTextViewId), handModeBO);
                lastVisibleIndex = mStart;
                lastVisiblePageNumber = mPageNumber;
                lastVisibleTextId = mTextViewId;

                // Greys blocks 0 to mTextViewId-1 on this page, which come before the start.
                setSpanForMemorization(mPageNumber, 0, mTextViewId, mPageViewList, false);
            } else if (mQuranPageFragment.isEndMarked() == false) {
                // End tap: greys from mEnd to one character before the end. An existing HandModeBO
                // keeps its position.
                s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.noSelectionColor)), mEnd, s.toString().length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                memorizeData.put(spanAbleKey + mPageNumber + textView_key + (mTextViewId), s);

                if (!memorizeDataSwipe.containsKey(spanAbleKey + mPageNumber + textView_key + (mTextViewId))) {
                    HandModeBO handModeBO = new HandModeBO();
                    handModeBO.setLastId(mEnd);
                    handModeBO.setTextView(tv);
                    memorizeDataSwipe.put(spanAbleKey + mPageNumber + textView_key + (mTextViewId), handModeBO);
                }
                //make other gray

                isMemorizationSelected = true;
                // Greys the blocks after the end block, up to the fourth slot.
                setSpanForMemorization(mPageNumber, mTextViewId + 1, mPageViewList.size(), mPageViewList, false);

                // The recorded start offset is used only when the start mark lies in this same
                // page and block.
                int selectionStart = (lastVisiblePageNumber == mPageNumber && lastVisibleTextId == mTextViewId) ? lastVisibleIndex : 0;
                s.setSpan(new BackgroundColorSpan(ContextCompat.getColor(mContext, R.color.ayah_selection_text)),
                        selectionStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv.setText(s);
            // Reports the tapped aya's page, surah, block and offsets to the callback after the
            // text is updated.
            mClickCallBack.OnClick(memorizeClickBO);
        }

        @Override
        public void onClick(View widget) {
            Debug.LogMessage("onClick Aayah " + mAayahNumber + " Surah " + mSurah);
            // A tap clears the long-press selection flag.
            userInteraction = false;
            // Tag 1 or 2 selects aya 1 whatever the surah; the surah 1 and surah 9 branches give
            // the same result. Any other tag selects this span's own aya number, e.g. surah 2, tag
            // 0 and aya 5 give (2, 5).
            if (mSurah == 1 && (mAayahTag == 1 || mAayahTag == 2)) {
                mClickCallBack.OnAayahSelection(mSurah, 1);
            } else if (mSurah == 9 && mAayahTag == 1) {// Special case for surah 9
                mClickCallBack.OnAayahSelection(mSurah, 1);
            } else if (mAayahTag == 1 || mAayahTag == 2) {
                mClickCallBack.OnAayahSelection(mSurah, 1);
            } else {
                mClickCallBack.OnAayahSelection(mSurah, mAayahNumber);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the span neither takes the link colour nor gets an
            // underline, and grey or transparent foreground spans stay visible.
            ds.setUnderlineText(false); // this remove the underline

        }
    }

    /**
     * Moves the reveal point of the block holding the range on pageNumber by five characters per
     * call: forward when isShow, back otherwise, and not at all when isFirstTime. Text before the
     * point is black and the rest up to the range end is transparent, over the selection
     * background. Example on a one-page range 10 to 60 with lastId 10: a show call moves it to 15,
     * so 10 to 15 is visible and 15 to 60 is invisible; lastId is clamped to 10..60.
     */
    public void enableHandMode(int pageNumber, MemorizationBO memorizationBO, boolean isFirstTime, boolean isShow) {
        try {
            // The end page uses the end block, the start page uses the start block, and any other
            // page uses block 0, matching where getSpanAbleString stored the entries.
            int textId = 0;
            if (pageNumber == memorizationBO.getEndPageNum())
                textId = memorizationBO.getEndTextId();
            else if (pageNumber == memorizationBO.getStartPageNum())
                textId = memorizationBO.getStartTextId();
            HandModeBO handModeBO = memorizeDataSwipe.get(spanAbleKey + pageNumber + textView_key + (textId));
            TextView TexvTextView = handModeBO.getTextView();
            Spannable spannable;
            // Type 0 reuses the cached spannable in place, so spans accumulate across calls. Other
            // types start from plain text, which carries none of the click or grey spans.
            if (type == 0)
                spannable = (Spannable) memorizeData.get(spanAbleKey + pageNumber + textView_key + (textId));
            else
                spannable = new SpannableString(TexvTextView.getText().toString());
            if (!isFirstTime) {
                if (isShow)
                    handModeBO.setLastId(handModeBO.getLastId() + 5);
                else
                    handModeBO.setLastId(handModeBO.getLastId() - 5);
            }

            if (memorizationBO.getStartPageNum() == memorizationBO.getEndPageNum()) {
                if (handModeBO.getLastId() >= memorizationBO.getEndIndex()) {
                    handModeBO.setLastId(memorizationBO.getEndIndex());
                }
                if (handModeBO.getLastId() < memorizationBO.getStartIndex()) {
                    handModeBO.setLastId(memorizationBO.getStartIndex());
                }

                spannable.setSpan(new BackgroundColorSpan(ContextCompat.getColor(mContext, R.color.ayah_selection_text)),
                        memorizationBO.getStartIndex(), memorizationBO.getEndIndex(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black)), memorizationBO.getStartIndex(), handModeBO.getLastId(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.full_transparent)), handModeBO.getLastId(), memorizationBO.getEndIndex(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (memorizationBO.getStartPageNum() == pageNumber) {
                // Start page: the point is kept between the start offset and one character before
                // the end of the text.
                if (handModeBO.getLastId() >= spannable.length() - 1) {
                    handModeBO.setLastId(spannable.length() - 1);
                }
                if (handModeBO.getLastId() < memorizationBO.getStartIndex()) {
                    handModeBO.setLastId(memorizationBO.getStartIndex());
                }
                spannable.setSpan(new BackgroundColorSpan(ContextCompat.getColor(mContext, R.color.ayah_selection_text)),
                        memorizationBO.getStartIndex(), spannable.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black)), memorizationBO.getStartIndex(), handModeBO.getLastId(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.full_transparent)), handModeBO.getLastId(), spannable.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (memorizationBO.getEndPageNum() == pageNumber) {
                // End page: the point is kept between 0 and the end offset.
                if (handModeBO.getLastId() >= memorizationBO.getEndIndex()) {
                    handModeBO.setLastId(memorizationBO.getEndIndex());
                }
                if (handModeBO.getLastId() < 0) {
                    handModeBO.setLastId(0);
                }
                spannable.setSpan(new BackgroundColorSpan(ContextCompat.getColor(mContext, R.color.ayah_selection_text)),
                        0, memorizationBO.getEndIndex(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black)), 0, handModeBO.getLastId(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.full_transparent)), handModeBO.getLastId(), memorizationBO.getEndIndex(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Page inside the range: the point is kept between 0 and one character before the
                // end of the text.
                if (handModeBO.getLastId() >= spannable.length() - 1) {
                    handModeBO.setLastId(spannable.length() - 1);
                }
                if (handModeBO.getLastId() < 0) {
                    handModeBO.setLastId(0);
                }
                spannable.setSpan(new BackgroundColorSpan(ContextCompat.getColor(mContext, R.color.ayah_selection_text)),
                        0, spannable.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black)), 0, handModeBO.getLastId(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.full_transparent)), handModeBO.getLastId(), spannable.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (memorizationBO != null) {
                isMemorizationSelected = true;
            }
            TexvTextView.setText(spannable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the whole selected part of the block visible again by laying a black foreground span
     * over it in the cached spannable. It resets lastId to the start block id on the start page
     * and on a one-page range, and to 0 on other pages. It reads memorizeData for every type, so
     * the block needs a cached entry; failures are printed and leave the text unchanged.
     */
    public void disableHandMode(int pageNumber, MemorizationBO memorizationBO) {
        try {
            int textId = 0;
            if (pageNumber == memorizationBO.getEndPageNum())
                textId = memorizationBO.getEndTextId();
            else if (pageNumber == memorizationBO.getStartPageNum())
                textId = memorizationBO.getStartTextId();
            Spannable spannable = (Spannable) memorizeData.get(spanAbleKey + pageNumber + textView_key + (textId));
            HandModeBO handModeBO = memorizeDataSwipe.get(spanAbleKey + pageNumber + textView_key + (textId));
            TextView TexvTextView = handModeBO.getTextView();
            if (memorizationBO.getStartPageNum() == memorizationBO.getEndPageNum()) {
                handModeBO.setLastId(memorizationBO.getStartTextId());
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black)), memorizationBO.getStartIndex(), memorizationBO.getEndIndex(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (memorizationBO.getStartPageNum() == pageNumber) {
                handModeBO.setLastId(memorizationBO.getStartTextId());
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black)), memorizationBO.getStartIndex(), spannable.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (memorizationBO.getEndPageNum() == pageNumber) {
                handModeBO.setLastId(0);
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black)), 0, memorizationBO.getEndIndex(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                handModeBO.setLastId(0);
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black)), handModeBO.getLastId(), spannable.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (memorizationBO != null) {
                isMemorizationSelected = true;
            }
            TexvTextView.setText(spannable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
