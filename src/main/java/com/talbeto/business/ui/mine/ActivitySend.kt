/*
 * Shows the user's published entries as a paged list, loaded through MySendListPresenter into
 * lists and rendered by AdapterSend. Pull-to-refresh asks for page 1 and load-more asks for the
 * next page. onSuccessMySendList stores the returned page number and total and appends or replaces
 * rows. hideLoading then closes the refresh state and turns off load-more once lists.size equals
 * total. The title icon switches per-item visibility fields between a normal mode and a selection
 * mode. Tapping a row opens its details, and a RESULT_OK with request code 0 removes that row.
 */
package com.talbeto.business.ui.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.talbeto.business.R
import com.talbeto.business.mvp.byAsk.ByAskBean
import com.talbeto.business.mvp.mySendList.MySendListBean
import com.talbeto.business.mvp.mySendList.MySendListContract
import com.talbeto.business.mvp.mySendList.MySendListPresenter
import com.talbeto.business.ui.send.ActivitySendExpressDetails
import com.talbeto.business.utils.Tools
import com.talbeto.business.utils.base.BaseActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.activity_send.*

class ActivitySend : BaseActivity(), MySendListContract.View {

    private val presenter: MySendListPresenter = MySendListPresenter()

    override val getContentLayoutId = R.layout.activity_send

    // Stays -1 until the first response, so the lists.size == total check can't match before any
    // data arrives.
    private var total = -1

    // Tracks the last page the server confirmed, not the last one requested.
    private var page = 1

    private var isClearing = false

    private var adapter: AdapterSend? = null

    private val lists = ArrayList<MySendListBean.ListBean>()

    // Holds the index of the row whose details are open, or -1 when none is.
    private var oldPosition = -1

    override fun init(savedInstanceState: Bundle?) {
        setTitle("我的发布")
        titleImage.setOnClickListener {
            // The adapter is only null before init assigns it, so an early tap does nothing.
            if (adapter == null) {
                return@setOnClickListener
            }
            // Leaving selection mode restores each row's phone area and hides the selection
            // controls. Entering it does the reverse and resets the title count to 0. Each branch
            // updates all rows and then rebinds them with notifyDataSetChanged.
            if (isClearing) {
                isClearing = false
                for (i in 0 until lists.size) {
                    lists[i].phoneVisible = View.VISIBLE
                    lists[i].clearRelativeLayoutVisible = View.GONE
                    lists[i].clearImageView = View.GONE
                }
                adapter?.notifyDataSetChanged()
                setTitle("我的发布")
                titleImage.setImageResource(R.mipmap.icon_clear)
            } else {
                isClearing = true
                for (i in 0 until lists.size) {
                    lists[i].phoneVisible = View.GONE
                    lists[i].clearRelativeLayoutVisible = View.VISIBLE
                    lists[i].clearImageView = View.GONE
                }
                adapter?.notifyDataSetChanged()
                setTitle("已选择(0)")
                titleImage.setImageResource(R.mipmap.icon_delete)
            }
        }

        // Attaching first matters because autoRefresh at the end of init sends the first request.
        presenter.attachView(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)
        adapter = AdapterSend(this, lists)
        recyclerView.adapter = adapter
        adapter?.let {
            it.setOnSelectItemListener(object : AdapterSend.OnSelectItemListener {
                // The adapter reports the current selected count, and it is shown straight in the
                // title.
                override fun getSelectItemCount(count: Int) {
                    setTitle("已选择($count)")
                }
            })
            it.setOnItemClickListener(object : AdapterSend.OnItemClickListener {
                override fun itemClick(position: Int) {
                    // Remembered so onActivityResult knows which row to drop when the details
                    // screen returns OK.
                    oldPosition = position
                    ActivitySendExpressDetails.newInstance(this@ActivitySend, lists[position])
                }

            })
        }
        Tools.setRefreshLayout(this, refreshLayout, object : Tools.OnRefreshAndLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 makes the response clear the list before adding rows, so
                // refreshed rows aren't duplicated.
                page = 1
                presenter.getMySendList(page)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page counts once it has come back, so a failed one is asked for again.
                presenter.getMySendList(page + 1)
            }
        })
        // Triggers onRefresh above, which makes the first load of page 1.
        refreshLayout.autoRefresh()
    }

    override fun hideLoading() {
        super.hideLoading()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        // For example, with total 25, three loads of 10, 10 and 5 rows make the size 25 and switch
        // off load-more. Any other size re-enables it.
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                0 -> {
                    // Only removes a row if a row was tapped. The index is cleared afterwards, so
                    // a second result can't remove another row.
                    if (oldPosition != -1) {
                        lists.removeAt(oldPosition)
                    }
                    adapter?.notifyDataSetChanged()
                    oldPosition = -1
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from calling back into this destroyed view.
        presenter.detachView()
    }

    override fun onSuccessMySendList(mySendListBean: MySendListBean) {
        // For example, if page is 2 and load-more asks for 3, page becomes 3 only when pageNum 3
        // comes back.
        page = mySendListBean.pageNum
        if (mySendListBean.pageNum == 1) {
            lists.clear()
        }
        total = mySendListBean.total
        lists.addAll(mySendListBean.list!!)
        adapter?.notifyDataSetChanged()
    }

    override fun onSuccessDeleteMySend() {

    }

    override fun onSuccessByAskLis(byAskBean: ByAskBean) {
    }

    companion object {
        fun newInstance(context: Context) {
            val intent = Intent(context, ActivitySend::class.java)
            context.startActivity(intent)
        }
    }

}
