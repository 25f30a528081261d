package com.talbeto.business.mvp.site

/**
 * The id the server gave a newly added send or take address.
 */
class SiteIdBean {
    var id: Int = 0
}
