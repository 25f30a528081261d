/*
 * Shows a paged, pull-to-refresh list of advisory entries and lets the enclosing
 * ActivityMyAdvisory switch it into a delete-selection mode. Refresh and load-more ask the
 * presenter for a page, and the reply lands in onSuccessMyAdvisory, which updates page, total and
 * the list the adapter shares. hideLoading then ends the refresh animations and decides whether
 * more pages remain. showCanDelete and showNotCanDelete flip per-item visibility flags,
 * showDeleteOnline sends the selected ids to the presenter, and onSuccessDeleteAdvisory reports
 * back to the activity.
 */
package com.talbeto.business.ui.mine

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talbeto.business.R
import com.talbeto.business.mvp.myAdvisory.MyAdvisoryContract
import com.talbeto.business.mvp.myAdvisory.MyAdvisoryListBean
import com.talbeto.business.mvp.myAdvisory.MyAdvisoryPresenter
import com.talbeto.business.ui.index.ActivityGoodsDetails
import com.talbeto.business.utils.Tools
import com.talbeto.business.utils.base.BaseFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

class FragmentAdvisory : BaseFragment(), MyAdvisoryContract.View {

    private lateinit var noDataTextView: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: SmartRefreshLayout
    /**
     * Attached in init and detached in onDestroy; it answers through the MyAdvisoryContract.View
     * methods below.
     */
    private val presenter = MyAdvisoryPresenter()
    private var adapter: AdapterAdvisory? = null
    /**
     * Shared with the adapter by reference; each change here is followed by notifyDataSetChanged.
     */
    private val lists = ArrayList<MyAdvisoryListBean.ListBean>()
    /**
     * Holds the last page actually received, taken from the response rather than set when a
     * request is sent.
     */
    private var page = 1
    /**
     * Stays -1 until the first response, so the no-more-data check in hideLoading cannot match an
     * empty list too early.
     */
    private var total = -1
    private var isClearing = false
    override val getContentLayoutId: Int = R.layout.fragment_recyclerview

    companion object {

        fun newInstance() = FragmentAdvisory()
    }

    override fun init(savedInstanceState: Bundle?, view: View) {
        noDataTextView = view.findViewById(R.id.noDataTextView)
        recyclerView = view.findViewById(R.id.recyclerView)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        // Attaching before autoRefresh starts the first request gives the reply a view to reach.
        presenter.attachView(this)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)
        adapter = AdapterAdvisory(context!!, lists)
        recyclerView.adapter = adapter
        // Passes each selection count to the enclosing activity; the cast throws if the fragment
        // sits in any other activity.
        adapter?.setOnSelectItemListener(object : AdapterAdvisory.OnSelectItemListener {
            override fun getSelectItemCount(count: Int) {
                (activity as ActivityMyAdvisory).selectAdvisorCount(count)
            }
        })
        adapter?.setOnItemClickListener(object : AdapterAdvisory.OnItemClickListener {
            override fun itemClick(position: Int) {
                ActivityGoodsDetails.newInstance(activity!!, lists[position].id.toString(), lists[position].userId.toString())
            }
        })
        Tools.setRefreshLayout(context!!, refreshLayout, object : Tools.OnRefreshAndLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh always restarts from page 1, and onSuccessMyAdvisory clears the list
                // when that page arrives.
                page = 1
                presenter.getMyAdvisoryList(page)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page counts once it has come back, so a failed one is asked for again.
                presenter.getMyAdvisoryList(page + 1)
            }
        })
        // Fires onRefresh, which loads the first page.
        refreshLayout.autoRefresh()
    }

    override fun hideLoading() {
        super.hideLoading()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        // Once every reported item is loaded, for example 25 of a total of 25, load-more is
        // closed; any other count opens it again.
        if (lists.size == total) {
            refreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            refreshLayout.resetNoMoreData()
        }
        noDataTextView.visibility = if (lists.size == 0) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onSuccessMyAdvisory(myAdvisoryListBean: MyAdvisoryListBean) {
        // Adopting the returned page number means the next load-more asks for that number plus
        // one.
        page = myAdvisoryListBean.pageNum
        // Clearing only on page 1 makes a refresh replace the list while later pages append to it.
        if (myAdvisoryListBean.pageNum == 1) lists.clear()
        total = myAdvisoryListBean.total
        // The !! throws if the response carries no list.
        lists.addAll(myAdvisoryListBean.list!!)
        adapter?.notifyDataSetChanged()
    }

    override fun onSuccessDeleteAdvisory() {
        isClearing = false
        (activity as ActivityMyAdvisory).advisorDeleteCallBack()
    }

    fun showDeleteOnline() {
        // getSelect gives a comma-separated id string, empty when nothing is selected; the !!
        // throws only if init has not yet created the adapter.
        val select = adapter?.getSelect()
        presenter.deleteMyAdvisoryList(select!!)
    }

    fun showCanDelete() {
        // Pull-to-refresh is off while selecting because a refresh would replace the items that
        // hold the selection flags.
        refreshLayout.setEnableRefresh(false)
        (0 until lists.size).forEach {
            lists[it].phoneVisible = View.GONE
            // Every row shows its selection area and starts unchecked.
            lists[it].clearRelativeLayoutVisible = View.VISIBLE
            lists[it].clearImageView = View.GONE
        }
        adapter?.notifyDataSetChanged()
    }

    fun showNotCanDelete() {
        refreshLayout.setEnableRefresh(true)
        // Leaving delete mode reloads page 1; the loop below resets the current items in the
        // meantime, and the reply then replaces them.
        page = 1
        presenter.getMyAdvisoryList(page)
        (0 until lists.size).forEach {
            lists[it].phoneVisible = View.VISIBLE
            lists[it].clearRelativeLayoutVisible = View.GONE
            lists[it].clearImageView = View.GONE
        }
        adapter?.notifyDataSetChanged()
    }
}
