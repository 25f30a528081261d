// Stand-in for SmartRefreshLayout 1.x (not served here): the states SmartRefreshLayout passes to
// its header and footer through onStateChanged.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    /**
     * The library's enum has more states, such as TwoLevel and PullDownCanceled; only these are
     * kept.
     */
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish,
    PullUpToLoad,
    Loading,
    LoadFinish
}
