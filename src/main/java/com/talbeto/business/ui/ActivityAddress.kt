/*
 * Lets the user pick a province, then a city, then a county from lists loaded by AddressPresenter,
 * and returns the picked names to the caller as an activity result. It can instead return the
 * place names from a single location fix. Each presenter callback refills the one list shared with
 * AdapterAddress and installs a new click listener for the current level. Choosing an entry
 * renames its tab, selects or adds the next tab, and requests the next level. Optional preset
 * names from the intent are matched against each loaded level and consumed once, and setResultData
 * finishes the activity with the names and type.
 */
package com.talbeto.business.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.talbeto.business.R
import com.talbeto.business.mvp.address.AddressBean
import com.talbeto.business.mvp.address.AddressContract
import com.talbeto.business.mvp.address.AddressPresenter
import com.talbeto.business.utils.L
import com.talbeto.business.utils.base.BaseActivity
import com.talbeto.business.utils.base.PermissonListener
import com.talbeto.business.utils.view.tablayout.TabLayout
import kotlinx.android.synthetic.main.activity_address.*

class ActivityAddress : BaseActivity(), AddressContract.View {
    // Placeholder text for a tab whose level is not chosen yet; it is non-empty, so selecting such
    // a tab still triggers a load in onTabSelected.
    private val CHOOSE = "请选择"
    private lateinit var adapter: AdapterAddress

    private val presenter = AddressPresenter()
    // The adapter holds this same list instance, so each onSuccess callback clears and refills it
    // and then calls notifyDataSetChanged.
    private val lists = arrayListOf<AddressBean>()

    private var provinceName = ""
    private var cityName = ""
    private var countyName = ""
    // Codes of the chosen province and city, used to reload lists when tabs 1 and 2 are selected;
    // they stay empty until that level is chosen.
    private var provinceCode = ""
    private var cityCode = ""
    // Read from the "type" extra: -1 (no extra) means no "不限" entry is prepended to the city and
    // county lists, while 1 and 2 also set the title.
    private var type = -1

    override val getContentLayoutId = R.layout.activity_address
    override fun init(savedInstanceState: Bundle?) {

        presenter.attachView(this)
        type = intent.getIntExtra("type", -1)
        when (type) {
            1 -> titleTextView.text = "发件地址"
            2 -> titleTextView.text = "收件地址"
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = AdapterAddress(this, lists)
        recyclerView.adapter = adapter
        // The first tab starts as the placeholder and is renamed once a province is chosen.
        tabLayout.addTab(tabLayout.newTab().setText(CHOOSE))
        presenter.getProvince()
        setTabLayout()
        locationTextView.setOnClickListener {
            // Location starts only after both location permissions are granted; a refusal is only
            // logged.
            requestPermission(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), object : PermissonListener {
                override fun onGranted() {
                    startLocation()
                }

                override fun onFature(perssion: String) {
                    L.out("-------->" + perssion)
                }
            })
        }
        initAddress()
    }

    // Preset names matched by substring against each loaded list and cleared once used; when
    // empty, the user picks by hand.
    private var province: String = ""
    private var city: String = ""
    private var county: String = ""

