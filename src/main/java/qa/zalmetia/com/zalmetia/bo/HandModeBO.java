package qa.zalmetia.com.zalmetia.bo;

import android.widget.TextView;

/**
 * Hand mode state of one memorization text view: the character index up to which the text is
 * revealed.
 */
public class HandModeBO {
    private int lastId;
    private TextView textView;

    public int getLastId() {
        return lastId;
    }

    public void setLastId(int lastId) {
        this.lastId = lastId;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }
}
