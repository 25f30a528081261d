package com.talbeto.business.mvp.site

/**
 * One page of my sites; pageNum and total drive the paging of the site records.
 */
class SiteBean {

    var total: Int = 0
    var pageNum: Int = 0
    var list: List<ListBean>? = null

    class ListBean {
        var id: Int = 0
        var linkman: String? = null
        var name: String? = null
        var phone: String? = null
        var province: String? = null
        var city: String? = null
        var county: String? = null
        var address: String? = null
    }
}
