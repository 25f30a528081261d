/*
 * Scroll container that forwards each scroll position change to at most one listener after
 * ScrollView has handled it. setOnScrollChangeListener stores the listener and onScrollChanged
 * reads it; with none set, scrolling behaves as in a plain ScrollView.
 */
package com.talbeto.business.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll position change to one listener.
 */
public class MyScrollView extends ScrollView {

    /**
     * Parameters are the new left and top scroll offsets followed by the old ones, in pixels.
     */
    public interface OnScrollChangeListener {
        void scrollChange(int l, int t, int oldl, int oldt);
    }

    private OnScrollChangeListener onScrollChangeListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any listener set before.
     */
    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        onScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The parent runs first, so its own scroll handling is done before the listener hears of
        // the change.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangeListener != null) {
            onScrollChangeListener.scrollChange(l, t, oldl, oldt);
        }
    }
}
