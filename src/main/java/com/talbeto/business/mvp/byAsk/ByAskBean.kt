package com.talbeto.business.mvp.byAsk

import android.view.View
import java.util.Date

/**
 * One page of the users who asked about my routes or goods; pageNum and total drive the paging of
 * the screens that list them.
 */
class ByAskBean {

    var total: Int = 0
    var pageNum: Int = 0
    var list: List<ListBean>? = null

    class ListBean {
        var userId: Int = 0
        var nameStr: String? = null
        var avatar: String? = null
        var phone: String? = null
        var province: String? = null
        var city: String? = null
        var county: String? = null
        var address: String? = null
        var askTime: Date? = null
        /**
         * Row display state set by the screens, never by the response: View visibility constants
         * that start as View.GONE.
         */
        var phoneVisible = View.GONE
        var clearRelativeLayoutVisible = View.GONE
        var clearImageView = View.GONE
    }
}
