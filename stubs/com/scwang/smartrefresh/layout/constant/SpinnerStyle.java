// Stand-in for SmartRefreshLayout 1.x (not served here): how a header or footer moves; this
// SmartRefreshLayout translates the header or footer together with the content.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /**
     * The library also has Scale, FixedBehind, FixedFront and MatchLayout; only Translate is kept.
     */
    Translate
}
