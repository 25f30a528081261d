/*
 * Shows one route's contacts, prices and note, and lets the user toggle whether the route is
 * collected. init attaches both presenters and requests the route whose id came in the launching
 * intent. onSuccessRouteDetails fills the views and stores the bean, the collected flag and the
 * line id, which the title-image toggle and the phone buttons rely on. On back, the current
 * collected state goes back to the launching activity as a result.
 */
package com.talbeto.business.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.talbeto.business.R
import com.talbeto.business.mvp.collect.CollectContract
import com.talbeto.business.mvp.collect.CollectPresenter
import com.talbeto.business.mvp.routeDetails.RouteDetailsBean
import com.talbeto.business.mvp.routeDetails.RouteDetailsContract
import com.talbeto.business.mvp.routeDetails.RouteDetailsPresenter
import com.talbeto.business.utils.Tools
import com.talbeto.business.utils.Utils
import com.talbeto.business.utils.base.BaseActivity

import kotlinx.android.synthetic.main.activity_serve_details.*

class ActivityServeDetails : BaseActivity(), CollectContract.View, RouteDetailsContract.View {
    // Mirrors the icon on screen. It is set from the loaded bean and flipped only in
    // onSuccessCollect, after a collect request succeeds.
    private var isCollect = false
    // Null until the details arrive, so phone taps before then do nothing.
    private var bean: RouteDetailsBean? = null
    private val presenter = CollectPresenter()
    private val presenterDetails = RouteDetailsPresenter()
    // Empty until the details load, so taps on the title image are ignored until then.
    private var logisticsLineId = ""
    override val getContentLayoutId = R.layout.activity_serve_details

    override fun init(savedInstanceState: Bundle?) {
        titleBack.setOnClickListener { onBackPressed() }
        titleImage.setImageResource(R.mipmap.icon_collect_false)
        titleImage.visibility = View.VISIBLE
        titleImage.setOnClickListener {
            if (!TextUtils.isEmpty(logisticsLineId)) {
                // Sends 2 when the route is currently collected and 1 otherwise. The flag itself
                // is changed later, in onSuccessCollect.
                if (isCollect) presenter.collect(logisticsLineId, 2) else presenter.collect(logisticsLineId, 1)
            }
        }
        // Both presenters are attached before the details request so its callbacks have a view to
        // reach.
        presenter.attachView(this)
        presenterDetails.attachView(this)
        // The id comes from the extra that newInstance puts in the intent.
        val id = intent.getStringExtra("id")
        presenterDetails.getRouteDetails(id)
    }

    fun onClick(v: View) {
        when (v.id) {
            R.id.phone1 -> if (bean != null) callPhone(bean!!.startPhone!!)
            R.id.phone2 -> if (bean != null) callPhone(bean!!.endPhone!!)
        }
    }

    fun callPhone(phone: String) {
        // The bean's companyUserId and id are passed as strings. This is reached only through
        // onClick, after bean has been checked for null.
        Tools.callPhone(this, phone, bean?.companyUserId.toString(), bean?.id.toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches both presenters, pairing with the attach calls in init.
        presenter.detachView()
        presenterDetails.detachView()
    }

    override fun onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity. The caller then
        // receives 1 if the route is collected and 0 otherwise.
        if (isCollect) startActivityResult(1) else startActivityResult(0)
        super.onBackPressed()
    }

    override fun onSuccessRouteDetails(routeDetailsBean: RouteDetailsBean) {
        bean = routeDetailsBean
        // Only the value 1 counts as collected. Any other value keeps the default uncollected icon
        // and the false flag.
        if (routeDetailsBean.isCollect == 1) {
            titleImage.setImageResource(R.mipmap.icon_collect)
            isCollect = true
        }
        // Kept as a string so the collect toggle can send it.
        logisticsLineId = routeDetailsBean.id.toString()
        companyLinkman.text = "联系人：" + routeDetailsBean.startLinkman
        companyNet.text = "网点：" + routeDetailsBean.startSiteName
        companyMobilePhone.text = "手机：" + routeDetailsBean.startPhone
        companySite.text = "地址：" + routeDetailsBean.startAddress
        destinationLinkman.text = "联系人：" + routeDetailsBean.endLinkman
        destinationNet.text = "网点：" + routeDetailsBean.endSiteName
        destinationMobilePhone.text = "手机：" + routeDetailsBean.endPhone
        destinationSite.text = "地址：" + routeDetailsBean.endAddress
        // Both prices are formatted by Utils.getMoney and drawn by the price views according to
        // lineType.
        price_weight.setWeightPrice(routeDetailsBean.lineType, Utils.getMoney(routeDetailsBean.weightPrice))
        price_space.setSpacePrice(routeDetailsBean.lineType, Utils.getMoney(routeDetailsBean.lightPrice))
        // TextUtils.isEmpty treats null as empty, so a missing description also hides the note
        // row.
        if (!TextUtils.isEmpty(routeDetailsBean.description)) {
            price_tip.visibility = View.VISIBLE
            price_tip.text = "备注：" + routeDetailsBean.description
        } else price_tip.visibility = View.GONE
    }

    // Flips the icon and the flag together. The request that led here chose its direction from
    // this same flag.
    override fun onSuccessCollect() {
        if (isCollect) {
            titleImage.setImageResource(R.mipmap.icon_collect_false)
            isCollect = false
        } else {
            titleImage.setImageResource(R.mipmap.icon_collect)
            isCollect = true
        }
    }

    // Required by the contract; this screen has nothing to do on delete.
    override fun onSuccessDeleteRouteDetails() {}

    // The parameter shadows the field and holds the 1 or 0 chosen in onBackPressed. It is returned
    // with RESULT_OK.
    fun startActivityResult(isCollect: Int) {
        val intent = Intent()
        intent.putExtra("isCollect", isCollect)
        setResult(RESULT_OK, intent)
    }

    companion object {
        /**
         * Started with request code 0, so the caller reads the isCollect extra in onActivityResult
         * for that code.
         */
        fun newInstance(activity: Activity, id: String) {
            activity.startActivityForResult(Intent(activity, ActivityServeDetails::class.java).putExtra("id", id), 0)
        }
    }
}
