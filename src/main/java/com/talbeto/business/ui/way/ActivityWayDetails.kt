/*
 * Shows one route's details and a paged list of inquiries about that route, both keyed by the id
 * passed in the intent. RouteDetailsPresenter fills the start and destination contact fields,
 * prices and notes, and keeps the bean that the call and edit actions need. ByAskPresenter returns
 * inquiry pages, which are merged into lists and shown through AdapterConsult with pull-to-refresh
 * and load-more. hideLoading stops both refresh animations and compares lists against total to
 * decide whether more pages remain. The title action removes the route and returns a "deleteWay"
 * result. A result for request code 2 reloads the details.
 */
package com.talbeto.business.ui.way

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.talbeto.business.R
import com.talbeto.business.mvp.byAsk.ByAskBean
import com.talbeto.business.mvp.byAsk.ByAskContract
import com.talbeto.business.mvp.byAsk.ByAskPresenter
import com.talbeto.business.mvp.routeDetails.RouteDetailsBean
import com.talbeto.business.mvp.routeDetails.RouteDetailsContract
import com.talbeto.business.mvp.routeDetails.RouteDetailsPresenter
import com.talbeto.business.ui.mine.AdapterConsult
import com.talbeto.business.ui.mine.FragmentLogistics
import com.talbeto.business.ui.send.ActivityEditSendInfo
import com.talbeto.business.utils.Tools
import com.talbeto.business.utils.Utils
import com.talbeto.business.utils.base.BaseActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.activity_way_details.*

class ActivityWayDetails : BaseActivity(), RouteDetailsContract.View, ByAskContract.View {
    private val presenterDetails = RouteDetailsPresenter()
    private val presenterAskList = ByAskPresenter()
    override val getContentLayoutId: Int = R.layout.activity_way_details

