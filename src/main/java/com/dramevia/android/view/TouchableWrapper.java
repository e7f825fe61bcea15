/*
 * Wraps child views and notifies a listener when a touch that lasted longer than 50 ms ends, while
 * still passing every event on to its children.
 */
package com.dramevia.android.view;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableWrapper extends FrameLayout {

    private static final long SCROLL_TIME = 50L;

    public TouchableWrapper(Context context) {
        super(context);
    }

    private UpdateMapAfterUserInterection updateMapAfterUserInterection;

    private long lastTouched = 0;

    public interface UpdateMapAfterUserInterection {
        public void onUpdateMapAfterUserInteraction();
    }

    public void setWrapper(UpdateMapAfterUserInterection listener) {
        this.updateMapAfterUserInterection = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouched = SystemClock.uptimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                long current = SystemClock.uptimeMillis();
                // A down at 1000 and an up at 1030 give 30, so there is no callback; an up at 1080
                // gives 80 and the listener fires. A listener must be set with setWrapper before
                // such a touch ends, since it is called directly.
                if (current - lastTouched > SCROLL_TIME) {
                    updateMapAfterUserInterection.onUpdateMapAfterUserInteraction();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
