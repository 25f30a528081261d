package com.talbeto.business.utils.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TabLayout whose selected-tab line can be given a fixed width.
 */
public class MyTabLayout extends TabLayout {

    public MyTabLayout(Context context) {
        super(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Width of the line under the selected tab in dp, centred under the tab; 0 goes back to the
     * tab's width.
     */
    public void setSelectedTabIndicatorWidth(int width) {
        // Stored in px because indicatorBounds measures in px. invalidate redraws the line at the
        // new width.
        indicatorWidth = dp(width);
        invalidate();
    }
}
