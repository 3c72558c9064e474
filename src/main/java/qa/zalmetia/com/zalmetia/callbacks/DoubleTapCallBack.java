/*
 * Gesture listener for a double-tap event, a single tap, and both horizontal swipe directions.
 */
package qa.zalmetia.com.zalmetia.callbacks;

import android.view.MotionEvent;

public interface DoubleTapCallBack {
    void onDoubleTap(MotionEvent ev);

    void onSingleTap();

    void onSwipeLeftToRight();

    void onSwipeRightToLeft();
}
