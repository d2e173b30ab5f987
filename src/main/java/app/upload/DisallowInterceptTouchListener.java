/*
 * On each touch, asks the parent not to intercept the gesture; returning false leaves normal
 * handling to the view.
 */
package app.upload;

import android.view.MotionEvent;
import android.view.View;

public final class DisallowInterceptTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        view.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
