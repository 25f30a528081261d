/*
 * Holds one page of route results for onSuccessQuery, with the same paging fields as HomeRecommend
 * and a richer route entry. It implements Serializable, and serializing a filled list needs
 * ListBean to be Serializable too.
 */
package com.talbeto.business.mvp.RouteQuery

import java.io.Serializable

class RouteBean : Serializable {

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
    var isIsFirstPage: Boolean = false
    var isIsLastPage: Boolean = false
    var isHasPreviousPage: Boolean = false
    var isHasNextPage: Boolean = false
    var navigatePages: Int = 0
    var firstPage: Int = 0
    var lastPage: Int = 0
    var list: List<ListBean>? = null
    var navigatepageNums: List<Int>? = null

    /**
     * One route: start and end province, city, county, site, contact and phone, plus the owning
     * company and the light and weight prices.
     */
    class ListBean : Serializable {
        var endPhone: String? = null
        var id: Int = 0
        var companyName: String? = null

        /**
         * Unlike the other strings, these two start empty rather than null, though they may still
         * be set to null.
         */
        var companyAddress: String? = ""
        var companyPhone: String? = ""
        var endAddress: String? = null
        var endCity: String? = null
        var endCounty: String? = null
        var startLinkman: String? = null
        var createTime: String? = null
        var description: String? = null
        /**
         * Java sees getIsCollect/setIsCollect rather than Kotlin's isCollect()/setCollect().
         */
        @get:JvmName("getIsCollect")
        @set:JvmName("setIsCollect")
        var isCollect: Int = 0
        var startSiteName: String? = null
        var startCounty: String? = null
        var startCity: String? = null
        var startProvince: String? = null
        var endProvince: String? = null
        var endLinkman: String? = null
        var endSiteId: Int = 0
        var endSiteName: String? = null
        var userId: Int = 0
        var lightPrice: Double = 0.0
        var lineType: Int = 0
        var weightPrice: Double = 0.0
        var startSiteId: Int = 0
        var startAddress: String? = null
        var startPhone: String? = null
    }
}
