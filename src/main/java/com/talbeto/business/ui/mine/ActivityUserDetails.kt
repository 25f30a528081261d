/*
 * Shows one user's contact details, passed in as Intent extras, above a paged list of that user's
 * packages loaded through PackagesPresenter. newInstance packs the extras, and init reads them
 * back and fills the header. init then wires the refresh layout and calls autoRefresh, which loads
 * page 1. Pull-to-refresh and load-more both go through online. The presenter answers through
 * onSuccessPackage and hideLoading, which share page, total and listIndex with the adapter.
 */
package com.talbeto.business.ui.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.talbeto.business.R
import com.talbeto.business.mvp.packages.PackagesBean
import com.talbeto.business.mvp.packages.PackagesContract
import com.talbeto.business.mvp.packages.PackagesPresenter
import com.talbeto.business.ui.index.AdapterIndex
import com.talbeto.business.utils.GlideUtils
import com.talbeto.business.utils.Tools
import com.talbeto.business.utils.base.BaseActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.activity_user_details.*

class ActivityUserDetails : BaseActivity(), PackagesContract.View {

    companion object {
        /**
         * The extra keys must match the ones init reads back, or the header fields arrive as null.
         */
        fun newInstance(
            context: Context,
            userId: String, avatar: String?, name: String?, phone: String?,
            province: String?, city: String?, county: String?, address: String?
        ) {
            context.startActivity(
                Intent(context, ActivityUserDetails::class.java)
                    .putExtra("userId", userId)
                    .putExtra("avatar", avatar)
                    .putExtra("name", name)
                    .putExtra("phone", phone)
                    .putExtra("province", province)
                    .putExtra("city", city)
                    .putExtra("county", county)
                    .putExtra("address", address)
            )
        }
    }

    override val getContentLayoutId = R.layout.activity_user_details

    private lateinit var adapter: AdapterIndex
    private val presenterPackage = PackagesPresenter()
    private var userId = ""
    private var page = 1
    // Starting at -1 means an empty list (size 0) never equals it before the first response, so
    // load-more stays enabled.
    private var total = -1
    // The adapter holds this same list instance, so clearing or appending here and then notifying
    // updates the view.
    private val listIndex = ArrayList<PackagesBean.ListBean>()

    override fun init(savedInstanceState: Bundle?) {
        presenterPackage.attachView(this)
        userId = intent.getStringExtra("userId")

        val avatar = intent.getStringExtra("avatar")
        val name = intent.getStringExtra("name")
        val phone = intent.getStringExtra("phone")
        val province = intent.getStringExtra("province")
        val city = intent.getStringExtra("city")
        val county = intent.getStringExtra("county")
        val address = intent.getStringExtra("address")

        GlideUtils.loadIcon(this, avatar, userDetailsIcon)

        userDetailsLinkman.text = name
        userDetailsMobilePhone.text = "电话：$phone"
        callCompanyMobilePhone.setOnClickListener { Tools.callPhone(this, phone) }
        userDetailsAddress.text = "地址：$province-$city-$county，$address"

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)
        adapter = AdapterIndex(this, listIndex)
        recyclerView.adapter = adapter

        Tools.setRefreshLayout(
            this, refreshLayout, object : Tools.OnRefreshAndLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // The page is reset before the call because online reads this field as its
                    // default argument.
                    page = 1
                    online()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // The page counts once it has come back, so a failed one is asked for again.
                    online(page + 1)
                }
            }
        )
        refreshLayout.autoRefresh()
    }

    // The default is evaluated at call time, so a plain online() asks for the last page that
    // succeeded.
    fun online(page: Int = this.page) {
        presenterPackage.getPackagesList(page, intent.getStringExtra("userId"))
    }

    override fun onDestroy() {
        super.onDestroy()

        presenterPackage.detachView()
    }

    // 包裹列表
    override fun onSuccessPackage(packagesBean: PackagesBean) {
        // The page comes from the response. After page 2 arrives, the next load-more asks for 3. A
        // pageNum of 1 replaces the list instead of appending to it.
        page = packagesBean.pageNum
        if (packagesBean.pageNum == 1) listIndex.clear()

        total = packagesBean.total
        listIndex.addAll(packagesBean.list)
        adapter.notifyDataSetChanged()
    }

    override fun hideLoading() {
        super.hideLoading()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        // With total 25 and 25 items held, the footer shows that no more data exists. Otherwise
        // the no-more state is reset, so load-more works again after a refresh.
        if (listIndex.size == total) {
            refreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            refreshLayout.resetNoMoreData()
        }
    }

}
