// Stand-in for SmartRefreshLayout 1.x (not served here): a view shown below the content while
// loading more.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** Shows or hides the footer's no-more-data look; true if the footer handles it. */
    boolean setNoMoreData(boolean noMoreData);
}
