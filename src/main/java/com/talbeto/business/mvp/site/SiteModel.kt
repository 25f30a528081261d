/*
 * Runs the four site network requests and sends each outcome back to the presenter passed in. Each
 * method has the same shape: build the call from Retrofit2Utils.create(), run it on the RxJava io
 * scheduler and deliver it on the Android main thread. It then subscribes a BaseObserver whose
 * success, failure, error and completion hooks each call one presenter method. The class has no
 * fields, so each call stands alone.
 */
package com.talbeto.business.mvp.site

import com.talbeto.business.mvp.NullBean
import com.talbeto.business.utils.AppContent
import com.talbeto.business.utils.retrofit.BaseObserver
import com.talbeto.business.utils.retrofit.Retrofit2Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SiteModel : SiteContract.Model {
    override fun AddSite(
        linkman: String,
        name: String,
        phone: String,
        province: String,
        city: String,
        county: String,
        address: String,
        presenter: SiteContract.Presenter
    ) {
        // The argument order must match the service method's parameter order, and the seven values
        // are sent with no checks here.
        Retrofit2Utils.create().addSite(linkman, name, phone, province, city, county, address)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AddSiteBean>() {

                override fun onSuccess(t: AddSiteBean?) {
                    presenter.onSuccessAddSite(t!!)
                }

                override fun onFailure(e: String?) {
                    presenter.onFailure(e!!)
                }

                override fun onError(e: String?) {
                    presenter.onError(e!!)
                }

                // Completion is a separate hook from success, failure and error, and SitePresenter
                // uses it to hide the loading view.
                override fun onResultComplete() {
                    presenter.onComplete()
                }
            })
    }

    override fun getSiteList(page: Int, presenter: SiteContract.Presenter) {
        // Only the page comes from the caller, and the size is always AppContent.pageSize. A
        // caller moves through results by raising page while the size stays fixed.
        Retrofit2Utils.create().getSiteList(page, AppContent.pageSize)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<SiteBean>() {

                override fun onSuccess(t: SiteBean?) {
                    presenter.onSuccessSiteList(t!!)
                }

                override fun onFailure(e: String?) {
                    presenter.onFailure(e!!)
                }

                override fun onError(e: String?) {
                    presenter.onError(e!!)
                }

                override fun onResultComplete() {
                    presenter.onComplete()
                }
            })
    }

    override fun deleteSite(id: String, presenter: SiteContract.Presenter) {
        Retrofit2Utils.create().deleteSite(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<NullBean>() {

                override fun onSuccess(t: NullBean?) {
                    // The delete response is typed as NullBean and its content is ignored, so only
                    // the fact of success is passed on.
                    presenter.onSuccessSiteDelete()
                }

                override fun onFailure(e: String?) {
                    presenter.onFailure(e!!)
                }

                override fun onError(e: String?) {
                    presenter.onError(e!!)
                }

                override fun onResultComplete() {
                    presenter.onComplete()
                }
            })
    }

    override fun UpdateSite(
        id: String,
        linkman: String,
        name: String,
        phone: String,
        province: String,
        city: String,
        county: String,
        address: String,
        presenter: SiteContract.Presenter
    ) {
        // The id picks the site, and the other fields follow AddSite's order. As with delete, the
        // NullBean body is dropped and success carries no data back.
        Retrofit2Utils.create().updateSite(id, linkman, name, phone, province, city, county, address)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<NullBean>() {

                override fun onSuccess(t: NullBean?) {
                    presenter.onSuccessSiteUpdate()
                }

                override fun onFailure(e: String?) {
                    presenter.onFailure(e!!)
                }

                override fun onError(e: String?) {
                    presenter.onError(e!!)
                }

                override fun onResultComplete() {
                    presenter.onComplete()
                }
            })
    }
}
