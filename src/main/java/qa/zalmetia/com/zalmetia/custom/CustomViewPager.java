/*
 * A ViewPager that ignores touches in narrow strips along both screen edges and refuses to page
 * past caller-set limits. It also reports taps and horizontal drags to a DoubleTapCallBack. The
 * constructor sizes the edge strips from the display width. onInterceptTouchEvent feeds each event
 * to the gesture detector, then applies the edge and limit checks before ViewPager may take over
 * the drag; onTouchEvent repeats the edge check. The limit checks read only currentItem, leftLimit
 * and rightLimit, so callers must keep those fields current.
 */
package qa.zalmetia.com.zalmetia.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;

import qa.zalmetia.com.zalmetia.callbacks.DoubleTapCallBack;
import qa.zalmetia.com.zalmetia.helpers.Debug;

public class CustomViewPager extends ViewPager {
    private boolean swipeable;
    /**
     * X of the last ACTION_DOWN seen by onInterceptTouchEvent; later MOVE and UP events compare
     * against it to find the drag direction.
     */
    float mStartDragX = 50;
    int leftLimit = 0;
    int rightLimit = 0;
    /**
     * Compared with leftLimit and rightLimit. Nothing in this class updates it, so the caller must
     * keep it in step with the shown page.
     */
    public int currentItem  = 10;

    GestureDetector gestureDetector;
    private DoubleTapCallBack mDoubleTapCallBack;
    /**
     * Touches with x beyond this are dropped. It stays 1000, and offset stays 15, unless the
     * context is an Activity.
     */
    public int rightMostLimit = 1000;
    int offset = 15;
    Context mContext;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureListener());
        swipeable = true;
        mContext = context;
        setRightMostLimit();
    }

    /**
     * Example: a display 1080 px wide gives offset 1080*3/100 = 32 under integer division, and
     * rightMostLimit 1048. Only touches with x from 32 to 1048 can then page.
     */
    void setRightMostLimit(){
        if(mContext instanceof Activity){
            Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            offset = ((width*3)/100);
            Debug.LogMessage("offset value "+offset);
            rightMostLimit = size.x-offset;
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if(swipeable){
                // Edge-strip touches return false, so the pager does not consume them. An
                // IllegalArgumentException from ViewPager is caught and also reported as
                // unhandled.
                if (event.getX() < offset) {
                    return false;
                } else {
                    if (event.getX() > rightMostLimit) {
                        return false;
                    }
                    return super.onTouchEvent(event);
                }
            }
        }catch(IllegalArgumentException ex)
        {
            ex.printStackTrace();
        }

        return false;
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        Log.d("SWAP onInterceptTouch","onInterceptTouchEvent");
        try {
            // Runs before the edge and swipeable checks, so taps and swipes are reported even
            // where paging is refused. Once this method returns true for a gesture, the framework
            // stops calling it for that gesture, so the detector sees none of its later events.
            gestureDetector.onTouchEvent(ev);
        }catch(IllegalArgumentException ex)
        {
            ex.printStackTrace();
        }

        float x = ev.getX();
        if (swipeable) {
            if (ev.getX() < offset) {
                return false;
            } else {
                if (ev.getX() > rightMostLimit) {
                    return false;
                }
            }
            // ACTION_DOWN only records the start point. ACTION_MOVE has no break and runs on into
            // the ACTION_UP block, which applies the same limit test.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mStartDragX = x;
                    Log.d("SWAP onTouch-DOWN","ACTION_DOWN"); break;
                case MotionEvent.ACTION_MOVE: {
                    Log.d("SWAP onTouch-MOVE","ACTION_MOVE");
                    // A drag toward larger x at or before leftLimit, or toward smaller x at or
                    // past rightLimit, is not intercepted. Example: with rightLimit 5 and
                    // currentItem 5, a down at x 400 followed by a move to 200 gives 400 > 200 and
                    // 5 >= 5. The method returns false and the pager stays put.
                    if (mStartDragX <= x && currentItem <= leftLimit) {
                        return false;
                    } else if (mStartDragX > x && currentItem >= rightLimit) {
                        return false;
                    }
                }
                case MotionEvent.ACTION_UP: {
                    Log.d("SWAP onTouch-UP","ACTION_UP");
                    if (mStartDragX <= x && currentItem <= leftLimit) {
                        return false;
                    } else if (mStartDragX > x && currentItem >= rightLimit) {
                        return false;
                    }
                }
            }

            // An IllegalArgumentException from ViewPager is logged, and the event then falls
            // through to the final false.
            try{
                return super.onInterceptTouchEvent(ev);
            }catch(IllegalArgumentException ex)
            {
                ex.printStackTrace();
            }
        }
        return false;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Pixels of horizontal travel from the down point needed before a scroll event reports a
         * swipe.
         */
        private static final int SWIPE_THRESHOLD = 8; // adjust as needed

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

        /**
         * Fires only once the detector has ruled out a second tap, so it never precedes a double
         * tap for the same touch.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (mDoubleTapCallBack != null) {
                mDoubleTapCallBack.onSingleTap();
            }
            return true;

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                Log.d("SWAP diffX", String.valueOf(diffX));
                Log.d("SWAP diffY", String.valueOf(diffY));
                // There is no throttling here: every scroll event of a mostly horizontal drag past
                // 8 px calls the callback, so one drag fires it many times. A null callback throws
                // and is caught.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD) {
                        if (diffX > 0) {
                            mDoubleTapCallBack.onSwipeLeftToRight();
                        } else {
                            mDoubleTapCallBack.onSwipeRightToLeft();
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * Lowest page the pager may be dragged back to; it is read only by the direction test in
     * onInterceptTouchEvent.
     */
    public void setLeftLimit(int pMinPage) {
        this.leftLimit = pMinPage;
    }

    public void setRightLimit(int pMaxPage) {
        this.rightLimit = pMaxPage;
    }

    public int getRightLimit() {
        return rightLimit;
    }


    public DoubleTapCallBack getmDoubleTapCallBack() {
        return mDoubleTapCallBack;
    }

    public void setmDoubleTapCallBack(DoubleTapCallBack mDoubleTapCallBack) {
        this.mDoubleTapCallBack = mDoubleTapCallBack;
    }


}
