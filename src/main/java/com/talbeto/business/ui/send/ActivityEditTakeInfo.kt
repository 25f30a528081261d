/*
 * Lets the user fill in, validate and save a departure or destination site (chosen by `type`), or
 * pick one of the saved sites from a paged record list below the form. Extras from either
 * `newInstance` prefill the form, and an `id` extra switches saving from `AddSite` to
 * `UpdateSite`. The result is not returned on the save click: the presenter's success callbacks
 * call `setResultId`, which puts the fields into a `RESULT_OK` intent and finishes. `online` asks
 * the presenter for a page, `onSuccessSiteList` merges it into `lists`, and `hideLoading` closes
 * the refresh footer by comparing `lists.size` with `total`. The presenter is attached in `init`
 * and detached in `onDestroy`.
 */
package com.talbeto.business.ui.send

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.talbeto.business.R
import com.talbeto.business.mvp.site.AddSiteBean
import com.talbeto.business.mvp.site.SiteBean
import com.talbeto.business.mvp.site.SiteContract
import com.talbeto.business.mvp.site.SitePresenter
import com.talbeto.business.ui.ActivityAddress
import com.talbeto.business.utils.Tools
import com.talbeto.business.utils.base.BaseActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.activity_edit_take_info.*

class ActivityEditTakeInfo : BaseActivity(), SiteContract.View {
    // Built over the same `lists` instance, so any change to `lists` must be followed by
    // `notifyDataSetChanged` to show.
    private lateinit var adapter: AdapterInfoRecord
    // Null or empty means the save button adds a new site; any other value means it updates this
    // one, and `onSuccessSiteUpdate` returns it as the result id.
    private var siteId: String? = null
    private var type = 0 //做网点类型 0 出发 ；1 目的
    private var isDefault = 1 //是否设置默认网点 （1 默认 0 否）

    //省市县
    private var startProvince = ""
    private var startCity = ""
    private var startCounty = ""
    // Copied from the inputs on each save click, so the success callbacks return exactly the
    // values that were sent.
    private var linkman = ""
    private var name = ""
    private var phone = ""
    private var address = ""
    private val presenter = SitePresenter()
    private val lists = ArrayList<SiteBean.ListBean>()
    // Holds the last page number the server confirmed, not one that was only requested.
    private var page = 1
    // Stays -1 until the first list response, so `hideLoading` cannot match a size of 0 and mark
    // no more data before anything has loaded.
    private var total = -1


    override val getContentLayoutId: Int
        get() = R.layout.activity_edit_take_info

