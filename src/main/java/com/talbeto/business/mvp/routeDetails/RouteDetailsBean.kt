package com.talbeto.business.mvp.routeDetails

import java.io.Serializable

/**
 * Serializable because the route is handed whole to the edit screen as an Intent extra.
 */
class RouteDetailsBean : Serializable {

    var id: Int = 0
    var companyUserId: Int = 0
    /**
     * 1 is logistics, any other value express.
     */
    var lineType: Int = 0
    /**
     * 1 when the current user has collected this route. The accessors keep the "is" so fastjson
     * reads and writes the key "isCollect" (Kotlin would name them isCollect()/setCollect()).
     */
    @get:JvmName("getIsCollect")
    @set:JvmName("setIsCollect")
    var isCollect: Int = 0
    var lightPrice: Double = 0.0
    var weightPrice: Double = 0.0
    var description: String? = null

    /**
     * The site texts are non-null because the edit screen keeps them in non-null Strings.
     */
    var startSiteId: Int = 0
    var startSiteName: String = ""
    var startLinkman: String = ""
    var startPhone: String = ""
    var startProvince: String = ""
    var startCity: String = ""
    var startCounty: String = ""
    var startAddress: String = ""
    var endSiteId: Int = 0
    var endSiteName: String = ""
    var endLinkman: String = ""
    var endPhone: String = ""
    var endProvince: String = ""
    var endCity: String = ""
    var endCounty: String = ""
    var endAddress: String = ""
}
