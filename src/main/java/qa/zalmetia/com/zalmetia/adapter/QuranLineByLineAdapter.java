/*
 * Binds a list of SurahBO rows into a line-by-line Quran view, where each row is a surah heading,
 * a bismillah line or an aya with its number and translation. getView recycles row views through
 * ViewHolder and scales text from base sizes captured on the first bind, using the font-factor
 * preference. It builds each aya's Spannable in getSpanAbleString and records it, with its
 * TextView, in two maps under the same surah-and-position key. Hand mode relies on those maps:
 * enableHandMode hides every tracked aya with a transparent colour, swipeHandMode reveals or hides
 * the current aya ten characters at a time and moves lastItemId between ayas, and disableHandMode
 * rebinds the visible rows. Row data lives in mUserStats, which setData or setEventList replace.
 */
package qa.zalmetia.com.zalmetia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import qa.zalmetia.com.zalmetia.bo.MemorizationBO;
import qa.zalmetia.com.zalmetia.bo.SurahBO;
import qa.zalmetia.com.zalmetia.callbacks.CurrentItemCallBack;
import qa.zalmetia.com.zalmetia.fragments.LinebyLineReadingModeFragment;
import qa.zalmetia.com.zalmetia.helpers.Debug;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class QuranLineByLineAdapter extends ArrayAdapter<SurahBO>
{

    private LayoutInflater inflater;
    private int mResourceId;
    List<SurahBO> mStringFilterList;
    /**
     * These are the rows actually shown: getItem and getCount read this list rather than the
     * superclass's, so replacing it through setData or setEventList changes what is displayed.
     */
    public ArrayList<SurahBO> mUserStats;
    // translations keyed by surah, ayah and translator
    HashMap<String, String> mTranslationMap = new HashMap<String, String>();

    /**
     * Receives the surah of each row as it is bound and, when hand mode starts, the aya position
     * to reveal first; when null, nothing is notified.
     */
    public CurrentItemCallBack currentItemCallBack = null;
    // spannable aya texts and the text views showing them, keyed by surah and list position
    HashMap<String, Spannable> memorizeData = new HashMap<String, Spannable>();
    HashMap<String, TextView> memorizeDataSwipe = new HashMap<String, TextView>();
    /**
     * The two prefixes build the shared key of memorizeData and memorizeDataSwipe, so surah 2 at
     * position 5 gives "Quran_page_2textviewid_5".
     */
    String spanAbleKey = "Quran_page_";
    String textView_key = "textviewid_";
    /**
     * List position of the aya currently being revealed in hand mode; rows after it are kept
     * hidden when they are bound.
     */
    public int lastItemId = 0;
    /**
     * Number of characters of the current aya shown so far in hand mode, kept between 0 and the
     * aya length minus one by swipeHandMode.
     */
    public int  lastVisibleIndex = 0;
    boolean isHandModeEnabled = false;
    /**
     * Set when hand mode starts and cleared once swiping moves past the first aya.
     */
    boolean isStartHandMode = false;
    String TAG = "QC_LINE_ADAPTER";
    // constructor
    public QuranLineByLineAdapter(Context pActivity,
                                  int pResourceId, List<SurahBO> pPrizesWonBO, HashMap<String, String> stringStringHashMap)
    {

        super(pActivity, pResourceId, pPrizesWonBO);
        context = pActivity;
        mResourceId = pResourceId;

        inflater = (LayoutInflater) pActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list must be an ArrayList or this cast throws; mUserStats and the superclass start
        // out holding the same list.
        mUserStats = (ArrayList<SurahBO>) pPrizesWonBO;
        mStringFilterList = pPrizesWonBO;
        mTranslationMap = stringStringHashMap;

        // The Quran type is read once, from the logged-in user's preferences, and it picks the row
        // layout and heading font in getView.
        type = QAPrefrencesManager.getInstance(context.getApplicationContext())
                .getUserLoginInfoBO().getQuran_type();
        Log.v(TAG, "IN QURANLINE ADAPETR CONSTRUCTOR CALL..");


    }

    public ArrayList<SurahBO> getEventList()
    {
        return mUserStats;
    }

    public void setEventList(ArrayList<SurahBO> pPrizesWonBO)
    {

        mUserStats = pPrizesWonBO;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("DefaultLocale")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        Log.d("linebyline", "IN VIEW "+font_factor_line);
        // An empty translation map is reloaded through the fragment's refresh on the next bind; a
        // failure is only printed and the map stays as it was.
        if(mTranslationMap.size()<=0)
        {
            try
            {
                LinebyLineReadingModeFragment q1 = new LinebyLineReadingModeFragment();
                mTranslationMap = q1.refresh(context);
            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        try
        {

            ViewHolder holder ;
            // New rows inflate the default layout for type 0 and the Urdu layout otherwise;
            // recycled rows reuse the holder stored in their tag, so a recycled view keeps the
            // layout it was inflated with.
            if (convertView == null) {
                if(type==0)
                {
                    convertView = inflater.inflate(R.layout.linebyline_item_layout, null, false);
                }else
                {
                    convertView = inflater.inflate(R.layout.linebyline_item_layout_urdu, null, false);
                }
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }


            holder.mItem = getItem(position);
            // A recycled TextView may still be recorded under its old position, so removing it
            // from the values drops that entry (first match only) and hand mode will not write
            // into a row that now shows another aya.
            memorizeDataSwipe.values().remove(holder.mAyaText);


            if(currentItemCallBack!=null)
            {
                currentItemCallBack.OnCurrentItemSelection(holder.mItem.getSurah());
            }

            // Base pixel sizes are read once, from the first inflated row; scaling always
            // multiplies these bases, so rebinding a view does not compound the factor.
            if(firsttime==0)
            {
                Log.d("linebyline","firsttime");
                headingTextSize = holder.mSurahHeading.getTextSize();
                ayaTextSize = holder.mAyaText.getTextSize();
                ayaNumberSize = holder.mAyaNumber.getTextSize();
                ayaTranslationSize = holder.mAyaTranslation.getTextSize();
                firsttime = 1;

            }


            // The preference selects one factor pair, and any value other than 1x, 2x or 3x leaves
            // the pair from the previous bind, which starts at 1 and 1. For 2x the aya number
            // scales by 1.15 while aya and translation text use the 2x constant.
            String font_factor = QAPrefrencesManager.getInstance(context).getSharedPreferenceStringByEmail("font_factor", "1x");

            if(font_factor.equals("1x"))
            {
                font_factor_line = QAConstants.font_factor_text_1X;
                ayah_number_font_factor_line = 1;
            }else if(font_factor.equals("2x"))
            {
                font_factor_line = QAConstants.font_factor_text_2X;
                ayah_number_font_factor_line = (float)1.15;
            }else if(font_factor.equals("3x"))
            {
                font_factor_line = QAConstants.font_factor_text_3X;
                ayah_number_font_factor_line = (float)1.2;
            }

            // Bismillah rows of type 0 keep the base aya size, unscaled.
            if(type==0 && holder.mItem.getAyaTag()==2)
            {
                holder.mAyaText.setTextSize(TypedValue.COMPLEX_UNIT_PX,ayaTextSize);

            }else {
                holder.mAyaText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ayaTextSize * font_factor_line);
            }

            holder.mAyaNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX,ayaNumberSize*ayah_number_font_factor_line);
            holder.mAyaTranslation.setTextSize(TypedValue.COMPLEX_UNIT_PX,ayaTranslationSize*font_factor_line);

            // Tag 1 marks a surah heading row, tag 2 a bismillah row and anything else an aya;
            // each branch sets the visibility of both containers because recycled views carry the
            // previous row's state.
            if (holder.mItem.getAyaTag() == 1) {
                holder.mSurahHeadingView.setVisibility(View.VISIBLE);
                holder.mAyahDetailView.setVisibility(View.GONE);
                holder.mSurahHeading.setText(holder.mItem.getSurahName() + "");
            }
            else
            {
                // For example, surah 2, aya 5 and translator value T give
                // "TRANSLATION_2_ayah_5_T"; the stored text is parsed as HTML.
                String translationMapKey = "TRANSLATION_" + holder.mItem.getSurah() + "_" +
                        "ayah" + "_" + holder.mItem.getAyaNumber() + "_" + QAPrefrencesManager.selectedTranslator;
                holder.mAyaTranslation.setText(Html.fromHtml(mTranslationMap.get(translationMapKey) + ""));

                holder.mAyaTranslation.setSingleLine(false);
                holder.mAyaText.setSingleLine(false);



                holder.mAyaNumber.setText(holder.mItem.getAyaNumberText());
                holder.mSurahHeadingView.setVisibility(View.GONE);
                holder.mAyahDetailView.setVisibility(View.VISIBLE);

                if (holder.mItem.getAyaTag() == 2)
                {
                    Log.d("linebyline","in 2");
                    // INVISIBLE rather than GONE keeps the number's space in the layout.
                    holder.mAyaNumber.setVisibility(View.INVISIBLE);
                    holder.mAyaText.setText(holder.mItem.getBismiText() + "");
                    holder.mAyaText.setTypeface(FontUtils.getBISMIFont(context.getApplicationContext()));

                    holder.mAyaTranslation.setText("In the name of Allah, most benevolent, ever-merciful");

                } else {

                    Log.d("linebyline","in else");
                    holder.mAyaNumber.setVisibility(View.VISIBLE);
                    // The Arabic font depends on the aya's page number.
                    holder.mAyaText.setTypeface(FontUtils.getArabicFont(context.getApplicationContext(), holder.mItem.getPagenumber()));
                    holder.mAyaText.setText(getSpanAbleString(holder.mItem,position,holder.mAyaText));
                    // In hand mode, rows after the current aya are hidden again with a transparent
                    // colour, from the first character up to but not including the last, as in
                    // getSpanAbleString.
                    if(isHandModeEnabled && position>lastItemId && holder.mAyaText.getText() instanceof Spannable )
                    {
                        Spannable wordToSpan = (Spannable)holder.mAyaText.getText();
                        wordToSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.full_transparent)), 0, wordToSpan.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

            }

            // Type 0 headings use the bismillah font; the layout params are read and set back
            // unchanged.
            if(type==0)
            {
                holder.mSurahHeading.setTypeface(FontUtils.getBISMIFont(context.getApplicationContext()));
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)holder.mSurahHeading.getLayoutParams();
                holder.mSurahHeading.setLayoutParams(param);
            }


            holder.mAyaNumber.setTypeface(FontUtils.getAyaNumberFont(context.getApplicationContext()));

            // This replaces the number text set above, for heading rows too, with the reordered
            // string from swapFirstAndLast.
            String revString = swapFirstAndLast(holder.mItem.getAyaNumberText());
            holder.mAyaNumber.setText(revString);

            // A row whose text equals the fragment's selection-start text is shown with the
            // fragment's highlighted version of that text.
            if(holder.mAyaText.getText().toString().equals(LinebyLineReadingModeFragment.ayahSelectionStartText))
            {
                holder.mAyaText.setText(LinebyLineReadingModeFragment.getSelectionAyahWithColor(holder.mAyaText.getText().toString()));
            }

        }catch (OutOfMemoryError e)
        {
        }
        catch (Exception e)
        {

            // Any other exception is only logged, so the view is returned bound only as far as it
            // got.
            Debug.LogMessage("Aya Num Str " + e.getMessage());

        }

        return convertView;
    }
    /**
     * Builds a fresh Spannable for an aya and records it, with the TextView showing it, under the
     * surah-and-position key, replacing earlier entries for that key; a null aya text gives an
     * empty string that is not recorded. In hand mode the TextView id is set to the list position
     * and, for positions after lastItemId, the text is hidden with a transparent colour.
     */
    Spannable getSpanAbleString(SurahBO surahBO,int position , TextView currentTextView)
    {

        Spannable wordToSpan =null;
        if(surahBO.getAyaText() == null)
        {

            wordToSpan = new SpannableString("");
        }
        else {
            if(memorizeData.containsKey(spanAbleKey+surahBO.getSurah()+textView_key+position))
            {
                memorizeData.remove(spanAbleKey+surahBO.getSurah()+textView_key+position);
            }
            wordToSpan = new SpannableString(surahBO.getAyaText());
            if(isHandModeEnabled && position>lastItemId )
            {
                wordToSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.full_transparent)), 0, wordToSpan.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if(isHandModeEnabled)
            {
                currentTextView.setId(position);
            }
            if(memorizeDataSwipe.containsKey(spanAbleKey+surahBO.getSurah()+textView_key+position))
            {
                memorizeDataSwipe.remove(spanAbleKey+surahBO.getSurah()+textView_key+position);
            }


            // Adds a leading margin of 20 pixels on every line, plus a background span in a
            // transparent colour.
            wordToSpan.setSpan(new LeadingMarginSpan.Standard(20) , 0, wordToSpan.length(), 0);
            wordToSpan.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.transparent)), 0, wordToSpan.length()-1, 0);
            // to keep the track of text view corresponding to spanAble String so that later we can span that string easily
            memorizeDataSwipe.put(spanAbleKey+surahBO.getSurah()+textView_key+position,currentTextView);
            memorizeData.put(spanAbleKey+surahBO.getSurah()+textView_key+position,wordToSpan);
        }

        return wordToSpan;
    }



   /**
    * A value of 0 selects the default layout, the bismillah heading font and unscaled bismillah
    * text; any other value selects the Urdu layout.
    */
   int type;
    /**
     * Caches one row's views and sets default fonts (the Arabic font for page 1), which getView
     * then changes per item; mItem is the row last bound.
     */
    public class ViewHolder {
        public final TextView mAyaTranslation;
        public final TextView mAyaText;
        public final TextView mAyaNumber;
        public final View mSurahHeadingView;
        public final View mAyahDetailView;
        public final TextView mSurahHeading;

        public final View mView;
        public SurahBO mItem;

        public ViewHolder(View view)
        {
            mView = view;

            mAyaTranslation = (TextView) view.findViewById(R.id.tv_aya_translation);
            mAyaText = (TextView) view.findViewById(R.id.tv_aya_text);
            mAyaNumber = (TextView) view.findViewById(R.id.tv_aya_number);
            mSurahHeadingView = view.findViewById(R.id.ll_surah_heading);
            mAyahDetailView = view.findViewById(R.id.ll_aya_detail);
            mSurahHeading = (TextView) view.findViewById(R.id.tv_surah_name);
            mAyaText.setTypeface(FontUtils.getArabicFont(context.getApplicationContext(), 1));
            mSurahHeading.setTypeface(FontUtils.getArabicFont(context.getApplicationContext(), 1));
            mAyaNumber.setTypeface(FontUtils.getAyaNumberFont(context.getApplicationContext()));
            mAyaTranslation.setTypeface(FontUtils.getEnglishFont100(context.getApplicationContext()));
            Log.v(TAG, "IN QURANLINE VIEWHOLDER CONSTRUCTOR HOLDER CALL..");
        }

        @Override
        public String toString()
        {
            return super.toString() + " '" + mAyaText.getText() + "'";
        }

    }

    /**
     * Reads mUserStats directly, so positions match getCount.
     */
    @Override
    public SurahBO getItem(int position) {
        return mUserStats.get(position);
    }


    /**
     * Searches the superclass's list, the one passed to the constructor, not mUserStats.
     */
    @Override
    public int getPosition(SurahBO item) {
        return super.getPosition(item);
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty.
        return (mUserStats == null) ? 0 : mUserStats.size();
    }


    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }


    Context context;
    /**
     * Stays 0 until getView has captured the base text sizes below.
     */
    int firsttime = 0;
    float ayaTextSize = 0;
    float headingTextSize = 0;
    float ayaNumberSize = 0;
    float ayaTranslationSize=0;
    /**
     * Current multipliers, set from the font-factor preference on each bind.
     */
    float font_factor_line =1;
    float ayah_number_font_factor_line = 1;

    /**
     * Unlike setEventList, this also triggers a rebind of the visible rows.
     */
    public void setData(ArrayList<SurahBO> userBoList) {
        mUserStats = userBoList;
        notifyDataSetChanged(); // Call this everytime you change the data.
    }

    /**
     * Builds the result from the second-to-last character, then the characters between the first
     * and the second-to-last, then the first, and the last character is not kept; for example
     * "1234" gives "3", "2", "1", which is "321". A string of zero or one character is returned as
     * is.
     */
    public String swapFirstAndLast(String numberWithin) {
        String number = numberWithin;

        int len = number.length();
        //for single digit number swap is not required
        if(len <= 1)
            return number;
        else
            return new StringBuilder(len).append(number.charAt(len - 2)).append(number.substring(1, len - 2))
                    .append(number.charAt(0)).toString();
    }
    /**
     * Replaces each ASCII digit with the Arabic-Indic digit at index (char minus 48), since '0' is
     * 48, and copies other characters, so "12:" gives "١٢:".
     */
    public StringBuilder getRomanNumber(String str)
    {
        char[] ch = new char[]{'٠','١','٢','٣','٤','٥','٦','٧','٨','٩'};
        StringBuilder stb = new StringBuilder();
        for(int i=0;i<str.length();i++)
        {
            if(Character.isDigit(str.charAt(i)))
                stb.append(ch[str.charAt(i)-48]);
            else
                stb.append(str.charAt(i));
        }
        return stb;
    }

    /**
     * Leaves hand mode and forgets every tracked Spannable and TextView without rebinding; rows
     * bound afterwards are recorded again.
     */
    public void clearState()
    {
        lastItemId = 0;
        lastVisibleIndex = 0;
        isHandModeEnabled = false;
        memorizeData.clear();
        memorizeDataSwipe.clear();
    }
    public void enableHandMode()
    {
        // hide the text of every tracked aya and start again from the first one
        isStartHandMode = true;
        lastItemId = 0;
        lastVisibleIndex = 0;
        isHandModeEnabled = true;
        // The lookup uses each item's own surah with its list position, so only rows bound since
        // the last clear are found. Other rows are hidden when getSpanAbleString binds them,
        // except position 0, which is not after lastItemId.
        for(int  i = 0 ; i < mUserStats.size();i++)
        {
            Spannable spanable =  memorizeData.get(spanAbleKey+mUserStats.get(i).getSurah()+textView_key+i);
            TextView textView =  memorizeDataSwipe.get(spanAbleKey+mUserStats.get(i).getSurah()+textView_key+i);
            if(spanable!= null && textView!= null)
            {
                spanable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.full_transparent)),0,spanable.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spanable);
            }
        }
        // The callback receives position 0 as the aya to reveal first.
        if(currentItemCallBack!=null)
        {
            currentItemCallBack.OnCurrentIteminHandModeSelection(lastItemId);
        }


    }
    /**
     * lastItemId and lastVisibleIndex are kept; the rebind builds fresh Spannables without the
     * hiding span.
     */
    public void disableHandMode()
    {

        isHandModeEnabled = false;

        notifyDataSetChanged();
    }

    /**
     * Works on the row at lastItemId under the given surah. For example, an aya of 25 characters
     * shows 10, then 20, then 30 clamped to 24, and reaching 24 moves lastItemId to the next aya
     * and restarts at 0.
     */
    public void swipeHandMode(MemorizationBO memorizationBO, boolean isShow)
    {

        Spannable wordToSpan = memorizeData.get(spanAbleKey+memorizationBO.getSurah()+textView_key+lastItemId);
        TextView textView = memorizeDataSwipe.get(spanAbleKey+memorizationBO.getSurah()+textView_key+lastItemId);
        if(wordToSpan!= null && textView!= null)
        {

            // reveal or hide the current aya ten characters at a time
            if(isShow)
            {
                lastVisibleIndex = lastVisibleIndex + 10;
            }
            else
            {
                lastVisibleIndex =  lastVisibleIndex - 10;
            }

            if(lastVisibleIndex>= (wordToSpan.length()-1))
            {
                lastVisibleIndex =  wordToSpan.length()-1;
            }
            if(lastVisibleIndex<0)
            {
                lastVisibleIndex =  0;
            }


            // New spans are added on each call, over the earlier ones: black up to the index, and
            // transparent from the index to just before the last character.
            wordToSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.black)), 0, lastVisibleIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordToSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.full_transparent)), lastVisibleIndex, wordToSpan.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(wordToSpan);



            if(lastVisibleIndex == (wordToSpan.length()-1))
            {
                lastItemId++;
                lastVisibleIndex = 0;
            }
            if(lastItemId>0)
            {
                isStartHandMode = false;
            }
            // Hiding back to 0 moves to the previous aya with its index set at its last character,
            // so the next hide starts removing text from its end.
            if(lastVisibleIndex == 0 &&  !isShow && lastItemId>0)
            {
                lastItemId--;

                 wordToSpan = memorizeData.get(spanAbleKey+memorizationBO.getSurah()+textView_key+lastItemId);

                lastVisibleIndex = wordToSpan.length() -1;
            }
        }


        else
        {
            // If the current row is not tracked, only lastItemId is kept within the list's last
            // position.
            if(lastItemId>=mUserStats.size())
            {
                lastItemId = (mUserStats.size() - 1);
            }

        }

    }


}
