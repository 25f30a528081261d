/*
 * Declares the view, presenter and model roles for site records, each record made of a contact
 * person, name, phone, province, city, county and address. A request runs from view to presenter
 * to model, and results come back from model to presenter to view. Model methods take the
 * presenter as a last argument so they can report back to it without keeping any state.
 */
package com.talbeto.business.mvp.site

import com.talbeto.business.utils.base.MvpPresenter
import com.talbeto.business.utils.base.MvpView

interface SiteContract {

    interface Model {
        /**
         * The page number is passed through unchanged, and the model supplies the page size.
         */
        fun getSiteList(page: Int, presenter: Presenter)
        fun deleteSite(id: String, presenter: Presenter)
        fun AddSite(linkman: String, name: String, phone: String, province: String, city: String, county: String, address: String, presenter: Presenter)
        fun UpdateSite(id: String, linkman: String, name: String, phone: String, province: String, city: String, county: String, address: String, presenter: Presenter)

    }

    interface View : MvpView {
        fun onSuccessSiteList(siteBean: SiteBean)
        fun onSuccessSiteDelete()
        fun onSuccessAddSite(addSiteBean: AddSiteBean)
        fun onSuccessSiteUpdate()
    }

    interface Presenter : MvpPresenter {
        fun getSiteList(page: Int)
        fun deleteSite(id: String)
        fun AddSite(linkman: String, name: String, phone: String, province: String, city: String, county: String, address: String)
        /**
         * These are the same seven fields as AddSite, in the same order, with the id first to say
         * which site is changed.
         */
        fun UpdateSite(id: String, linkman: String, name: String, phone: String, province: String, city: String, county: String, address: String)
        /**
         * These callbacks are called by the model when a request finishes, not by the view.
         */
        fun onSuccessSiteList(siteBean: SiteBean)
        fun onSuccessSiteDelete()
        fun onSuccessAddSite(addSiteBean: AddSiteBean)
        fun onSuccessSiteUpdate()
    }

}
