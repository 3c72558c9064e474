/*
 * Builds a vertical list of ayah rows for memorization and drives a hand mode that hides ayah text
 * and reveals it ten characters at a time. populateMemorizationView inflates one row per SurahBO
 * into a parent LinearLayout. Through getSpanAbleString it records each ayah's Spannable and
 * TextView in two maps under a shared key of surah plus list index. enableHandMode,
 * disableHandMode and swipeHandMode then recolor those recorded spans in place, tracking progress
 * in lastItemId and lastVisibleIndex. populateMemorizationView must run before the other public
 * methods, since they read the list and parent it stores; clearState empties both maps and the
 * parent.
 */
package qa.zalmetia.com.zalmetia.helpers;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;
import java.util.HashMap;

import qa.zalmetia.com.zalmetia.bo.MemorizationBO;
import qa.zalmetia.com.zalmetia.bo.SurahBO;
import qa.zalmetia.com.zalmetia.callbacks.ClickCallBack;
import qa.zalmetia.com.zalmetia.callbacks.CurrentItemCallBack;
import qa.zalmetia.com.zalmetia.fragments.LinebyLineReadingModeFragment;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class AyahByAyahMemorizationController {

    Context context;
    private LayoutInflater inflater;
    /**
     * Quran type read from the login preferences; 0 selects the default row layout and unscaled
     * bismillah text, and any other value selects the Urdu layout.
     */
    int type;
    ClickCallBack mClickCallBack ;
    /**
     * Public and set by the caller; when null, row taps and the start of hand mode are not
     * reported to it.
     */
    public CurrentItemCallBack currentItemCallBack = null;
    /**
     * List last passed to populateMemorizationView; the hand-mode loops and changeTextSize index
     * it by the same positions used in the span keys.
     */
    private ArrayList<SurahBO> mUserStats;
    LinearLayout parentView;
    HashMap<String, String> mTranslationMap = new HashMap<String, String>();

    /**
     * Both maps share one key, spanAbleKey + surah + textView_key + list index: surah 2 at index 7
     * gives "Quran_page_2textviewid_7". This pairs a row's span with the TextView that shows it.
     */
    HashMap<String, Spannable> memorizeData = new HashMap<>(); // for Storing Spannable String
    HashMap<String, TextView> memorizeDataSwipe = new HashMap<String, TextView>();  // for storing spannable TextView
    String spanAbleKey = "Quran_page_";  // Key for Spannable Map
    String textView_key = "textviewid_"; // Key for textView;
    /**
     * List index of the row currently being revealed in hand mode; while hand mode is on, rows
     * after it come back hidden when rows are rebuilt.
     */
    public int lastItemId = 0;
    /**
     * Count of leading characters of that row that are shown, moved in steps of 10 and clamped at
     * 0 and at the span length minus one.
     */
    public int lastVisibleIndex = 0;
    boolean isHandModeEnabled = false;
    boolean isStartHandMode = false;
    /**
     * Becomes 1 once base text sizes are captured; nothing here resets it, so rebuilds keep the
     * first captured sizes.
     */
    int firsttime=0;

    /**
     * Pixel sizes read from the first inflated ayah row; every later row is scaled from these, so
     * repeated rebuilds do not compound the factor.
     */
    float ayaTextSize=0;
    float headingTextSize=0;
    float ayaNumberSize=0;
    float ayaTranslationSize=0;

    /**
     * Multipliers picked from the font_factor preference, starting at 1; a value other than 1x, 2x
     * or 3x leaves the previous ones in place.
     */
    float font_factor_line=1;
    float ayah_number_font_factor_line=1;

    /**
     * Layout choice uses the type read here at construction, while FontUtils reads the type afresh
     * on each call.
     */
    public AyahByAyahMemorizationController(Context context,ClickCallBack clickcallBack ) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        type = QAPrefrencesManager.getInstance(context.getApplicationContext()).getUserLoginInfoBO().getQuran_type();
        mClickCallBack = clickcallBack ;
    }

    /**
     * Appends one row per list entry to parent without clearing it first, so a rebuild must remove
     * the old rows beforehand, as changeTextSize does. The loop index i is the row's position,
     * used in span keys and as the hand-mode TextView id.
     */
    public void populateMemorizationView(final ArrayList<SurahBO> list, final LinearLayout parent, HashMap<String, String> translationmap) {

        this.mTranslationMap = translationmap;
        this.mUserStats = list;
        View view = null;
         this.parentView = parent;
        for (int i = 0; i < list.size(); i++) {
            try {
                try {
                    if (type == 0) {
                        view = inflater.inflate(R.layout.linebyline_item_layout, null, false);
                    } else {
                        view = inflater.inflate(R.layout.linebyline_item_layout_urdu, null, false);
                    }
                    // The holder rides on the view's tag so the shared click handler can reach the
                    // row's SurahBO.
                    final ViewHolder holder = new ViewHolder(view);
                    view.setTag(holder);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // currentItemCallBack gets the raw aya number; mClickCallBack gets the
                            // mapped one chosen below.
                            ViewHolder temp = (ViewHolder) view.getTag();
                            if (currentItemCallBack != null) {
                                currentItemCallBack.onAyahSelection(temp.mItem.getAyaNumber());
                            }

                            if (mClickCallBack != null) {
                                // Mapping traced: a surah 1 heading or bismillah row maps to ayah
                                // 1, and a surah 9 heading maps to ayah 1. Any other row outside
                                // surah 1 that is not a bismillah row gets its own aya number. The
                                // final branch catches bismillah rows of other surahs and the
                                // remaining surah 1 rows, all mapped to ayah 1.
                                if (temp.mItem.getSurah() == 1 && (temp.mItem.getAyaTag() == 1 || temp.mItem.getAyaTag() == 2)) {
                                    mClickCallBack.OnAayahSelection(temp.mItem.getSurah(), 1);
                                } else if (temp.mItem.getSurah() == 9 && temp.mItem.getAyaTag() == 1) {
                                    mClickCallBack.OnAayahSelection(temp.mItem.getSurah(), 1);
                                } else if (temp.mItem.getSurah() != 1 && temp.mItem.getAyaTag() != 2) {
                                        mClickCallBack.OnAayahSelection(temp.mItem.getSurah(), temp.mItem.getAyaNumber());

                                } else {
                                    mClickCallBack.OnAayahSelection(temp.mItem.getSurah(), 1);
                                }
                            }

                        }
                    });


                    // Assigned before the row is added to parent, where it could first be tapped.
                    holder.mItem = list.get(i);

                    // Tag 1 rows show only the surah name; every other tag shows the ayah detail
                    // block.
                    if (holder.mItem.getAyaTag() == 1) {
                        holder.mSurahHeadingView.setVisibility(View.VISIBLE);
                        holder.mAyahDetailView.setVisibility(View.GONE);
                        holder.mSurahHeading.setText(holder.mItem.getSurahName() + "");
                    } else {
                        // Base sizes come from the first non-heading row, so they reflect the
                        // layout's defaults before any scaling is applied.
                        if(firsttime==0)
                        {
                            Log.d("linebyline","firsttime");
                            headingTextSize=holder.mSurahHeading.getTextSize();
                            ayaTextSize=holder.mAyaText.getTextSize();
                            ayaNumberSize=holder.mAyaNumber.getTextSize();
                            ayaTranslationSize=holder.mAyaTranslation.getTextSize();
                            firsttime=1;
                        }

                        // Read per row from preferences, defaulting to "1x". For example, at "2x"
                        // a 30px base number size becomes 34.5px.
                        String font_factor=QAPrefrencesManager.getInstance(context).getSharedPreferenceStringByEmail("font_factor","1x");
                        if(font_factor.equals("1x"))
                        {
                            font_factor_line=QAConstants.font_factor_text_1X;
                            ayah_number_font_factor_line=1.0f;
                        }
                        else if(font_factor.equals("2x"))
                        {
                            font_factor_line=QAConstants.font_factor_text_2X;
                            ayah_number_font_factor_line=1.15f;
                        }
                        else if(font_factor.equals("3x"))
                        {
                            font_factor_line=QAConstants.font_factor_text_3X;
                            ayah_number_font_factor_line=1.2f;
                        }

                        // For type 0 the bismillah line keeps its base size; all other ayah text
                        // and every translation are multiplied by font_factor_line.
                        if(type==0 && holder.mItem.getAyaTag() == 2)
                        {
                            holder.mAyaText.setTextSize(TypedValue.COMPLEX_UNIT_PX,ayaTextSize);

                        }
                        else
                        holder.mAyaText.setTextSize(TypedValue.COMPLEX_UNIT_PX,ayaTextSize*font_factor_line);
                        holder.mAyaNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX,ayaNumberSize*ayah_number_font_factor_line);
                        holder.mAyaTranslation.setTextSize(TypedValue.COMPLEX_UNIT_PX,ayaTranslationSize*font_factor_line);

                        // Key example: surah 2, ayah 255 and selected translator code T give
                        // "TRANSLATION_2_ayah_255_T"; Html.fromHtml renders markup stored in the
                        // map.
                        String translation = "TRANSLATION_" + holder.mItem.getSurah() + "_ayah_" + holder.mItem.getAyaNumber() + "_" + QAPrefrencesManager.selectedTranslator;
                        holder.mAyaTranslation.setText(Html.fromHtml(mTranslationMap.get(translation) + ""));

                        holder.mAyaNumber.setText(holder.mItem.getAyaNumberText());
                        holder.mSurahHeadingView.setVisibility(View.GONE);
                        holder.mAyahDetailView.setVisibility(View.VISIBLE);

                        if (holder.mItem.getAyaTag() == 2) {
                            // INVISIBLE rather than GONE keeps the number's space in the layout;
                            // the fixed English line replaces the map translation set above.
                            holder.mAyaNumber.setVisibility(View.INVISIBLE);
                            holder.mAyaText.setText(holder.mItem.getBismiText() + "");
                            holder.mAyaText.setTypeface(FontUtils.getBISMIFont(context.getApplicationContext()));
                            holder.mAyaTranslation.setText("In the name of Allah, most benevolent, ever-merciful");
                        } else {
                            // Type 0 uses the font for the ayah's page; other types get the shared
                            // Naskh font.
                            holder.mAyaText.setTypeface(FontUtils.getArabicFont(context.getApplicationContext(), holder.mItem.getPagenumber()));
                            holder.mAyaNumber.setVisibility(View.VISIBLE);

                            // Also records this row's span and TextView for hand mode.
                            holder.mAyaText.setText(getSpanAbleString(holder.mItem, i, holder.mAyaText));
                        }

                    }
                    if (type == 0) {
                        holder.mSurahHeading.setTypeface(FontUtils.getBISMIFont(context.getApplicationContext()));
                        LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams) holder.mSurahHeading.getLayoutParams();
                        holder.mSurahHeading.setLayoutParams(mlp);
                    }

                    // Runs for heading rows too, and overwrites the number text set earlier with
                    // the swapped form.
                    holder.mAyaNumber.setTypeface(FontUtils.getAyaNumberFont(context.getApplicationContext()));
                    String numreverse = swapFirstAndLast(holder.mItem.getAyaNumberText());
                    holder.mAyaNumber.setText(numreverse);
                }catch (OutOfMemoryError e) {

                }

            } catch (Exception ex) {
                Debug.LogMessage("Aya Num Str " + ex.getMessage());
            }
            parent.addView(view);
        }
    }

    /**
     * Builds the row's span and registers it with its TextView under the shared key, replacing any
     * entry from an earlier build. A null aya text gives an empty span that is not registered, so
     * hand mode skips that row. In hand mode, rows after lastItemId start with transparent text,
     * and the TextView id is set to the position.
     */
    Spannable getSpanAbleString(SurahBO surahBO, int position, TextView textView) {

        Spannable span = null;
        if (surahBO.getAyaText() == null) {
            span = new SpannableString("");
        } else {
            if (memorizeData.containsKey(spanAbleKey + surahBO.getSurah() + textView_key + position)) {
                memorizeData.remove(spanAbleKey + surahBO.getSurah() + textView_key + position);
            }

            if (span == null) {
                span = new SpannableString(surahBO.getAyaText());
            }
            if (isHandModeEnabled) {
                if (position > lastItemId) {
                    span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.full_transparent)), 0, span.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textView.setId(position);
            }

            if (memorizeDataSwipe.containsKey(spanAbleKey + surahBO.getSurah() + textView_key + position)) {
                memorizeDataSwipe.remove(spanAbleKey + surahBO.getSurah() + textView_key + position);
            }

                // Every registered span gets this translucent background highlight, whether or not
                // hand mode is on.
                span.setSpan(new BackgroundColorSpan(Color.parseColor("#337dd320")), 0, span.length() - 1, 0);

           memorizeDataSwipe.put(spanAbleKey + surahBO.getSurah() + textView_key + position, textView);
            memorizeData.put(spanAbleKey + surahBO.getSurah() + textView_key + position, span);
        }
        return span;

    }

    public String swapFirstAndLast(String num) {
        int len = num.length();
        if (len > 1)
            return String.valueOf(num.charAt(len - 2)) + num.substring(1, len - 2) + String.valueOf(num.charAt(0));
        else
            return num;
    }

    /**
     * Resets hand-mode progress and both maps and empties parentView, keeping base text sizes and
     * the Quran type. parentView must already be set by populateMemorizationView.
     */
    public void clearState() {
        lastItemId = 0;
        lastVisibleIndex = 0;
        isHandModeEnabled = false;
        memorizeData.clear();
        memorizeDataSwipe.clear();
        // Also clears selection text held statically by the reading fragment.
        LinebyLineReadingModeFragment.ayahSelectionStartText ="";
        if (parentView.getChildCount() > 0)
            parentView.removeAllViews();
    }

    // Hand mode enabled disabled..............................................
    public void enableHandMode() {
        // Restarts from the first row and paints every registered span transparent, then sets each
        // span back on its TextView so the change shows. Rows without an entry, such as headings,
        // are skipped, and the callback then receives row 0.
        isStartHandMode = true;
        lastItemId = 0;
        lastVisibleIndex = 0;
        isHandModeEnabled = true;

        for (int i = 0; i < mUserStats.size(); i++) {
            // The lookup pairs each row's own surah with its list index, matching the keys written
            // by getSpanAbleString.
            Spannable span = memorizeData.get(spanAbleKey + mUserStats.get(i).getSurah() + textView_key + i);
            TextView tempT = memorizeDataSwipe.get(spanAbleKey + mUserStats.get(i).getSurah() + textView_key + i);
            if (span != null && tempT != null) {
                span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.full_transparent)), 0, span.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tempT.setText(span);
            }
        }

        if (currentItemCallBack != null)
        {
            currentItemCallBack.OnCurrentIteminHandModeSelection(lastItemId);
        }

    }

    /**
     * Layers a black foreground span over each registered row and reapplies it. The progress
     * counters are left as they were, and enableHandMode resets them when hand mode starts again.
     */
    public void disableHandMode() {
        isHandModeEnabled = false;
        for (int i = 0; i < mUserStats.size(); i++) {
            Spannable span = memorizeData.get(spanAbleKey + mUserStats.get(i).getSurah() + textView_key + i);
            TextView tempT = memorizeDataSwipe.get(spanAbleKey + mUserStats.get(i).getSurah() + textView_key + i);
            if (span != null && tempT != null) {
                span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)), 0, span.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tempT.setText(span);

            }
        }
    }

    // Swipe Hand Mode  by default 10 no of chars....................
    public void swipeHandMode(MemorizationBO memorizationBO, boolean isshow) {
        // Moves the reveal point of row lastItemId ten characters forward (isshow) or back,
        // crossing into the next or previous row at the ends. The key uses memorizationBO's surah
        // with lastItemId, so the caller passes the surah of the current row. Type 0 recolors the
        // registered span in place; other types rebuild a plain span from the TextView text,
        // dropping its earlier spans.
        TextView textView = memorizeDataSwipe.get(spanAbleKey + memorizationBO.getSurah() + textView_key + lastItemId);
        Spannable span = null;
        if(type == 0) {
            span = memorizeData.get(spanAbleKey + memorizationBO.getSurah() + textView_key + lastItemId);
        } else if (textView != null) {
            span = new SpannableString(textView.getText().toString());
        }

        if (span != null && textView != null) {
            // Example with a 25-character row: showing from 0 goes to 10, then 20; 30 clamps to
            // 24, which completes the row and moves to the next one at index 0.
            if (isshow)
                lastVisibleIndex += 10;
            else
                lastVisibleIndex -= 10;

            if (lastVisibleIndex >= span.length() - 1) {
                lastVisibleIndex = span.length() - 1;
            }

            if (lastVisibleIndex < 0) {
                lastVisibleIndex = 0;
            }

            // Layers in order: the highlight background, transparent text over the whole row, then
            // black over the first lastVisibleIndex characters to reveal them.
            span.setSpan(new BackgroundColorSpan(ContextCompat.getColor(context, R.color.ayah_selection_text)), 0, span.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.full_transparent)), 0, span.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)), 0, lastVisibleIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(span);

            // Reaching the last index counts the row as done.
            if (lastVisibleIndex == span.length() - 1) {
                lastItemId++;
                lastVisibleIndex = 0;
            }

            if (lastItemId > 0) {
                isStartHandMode = false;
            }

            // Hiding from the start of a row steps back one row and places the reveal point at
            // that row's end, for example 24 for a 25-character row.
            if (lastVisibleIndex == 0 && !isshow && lastItemId > 0) {
                lastItemId--;
                Spannable tempSpan = memorizeData.get(spanAbleKey + memorizationBO.getSurah() + textView_key + lastItemId);
                lastVisibleIndex = tempSpan.length() - 1;
            }

        } else {
            // If there is no registered row at lastItemId, step past it when showing, and clamp it
            // to the last list index.
            if (isshow && lastItemId < mUserStats.size() - 1) {
                lastItemId++;
                lastVisibleIndex = 0;
            }
            if (lastItemId >= mUserStats.size()) {
                lastItemId = mUserStats.size() - 1;
            }
        }

    }

    /**
     * Rebuilds every row from the stored list so the current font_factor preference applies.
     * Hand-mode state survives, so rows after lastItemId come back hidden.
     */
    public void changeTextSize(){
        parentView.removeAllViews();
        populateMemorizationView(mUserStats,parentView,mTranslationMap);
    }

    /**
     * Looks up a row's views once and applies default fonts, including the page 1 Arabic font,
     * which populateMemorizationView then overrides per row.
     */
    public class ViewHolder {
        public final View mView;
        public final TextView mAyaText;
        public final TextView mAyaTranslation;
        public final TextView mAyaNumber;
        public final View mSurahHeadingView;
        public final View mAyahDetailView;
        public final TextView mSurahHeading;
        public SurahBO mItem;

        public ViewHolder(View view) {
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
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mAyaText.getText() + "'";
        }
    }
}
