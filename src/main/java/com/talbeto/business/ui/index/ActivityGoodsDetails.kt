/*
 * Shows one shipment record fetched by the "id" extra, a paged list for the "userId" extra below
 * it, and a favourite toggle in the title bar. Three presenters are attached in init, answer
 * through the View callbacks and are detached in onDestroy. The callbacks share page, total,
 * listIndex, isCollect and logisticsLineId. The favourite toggle does nothing until the details
 * have loaded and set logisticsLineId. On back, the favourite state is returned to the caller as
 * the "isCollect" extra.
 */
package com.talbeto.business.ui.index

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talbeto.business.R
import com.talbeto.business.mvp.collect.CollectContract
import com.talbeto.business.mvp.collect.CollectPresenter
import com.talbeto.business.mvp.goodsDetails.GoodsDetailsBean
import com.talbeto.business.mvp.goodsDetails.GoodsDetailsContract
import com.talbeto.business.mvp.goodsDetails.GoodsDetailsPresenter
import com.talbeto.business.mvp.packages.PackagesBean
import com.talbeto.business.mvp.packages.PackagesContract
import com.talbeto.business.mvp.packages.PackagesPresenter
import com.talbeto.business.utils.Tools
import com.talbeto.business.utils.Utils
import com.talbeto.business.utils.base.BaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * 货源详情
 */
class ActivityGoodsDetails : BaseActivity(), PackagesContract.View, GoodsDetailsContract.View, CollectContract.View {

    companion object {
        /**
         * Starts with request code 0, so the caller's onActivityResult receives the "isCollect"
         * extra that onBackPressed sets.
         */
        fun newInstance(activity: Activity, id: String, userId: String) {
            activity.startActivityForResult(Intent(activity, ActivityGoodsDetails::class.java).putExtra("id", id).putExtra("userId", userId), 0)
        }
    }

    /**
     * Built in init over listIndex itself, so changing listIndex and then calling
     * notifyDataSetChanged is enough to redraw the list.
     */
    private lateinit var adapter: AdapterIndex
    /**
     * Follows the title icon. It is set true from the details, and onSuccessCollect flips it only
     * after the server answers.
     */
    private var isCollect = false
    private val presenterCollect: CollectPresenter = CollectPresenter()
    private val presenter: GoodsDetailsPresenter = GoodsDetailsPresenter()
    private val presenterPackage: PackagesPresenter = PackagesPresenter()
    /**
     * Last page the server confirmed, taken from pageNum in onSuccessPackage.
     */
    private var page = 1
    /**
     * Stays -1 until the first list result, so hideLoading's check of listIndex.size (0 or more)
     * cannot end loading early.
     */
    private var total = -1
    private val listIndex = arrayListOf<PackagesBean.ListBean>()
    /**
     * Stays empty until onSuccessGoodsDetails fills it, which blocks favourite clicks made before
     * then.
     */
    private var logisticsLineId = ""

    override val getContentLayoutId: Int = R.layout.activity_goods_details

    override fun init(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.titleBack).setOnClickListener { onBackPressed() }
        presenter.attachView(this)
        presenterPackage.attachView(this)
        presenterCollect.attachView(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        adapter = AdapterIndex(this, listIndex)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<ImageView>(R.id.titleImage).setImageResource(R.mipmap.icon_collect_false)
        findViewById<ImageView>(R.id.titleImage).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.titleImage).setOnClickListener {
            if (Tools.isLogin() && !TextUtils.isEmpty(logisticsLineId)) {
                if (isCollect) {
                    // 2 is sent when the item is already a favourite and 1 when it is not; the
                    // icon changes only in onSuccessCollect.
                    presenterCollect.collect(logisticsLineId, 2)
                } else {
                    presenterCollect.collect(logisticsLineId, 1)
                }
            }
        }