    override fun init(savedInstanceState: Bundle?) {
        routeId = intent.getStringExtra("id")
        presenterDetails.attachView(this)
        presenterAskList.attachView(this)
        // Details are loaded once here. After that they reload only through onActivityResult.
        presenterDetails.getRouteDetails(routeId)
        // On success, onSuccessDeleteRouteDetails sets the result and closes the screen.
        setTitleRightText("下架") {
            presenterDetails.deleteRouteDetails(routeId)
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The list scrolls inside the refresh layout, so its own nested scrolling is turned off.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)
        adapter = AdapterConsult(this, lists)
        recyclerView.adapter = adapter
        Tools.setRefreshLayout(this, refreshLayout, object : Tools.OnRefreshAndLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 makes the reply's pageNum 1, which clears lists before the new
                // rows are added.
                page = 1
                online()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page counts once it has come back, so a failed one is asked for again.
                online(page + 1)
            }

        })
        // Starts the first page load through the onRefresh callback above.
        refreshLayout.autoRefresh()
    }

    // The default is the stored page, so a refresh passes nothing and asks for page 1.
    fun online(page: Int = this.page) {
        presenterAskList.getByAskList(page, routeId)
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.startPhone -> {
                // bean is set only after the details arrive, so phone taps before that do nothing.
                bean?.let {
                    callPhone(bean?.startPhone!!)
                }
            }
            R.id.endPhone -> {
                bean?.let {
                    callPhone(bean?.endPhone!!)
                }
            }
            R.id.button -> {
                // The edit screen needs the loaded bean, so the button does nothing until the
                // details arrive.
                if (bean != null) {
                    ActivityEditSendInfo.newInstance(this, ActivityEditSendInfo.UPDATE, bean!!)
                }
            }
        }
    }

    fun callPhone(phone: String) {
        // Called only from inside bean?.let, so bean is non-null here and the ids are turned into
        // strings.
        Tools.callPhone(this, phone, bean?.companyUserId.toString(), bean?.id.toString())
    }

    // Starts at -1 so that an empty list (size 0) never matches it before the first page arrives,
    // which keeps load-more open.
    private var total: Int = -1
    private var bean: RouteDetailsBean? = null
    override fun onDestroy() {
        super.onDestroy()
        presenterDetails.detachView()
        presenterAskList.detachView()
    }

    override fun onSuccessRouteDetails(routeDetailsBean: RouteDetailsBean) {
        // The button appears only once bean exists, which the edit action needs.
        button.visibility = View.VISIBLE
        bean = routeDetailsBean
        companyLinkman.text = "联系人：${routeDetailsBean.startLinkman}"
        companyNet.text = "网点：${routeDetailsBean.startSiteName}"
        companyMobilePhone.text = "手机：${routeDetailsBean.startPhone}"
        companySite.text = "地址：${routeDetailsBean.startProvince}${routeDetailsBean.startCity}${routeDetailsBean.startCounty}${routeDetailsBean.startAddress}"
        destinationLinkman.text = "联系人：${routeDetailsBean.endLinkman}"
        destinationNet.text = "网点：${routeDetailsBean.endSiteName}"
        destinationMobilePhone.text = "手机：${routeDetailsBean.endPhone}"
        destinationSite.text = "地址：${routeDetailsBean.endProvince}${routeDetailsBean.endCity}${routeDetailsBean.endCounty}${routeDetailsBean.endAddress}"
        price_weight.setWeightPrice(routeDetailsBean.lineType, Utils.getMoney(routeDetailsBean.weightPrice))
        price_space.setSpacePrice(routeDetailsBean.lineType, Utils.getMoney(routeDetailsBean.lightPrice))
        // Only lineType 1 gets the first label. Every other value, including unexpected ones, gets
        // the second.
        if (routeDetailsBean.lineType == 1){
            lineTypeTextView.text = "运输方式：物流渠道"
        }else{
            lineTypeTextView.text = "运输方式：快递渠道"
        }
        // The note line is shown only when the description is non-empty. Otherwise it is removed
        // from the layout.
        if (!TextUtils.isEmpty(routeDetailsBean.description)){
            price_tip.visibility = View.VISIBLE
            price_tip.text = "备注：${routeDetailsBean.description}"
        }else{
            price_tip.visibility = View.GONE
        }
    }

    private val lists: ArrayList<ByAskBean.ListBean> = ArrayList()
    private var adapter: AdapterConsult? = null
    private var page: Int = 1
    private var routeId = ""
    override fun onSuccessByAskList(byAskBean: ByAskBean) {
        // Follows the server's pageNum, so the next load-more asks for pageNum + 1. For example,
        // page 2 with 10 rows after 10 already shown gives 20 rows and page 2.
        page = byAskBean.pageNum
        if (byAskBean.pageNum == 1) {
            lists.clear()
        }
        total = byAskBean.total
        lists.addAll(byAskBean.list!!)
        adapter?.notifyDataSetChanged()
        // With no inquiries, both gestures are turned off and sendLinearLayout is hidden. Only a
        // later non-empty reply turns them back on.
        if (lists.size == 0) {
            refreshLayout.setEnableRefresh(false)
            refreshLayout.setEnableLoadMore(false)
            sendLinearLayout.visibility = View.GONE
        } else {
            refreshLayout.setEnableRefresh(true)
            refreshLayout.setEnableLoadMore(true)
            sendLinearLayout.visibility = View.VISIBLE
        }
    }

    override fun onSuccessDeleteRouteDetails() {
        val intent = Intent()
        intent.putExtra("type", "deleteWay")
        // The "deleteWay" extra lets a caller that used startActivityForResult tell that the route
        // was removed.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun hideLoading() {
        super.hideLoading()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        // For example, with total 25 and pages of 10, the third reply brings lists to 25 and
        // load-more shows no more data. Any other count reopens it.
        if (lists.size == total) {
            refreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            refreshLayout.resetNoMoreData()
        }
    }

    companion object {
        fun newInstance(context: Context, id: String) {
            context.startActivity(Intent(context, ActivityWayDetails::class.java).putExtra("id", id))
        }

        /**
         * Both fragment variants start with request code 0, which onActivityResult below does not
         * handle.
         */
        fun newInstance(fragmentWay: FragmentWay, id: String) {
            fragmentWay.startActivityForResult(Intent(fragmentWay.context, ActivityWayDetails::class.java).putExtra("id", id), 0)
        }

        fun newInstance(fragmentLogistics: FragmentLogistics, id: String) {
            fragmentLogistics.startActivityForResult(Intent(fragmentLogistics.context, ActivityWayDetails::class.java).putExtra("id", id), 0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Only request code 2 with RESULT_OK reloads the details. Other codes and results
                // are ignored.
                2 -> {
                    presenterDetails.getRouteDetails(routeId)
                }
            }
        }
    }

    override fun onSuccessDeleteByAskList() {

    }
}
