/*
 * Shows a paged, pull-to-refresh list of consultation records loaded through ByAskPresenter, and
 * lets the hosting ActivityMyAdvisory put the list into a selection mode for deleting entries.
 * init wires the views, the adapter and the refresh callbacks, then starts an automatic refresh.
 * Each successful response updates page, total and the shared lists. hideLoading then sets the
 * refresh footer and the empty-state text from lists and total. The host drives deleting through
 * showCanDelete, showDeleteOnline and showNotCanDelete.
 */
package com.talbeto.business.ui.mine

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbeto.business.R
import com.talbeto.business.mvp.byAsk.ByAskBean
import com.talbeto.business.mvp.byAsk.ByAskContract
import com.talbeto.business.mvp.byAsk.ByAskPresenter
import com.talbeto.business.utils.Tools
import com.talbeto.business.utils.base.BaseFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * 说明：我的咨询
 */
class FragmentConsult : BaseFragment(), ByAskContract.View {

    override val getContentLayoutId: Int = R.layout.fragment_recyclerview

    private var isClearing: Boolean = false //是否是清除状态

    private lateinit var noDataTextView: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: SmartRefreshLayout

    /**
     * Attached in init and detached in onDestroy, so presenter callbacks reach this view only
     * between those two calls.
     */
    private val presenter: ByAskPresenter = ByAskPresenter()

    private var adapter: AdapterConsult? = null
    /**
     * Handed to AdapterConsult in init and only ever changed in place (clear, addAll, field
     * updates) followed by notifyDataSetChanged, so this stays the same list object the adapter
     * was given.
     */
    private val lists = ArrayList<ByAskBean.ListBean>()

    /**
     * Holds the page number of the last successful response, not the last one requested.
     */
    private var page = 1

    /**
     * Starts at -1, which lists.size can never equal, so hideLoading does not mark "no more data"
     * before the first response arrives.
     */
    private var total = -1 //总条数

    companion object {
        fun newInstance(): FragmentConsult = FragmentConsult()
    }

    override fun init(savedInstanceState: Bundle?, view: View) {
        noDataTextView = view.findViewById(R.id.noDataTextView)
        recyclerView = view.findViewById(R.id.recyclerView)
        refreshLayout = view.findViewById(R.id.refreshLayout)

        presenter.attachView(this)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)
        // context!! requires the fragment to be attached when init runs.
        adapter = AdapterConsult(context!!, lists)
        recyclerView.adapter = adapter
        adapter?.setOnSelectItemListener(object :AdapterConsult.OnSelectItemListener{
            override fun getSelectItemCount(count: Int) {
                (activity as ActivityMyAdvisory).selectConsultCount(count)//获取到选择几个数量
            }
        })
        adapter?.setOnItemClickListener(object :AdapterConsult.OnItemClickListener{
            override fun itemClick(position: Int) {
                // position indexes lists directly, so it is only valid while the adapter is
                // showing this same list.
                ActivityUserDetails.newInstance(context!!,lists[position].userId.toString(),lists[position].avatar,lists[position].nameStr,lists[position].phone,lists[position].province,lists[position].city,lists[position].county,lists[position].address)
            }
        })

        Tools.setRefreshLayout(context!!, refreshLayout, object : Tools.OnRefreshAndLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                presenter.getByAskList(page)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page counts once it has come back, so a failed one is asked for again.
                presenter.getByAskList(page + 1)
            }
        })
        // Fires onRefresh above, which loads page 1.
        refreshLayout.autoRefresh()
    }

    override fun hideLoading() {
        super.hideLoading()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()

        // For example, with total 25 and pages of 10, 10 and 5, lists.size reaches 25 after page 3
        // and loading more is closed. A later refresh back to 10 items reopens it.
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

    override fun onSuccessByAskList(byAskBean: ByAskBean) {
        // The page is taken from the response, so a load-more failure leaves page unchanged. A
        // pageNum of 1 replaces the list instead of appending to it.
        page = byAskBean.pageNum
        if (byAskBean.pageNum==1){
            lists.clear()
        }
        total = byAskBean.total
        // list!! assumes every successful response carries a non-null list.
        lists.addAll(byAskBean.list!!)
        adapter?.notifyDataSetChanged()
    }

    override fun onSuccessDeleteByAskList() {
        isClearing = false
        (activity as ActivityMyAdvisory).consultDeleteCallBack()
    }

    fun showDeleteOnline() {
        // Both !! require init to have created the adapter and adapter.select to be non-null.
        val select = adapter?.select
        presenter.deleteByAskList(select!!)
    }

    fun showCanDelete() {
        // Pull-to-refresh is turned off so that a page-1 reload, which clears lists on success,
        // cannot happen while entries are being chosen.
        refreshLayout.setEnableRefresh(false)
        for (i in lists.indices){
            lists[i].phoneVisible = View.GONE
            lists[i].clearRelativeLayoutVisible = View.VISIBLE
            lists[i].clearImageView = View.GONE
        }
        adapter?.notifyDataSetChanged()
    }

    fun showNotCanDelete() {
        refreshLayout.setEnableRefresh(true)
        // Leaving delete mode reloads from page 1. Its success clears and refills lists, while the
        // loop below resets the rows currently shown.
        page = 1
        presenter.getByAskList(page)
        for (i in lists.indices){
            lists[i].phoneVisible = View.VISIBLE
            lists[i].clearRelativeLayoutVisible = View.GONE
            lists[i].clearImageView = View.GONE
        }
        adapter?.notifyDataSetChanged()
    }
}
