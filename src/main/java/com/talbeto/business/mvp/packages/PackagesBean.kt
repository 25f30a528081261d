package com.talbeto.business.mvp.packages

/**
 * One page of goods sources. pageNum is the page the server answered and total the count of all
 * rows, which the screens compare with the rows they hold.
 */
class PackagesBean {

    var total: Int = 0
    var pageNum: Int = 0
    /**
     * Never null: the screens add it to their lists as it is, so an empty page is an empty list.
     */
    var list: List<ListBean> = ArrayList()

    class ListBean {
        var id: Int = 0
        var userId: Int = 0
        var userName: String? = null
        var avatar: String? = null
        var phone: String? = null
        /**
         * sendType 1 is logistics (predictWeight, predictVolume); any other value is express
         * (perWeight, sumCount).
         */
        var sendType: Int = 0
        var predictWeight: Double = 0.0
        var predictVolume: Double = 0.0
        var perWeight: Double = 0.0
        var sumCount: Int = 0
        var description: String? = null
        /**
         * The four region names are trimmed with replace() without a null check, so they are
         * empty strings rather than null.
         */
        var outCity: String = ""
        var outCounty: String = ""
        var inCity: String = ""
        var inCounty: String = ""
    }
}
