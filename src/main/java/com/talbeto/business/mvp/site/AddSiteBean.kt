package com.talbeto.business.mvp.site

/**
 * The id the server gave a newly added site.
 */
class AddSiteBean {
    var id: Int = 0
}
