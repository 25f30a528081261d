/*
 * Shows the user's collected goods as a paged list that refreshes on pull and loads more on
 * scroll, and lets a row be removed from the collection. CollectListPresenter fetches pages into
 * onSuccessCollect(PackagesBean), which replaces or extends lists, while CollectPresenter sends a
 * removal that is confirmed through the no-argument onSuccessCollect. hideLoading closes the
 * refresh and load-more spinners, and uses lists and total to choose between the no-more-data
 * footer and the empty-text view. oldPosition carries the tapped row from a click to the later
 * confirmation or activity result, so it is set before each request goes out.
 */
package com.talbeto.business.ui.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talbeto.business.R
import com.talbeto.business.mvp.collect.CollectContract
import com.talbeto.business.mvp.collect.CollectPresenter
import com.talbeto.business.mvp.collect.list.CollectListContract
import com.talbeto.business.mvp.collect.list.CollectListPresenter
import com.talbeto.business.mvp.packages.PackagesBean
import com.talbeto.business.ui.index.ActivityGoodsDetails
import com.talbeto.business.utils.AppContent
import com.talbeto.business.utils.Tools
import com.talbeto.business.utils.base.BaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

class ActivityCollect : BaseActivity(), CollectListContract.View, CollectContract.View {
    companion object {
        /**
         * 跳转
         */
        fun newInstance(context: Context) {
            // Passes no extras; the list loads itself in init through autoRefresh.
            val intent = Intent(context, ActivityCollect::class.java)
            context.startActivity(intent)
        }
    }

    private val presenterList: CollectListPresenter = CollectListPresenter()
    private val presenterCollect: CollectPresenter = CollectPresenter()
    private lateinit var adapter: AdapterCollect
    private val lists: ArrayList<PackagesBean.ListBean> = ArrayList()
    private var page = 1
    /**
     * Stays -1 until the first response, so an empty list of size 0 is not taken as having reached
     * the end.
     */
    private var total = -1
    /**
     * Index in lists of the row last deleted or opened, or -1 when none is pending; both the
     * delete confirmation and onActivityResult consume it and reset it.
     */
    private var oldPosition = -1

    override val getContentLayoutId: Int = R.layout.activity_send

    override fun init(savedInstanceState: Bundle?) {
        setTitle("我的收藏")
        presenterList.attachView(this)
        presenterCollect.attachView(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        adapter = AdapterCollect(this, lists)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setOnDeleteClickListener(object : AdapterCollect.OnDeleteClickListener {
            override fun deleteClick(position: Int) {
                oldPosition = position
                // The row stays in lists until the no-argument onSuccessCollect confirms, which
                // then removes the row at oldPosition.
                presenterCollect.collect(lists[position].id.toString(), 2)
            }
        })
        adapter.setOnItemClickListener(object : AdapterCollect.OnItemClickListener {
            override fun itemClick(position: Int) {
                oldPosition = position
                // The index is kept so that a result with request code 0 and isCollect 0 can drop
                // this row later.
                ActivityGoodsDetails.newInstance(this@ActivityCollect, lists[position].id.toString(), lists[position].userId.toString())
            }
        })
        Tools.setRefreshLayout(this, findViewById<SmartRefreshLayout>(R.id.refreshLayout), object : Tools.OnRefreshAndLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                // Page 1 makes onSuccessCollect clear lists before adding, so a pull replaces the
                // rows rather than appending to them.
                presenterList.getCollectList(page)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page counts once it has come back, so a failed one is asked for again.
                presenterList.getCollectList(page + 1)
            }
        })
        // Triggers onRefresh, which makes the first request for page 1.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    override fun hideLoading() {
        super.hideLoading()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        // Example: with total 25 and 25 rows loaded, the no-more-data footer shows; if a removal
        // leaves 24 rows while total is still 25, the footer is reset and load-more works again.
        if (lists.size == total) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).resetNoMoreData()
        }
        if (lists.size == 0) {
            findViewById<TextView>(R.id.noDataTextView).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.noDataTextView).visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenterList.detachView()
        presenterCollect.detachView()
    }

    override fun onSuccessCollect(packagesBean: PackagesBean) {
        // page follows the server's pageNum instead of a local counter, so it always matches the
        // latest response that arrived.
        page = packagesBean.pageNum
        if (packagesBean.pageNum == 1) {
            lists.clear()
        }
        total = packagesBean.total
        // Pages after 1 are appended after the rows already loaded.
        lists.addAll(packagesBean.list!!)
        adapter.notifyDataSetChanged()
    }

    override fun onSuccessCollect() {
        toast("删除成功")
        // Guards against a confirmation that arrives with no pending row, which would otherwise
        // index -1.
        if (oldPosition != -1) {
            lists.removeAt(oldPosition)
        }
        oldPosition = -1
        adapter.notifyDataSetChanged()
        // With more than a page of items the list is reloaded from page 1 so later pages do not
        // shift out of step after a removal; with a page or fewer the local removal is kept.
        if (total > AppContent.pageSize) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0 && oldPosition != -1) {
                // An isCollect of 0 removes the row and, past one page, reloads, the same as the
                // delete path; any other value, including the -1 default, keeps the row.
                if (data?.getIntExtra("isCollect", -1)!! == 0) {
                    lists.removeAt(oldPosition)
                    adapter.notifyDataSetChanged()
                    if (total > AppContent.pageSize) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
                    }
                }
                // Cleared whatever the answer, so a later result cannot remove a row through a
                // stale index.
                oldPosition = -1
            }
        }
    }
}
