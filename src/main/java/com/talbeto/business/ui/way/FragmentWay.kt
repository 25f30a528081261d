/*
 * Lists route entries page by page in a pull-to-refresh list and opens the editor or the detail
 * screen from it. Refresh and load-more gestures call online with page 1 or the next page, and the
 * presenter fetches that page. onSuccessWay stores the returned page number and total, replacing
 * the list on page 1 and appending otherwise; the same lists object is shared with AdapterWay.
 * hideLoading then closes the refresh indicators and compares the list size with total to decide
 * whether more can be loaded.
 */
package com.talbeto.business.ui.way

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talbeto.business.R
import com.talbeto.business.mvp.way.WayBean
import com.talbeto.business.mvp.way.WayContract
import com.talbeto.business.mvp.way.WayPresenter
import com.talbeto.business.ui.send.ActivityEditSendInfo
import com.talbeto.business.utils.Tools
import com.talbeto.business.utils.base.BaseFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

import java.util.ArrayList

class FragmentWay : BaseFragment(), WayContract.View {
    /**
     * Attached to this view in init and detached in onDetach.
     */
    private val presenter = WayPresenter()

    private lateinit var recyclerView: RecyclerView
    private lateinit var addWayLinearLayout: LinearLayout

    private lateinit var adapter: AdapterWay
    private val lists = ArrayList<WayBean.ListBean>()
    /**
     * Last page number the server returned; it changes only in onSuccessWay and in the
     * pull-to-refresh reset to 1.
     */
    private var page = 1
    /**
     * Starts at -1 so an empty list never matches it before the first response arrives.
     */
    private var total = -1
    private lateinit var refreshLayout: SmartRefreshLayout

    override val getContentLayoutId: Int
        get() = R.layout.fragment_way

    override fun init(savedInstanceState: Bundle?, view: View) {
        presenter.attachView(this)
        recyclerView = view.findViewById(R.id.recyclerView)
        addWayLinearLayout = view.findViewById(R.id.addWayLinearLayout)
        addWayLinearLayout.setOnClickListener(View.OnClickListener {
            // Without a login the tap does nothing here.
            if (Tools.isLogin()) {
                ActivityEditSendInfo.newInstance(this@FragmentWay)
            }
        })

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)
        // context!! throws if the fragment has no context at this point; the adapter gets the same
        // lists instance that onSuccessWay fills.
        adapter = AdapterWay(context!!, lists)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : AdapterWay.OnItemClickListener {
            override fun itemClick(position: Int) {
                ActivityWayDetails.newInstance(this@FragmentWay,lists[position].id.toString())
            }
        })

        refreshLayout = view.findViewById(R.id.refreshLayout)
        Tools.setRefreshLayout(context!!, refreshLayout, object : Tools.OnRefreshAndLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                online()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page counts once it has come back, so a failed one is asked for again.
                online(page + 1)
            }
        })
        // Starts the first load by triggering onRefresh, which resets page to 1.
        refreshLayout.autoRefresh()
    }

    fun online(page: Int = this.page) {
        presenter.getWayList(page)
    }

    override fun onDetach() {
        super.onDetach()
        presenter.detachView()
        // The cached instance goes with its activity, so it keeps neither alive.
        if (fragmentWay === this) fragmentWay = null
    }

    override fun hideLoading() {
        super.hideLoading()

        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()

        // Equality, not greater-than: e.g. total 20 with two pages of 10 loaded gives 20 == 20 and
        // load-more is switched off; any other size re-enables it.
        if (lists.size == total) {
            refreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            refreshLayout.resetNoMoreData()
        }
    }

    override fun onSuccessWay(wayBean: WayBean) {
        page = wayBean.pageNum
        if (wayBean.pageNum == 1) {
            lists.clear()
        }
        total = wayBean.total
        lists.addAll(wayBean.list)
        adapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                0 -> {
                    // Clearing first empties the screen at once, whereas request code 1 keeps the
                    // old rows until page 1 replaces them. Other codes and non-OK results are
                    // ignored.
                    lists.clear()
                    adapter.notifyDataSetChanged()
                    refreshLayout.autoRefresh()
                }
                1->{
                    refreshLayout.autoRefresh()
                }
            }
        }
    }

    companion object {
        private var fragmentWay: FragmentWay? = null
        /**
         * Caches a single instance; every call returns the same fragment until it is detached.
         */
        fun newInstance(): FragmentWay {
            if (fragmentWay == null) {
                fragmentWay = FragmentWay()
            }
            return fragmentWay!!
        }
    }
}
