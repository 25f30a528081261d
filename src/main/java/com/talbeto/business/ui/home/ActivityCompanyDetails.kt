/*
 * Shows one company's profile and a paged list of its routes, filled in by a presenter that calls
 * back into onSuccessCompanyDetails and onSuccessRoute. A pull-to-refresh layout drives both
 * requests: refresh reloads the profile and route page 1, and load-more asks for the page after
 * the last one received. Each route result sets the page counter and the server total, and
 * hideLoading compares the list size with that total to stop or re-enable loading more. The
 * presenter is attached in init and detached in onDestroy.
 */
package com.talbeto.business.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.talbeto.business.R
import com.talbeto.business.mvp.RouteQuery.RouteBean
import com.talbeto.business.mvp.companyDetails.CompanyDetailsBean
import com.talbeto.business.mvp.companyDetails.CompanyDetailsContract
import com.talbeto.business.mvp.companyDetails.CompanyDetailsPresenter
import com.talbeto.business.utils.GlideUtils
import com.talbeto.business.utils.Tools
import com.talbeto.business.utils.base.BaseActivity
import com.talbeto.business.utils.view.MyScrollView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.activity_company_details.*

class ActivityCompanyDetails : BaseActivity(), CompanyDetailsContract.View {
    private val presenterDetails = CompanyDetailsPresenter()

    override val getContentLayoutId = R.layout.activity_company_details

    private lateinit var adapter: AdapterRecommend
    // Shared with the adapter by reference, so changes here show after notifyDataSetChanged; a
    // page-1 result replaces it and later pages append.
    private val lists = ArrayList<RouteBean.ListBean>()

    private var companyUserId = ""
    // Holds the last page number the server returned, not the last one requested.
    private var page = 1
    // Starts at -1 so hideLoading cannot report no more data before any route result has arrived,
    // even while the list is empty.
    private var total = -1

    override fun init(savedInstanceState: Bundle?) {
        // The extra is required; starting the screen without it throws here.
        companyUserId = intent.getStringExtra("companyUserId")!!

        // The route filters are read once here and captured by the refresh and load-more callbacks
        // below, so every page uses the same filters. The short newInstance gives none: then every
        // route of the company is asked for.
        val lineType = intent.getStringExtra("lineType")
        val startProvince = intent.getStringExtra("startProvince")
        val startCity = intent.getStringExtra("startCity")
        val startCounty = intent.getStringExtra("startCounty")
        val endProvince = intent.getStringExtra("endProvince")
        val endCity = intent.getStringExtra("endCity")
        val endCounty = intent.getStringExtra("endCounty")

        presenterDetails.attachView(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)
        adapter = AdapterRecommend(this, lists)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : AdapterRecommend.OnItemClickListener {
            override fun itemClick(position: Int) {
                // Opens the service details for the tapped row, passing that route's id as a
                // string.
                ActivityServeDetails.newInstance(this@ActivityCompanyDetails, lists[position].id.toString())
            }
        })
        fun getRouteList(page: Int) {
            // A null lineType selects the unfiltered request. Otherwise all six place extras are
            // force-unwrapped, which holds when the screen was started by the longer newInstance.
            if (lineType == null) presenterDetails.getRouteList(companyUserId, page)
            else presenterDetails.getRouteList(
                companyUserId,
                page, lineType, startProvince!!, startCity!!, startCounty!!, endProvince!!, endCity!!, endCounty!!
            )
        }
        Tools.setRefreshLayout(this, refreshLayout, object : Tools.OnRefreshAndLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Reset here as well as from the result, so the request asks for page 1.
                page = 1
                getRouteList(page)
                presenterDetails.getCompanyDetails(companyUserId)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more asks for the next page; its result is appended. The next page counts
                // only once it has come back, so a page that failed is asked for again.
                getRouteList(page + 1)
            }

        })

        // Triggers onRefresh at start, so the first profile and route loads go through the same
        // path as a manual pull.
        refreshLayout.autoRefresh()
    }

    override fun hideLoading() {
        super.hideLoading()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        // Example: with total 25 and pages of 10, 10 and 5, the size reaches 25 after the third
        // page and loading more is switched off. A later refresh that leaves fewer rows re-enables
        // it.
        if (lists.size == total) {
//没有更多数据了
            refreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            refreshLayout.resetNoMoreData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenterDetails.detachView()
    }

    override fun onSuccessCompanyDetails(companyDetailsBean: CompanyDetailsBean) {
        GlideUtils.loadCompany(this, companyDetailsBean.avatar, companyIcon)

        if (!TextUtils.isEmpty(companyDetailsBean.companyName)) {
            // The scroll-dependent title is set up only when a name exists; otherwise the title is
            // never changed by scrolling.
            iniTitle(companyDetailsBean.companyName!!)
        }
        companyName.text = companyDetailsBean.companyName
        companyLinkman.text = "联系人：" + companyDetailsBean.name
        companyMobilePhone.text = "手机：" + companyDetailsBean.phone
        callCompanyMobilePhone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                Tools.callPhone(this@ActivityCompanyDetails, companyDetailsBean.phone)
            }

        })
        companyAddress.text =
            "地址：" + companyDetailsBean.province + "-" + companyDetailsBean.city + "-" + companyDetailsBean.county + "，" + companyDetailsBean.address

    }

    override fun onSuccessRoute(routeBean: RouteBean) {
        // Taking the number from the response keeps page in step with what is actually shown.
        page = routeBean.pageNum
        if (routeBean.pageNum == 1) {
            lists.clear()
        }
        total = routeBean.total
        // Throws if the response carries no list.
        lists.addAll(routeBean.list!!)
        adapter.notifyDataSetChanged()

        // The heading above the list appears only when there is at least one route.
        if (lists.size > 0) {
            allWayTextView.visibility = View.VISIBLE
        } else {
            allWayTextView.visibility = View.GONE
        }
    }

    fun iniTitle(title: String) {
        // Converts 130 dp to pixels; at density 3 the threshold is 390 px.
        val px = 130 * applicationContext.resources.displayMetrics.density
        // Each call replaces the earlier listener, so after a refresh the newest company name is
        // used.
        scrollView.setOnScrollChangeListener(object : MyScrollView.OnScrollChangeListener {
            override fun scrollChange(l: Int, t: Int, oldl: Int, oldt: Int) {
                // Below the threshold the title is blanked.
                if (t < px) {
                    setTitle("")
                } else {
                    setTitle(title)
                }
            }

        })

    }

    companion object {
        /**
         * Starts the screen without route filters, so init finds lineType null and asks for all
         * routes.
         */
        fun newInstance(content: Context, companyUserId: String) {
            content.startActivity(
                Intent(content, ActivityCompanyDetails::class.java)
                    .putExtra("companyUserId", companyUserId)
            )
        }

        /**
         * Passes every filter as a non-null string, which the unwraps in init rely on.
         */
        fun newInstance(content: Context, companyUserId: String, lineType: String, startProvince: String, startCity: String, startCounty: String, endProvince: String, endCity: String, endCounty: String) {
            content.startActivity(
                Intent(content, ActivityCompanyDetails::class.java)
                    .putExtra("companyUserId", companyUserId)
                    .putExtra("lineType", lineType)
                    .putExtra("startProvince", startProvince)
                    .putExtra("startCity", startCity)
                    .putExtra("startCounty", startCounty)
                    .putExtra("endProvince", endProvince)
                    .putExtra("endCity", endCity)
                    .putExtra("endCounty", endCounty)

            )
        }
    }
}
