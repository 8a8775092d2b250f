/*
 * Android support Toolbar that declines touches on its own surface: its constructors only forward
 * to Toolbar, and onTouchEvent returns false so the event is reported as unhandled.
 */
package com.jalnetor.emom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ClickThroughToolbar extends Toolbar {

    public ClickThroughToolbar(Context context) {
        super(context);
    }

    public ClickThroughToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickThroughToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning false leaves the event for the views behind the toolbar.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        //do nothing and pass through
        return false;
    }
}
