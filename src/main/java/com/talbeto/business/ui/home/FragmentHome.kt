/*
 * Home screen that lists companies for a chosen service type, either as a general recommendation
 * feed or filtered by a sender and receiver region. Taps on the tabs, the search button, the
 * delete icons and the swap icon update the region fields, lineType, isRecommend and pageNum, then
 * ask RouteQueryPresenter for a page. Both kinds of request come back through
 * onSuccessRecommendCompany, which merges pages into lists and sets which header is shown.
 * hideLoading then compares lists against total to decide whether more pages can load. Regions
 * arrive from ActivityAddress through onActivityResult, and the location label is filled from a
 * single AMap fix at start.
 */
package com.talbeto.business.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.talbeto.business.R
import com.talbeto.business.mvp.RouteQuery.HomeRecommend
import com.talbeto.business.mvp.RouteQuery.RouteBean
import com.talbeto.business.mvp.RouteQuery.RouteQueryContract
import com.talbeto.business.mvp.RouteQuery.RouteQueryPresenter
import com.talbeto.business.ui.ActivityAddress
import com.talbeto.business.utils.L
import com.talbeto.business.utils.Tools
import com.talbeto.business.utils.base.BaseFragment
import com.talbeto.business.utils.view.MyScrollView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

class FragmentHome : BaseFragment(), RouteQueryContract.View {
    override val getContentLayoutId: Int = R.layout.fragment_home