        // Details are asked for only once here; pull-to-refresh reloads only the list.
        presenter.getGoodsDetails(intent.getStringExtra("id"))
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        Tools.setRefreshLayout(this, refreshLayout, object : Tools.OnRefreshAndLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Going back to 1 makes online() ask for the first page, and onSuccessPackage then
                // clears the old rows.
                page = 1
                online()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page counts once it has come back, so a failed one is asked for again.
                online(page + 1)
            }
        })
        // The first list load runs through the refresh path, which sets page to 1.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    /**
     * With no argument this asks for the current page; load more passes page + 1 without changing
     * the field.
     */
    fun online(page: Int = this.page) {
        presenterPackage.getPackagesList(page, intent.getStringExtra("userId"))
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
        presenterPackage.detachView()
        presenterCollect.detachView()
    }

    /**
     * 货源详情
     */
    override fun onSuccessGoodsDetails(goodsDetailsBean: GoodsDetailsBean) {
        // Only a value of 1 marks the item as a favourite; any other value leaves the default
        // false and the outline icon from init.
        if (goodsDetailsBean.isCollect == 1) {
            findViewById<ImageView>(R.id.titleImage).setImageResource(R.mipmap.icon_collect)
            isCollect = true
        }
        logisticsLineId = goodsDetailsBean.id.toString()
        findViewById<TextView>(R.id.companyLinkman).text = goodsDetailsBean.outName
        findViewById<TextView>(R.id.companyMobilePhone).text = goodsDetailsBean.outPhone
        // Province, city and county are separated by tabs, and a full-width comma comes before the
        // street address.
        findViewById<TextView>(R.id.companySite).text =
                "${goodsDetailsBean.outProvince}\t${goodsDetailsBean.outCity}\t${goodsDetailsBean.outCounty}，${goodsDetailsBean.outAddress}"
        findViewById<ImageView>(R.id.callCompanyMobilePhone).setOnClickListener {
            Tools.callPhone(this@ActivityGoodsDetails, goodsDetailsBean.outPhone, goodsDetailsBean.userId.toString(), goodsDetailsBean.id.toString())
        }
        findViewById<TextView>(R.id.destinationLinkman).text = goodsDetailsBean.inName
        findViewById<TextView>(R.id.destinationMobilePhone).text = goodsDetailsBean.inPhone
        findViewById<TextView>(R.id.destinationSite).text =
                "${goodsDetailsBean.inProvince}\t${goodsDetailsBean.inCity}\t${goodsDetailsBean.inCounty}，${goodsDetailsBean.inAddress}"
        findViewById<ImageView>(R.id.callDestinationMobilePhone).setOnClickListener {
            Tools.callPhone(this@ActivityGoodsDetails, goodsDetailsBean.inPhone, goodsDetailsBean.userId.toString(), goodsDetailsBean.id.toString())
        }
        // A sendType of 1 shows weight and volume formatted by Utils.getMoney. Any other value
        // shows the raw per-item weight and the piece count.
        if (goodsDetailsBean.sendType == 1) {
            findViewById<TextView>(R.id.sendTypeTextView).text = "发货渠道：物流发货"
            findViewById<TextView>(R.id.textView1).text = "预计重量：${Utils.getMoney(goodsDetailsBean.predictWeight)}Kg"
            findViewById<TextView>(R.id.textView2).text = "预计体积：${Utils.getMoney(goodsDetailsBean.predictVolume)}m³"
        } else {
            findViewById<TextView>(R.id.sendTypeTextView).text = "发货渠道：快递发货"
            findViewById<TextView>(R.id.textView1).text = "预计重量：${goodsDetailsBean.perWeight}Kg"
            findViewById<TextView>(R.id.textView2).text = "货物数量：${goodsDetailsBean.sumCount}件"
        }
        findViewById<TextView>(R.id.descTextView).text = "备注：${goodsDetailsBean.description}"
    }

    /**
     * 配载
     */
    override fun onSuccessPackage(packagesBean: PackagesBean) {
        page = packagesBean.pageNum
        // Page 1 replaces the rows, and later pages append. After a refresh, rows from page 3 are
        // dropped and only page 1 remains.
        if (packagesBean.pageNum == 1) {
            listIndex.clear()
        }
        total = packagesBean.total
        listIndex.addAll(packagesBean.list)
        adapter.notifyDataSetChanged()
        // The list section is hidden when the combined list is empty.
        if (listIndex.size == 0) {
            findViewById<LinearLayout>(R.id.sendLinearLayout).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.sendLinearLayout).visibility = View.VISIBLE
        }
    }

    /**
     * 收藏
     */
    override fun onSuccessCollect() {
        // Flips from the local state instead of reading the server's value, so each success must
        // match one click.
        if (isCollect) {
            findViewById<ImageView>(R.id.titleImage).setImageResource(R.mipmap.icon_collect_false)
            isCollect = false
        } else {
            findViewById<ImageView>(R.id.titleImage).setImageResource(R.mipmap.icon_collect)
            isCollect = true
        }
    }

    override fun hideLoading() {
        super.hideLoading()
        // Both indicators are ended because a single handler serves both refresh and load more.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        // With total 25 and 25 rows loaded, load more is disabled. A refresh that returns fewer
        // rows turns it back on.
        if (listIndex.size == total) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).resetNoMoreData()
        }
    }

    override fun onBackPressed() {
        if (isCollect) {
            // The result is set before super.onBackPressed finishes the activity, so it reaches
            // the caller.
            startActivityResult(1)
        } else {
            startActivityResult(0)
        }
        super.onBackPressed()
    }

    /**
     * The parameter hides the field of the same name, and the result code is always RESULT_OK.
     */
    fun startActivityResult(isCollect: Int) {
        val intent = Intent()
        intent.putExtra("isCollect", isCollect)
        setResult(Activity.RESULT_OK, intent)
    }
}
