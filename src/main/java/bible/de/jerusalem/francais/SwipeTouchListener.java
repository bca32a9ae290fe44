/*
 * Feeds every touch to a GestureDetector and turns its results into four empty callbacks for
 * subclasses to override. Flings that are mostly horizontal and long and fast enough become
 * swipes; scrolling that is mostly vertical hides or shows a menu. onTouch never consumes an
 * event, so the view keeps its own handling.
 */
package bible.de.jerusalem.francais;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports horizontal flings as swipes and vertical scrolling as hiding (scrolling down) or showing
 * (scrolling up) a menu. It never consumes the touch, so the view keeps its own scrolling, taps and
 * long presses.
 */
public class SwipeTouchListener implements View.OnTouchListener {

    /**
     * Both thresholds are raw pixels and pixels per second, not dp, so a denser screen needs less
     * physical travel for the same gesture.
     */
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;
    private final GestureDetector gestureDetector;

    public SwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
                float dx = end.getX() - start.getX();
                float dy = end.getY() - start.getY();
                // All three must hold: more horizontal than vertical, farther than 100 px, faster
                // than 100 px/s. A flat drag from x 100 to 900 passes; a diagonal that moves
                // farther down than across does not.
                if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY) {
                    // A positive dx means the finger moved right.
                    if (dx > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent start, MotionEvent current, float distanceX, float distanceY) {
                // GestureDetector gives distanceY as the last y minus the new y, so it is positive
                // when the finger moves up and the content scrolls down, which calls onHideMenu.
                // This fires on every scroll step that is mostly vertical, not once per gesture.
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    if (distanceY > 0) {
                        onHideMenu();
                    } else {
                        onShowMenu();
                    }
                }
                // Returning false leaves the scroll to the view.
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Since the event is never consumed, list taps, long presses and scrolling still work
        // beside the detector.
        return false;
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onHideMenu() {
    }

    public void onShowMenu() {
    }
}
