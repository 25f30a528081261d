/*
 * Holds one page of send-list results with its paging counters. Each ListBean row carries sender
 * and receiver details, visibility flags for its clear controls and status text derived from its
 * counters. Both classes are Serializable, so instances can be placed in Bundles or Intents.
 */
package com.talbeto.business.mvp.mySendList

import android.text.TextUtils
import android.view.View
import java.io.Serializable
import java.util.Date

class MySendListBean : Serializable {

    var total: Int = 0
    var pageNum: Int = 0
    var pageSize: Int = 0
    var size: Int = 0
    var startRow: Int = 0
    var endRow: Int = 0
    var pages: Int = 0
    var prePage: Int = 0
    var nextPage: Int = 0
    var isIsFirstPage: Boolean = false
    var isIsLastPage: Boolean = false
    var isHasPreviousPage: Boolean = false
    var isHasNextPage: Boolean = false
    var navigatePages: Int = 0
    var firstPage: Int = 0
    var lastPage: Int = 0
    /**
     * Rows of this page; it stays null unless set, so readers must null-check it.
     */
    var list: List<ListBean>? = null
    var navigatepageNums: List<Int>? = null

    class ListBean : Serializable {

        var id: Int = 0
        var createTime: Date? = null
        var sendType: Int = 0
        var perWeight: Double = 0.0
        var predictWeight: Double = 0.0
        var predictVolume: Double = 0.0
        var description: String? = null
        var sumCount: Int = 0
        var phoneVisible: Int = 0
        var outName: String? = null
        var outAddress: String? = null
        var outProvince: String? = null
        var outPhone: String? = null
        var outCity: String? = null
        var outCounty: String? = null
        var inName: String? = null
        var inAddress: String? = null
        var inProvince: String? = null
        var inPhone: String? = null
        var inCity: String? = null
        var inCounty: String? = null
        var status: Int = 0
        var userId: Int = 0
        var phone: String? = null
        var nickname: String? = null
        var avatar: Any? = null
        private var name: String? = null
        var inAddressId: Int = 0
        var outAddressId: Int = 0
        var askTimes: Int = 0
        var checkTimes: Int = 0
        /**
         * Starts at View.GONE, so the clear controls begin hidden; views toggle it per row.
         */
        var clearRelativeLayoutVisible = View.GONE
        /**
         * A second visibility value, also starting at View.GONE.
         */
        var clearImageView = View.GONE

        // Falls back to the nickname when no name is set
        fun getName(): String {
            // TextUtils.isEmpty treats both null and an empty string as empty, so either case
            // falls back to nickname; if nickname is also null, the !! throws
            // NullPointerException.
            return if (TextUtils.isEmpty(name)) {
                nickname!!
            } else {
                name!!
            }
        }

        /**
         * Recomputed on every read. For status 0, checkTimes takes precedence: checkTimes 2 with
         * askTimes 5 shows the viewed-by text with 2. askTimes appears only when checkTimes is 0.
         * With both at 0, a fixed placeholder string is returned. Status values other than 1, -1
         * and 0 yield an empty string.
         */
        val state: String get() {
            return when (status) {
                1 -> "交易完成"
                -1 -> "已取消"
                0 -> if (checkTimes > 0) "被" + checkTimes + "家快递公司查看" else if (askTimes > 0) "被询价" + askTimes + "次" else
                    "暂无物品动态"
                else -> ""
            }

        }
    }
}
