/*
 * Sits between the site view and SiteModel. Request methods hand their arguments, plus this
 * presenter, to the model. The model later calls the callback methods here, and they pass results
 * to the view. Each of these calls goes through getView()?., so a result is dropped when getView()
 * returns null.
 */
package com.talbeto.business.mvp.site

import com.talbeto.business.utils.base.BasePresenter

class SitePresenter : BasePresenter<SiteContract.View>(), SiteContract.Presenter {

    /**
     * There is one SiteModel per presenter, and because the model holds no state, overlapping
     * requests don't affect each other through it.
     */
    private val model = SiteModel()

    override fun AddSite(
        linkman: String,
        name: String,
        phone: String,
        province: String,
        city: String,
        county: String,
        address: String
    ) {
        model.AddSite(linkman, name, phone, province, city, county, address, this)
    }

    override fun getSiteList(page: Int) {
        model.getSiteList(page, this)
    }

    override fun deleteSite(id: String) {
        model.deleteSite(id, this)
    }

    override fun UpdateSite(
        id: String,
        linkman: String,
        name: String,
        phone: String,
        province: String,
        city: String,
        county: String,
        address: String
    ) {
        model.UpdateSite(
            id,
            linkman,
            name,
            phone,
            province,
            city,
            county,
            address,
            this
        )
    }

    override fun onSuccessAddSite(addSiteBean: AddSiteBean) {
        getView()?.onSuccessAddSite(addSiteBean)
    }

    override fun onSuccessSiteList(siteBean: SiteBean) {
        getView()?.onSuccessSiteList(siteBean)
    }

    override fun onSuccessSiteDelete() {
        getView()?.onSuccessSiteDelete()
    }

    override fun onSuccessSiteUpdate() {
        getView()?.onSuccessSiteUpdate()
    }

    override fun onFailure(e: String) {
        getView()?.onFailure(e)
    }

    /**
     * Completion only hides the loading indicator, while results and messages reach the view
     * through their own methods.
     */
    override fun onComplete() {
        getView()?.hideLoading()
    }

    override fun onError(e: String) {
        getView()?.onError(e)
    }
}
