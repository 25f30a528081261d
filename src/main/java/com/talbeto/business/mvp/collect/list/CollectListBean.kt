/*
 * Holds a paged result: counters and flags describing the page, plus a list of entries that each
 * describe a line between a start site and an end site. Page flags and neighbour numbers are plain
 * fields that default to zero or false.
 */
package com.talbeto.business.mvp.collect.list

class CollectListBean {
    var total = 0
    var pageNum = 0
    var pageSize = 0
    var size = 0
    var startRow = 0
    var endRow = 0
    var pages = 0
    var prePage = 0
    var nextPage = 0
    var isIsFirstPage = false
    var isIsLastPage = false
    var isHasPreviousPage = false
    var isHasNextPage = false
    var navigatePages = 0
    var firstPage = 0
    var lastPage = 0
    var orderBy: Any? = null
    /**
     * Nullable and null by default, so readers must treat null separately from an empty list.
     */
    var list: List<ListBean>? = null
    var navigatepageNums: List<Int>? = null

    /**
     * One entry: start and end contact, site and region fields, two prices as doubles, and company
     * details; numeric fields default to 0 and strings to null.
     */
    class ListBean {
        var id = 0
        var startAddress: String? = null
        var startLinkman: String? = null
        var startPhone: String? = null
        var startSiteId = 0
        var startSiteName: String? = null
        var endAddress: String? = null
        var endLinkman: String? = null
        var endPhone: String? = null
        var endSiteId = 0
        var endSiteName: String? = null
        var startProvince: String? = null
        var startCity: String? = null
        var startCounty: String? = null
        var endProvince: String? = null
        var endCity: String? = null
        var endCounty: String? = null
        var lightPrice = 0.0
        var weightPrice = 0.0
        var lineType = 0
        var companyUserId = 0
        var askTime: Any? = null
        var description: String? = null
        var companyName: String? = null
        var companyPhone: String? = null
        var companyAddress: String? = null
        var createTime: String? = null
    }
}
