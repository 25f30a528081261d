/*
 * Shows one listing passed in through the intent, with its sender and receiver details and fields
 * that depend on its send type, and below it a paged list of ByAskBean records. init fills the
 * views, attaches the presenter and wires the refresh layout, whose refresh and load-more calls go
 * to the presenter. Results come back through the contract callbacks: onSuccessByAskLis updates
 * the list, the page number and the total, which hideLoading then compares to decide whether more
 * pages exist. The title action asks the presenter to remove the listing and, on success, returns
 * RESULT_OK to the caller. The presenter is detached in onDestroy.
 */
package com.talbeto.business.ui.send

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.talbeto.business.R
import com.talbeto.business.mvp.byAsk.ByAskBean
import com.talbeto.business.mvp.mySendList.MySendListBean
import com.talbeto.business.mvp.mySendList.MySendListContract
import com.talbeto.business.mvp.mySendList.MySendListPresenter
import com.talbeto.business.ui.home.ActivityServeDetails
import com.talbeto.business.ui.home.AdapterRecommend
import com.talbeto.business.ui.mine.AdapterConsult
import com.talbeto.business.utils.Tools
import com.talbeto.business.utils.base.BaseActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.activity_send_express_details.*

class ActivitySendExpressDetails : BaseActivity(), MySendListContract.View {
    override val getContentLayoutId: Int
        get() = R.layout.activity_send_express_details

    private lateinit var adapter: AdapterRecommend
    private val presenter = MySendListPresenter()
    private lateinit var bean: MySendListBean.ListBean
    private lateinit var adapterConsult: AdapterConsult
    private val lists = ArrayList<ByAskBean.ListBean>()
    // Last page number that has come back, set from pageNum in onSuccessByAskLis.
    private var page: Int = 1
    // Stays -1 until the first response, so lists.size, never negative, cannot match it and
    // no-more-data is not set before any data arrives.
    private var total: Int = -1

    override fun init(savedInstanceState: Bundle?) {
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = AdapterRecommend(this, ArrayList())
        recyclerView.adapter = adapter

        presenter.attachView(this)
        // The extra is put by newInstance; if it is missing, this unsafe cast throws.
        bean = intent.getSerializableExtra("bean") as MySendListBean.ListBean
        nameTextView.text = bean.outName
        phoneTextView.text = bean.outPhone
        addressTextView.text = "${bean.outProvince}-${bean.outCity}-${bean.outCounty}，${bean.outAddress}"
        nameTextView2.text = bean.inName
        phoneTextView2.text = bean.inPhone
        addressTextView2.text = "${bean.inProvince}-${bean.inCity}-${bean.inCounty}，${bean.inAddress}"
        // Send type 1 shows weight and volume. Any other value shows the count and a weight of
        // sumCount times perWeight, e.g. 3 items at 2 each shows 6KG.
        if (bean.sendType == 1) {
            sendTypeTextView.text = "发货渠道：物流发货"
            textView1.text = "预计重量：${bean.predictWeight}KG"
            textView2.text = "预计体积：${bean.predictVolume}m³"
        } else {
            sendTypeTextView.text = "发货渠道：快递发货"
            textView1.text = "具体数量：${bean.sumCount}件"
            textView2.text = "预计重量：${bean.sumCount * bean.perWeight}KG"
        }
        // A null or empty description hides the line.
        if (!TextUtils.isEmpty(bean.description)) {
            descTextView.visibility = View.VISIBLE
            descTextView.text = "备注：${bean.description}"
        } else descTextView.visibility = View.GONE

        setTitleRightText("下架", View.OnClickListener {
            // On success, onSuccessDeleteMySend closes the screen.
            presenter.deleteMySend(bean.id.toString())
        })

        // From here on, the RecyclerView shows adapterConsult, which is backed by lists.
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)
        adapterConsult = AdapterConsult(this, lists)
        adapterConsult.setCallPhone(true)
        recyclerView.adapter = adapterConsult
        adapterConsult.setOnItemClickListener(object : AdapterConsult.OnItemClickListener {
            override fun itemClick(position: Int) {
                // position indexes lists, the same list the adapter was given.
                ActivityServeDetails.newInstance(this@ActivitySendExpressDetails, lists[position].userId.toString())
            }
        })

        Tools.setRefreshLayout(this, refreshLayout, object : Tools.OnRefreshAndLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh asks for page 1, and onSuccessByAskLis clears the list when page 1 comes
                // back, so the new data replaces the old.
                page = 1
                presenter.getByAskList(bean.id.toString(), page)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page counts once it has come back, so a failed one is asked for again.
                presenter.getByAskList(bean.id.toString(), page + 1)
            }
        })

        // Triggers onRefresh, which loads the first page.
        refreshLayout.autoRefresh()
    }

    // Ends both the refresh and the load-more animations, whichever was running. With total 25 and
    // 25 items loaded, load-more is switched off; otherwise it is re-enabled.
    override fun hideLoading() {
        super.hideLoading()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        if (lists.size == total) {
            refreshLayout.finishLoadMoreWithNoMoreData()
        } else refreshLayout.resetNoMoreData()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onSuccessMySendList(mySendListBean: MySendListBean) {
    }

    override fun onSuccessDeleteMySend() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onSuccessByAskLis(byAskBean: ByAskBean) {
        page = byAskBean.pageNum
        // Page 1 replaces the list; later pages append. The !! throws if the response has no list.
        if (byAskBean.pageNum == 1) lists.clear()
        total = byAskBean.total
        lists.addAll(byAskBean.list!!)
        adapterConsult.notifyDataSetChanged()

        // The record section is shown only when at least one record has loaded.
        if (lists.size > 0) recordLinearLayout.visibility = View.VISIBLE
        else recordLinearLayout.visibility = View.GONE
    }

    companion object {
        /**
         * Started for result with request code 0; RESULT_OK is set only after a successful
         * removal.
         */
        fun newInstance(activity: Activity, bean: MySendListBean.ListBean) {
            activity.startActivityForResult(Intent(activity, ActivitySendExpressDetails::class.java)
                    .putExtra("bean", bean), 0)
        }
    }

}
