/*
 * Holds one page of advisory records: pagination counters and flags at the top level, and the
 * records themselves in list.
 */
package com.talbeto.business.mvp.myAdvisory

import android.view.View
import java.util.Date

class MyAdvisoryListBean {

    /**
     * Every numeric and boolean field starts at zero or false until it is set.
     */
    var total: Int = 0
    var pageNum: Int = 0
    var pageSize: Int = 0
    var size: Int = 0
    var orderBy: Any? = null
    var startRow: Int = 0
    var endRow: Int = 0
    var pages: Int = 0
    var prePage: Int = 0
    var nextPage: Int = 0
    /**
     * Paging flags keep their doubled isIs prefix; isIsLastPage or isHasNextPage can tell a caller
     * when to stop asking for more pages.
     */
    var isIsFirstPage: Boolean = false
    var isIsLastPage: Boolean = false
    var isHasPreviousPage: Boolean = false
    var isHasNextPage: Boolean = false
    var navigatePages: Int = 0
    var firstPage: Int = 0
    var lastPage: Int = 0
    /**
     * Both lists start as null, so readers must handle a null list as well as an empty one.
     */
    var list: List<ListBean>?=null
    var navigatepageNums: List<Int>?=null

    /**
     * One advisory record: out-prefixed and in-prefixed name, phone, address, province, city and
     * county parts, together with weights, volume and counters.
     */
    class ListBean {

        var sumCount: Int = 0
        var avatar: String?= null
        var outName: String?= null
        var outAddressId: Int = 0
        var status: Int = 0
        var nickname: String?= null
        var phone: String?= null
        var id: Int = 0
        var outCity: String?= null
        var sendType: Int = 0
        var perWeight: String?= null
        var name: String?= null
        var predictVolume: Double = 0.0
        /**
         * weightPrice, lightPrice and lineType are typed Any?, so nothing here fixes their shape.
         */
        var weightPrice: Any?= null
        var createTime: Date? = null
        var userId: Int = 0
        var inAddressId: Int = 0
        var outPhone: String?= null
        var description: String?= null
        var lightPrice: Any?= null
        var inAddress: String?= null
        var askTimes: Int = 0
        var inProvince: String?= null
        var askTime: String?= null
        var inCity: String?= null
        var inPhone: String?= null
        var lineType: Any?= null
        var outCounty: String?= null
        var outProvince: String?= null
        var predictWeight: Double = 0.0
        var inName: String?= null
        var inCounty: String?= null
        var phoneVisible: Int = 0
        var outAddress: String?= null
        var checkTimes: Int = 0
        /**
         * Both hold Android visibility constants and start as View.GONE, so anything driven by
         * them stays hidden until set to View.VISIBLE.
         */
        var clearRelativeLayoutVisible = View.GONE
        var clearImageView = View.GONE
    }
}