    private lateinit var adapter: AdapterHomeRecommend
    private val lists = ArrayList<HomeRecommend.ListBean>()
    /**
     * Chooses which service the presenter is asked for; the tab that is disabled in the layout is
     * the one currently chosen.
     */
    private var lineType: Int = 1 //1 物流，2 快递 默认
    private var startProvince = ""
    private var startCity = ""
    private var startCounty = ""
    private var endProvince = ""
    private var endCity = ""
    private var endCounty = ""
    /**
     * Not read anywhere in this class; page size is not passed to the presenter.
     */
    private var pageSize = 10
    /**
     * Last page actually received, written from the response in onSuccessRecommendCompany; reset
     * to 1 whenever the query changes.
     */
    private var pageNum = 1
    /**
     * Starts at -1 so it can never equal lists.size before the first response, which keeps
     * load-more open.
     */
    private var total = -1
    /**
     * True means the unfiltered recommendation feed; false means the route search built from the
     * six region fields.
     */
    private var isRecommend = true
    private lateinit var scrollView: MyScrollView
    private val presenter = RouteQueryPresenter()
    private lateinit var startAddressTextView: TextView
    private lateinit var endAddressTextView: TextView
    private lateinit var searchAddressLinearLayout: LinearLayout
    private lateinit var addressLinearLayout: LinearLayout
    private lateinit var recommendLinearLayout: LinearLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var sendSite: TextView
    private lateinit var takeSite: TextView
    private lateinit var list_title: TextView
    private lateinit var recommendRelativeLayout: RelativeLayout
    private lateinit var sendDeleteImageView: ImageView
    private lateinit var takeDeleteImageView: ImageView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var homeTitleLinearLayout: LinearLayout
    private lateinit var topImageView: ImageView
    private lateinit var locationTextView: TextView
    private lateinit var locationTextImageView: ImageView
    private lateinit var recommendTextView: TextView
    private lateinit var addressTextView1: TextView
    private lateinit var addressTextView2: TextView
    override fun init(savedInstanceState: Bundle?, view: View) {
        // Attached before any listener or the first getCompany call below can produce a callback.
        presenter.attachView(this)
        val search_logistics = view.findViewById<TextView>(R.id.search_logistics)
        val tv_search = view.findViewById<TextView>(R.id.tv_search)//搜索
        val search_express = view.findViewById<TextView>(R.id.search_express)
        locationTextImageView = view.findViewById(R.id.locationTextImageView)
        takeDeleteImageView = view.findViewById(R.id.takeDeleteImageView)
        sendDeleteImageView = view.findViewById(R.id.sendDeleteImageView)
        topImageView = view.findViewById(R.id.topImageView)
        sendSite = view.findViewById(R.id.sendSite)
        locationTextView = view.findViewById(R.id.locationTextView)
        recommendTextView = view.findViewById(R.id.recommendTextView)
        addressTextView1 = view.findViewById(R.id.addressTextView1)
        addressTextView2 = view.findViewById(R.id.addressTextView2)

        takeSite = view.findViewById(R.id.takeSite)
        list_title = view.findViewById(R.id.list_title)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        scrollView = view.findViewById(R.id.scrollView)
        startAddressTextView = view.findViewById(R.id.startAddressTextView)
        recommendRelativeLayout = view.findViewById(R.id.recommendRelativeLayout)
        endAddressTextView = view.findViewById(R.id.endAddressTextView)
        recommendLinearLayout = view.findViewById(R.id.recommendLinearLayout)
        searchAddressLinearLayout = view.findViewById(R.id.searchAddressLinearLayout)
        homeTitleLinearLayout = view.findViewById(R.id.homeTitleLinearLayout)

        addressLinearLayout = view.findViewById(R.id.addressLinearLayout)

        val img_change = view.findViewById<ImageView>(R.id.img_change)
        val sendLayout = view.findViewById<LinearLayout>(R.id.sendLayout)
        val takeLinearLayout = view.findViewById<LinearLayout>(R.id.takeLinearLayout)
        recyclerView = view.findViewById(R.id.recyclerView)
        // 搜索
        tv_search.setOnClickListener {
            // A tab is disabled when it is selected, so an enabled express tab means logistics is
            // active: pressing search then sends lineType 1.
            if (search_express.isEnabled) {
                lineType = 1
                list_title.text = "物流推荐"
                recommendTextView.text = "物流推荐"
            } else {
                lineType = 2
                list_title.text = "快递推荐"
                recommendTextView.text = "快递推荐"
            }
            // Leaves recommend mode even if both addresses are empty, in which case InitNet
            // searches with six empty region strings.
            isRecommend = false
            pageNum = 1
            InitNet()
        }
        sendDeleteImageView.setOnClickListener {
            sendDeleteImageView.visibility = View.GONE
            sendSite.text = "发件地址?"
            startProvince = ""
            startCity = ""
            startCounty = ""
            // Clearing one address falls back to the recommend list only when the other side is
            // also at its placeholder text; otherwise the search is rerun without this side.
            if (takeSite.text.toString() == "发往哪里?") {
                isRecommend = true
            }
            // Either list starts again at its first page, which replaces the rows shown.
            pageNum = 1
            if (isRecommend) {
                presenter.getCompany(lineType, pageNum)
            } else {
                InitNet()
            }
        }
        // Mirror of the sender delete: the recommend feed comes back only if the sender side is
        // also at its placeholder.
        takeDeleteImageView.setOnClickListener {
            takeDeleteImageView.visibility = View.GONE
            takeSite.text = "发往哪里?"
            endProvince = ""
            endCity = ""
            endCounty = ""
            if (sendSite.text.toString() == "发件地址?") {
                isRecommend = true
            }
            pageNum = 1
            if (isRecommend) {
                presenter.getCompany(lineType, pageNum)
            } else {
                InitNet()
            }
        }
        sendLayout.setOnClickListener {
            ActivityAddress.newInstance(this@FragmentHome, 1)//发件详细地址
        }
        takeLinearLayout.setOnClickListener {
            ActivityAddress.newInstance(this@FragmentHome, 2)//收件详细地址
        }
        // Swaps both the shown text and the six stored region fields so the next search uses the
        // swapped route; no request is sent until search is tapped. An unset side keeps its own
        // placeholder, and each delete icon goes with its address.
        img_change.setOnClickListener(View.OnClickListener {
            val temp = sendSite.text.toString()
            sendSite.text = if (takeSite.text.toString() == "发往哪里?") "发件地址?" else takeSite.text
            takeSite.text = if (temp == "发件地址?") "发往哪里?" else temp
            val tempVisibility = sendDeleteImageView.visibility
            sendDeleteImageView.visibility = takeDeleteImageView.visibility
            takeDeleteImageView.visibility = tempVisibility
            var tempProvince = endProvince
            var tempCity = endCity
            var tempCounty = endCounty
            endProvince = startProvince
            endCity = startCity
            endCounty = startCounty
            startProvince = tempProvince
            startCity = tempCity
            startCounty = tempCounty
        })
        search_express.setOnClickListener {
            // Disabling the tapped tab marks it as selected; the search button and the other tab
            // read this state.
            search_express.isEnabled = false
            search_logistics.isEnabled = true
            // Changing the service type restarts paging in whichever mode is active, so old rows
            // of the other type are cleared by the page-1 response.
            pageNum = 1
            lineType = 2
            list_title.text = "快递推荐"
            recommendTextView.text = "快递推荐"
            if (isRecommend) {
                presenter.getCompany(lineType, pageNum)
            } else {
                InitNet()
            }
        }
        search_logistics.setOnClickListener {
            search_logistics.isEnabled = false
            search_express.isEnabled = true
            pageNum = 1
            lineType = 1
            list_title.text = "物流推荐"
            recommendTextView.text = "物流推荐"
            if (isRecommend) {
                presenter.getCompany(lineType, pageNum)
            } else {
                InitNet()
            }
        }

        // Runs alongside the first list request below; both end up in hideLoading.
        startLocation()
        //  init  recycleview
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        adapter = AdapterHomeRecommend(context!!, lists)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : AdapterHomeRecommend.OnItemClickListener {
            // Positions index straight into lists, and the route fields passed are empty strings
            // while in recommend mode.
            override fun itemClick(position: Int) {
                ActivityCompanyDetails.newInstance(context!!, lists[position].userId.toString(), lineType.toString(), startProvince, startCity, startCounty, endProvince, endCity, endCounty)
            }
        })
        // The first load is always the recommend feed, page 1.
        isRecommend = true
        presenter.getCompany(lineType, pageNum)
        Tools.setRefreshLayout(context!!, refreshLayout,
                object : Tools.OnRefreshAndLoadMoreListener {
                    override fun onRefresh(refreshlayout: RefreshLayout) {

                    }

                    override fun onLoadMore(refreshlayout: RefreshLayout) {
                        // The next page counts only once it has come back, so a page that failed
                        // is asked for again.
                        if (isRecommend) {
                            // Example: after page 2 has arrived pageNum is 2, so page 3 is
                            // requested; if it fails, pageNum is still 2 and the next pull asks
                            // for page 3 again.
                            presenter.getCompany(lineType, pageNum + 1)
                        } else {
                            InitNet(pageNum + 1)
                        }
                    }
                })
        // Pull-to-refresh is turned off, so only the load-more callback is ever used.
        refreshLayout.setEnableRefresh(false)
        topImageView.setOnClickListener {
            scrollView.smoothScrollTo(0, 0)
        }
    }

    /**
     * Called after each non-empty page, so the header height is measured again and the listener
     * set again each time.
     */
    private fun initScrollListener() {
        // Stays 0 until the posted runnables run after layout; until then any positive scroll
        // counts as past the header.
        var headHeight = 0
        // post waits for layout so height is real; the two posts run in order, the first setting
        // and the second adding.
        homeTitleLinearLayout.post(object : Runnable {
            override fun run() {
                headHeight = homeTitleLinearLayout.height
            }
        })
        recommendRelativeLayout.post(object : Runnable {
            override fun run() {
                headHeight += recommendRelativeLayout.height
            }
        })
        scrollView.setOnScrollChangeListener(object : MyScrollView.OnScrollChangeListener {
            override fun scrollChange(l: Int, t: Int, oldl: Int, oldt: Int) {
                // At or above the header the location label shows; below it the compact title
                // shows, chosen by mode: recommendation text in recommend mode, or the two address
                // labels in search mode.
                if (t <= headHeight) {
                    locationTextImageView.visibility = View.VISIBLE
                    locationTextView.visibility = View.VISIBLE
                    recommendTextView.visibility = View.GONE
                    addressLinearLayout.visibility = View.GONE
                    topImageView.visibility = View.GONE
                } else {
                    locationTextImageView.visibility = View.GONE
                    locationTextView.visibility = View.GONE
                    topImageView.visibility = View.VISIBLE
                    if (isRecommend) {
                        recommendTextView.visibility = View.VISIBLE
                    } else {
                        addressLinearLayout.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    /**
     * Also reached from the location callback, possibly before any page has arrived; total is then
     * -1, so no-more-data is reset.
     */
    override fun hideLoading() {
        super.hideLoading()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        // Example: total 23 with pages of 10 rows gives 10, 20, then 23 rows, and the third page
        // turns load-more off.
        if (lists.size == total) {
            refreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            refreshLayout.resetNoMoreData()
        }
    }

    /**
     * The parameter shadows the field, so load-more can ask for a later page without moving the
     * field; the field changes only when the response arrives.
     */
    public fun InitNet(pageNum: Int = this.pageNum) {
        // Switches the header to search mode before the request so the route labels show while
        // loading.
        list_title.visibility = View.GONE
        searchAddressLinearLayout.visibility = View.VISIBLE
        var startCitys =""
        var endCityCounty = ""
        var endCitys = ""
        var startCityCountys =""
        // Each non-empty part gets a leading hyphen, so province "A", an empty city and county "C"
        // show as "A-C".
        if(!TextUtils.isEmpty(startCity)) startCitys= "-" + startCity
        if(!TextUtils.isEmpty(endCity)) endCitys = "-" + endCity
        if(!TextUtils.isEmpty(startCounty)) startCityCountys = "-" + startCounty
        if(!TextUtils.isEmpty(endCounty)) endCityCounty = "-" + endCounty
        // The same route text goes to both the in-list header and the compact scrolled title.
        startAddressTextView.text = startProvince + startCitys +startCityCountys
        addressTextView1.text = startProvince + startCitys +startCityCountys
        endAddressTextView.text = endProvince + endCitys +endCityCounty
        addressTextView2.text = endProvince + endCitys +endCityCounty
        // Sends all six region fields, empty ones included, with the service type and the
        // requested page.
        presenter.getCompany(lineType, startProvince,startCity,startCounty,endProvince,endCity,endCounty,pageNum)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are used only when the request code is 10086, the result is OK and data is
        // present; anything else is ignored.
        if (requestCode == 10086 && resultCode == Activity.RESULT_OK && data != null) {
            var provinceName = data.getStringExtra("provinceName")
            var cityName = data.getStringExtra("cityName")
            var countyName = data.getStringExtra("countyName")
            // The type extra decides which side is filled; a missing extra gives 0 and matches
            // neither branch.
            val type = data.getIntExtra("type", 0) //1发件地址 2发往哪里
            var cityCounty = ""
            // Builds the same hyphen-joined text as InitNet, e.g. city "B" and county "C" give
            // "-B-C" after the province.
            if(!TextUtils.isEmpty(cityName)) cityCounty = "-" + cityName
            if(!TextUtils.isEmpty(countyName)) cityCounty = cityCounty  + "-" + countyName
            // Picking an address only updates fields and text; no request is sent until search is
            // tapped.
            if (type == 1) {
                startProvince = provinceName
                startCity = cityName
                startCounty = countyName
                sendSite.text = startProvince + cityCounty// 发件地址
                sendDeleteImageView.visibility = View.VISIBLE // 发件地址
            } else if (type == 2) {
                endProvince = provinceName
                endCity = cityName
                endCounty = countyName
                takeSite.text = endProvince + cityCounty // '发往哪里?'
                takeDeleteImageView.visibility = View.VISIBLE
            }
        }
    }

    override fun onSuccessRecommendCompany(homeRecommends: HomeRecommend) {
        // The page number is taken from the response, which is what lets a failed load-more be
        // retried for the same page.
        pageNum = homeRecommends.pageNum
        // Page 1 replaces the rows; any later page is appended, so a restarted query never mixes
        // with old rows.
        if (homeRecommends.pageNum == 1) {
            lists.clear()
        }
        total = homeRecommends.total
        lists.addAll(homeRecommends.list!!)
        adapter.notifyDataSetChanged()
        if (isRecommend) {
            searchAddressLinearLayout.visibility = View.GONE
            list_title.visibility = View.VISIBLE
        } else {
            searchAddressLinearLayout.visibility = View.VISIBLE
            list_title.visibility = View.GONE
        }
        // An empty recommend feed hides the whole section, while an empty search keeps it visible
        // so the route header stays on screen.
        if (lists.isEmpty()) {
            if (isRecommend) {
                recommendLinearLayout.visibility = View.GONE
            } else {
                recommendLinearLayout.visibility = View.VISIBLE
            }
        } else {
            recommendLinearLayout.visibility = View.VISIBLE
            // Only set up when rows exist, since the header heights it measures belong to the
            // visible section.
            initScrollListener()
        }
    }

    fun startLocation() {
        // The loading indicator shown here is closed in the location callback, not when the
        // request is started.
        showLoading()
        val locationClient = AMapLocationClient(context)
        //初始化定位参数
        var locationOption = AMapLocationClientOption()
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        // 设置是否单次定位
        locationOption.setOnceLocation(true)
        // 给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption)
        // The listener fires for both success and failure; a zero latitude or longitude is treated
        // as a failed fix.
        locationClient.setLocationListener {
            // One fix is all this asks for: the client is released on it.
            locationClient.onDestroy()
            // 关闭dialog
            hideLoading()
            L.out("${it.latitude}<----------->${it.longitude}")
            if (it.latitude == 0.0 || it.longitude == 0.0) {
                toast("定位失败")
            } else {
                var provice = it.province
                var city = it.city // 获取城市 市
                var county = it.district
                // Province, city and district are joined with tab characters for display.
                locationTextView.text = provice + "\t" + city + "\t" + county
            }
        }
        // 启动定位
        locationClient.startLocation()
    }

    override fun onDetach() {
        // Pairs with attachView in init so the presenter drops its reference to this fragment.
        presenter.detachView()
        super.onDetach()
    }

    override fun onSuccessQuery(routeBean: RouteBean) {

    }

}