    companion object {

        /**
         * Add mode: only `type` is passed, so `siteId` stays null.
         */
        fun newInstance(activity: Activity, type: Int) {
            activity.startActivityForResult(
                Intent(activity, ActivityEditTakeInfo::class.java).putExtra(
                    "type",
                    type
                ), 0
            )
        }

        /**
         * Edit mode: the `id` extra makes the save button call `UpdateSite`.
         */
        fun newInstance(
            activity: Activity,
            id: String,
            type: Int,
            linkman: String,
            name: String,
            phone: String,
            province: String,
            city: String,
            county: String,
            address: String
        ) {
            activity.startActivityForResult(
                Intent(activity, ActivityEditTakeInfo::class.java)
                    .putExtra("id", id)
                    .putExtra("type", type)
                    .putExtra("linkman", linkman)
                    .putExtra("name", name)
                    .putExtra("phone", phone)
                    .putExtra("province", province)
                    .putExtra("city", city)
                    .putExtra("county", county)
                    .putExtra("address", address), 0
            )
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        presenter.attachView(this)
        val linkmanExtra = intent.getStringExtra("linkman")
        val nameExtra = intent.getStringExtra("name")
        val phoneExtra = intent.getStringExtra("phone")
        val province = intent.getStringExtra("province")
        val city = intent.getStringExtra("city")
        val county = intent.getStringExtra("county")
        val addressExtra = intent.getStringExtra("address")
        siteId = intent.getStringExtra("id")
        // A missing extra gives 0, the departure type.
        type = intent.getIntExtra("type", 0)
        if (type == 0) {
            editSiteTitle.text = "出发网点"
        } else {
            editSiteTitle.text = "到达网点"
        }
        online()
        if (!TextUtils.isEmpty(linkmanExtra)) companyEditText.setText(linkmanExtra)
        if (!TextUtils.isEmpty(nameExtra)) nameEditText.setText(nameExtra)
        if (!TextUtils.isEmpty(phoneExtra)) phoneEditText.setText(phoneExtra)
        // Partial area data is ignored, leaving all three `start` fields empty.
        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(county)) {
            selectArea.text = "$province-$city-$county"
            startProvince = province!!
            startCity = city!!
            startCounty = county!!
        }
        if (!TextUtils.isEmpty(addressExtra)) addressEditText.setText(addressExtra)
        titleRightText.text = "保存"
        //记录列表
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = AdapterInfoRecord(this, lists)
        recyclerView.adapter = adapter
        // Checks run in order and only the first failure is toasted. Emptiness of the phone is
        // checked before `Tools.isPhone`, so an empty phone always gets the first phone message.
        titleRightText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                linkman = companyEditText.text.toString()
                name = nameEditText.text.toString()
                phone = phoneEditText.text.toString()
                address = addressEditText.text.toString()
                // The label is tested, not `startProvince`, so the placeholder text written by the
                // clear action counts as no area.
                val area = selectArea.text.toString() //省市县行政区
                if (TextUtils.isEmpty(linkman)) {
                    toast("请输入联系人")
                } else if (TextUtils.isEmpty(phone)) {
                    toast("请输入手机号码/固定电话")
                } else if (TextUtils.isEmpty(name)) {
                    toast("请输入网点名称")
                } else if (TextUtils.isEmpty(area) || area == "请选择所在区域") {
                    toast("请选择所在区域")
                } else if (TextUtils.isEmpty(address)) {
                    toast("请输入详细地址")
                } else if (address.length > 30) {
                    toast("详细地址不能超过30个字")
                } else if (!Tools.isPhone(phone)) {
                    toast("请输入正确的手机号码")
                } else {
                    // `siteId` is non-empty in this branch, so the `!!` cannot throw.
                    if (!TextUtils.isEmpty(siteId)) {
                        //更新网点
                        presenter.UpdateSite(
                            siteId!!,
                            linkman,
                            name,
                            phone,
                            startProvince,
                            startCity,
                            startCounty,
                            address
                        )
                    } else {
                        //新增网点
                        presenter.AddSite(
                            linkman,
                            name,
                            phone,
                            startProvince,
                            startCity,
                            startCounty,
                            address
                        )
                    }
                }
            }
        })
        //动态显示详细地址已输入字数
        addressEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // For example, 31 characters turn the counter red and show "31/30字".
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val length = s.length
                if (length <= 30) {
                    textAstrict.setTextColor(
                        ContextCompat.getColor(
                            this@ActivityEditTakeInfo,
                            R.color.textColorGray
                        )
                    )
                } else {
                    textAstrict.setTextColor(
                        ContextCompat.getColor(
                            this@ActivityEditTakeInfo,
                            R.color.textColorRed
                        )
                    )
                }
                textAstrict.text = "$length/30字"
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // Picking a record returns it at once without saving. Any null field in the record throws
        // at its `!!`.
        adapter.setOnItemClickListener(object : AdapterInfoRecord.OnItemClickListener {
            override fun itemClick(position: Int) {
                setResultId(
                    lists[position].id.toString(),
                    lists[position].linkman!!,
                    lists[position].name!!,
                    lists[position].phone!!,
                    lists[position].province!!,
                    lists[position].city!!,
                    lists[position].county!!,
                    lists[position].address!!
                )
            }
        })
        adapter.setOnDeleteClickListener(object : AdapterInfoRecord.OnDeleteClickListener {
            override fun deleteClick(position: Int) {
                // The list is not changed here; `onSuccessSiteDelete` reloads it.
                presenter.deleteSite(lists[position].id.toString())
            }
        })
        // Pull-to-refresh is off, so in practice only load-more reaches this listener.
        refreshLayout.setEnableRefresh(false)
        Tools.setRefreshLayout(this, refreshLayout, object : Tools.OnRefreshAndLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                online()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page counts once it has come back, so a failed one is asked for again.
                online(page + 1)
            }

        })

    }
    // With no argument it reloads the confirmed page, for example page 1 after `page = 1`.
    private fun online(page: Int = this.page) {
        presenter.getSiteList(page)
    }

    // `type` is put as a String, not an Int, so the caller must read it with `getStringExtra`. The
    // activity finishes right after setting the result.
    fun setResultId(
        id: String,
        linkman: String,
        name: String,
        phone: String,
        province: String,
        city: String,
        county: String,
        address: String
    ) {
        val intent = Intent()
        intent.putExtra("type", type.toString())
        intent.putExtra("id", id)
        intent.putExtra("linkman", linkman)
        intent.putExtra("name", name)
        intent.putExtra("phone", phone)
        intent.putExtra("province", province)
        intent.putExtra("city", city)
        intent.putExtra("county", county)
        intent.putExtra("address", address)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    // Dispatches on the id of the tapped view; other ids do nothing.
    fun onClick(v: View) {
        when (v.id) {
            R.id.chooseAddress -> ActivityAddress.newInstance(
                this,
                startProvince,
                startCity,
                startCounty
            )
            // The `start` fields are left as they were, but the placeholder label makes the save
            // check refuse until a new area is chosen.
            R.id.layout_clear -> {
                companyEditText.text.clear()
                phoneEditText.text.clear()
                nameEditText.text.clear()
                addressEditText.text.clear()
                selectArea.text = "请选择所在区域"
            }
            // The check image's visibility is the state shown to the user, and `isDefault` mirrors
            // it as 1 or 0.
            R.id.layout_default -> if (img_default.visibility == View.VISIBLE) {
                img_default.visibility = View.INVISIBLE
                isDefault = 0
            } else {
                img_default.visibility = View.VISIBLE
                isDefault = 1
            }
            else -> {
            }
        }
    }

    // Only `RESULT_OK` results under request code 10086 change the area. A missing name extra
    // throws instead of leaving a partial area.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                10086 -> {
                    startProvince = data?.getStringExtra("provinceName")
                        ?: throw NullPointerException()
                    startCity = data?.getStringExtra("cityName") ?: throw NullPointerException()
                    startCounty =
                        data?.getStringExtra("countyName") ?: throw NullPointerException()
                    selectArea.text = "$startProvince-$startCity-$startCounty"
                }
            }
        }
    }

    // Only the id comes from the server; the other fields are the snapshot taken at the save
    // click.
    override fun onSuccessAddSite(addSiteBean: AddSiteBean) {
        setResultId(addSiteBean.id.toString(), linkman, name, phone, startProvince, startCity, startCounty, address)
    }

    // `page` follows the server's `pageNum`. Page 1 replaces the list, so a reload or a
    // post-delete refresh does not duplicate rows, while page 2 and later are appended. A null
    // `list` throws.
    override fun onSuccessSiteList(siteBean: SiteBean) {
        page = siteBean.pageNum
        if (siteBean.pageNum == 1) {
            lists.clear()
        }
        total = siteBean.total
        lists.addAll(siteBean.list ?: throw NullPointerException())
        adapter.notifyDataSetChanged()
        // The whole record section is hidden while there are no saved sites.
        if (lists.size == 0) {
            recordLinearLayout.visibility = View.GONE
        } else {
            recordLinearLayout.visibility = View.VISIBLE
        }
    }

    // Reached only after `UpdateSite`, which is called only with a non-empty `siteId`.
    override fun onSuccessSiteUpdate() {
        setResultId(siteId ?: throw NullPointerException(), linkman, name, phone, startProvince, startCity, startCounty, address)
    }

    // The records are read again from page 1, so the deleted site leaves the list.
    override fun onSuccessSiteDelete() {
        page = 1
        online()
    }

    // The view is detached before `super.onDestroy`, so presenter callbacks that arrive later are
    // not sent to a destroyed activity.
    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    // Ends both the refresh and the load-more animations, whichever one was running.
    override fun hideLoading() {
        super.hideLoading()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        // For example, 20 rows loaded out of a total of 20 shows no more data. Otherwise the
        // footer is reset so load-more works again, including after a delete shrinks the list.
        if (lists.size == total) {
            refreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            refreshLayout.resetNoMoreData()
        }
    }
}