    private fun initAddress() {
        // getStringExtra returns null for a missing extra, and assigning null to these non-null
        // properties throws, so the catch leaves the earlier assignments in place and the rest
        // empty, as with the type-only launch.
        try {
            province = intent.getStringExtra("provinceName")
            city = intent.getStringExtra("cityName")
            county = intent.getStringExtra("countyName")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // Cleared while chooseProvince and chooseCity select a tab themselves, so that selection does
    // not trigger a getCity or getCounty besides the explicit call that follows.
    private var isClick = true

    private fun setTabLayout() {
        tabLayout.setIndicatorWidthWrapContent(true)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tab 0 always reloads provinces; tabs 1 and 2 reload only when the level above
                // has a code and the selection did not come from chooseProvince or chooseCity.
                if (!TextUtils.isEmpty(tab.text!!.toString())) {

                    if (tab.position == 0) {

                        presenter.getProvince()

                    } else if (tab.position == 1 && isClick) {
                        if (!TextUtils.isEmpty(provinceCode)) {
                            presenter.getCity(provinceCode)
                        }

                    } else if (tab.position == 2 && isClick) {
                        if (!TextUtils.isEmpty(cityCode)) {
                            presenter.getCounty(cityCode)
                        }

                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    // When a preset province name came in, the first list entry whose name contains it (or is
    // contained in it) is chosen automatically and the preset is cleared so the step runs once;
    // with no match, the preset is dropped and the whole list is shown.
    override fun onSuccessProvince(addressBeans: List<AddressBean>) {
        lists.clear()
        if (!TextUtils.isEmpty(province)) {
            for (i in 0 until addressBeans.size) {
                // The match works both ways: a preset "AB" matches an entry "ABC", and an entry
                // "A" also matches it; the first entry that matches wins.
                if (addressBeans[i].name!!.contains(province) || province.contains(addressBeans[i].name!!)) {
                    chooseProvince(addressBeans[i].name, addressBeans[i].code)
                    province = ""

                    return
                }
            }
            // No entry matches the preset: the whole list is shown to choose from.
            province = ""
            onSuccessProvince(addressBeans)
        } else {
            lists.addAll(addressBeans)
            adapter.notifyDataSetChanged()
            // The listener is replaced on every load, so clicks always go to the handler for the
            // level currently shown.
            adapter.setOnItemClickListener(object : AdapterAddress.OnItemClickListener {
                override fun itemClick(position: Int, name: String?, code: String?) {

                    chooseProvince(name, code)
                }

            })
        }
    }

    private fun chooseProvince(name: String?, code: String?) {
        // Tab 1 is reused as the city placeholder or added when missing; any county tab at index 2
        // is removed because it belonged to the previous province.
        tabLayout.getTabAt(0)!!.text = name
        isClick = false

        if (tabLayout.getTabAt(1) != null) {
            tabLayout.getTabAt(1)!!.setText(CHOOSE).select()

        } else {
            tabLayout.addTab(tabLayout.newTab().setText(CHOOSE))
            tabLayout.getTabAt(1)!!.setText(CHOOSE).select()

        }
        isClick = true
        try {
            // removeTabAt(2) throws when there is no third tab, as on the first pick, and the
            // catch lets the method go on to load cities.
            tabLayout.removeTabAt(2)

        } catch (e: Exception) {
            e.printStackTrace()

        }

        provinceCode = code!!
        provinceName = name!!

        presenter.getCity(provinceCode)

    }

    override fun onSuccessCity(addressBeans: List<AddressBean>) {
        lists.clear()
        // The "不限" entry goes first; when a preset city matches, the list is never shown because
        // chooseCity moves on to counties.
        if (type != -1) {
            lists.add(getNotAddressBean())
        }
        if (!TextUtils.isEmpty(city)) {
            for (i in 0 until addressBeans.size) {
                if (addressBeans[i].name!!.contains(city) || city.contains(addressBeans[i].name!!)) {
                    chooseCity(addressBeans[i].name, addressBeans[i].code)
                    city = ""

                    return
                }
            }
            city = ""
            onSuccessCity(addressBeans)
        } else {
            lists.addAll(addressBeans)
            adapter.notifyDataSetChanged()
            adapter.setOnItemClickListener(object : AdapterAddress.OnItemClickListener {
                override fun itemClick(position: Int, name: String?, code: String?) {
                    chooseCity(name, code)
                }

            })
        }

    }

    private fun chooseCity(name: String?, code: String?) {
        // Choosing "不限" returns at once with the province and no city, without loading counties.
        if (name == "不限") {
            // cityName is emptied so the result carries only the province.
            cityName = ""
            setResultData()
        } else {
            tabLayout.getTabAt(1)!!.text = name
            isClick = false
            if (tabLayout.getTabAt(2) != null) {
                tabLayout.getTabAt(2)!!.setText(CHOOSE).select()
            } else {
                tabLayout.addTab(tabLayout.newTab().setText(CHOOSE))
                tabLayout.getTabAt(2)!!.setText(CHOOSE).select()
            }
            isClick = true

            cityCode = code!!
            cityName = name!!
            presenter.getCounty(cityCode)
        }
    }

    override fun onSuccessCounty(addressBeans: List<AddressBean>) {
        lists.clear()
        if (type != -1) {
            lists.add(getNotAddressBean())
        }
        // Unlike the upper levels, a matched county is not chosen automatically: it is only
        // highlighted and named on tab 2, and the list stays on screen for the user to confirm.
        if (!TextUtils.isEmpty(county)) {
            for (i in 0 until addressBeans.size) {
                if (addressBeans[i].name!!.contains(county) || county.contains(addressBeans[i].name!!)) {
                    // textColor holds a color resource id, which AdapterAddress resolves with
                    // ContextCompat.getColor.
                    addressBeans[i].textColor = R.color.colorYellow
                    tabLayout.getTabAt(2)!!.text = addressBeans[i].name!!
                    county = ""

                    break
                }
            }
        }
        lists.addAll(addressBeans)
        adapter.notifyDataSetChanged()
        adapter.setOnItemClickListener(object : AdapterAddress.OnItemClickListener {
            override fun itemClick(position: Int, name: String?, code: String?) {
                // Picking "不限" returns the province and city with countyName left unchanged.
                if (name == "不限") {
                    setResultData()
                } else {
                    countyName = name!!
                    setResultData()

                    L.out("----->$provinceName$cityName$countyName")
                }

            }

        })

    }

    fun startLocation() {
        // The loading indicator stays up until the listener receives its fix.
        showLoading()

        val mLocationClient = AMapLocationClient(this)
        var mLocationOption = AMapLocationClientOption()
        mLocationOption.isOnceLocation = true
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        mLocationClient.setLocationOption(mLocationOption)
        mLocationClient.setLocationListener {
            // One fix is all this asks for: the client is released on it.
            mLocationClient.onDestroy()
            hideLoading()

            L.out("${it.latitude}<----------->${it.longitude}")
            // A fix with exactly 0.0 in either coordinate counts as a failure; otherwise its
            // province, city and district replace any picked names and the result is returned at
            // once.
            if (it.latitude != 0.0 && it.longitude != 0.0) {
                provinceName = it.province
                cityName = it.city
                countyName = it.district

                setResultData()
            } else {
                toast("定位失败")
            }
        }
        mLocationClient.startLocation()
    }

    fun setResultData() {

        val data = Intent()
        data.putExtra("provinceName", provinceName)
        data.putExtra("cityName", cityName)
        data.putExtra("countyName", countyName)
        // The type is read here with a default of 0, unlike init, which uses -1.
        data.putExtra("type", intent.getIntExtra("type", 0))

        setResult(Activity.RESULT_OK, data)
        finish()
    }

    // Every code is -1; chooseCity and the county click handler recognize this entry by its name,
    // not by its code.
    fun getNotAddressBean(): AddressBean {
        val addressBean = AddressBean()
        addressBean.code = "-1"
        addressBean.cityCode = "-1"
        addressBean.provinceCode = "-1"
        addressBean.name = "不限"
        return addressBean
    }

    companion object {
        /**
         * Starts the picker with a title chosen by type and no presets.
         */
        fun newInstance(fragment: Fragment, type: Int) {
            fragment.startActivityForResult(Intent(fragment.context, ActivityAddress::class.java).putExtra("type", type), 10086)
        }

        /**
         * Starts the picker with presets and no type, so the city and county lists get no "不限"
         * entry.
         */
        fun newInstance(activity: Activity, provinceName: String, cityName: String, countyName: String) {
            activity.startActivityForResult(Intent(activity, ActivityAddress::class.java).putExtra("provinceName", provinceName).putExtra("cityName", cityName).putExtra("countyName", countyName), 10086)
        }
    }

}
