package com.talbeto.business.mvp.way

import java.util.Date

/**
 * One page of my routes; pageNum and total drive the paging of the route lists.
 */
class WayBean {

    var total: Int = 0
    var pageNum: Int = 0
    /**
     * Never null: the screens add it to their lists as it is.
     */
    var list: List<ListBean> = ArrayList()

    class ListBean {
        var id: Int = 0
        /**
         * 1 is logistics, any other value express.
         */
        var lineType: Int = 0
        var startProvince: String? = null
        var startCity: String? = null
        var startCounty: String? = null
        var endProvince: String? = null
        var endCity: String? = null
        var endCounty: String? = null
        var lightPrice: Double = 0.0
        var weightPrice: Double = 0.0
        var createTime: Date? = null
        var state: String? = null
    }
}
