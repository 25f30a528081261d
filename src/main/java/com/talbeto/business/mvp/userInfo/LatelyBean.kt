/*
 * Holds the data delivered by getLately: a wrapper whose nullable latelyAsk carries one record
 * with start and end site, contact, address and region fields, two prices, company details and a
 * description.
 */
package com.talbeto.business.mvp.userInfo

import java.util.Date

class LatelyBean {

    /**
     * Null until set; readers must also handle a null LatelyBean, since onSuccessLately accepts
     * null.
     */
    var latelyAsk: LatelyAskBean? = null

    class LatelyAskBean {

        /**
         * Numeric fields default to 0 rather than null, so a value that is never set reads as 0.
         */
        var id: Int = 0
        var createTime: Date? = null
        var companyUserId: Int = 0
        var companyName: String? = null
        var lineType: Int = 0
        var askTime: Date? = null
        var endSiteId: Int = 0
        var endSiteName: String? = null
        var endLinkman: String? = null
        var endAddress: String? = null
        var endPhone: String? = null
        var startSiteId: Int = 0
        var startSiteName: String? = null
        var startLinkman: String? = null
        var startAddress: String? = null
        var startPhone: String? = null
        var lightPrice: Double = 0.0
        var weightPrice: Double = 0.0
        var description: String? = null
        var companyAddress: String? = null
        var companyPhone: String? = null
        var startProvince: String? = null
        var startCity: String? = null
        var startCounty: String? = null
        var endProvince: String? = null
        var endCity: String? = null
        var endCounty: String? = null

    }

}
