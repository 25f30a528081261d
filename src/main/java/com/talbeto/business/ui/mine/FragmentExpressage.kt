/*
 * Shows a paged, pull-to-refresh list of waybills loaded through WayPresenter, and opens
 * ActivityWayDetails when an item is tapped. init wires the views, the adapter and the refresh
 * callbacks, then starts an automatic refresh. onSuccessWay updates page, total and the shared
 * lists. hideLoading then sets the refresh footer and the empty-state text from lists and total.
 */
package com.talbeto.business.ui.mine

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbeto.business.R
import com.talbeto.business.mvp.way.WayBean
import com.talbeto.business.mvp.way.WayContract
import com.talbeto.business.mvp.way.WayPresenter
import com.talbeto.business.ui.way.ActivityWayDetails
import com.talbeto.business.utils.Tools
import com.talbeto.business.utils.base.BaseFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * 说明：我的快递
 */
class FragmentExpressage : BaseFragment(), WayContract.View {


    override val getContentLayoutId: Int = R.layout.fragment_recyclerview

    private lateinit var noDataTextView: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: SmartRefreshLayout

    private val presenter: WayPresenter = WayPresenter()

    private var adapter: AdapterMyWay? = null
    /**
     * Handed to AdapterMyWay in init and only changed in place, so this stays the same list object
     * the adapter was given.
     */
    private val lists = ArrayList<WayBean.ListBean>()
    private var page = 1
    /**
     * Starts at -1, so hideLoading cannot report "no more data" before the first response sets a
     * real total.
     */
    private var total = -1 //总条数

    companion object {
        fun newInstance(): FragmentExpressage = FragmentExpressage()
    }


    override fun init(savedInstanceState: Bundle?, view: View) {

        noDataTextView = view.findViewById(R.id.noDataTextView)
        recyclerView = view.findViewById(R.id.recyclerView)
        refreshLayout = view.findViewById(R.id.refreshLayout)

        presenter.attachView(this)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)
        adapter = AdapterMyWay(context!!, lists)
        recyclerView.adapter = adapter
        //跳转详情界面
        adapter?.setOnItemClickListener(object : AdapterMyWay.OnItemClickListener {
            override fun itemClick(position: Int) {
                // activity!! requires the fragment to be attached. position indexes lists
                // directly.
                ActivityWayDetails.newInstance(activity!!, lists[position].id.toString())
            }
        })


        Tools.setRefreshLayout(context!!, refreshLayout, object : Tools.OnRefreshAndLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                // The same "2" is passed here and in onLoadMore, so refreshed and appended pages
                // come from one listing.
                presenter.getWayList(page, "2")
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page counts once it has come back, so a failed one is asked for again.
                presenter.getWayList(page + 1, "2")
            }
        })
        // Triggers onRefresh, which loads page 1.
        refreshLayout.autoRefresh()
    }

    override fun hideLoading() {
        super.hideLoading()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()

        // For example, with total 12 and pages of 10 and 2, lists.size equals 12 after page 2 and
        // further loading is stopped.
        if (lists.size == total) {
            refreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            refreshLayout.resetNoMoreData()
        }
        if (lists.size == 0) {
            noDataTextView.visibility = View.VISIBLE
        } else {
            noDataTextView.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onSuccessWay(wayBean: WayBean) {
        // The page comes from the response, so only pages that actually arrived move it forward.
        // pageNum 1 replaces the list, and any later page appends to it.
        page = wayBean.pageNum
        if (wayBean.pageNum == 1) {
            lists.clear()
        }
        total = wayBean.total
        lists.addAll(wayBean.list)
        adapter?.notifyDataSetChanged()
    }
}
