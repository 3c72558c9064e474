/*
 * Lets a user pick a range of ayahs by selecting text. Each selection change restarts a
 * three-second timer, and only a non-empty selection that stays unchanged until the timer finishes
 * is passed on. onFinish collects the ClickableSpans inside the selection and passes the first and
 * last to setSelectedAayahs. That method forwards each span's own fields to the span's
 * setMemorization. Afterward, onFinish sets the static QuranPageAdapter.isMemorizationSelected.
 * Starting the timer also requires the static QuranPageAdapter.userInteraction flag.
 */
package qa.zalmetia.com.zalmetia.custom;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import qa.zalmetia.com.zalmetia.adapter.QuranPageAdapter;

public class TextViewCursorWatcher extends TextView {



    /**
     * Runs 3000 ms with 1000 ms ticks; the ticks only log, and the work happens in onFinish. There
     * is one shared instance, so start() after cancel() begins the full three seconds again.
     */
    public CountDownTimer ayahSelectionTimer = new CountDownTimer(3000, 1000) {



        public void onTick(long millisUntilFinished) {
            Log.d("TextViewCursorWatcher", "Tick " + millisUntilFinished / 1000 + " sec");
        }

        public void onFinish() {

            // The selection is read again when the timer finishes, so a selection collapsed in the
            // meantime leads to no callback and no flag.
            if (getSelectionStart() >= 0 && getSelectionEnd() >= 0 && getText() != null && getText().subSequence(getSelectionStart(), getSelectionEnd()) != null && getText().subSequence(getSelectionStart(), getSelectionEnd()).length() > 0) {
                Log.d("TextViewCursorWatcher", "~~~~~~~~~~~~~~~~~~~~onFinish~~~~~~~~~~~~~~~~~~~~~~~~");
                CharSequence mCharSequence = getText().subSequence(getSelectionStart(), getSelectionEnd());
                if (mCharSequence instanceof Spannable) {
                    Spannable spannableText = (Spannable) mCharSequence;
                    // Spans are taken from the selected subsequence, so only ayahs overlapping the
                    // selection are found.
                    ClickableSpan[] spans = spannableText.getSpans(0, length(), ClickableSpan.class);
                    // With five spans, spans[0] and spans[4] are passed; a single span is passed
                    // twice. Either way setMemorization runs exactly twice, first for the opening
                    // span and then for the closing one.
                    if (spans.length >= 2) {
                        setSelectedAayahs(spans[0]);
                        setSelectedAayahs(spans[spans.length - 1]);
                    } else {
                        if (spans.length == 1) {
                            setSelectedAayahs(spans[0]);
                            setSelectedAayahs(spans[0]);
                        }

                    }
                }
                Log.d("TextViewCursorWatcher", "~~~~~~~~~~~~~~~~~~~~~~onFinish~~~~~~~~~~~~~~~~~~~~~~");

                ayahSelectionTimer.cancel();
                // Set only when the selection was still non-empty at finish, even if no span was
                // found.
                QuranPageAdapter.isMemorizationSelected = true;
            }
        }
    };
    /**
     * Reference to this view that setSelectedAayahs hands to setMemorization.
     */
    TextViewCursorWatcher mAyahTextView = this;

    public TextViewCursorWatcher(Context context) {
        super(context);
    }

    public TextViewCursorWatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewCursorWatcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSelectionChanged(final int selStart, final int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Every change first cancels a pending countdown, so only a selection left alone for three
        // seconds reaches onFinish. The null checks cover calls made while the TextView
        // constructor runs, before field initializers have assigned the timer.
        if (ayahSelectionTimer != null) {
            ayahSelectionTimer.cancel();
        }

        // A collapsed selection, meaning just a cursor, stops here and leaves the timer cancelled.
        if (selStart == selEnd) {
            Log.d("TextViewCursorWatcher", "2no equalhay");
            return;
        }

        // Without QuranPageAdapter.userInteraction set, a non-empty selection does not start the
        // timer.
        if (selStart >= 0 && selEnd >= 0 && QuranPageAdapter.userInteraction) {

            if (ayahSelectionTimer != null) {
                ayahSelectionTimer.start();
            }
            Log.d("TextViewCursorWatcher", "selStart is " + getSelectionStart() + " selEnd is " + getSelectionEnd());
        }
    }

    /**
     * Every span must be a QuranPageAdapter.AyahClickableSpan, or the cast throws ClassCastException.
     * Its own fields are handed back to setMemorization together with this view.
     */
    private void setSelectedAayahs(ClickableSpan aaya) {
        // Values are read as start, end, surah, tag, number, page and view id, but passed in the
        // order start, end, number, page, surah, view id, tag.
        int mStart = ((QuranPageAdapter.AyahClickableSpan) aaya).mStart;
        int mEnd = ((QuranPageAdapter.AyahClickableSpan) aaya).mEnd;
        int surahNo = ((QuranPageAdapter.AyahClickableSpan) aaya).mSurah;
        int aayahTag = ((QuranPageAdapter.AyahClickableSpan) aaya).mAayahTag;
        int aayahNo = ((QuranPageAdapter.AyahClickableSpan) aaya).mAayahNumber;
        int pageNo = ((QuranPageAdapter.AyahClickableSpan) aaya).mPageNumber;
        int textViewId = ((QuranPageAdapter.AyahClickableSpan) aaya).mTextViewId;
        ((QuranPageAdapter.AyahClickableSpan) aaya).setMemorization(mStart, mEnd, aayahNo, pageNo, surahNo, textViewId, aayahTag, mAyahTextView);
    }

}
