/*
 * A ScrollView that can ignore touches entirely, and that turns sideways drags into swipe
 * callbacks on a DoubleTapCallBack. dispatchTouchEvent hands each event to the inner
 * GestureListener first and only then checks the swipeable flag. So double taps and swipes are
 * reported even while scrolling is disabled. The callback is supplied through
 * setmDoubleTapCallBack and shared with the listener.
 */
package qa.zalmetia.com.zalmetia.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

import qa.zalmetia.com.zalmetia.callbacks.DoubleTapCallBack;

public class CustomScrollView extends ScrollView {
    /**
     * False makes dispatchTouchEvent and onTouchEvent return false without calling the superclass,
     * so neither the scroll view nor its children react.
     */
    private boolean swipeable;

    int lowerLimit = 0;
    int uperLimit = 0;
    public int currentItem  = 10;

    GestureDetector gestureDetector;
    /**
     * onDoubleTap checks this for null, but onScroll does not; there a missing callback throws
     * inside the try and is caught.
     */
    private DoubleTapCallBack mDoubleTapCallBack;
    float mStartDragX;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureListener());
        swipeable = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !swipeable ? false : super.onTouchEvent(event);
    }

    public void setSwipeable(final boolean swipeable) {
        this.swipeable = swipeable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector runs on every event regardless of swipeable, which keeps gesture callbacks
        // alive when scrolling is off.
        gestureDetector.onTouchEvent(ev);

        if (swipeable) {
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Horizontal scroll events counted modulo 13, persisting across gestures because nothing
         * resets it on a new down.
         */
        int controllerSpeed = 0;
        private static final int SWIPE_THRESHOLD = 50; // adjust as needed

        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mDoubleTapCallBack != null) {
                mDoubleTapCallBack.onDoubleTap(e);
            }

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            try {
                // Both differences are taken from the first down event, so they describe the total
                // drag so far.
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // Throttles swipe reports: from 0, the 13th horizontal scroll event wraps the
                    // count back to 0. That event fires only if diffX exceeds 50 px; the 12 events
                    // before it never fire.
                    controllerSpeed++;
                    controllerSpeed = controllerSpeed % 13;
                    if (Math.abs(diffX) > SWIPE_THRESHOLD) {
                        if (controllerSpeed == 0) {
                            if (diffX > 0) {
                                mDoubleTapCallBack.onSwipeLeftToRight();
                            } else {
                                mDoubleTapCallBack.onSwipeRightToLeft();
                            }
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    public void setLowerLimit(int pMinPage) {
        this.lowerLimit = pMinPage;
    }

    public void setUperLimit(int pMaxPage) {
        this.uperLimit = pMaxPage;
    }

    public int getUperLimit() {
        return uperLimit;
    }

    public DoubleTapCallBack getmDoubleTapCallBack() {
        return mDoubleTapCallBack;
    }

    public void setmDoubleTapCallBack(DoubleTapCallBack mDoubleTapCallBack) {
        this.mDoubleTapCallBack = mDoubleTapCallBack;
    }


}
