// Stand-in for SmartRefreshLayout 1.x (not served here): the handle a header or footer gets in
// onInitialized to reach its layout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    /**
     * The library's kernel has more calls, such as moving the spinner; this one only returns the
     * layout.
     */
    RefreshLayout getRefreshLayout();
}
