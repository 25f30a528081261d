/*
 * Holds one page of recommended companies as passed to onSuccessRecommendCompany: paging counters,
 * navigation flags and the entries themselves. Every field is mutable, with a zero, false or null
 * default.
 */
package com.talbeto.business.mvp.RouteQuery

class HomeRecommend {

    var total: Int = 0
    var pageNum: Int = 0
    var pageSize: Int = 0
    var size: Int = 0
    var startRow: Int = 0
    var endRow: Int = 0
    var pages: Int = 0
    var prePage: Int = 0
    var nextPage: Int = 0
    var orderBy: Any? = null
    /**
     * Kotlin names these accessors isIsFirstPage() and setIsFirstPage().
     */
    var isIsFirstPage: Boolean = false
    var isIsLastPage: Boolean = false
    var isHasPreviousPage: Boolean = false
    var isHasNextPage: Boolean = false
    var navigatePages: Int = 0
    var firstPage: Int = 0
    var lastPage: Int = 0
    /**
     * Null, not empty, when never set.
     */
    var list: List<ListBean>? = null
    var navigatepageNums: List<Int>? = null

    class ListBean {
        var id: Int = 0
        var userId: Int = 0
        var companyName: String? = null
        var avatar: String? = null
        var phone: String? = null
        var province: String? = null
        var city: String? = null
        var county: String? = null
        var createTime: String? = null
        /**
         * JvmName gives Java the pair getIsRecommend/setIsRecommend instead of Kotlin's default
         * isRecommend()/setRecommend().
         */
        @get:JvmName("getIsRecommend")
        @set:JvmName("setIsRecommend")
        var isRecommend: Int = 0
        var address: String? = null
        var lineType: Int = 0
        var lightPrice: Double = 0.0
        var weightPrice: Double = 0.0
    }
}
