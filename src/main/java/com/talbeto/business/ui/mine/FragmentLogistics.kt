/*
 * Shows a paged, pull-to-refresh list of WayBean entries filtered by a lineType taken from the
 * fragment arguments. init wires the views and presenter, then starts a refresh that asks for page
 * 1, while load-more asks for page + 1. Results arrive in onSuccessWay, and hideLoading then
 * updates the footer and the empty-state text. Tapping a row stores its position and opens
 * ActivityWayDetails, and an OK result for request code 0 either removes that row or reloads the
 * list.
 */
package com.talbeto.business.ui.mine

import android.app.Activity
import android.content.Intent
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

class FragmentLogistics : BaseFragment(), WayContract.View {

    private lateinit var recyclerView: RecyclerView

    private lateinit var refreshLayout: SmartRefreshLayout

    private var adapter: AdapterMyWay? = null

    private val presenter = WayPresenter()
    private val lists = ArrayList<WayBean.ListBean>()
    /**
     * Last page number the server reported, not the last one asked for.
     */
    private var page = 1
    /**
     * Stays -1 until the first response, so lists.size can never equal it and load-more stays open
     * before any data arrives.
     */
    private var total = -1
    private lateinit var noDataTextView: TextView
    private var lineType = "1"

    override val getContentLayoutId = R.layout.fragment_recyclerview

    override fun init(savedInstanceState: Bundle?, view: View) {
        noDataTextView = view.findViewById(R.id.noDataTextView)
        recyclerView = view.findViewById(R.id.recyclerView)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        presenter.attachView(this)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)
        // The adapter is given the same lists object that onSuccessWay and onActivityResult change
        // before calling notifyDataSetChanged.
        adapter = AdapterMyWay(context!!, lists)
        recyclerView.adapter = adapter
        adapter?.setOnItemClickListener(object : AdapterMyWay.OnItemClickListener {
            override fun itemClick(position: Int) {
                // Kept so onActivityResult knows which row to drop.
                oldPosition = position
                ActivityWayDetails.newInstance(this@FragmentLogistics, lists[position].id.toString())
            }
        })
        // Fails if arguments is null, which happens when the fragment was not built through
        // newInstance.
        lineType = arguments!!.getString("lineType")
        Tools.setRefreshLayout(context!!, refreshLayout, object : Tools.OnRefreshAndLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                presenter.getWayList(page,lineType)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page counts once it has come back, so a failed one is asked for again.
                presenter.getWayList(page + 1,lineType)
            }
        })
        refreshLayout.autoRefresh()
    }

    fun RefreshOnline() {
        refreshLayout.autoRefresh()
    }

    override fun hideLoading() {
        super.hideLoading()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        // With total 25 and pages of 10, two loads give 20, so the footer is reset; the third
        // brings 5, so 25 equals total and no more loading is offered.
        if (lists.size == total)
            refreshLayout.finishLoadMoreWithNoMoreData()
        else
            refreshLayout.resetNoMoreData()
        if (lists.size == 0 )
            noDataTextView.visibility = View.VISIBLE
        else
            noDataTextView.visibility = View.GONE
    }


    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onSuccessWay(wayBean: WayBean) {
        page = wayBean.pageNum
        // Page 1 comes from a refresh, so it replaces the list instead of appending to it.
        if (wayBean.pageNum == 1) {
            lists.clear()
        }
        total = wayBean.total
        lists.addAll(wayBean.list)
        adapter?.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            // With everything loaded, drop the opened item locally; otherwise reload from the start
            if (total == lists.size) {
                if (oldPosition != -1) {
                    lists.removeAt(oldPosition)
                    adapter?.notifyDataSetChanged()
                }
            } else {
                lists.clear()
                adapter?.notifyDataSetChanged()
                refreshLayout.autoRefresh()
            }
            oldPosition = -1

        }
    }

    /**
     * -1 means no row is open; it is reset after each OK result.
     */
    private var oldPosition = -1

    companion object {
        fun newInstance(lineType : String): FragmentLogistics {
            val args = Bundle()
            val fragment = FragmentLogistics()
            // This key must match the one read in init.
            args.putString("lineType",lineType)
            fragment.arguments = args
            return fragment
        }
    }
}
