/*
 * Shows a paged list of packages filtered by a departure route (the out fields) and a destination
 * route (the in fields), each narrowed by province, city and county. The province, city and county
 * options come from drop-down popups. Tapping a selector asks AddressPresenter for options. Its
 * onSuccessProvince, onSuccessCity and onSuccessCounty callbacks highlight that selector, fill the
 * shared popup ListView and install a click handler that writes the choice back into the labels
 * and codes. Every choice, swap, refresh and load-more ends in online, which reads the visible
 * labels and asks PackagesPresenter for a page; onSuccessPackage then replaces or extends
 * listIndex. A row alpha of 1f marks a selector as open and 0.4f as locked, and both the click
 * handlers and the swap logic read that state.
 */
package com.talbeto.business.ui.index

import android.Manifest
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talbeto.business.R
import com.talbeto.business.mvp.address.AddressBean
import com.talbeto.business.mvp.address.AddressContract
import com.talbeto.business.mvp.address.AddressPresenter
import com.talbeto.business.mvp.packages.PackagesBean
import com.talbeto.business.mvp.packages.PackagesContract
import com.talbeto.business.mvp.packages.PackagesPresenter
import com.talbeto.business.utils.L
import com.talbeto.business.utils.Tools
import com.talbeto.business.utils.base.BaseFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * Acts as the view for both presenters, so the package callback and the three address callbacks
 * all arrive here and share this fragment's fields.
 */
class FragmentIndex : BaseFragment(),PackagesContract.View,AddressContract.View{
    override val getContentLayoutId: Int = R.layout.fragment_index

    /**
     * Attached in init and detached in onDetach. PackagesPresenter drives the list, and
     * AddressPresenter supplies the options for the six pickers.
     */
    private val presenter = PackagesPresenter()
    private val presenterAddress = AddressPresenter()

    //菜单布局
    private lateinit var relativeLayout:RelativeLayout
    /**
     * Six selector rows. A city or county row opens its picker only while its alpha is exactly 1f;
     * at 0.4f it is locked because the level above it is still 不限.
     */
    private lateinit var outProvinceLinearLayout:LinearLayout
    private lateinit var outCityLinearLayout:LinearLayout
    private lateinit var outCountyLinearLayout:LinearLayout
    private lateinit var inProvinceLinearLayout:LinearLayout
    private lateinit var inCityLinearLayout:LinearLayout
    private lateinit var inCountyLinearLayout:LinearLayout
    private lateinit var outProvinceTextView:TextView
    private lateinit var outCityTextView:TextView
    private lateinit var outCountyTextView:TextView
    private lateinit var inProvinceTextView:TextView
    private lateinit var inCityTextView:TextView
    private lateinit var inCountyTextView:TextView
    private lateinit var outProvinceImageView:ImageView
    private lateinit var outCityImageView:ImageView
    private lateinit var outCountyImageView:ImageView
    private lateinit var inProvinceImageView:ImageView
    private lateinit var inCityImageView:ImageView
    private lateinit var inCountyImageView:ImageView



    /**
     * Set from listCode when a province or city is picked and cleared to an empty string when 不限
     * is picked. They feed getCity and getCounty, and the swap exchanges them along with the
     * labels. Counties have no code field and are carried only by their label.
     */
    private var outProvinceCode = ""
    private var inProvinceCode = ""
    private var outCityCode = ""
    private var inCityCode = ""
    /**
     * Names the selector the open popup belongs to: 0 and 1 are the in and out province, 2 and 3
     * the in and out city, 4 and 5 the in and out county, and -1 means none. The dismiss listener
     * reads it to undo the highlight.
     */
    private var choosePosition = -1
    /**
     * Holds the last page number the server returned through onSuccessPackage. It is reset to 1
     * whenever the filters change, so the next result replaces the list instead of extending it.
     */
    private var page = 1

    /**
     * Order matters here. The presenters are attached before any request, and initView must bind
     * the lateinit views before initClick, the adapter setup and online touch them. The final
     * online call loads page 1 with whatever the labels show at start.
     */
    override fun init(savedInstanceState: Bundle?,view: View) {
        presenter.attachView(this)
        presenterAddress.attachView(this)

        initView(view)
        initClick()

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)

        // The adapter is given listIndex itself, so onSuccessPackage only changes that list and
        // calls notifyDataSetChanged.
        adapter = AdapterIndex(context!!,listIndex)
        recyclerView.adapter = adapter

        // After layout, the heights of the filter bar and the title bar are added to height.
        // getPopupWindow later subtracts this sum from the screen height, so the popup fills the
        // space below the bar.
        relativeLayout.post {
            height += relativeLayout.height
        }

        titleLinearLayout.post {
            height += titleLinearLayout.height
        }

        online()
        startLocation()
    }

    /**
     * Tapping it runs startLocation again.
     */
    lateinit var locationTextView:TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var titleLinearLayout: LinearLayout

    private lateinit var img_change:ImageView//互换数据

    /**
     * Shown instead of searchAddressLinearLayout while neither province is chosen; online switches
     * between the two.
     */
    private lateinit var recommendTextViewList:TextView

    private lateinit var searchAddressLinearLayout:LinearLayout
    /**
     * Route summary labels that online fills with getAddressText output for each side.
     */
    private lateinit var startAddressTextView:TextView
    private lateinit var endAddressTextView:TextView
    /**
     * Binds every lateinit view field. Reading any of them before this runs throws, so it has to
     * come first in init.
     */
    private fun initView(view: View) {
        locationTextView = view.findViewById(R.id.locationTextView)
        recyclerView = view.findViewById(R.id.recyclerView)
        relativeLayout = view.findViewById(R.id.relativeLayout)
        titleLinearLayout = view.findViewById(R.id.titleLinearLayout)
        outProvinceLinearLayout = view.findViewById(R.id.outProvinceLinearLayout)
        outCityLinearLayout = view.findViewById(R.id.outCityLinearLayout)
        outCountyLinearLayout = view.findViewById(R.id.outCountyLinearLayout)
        inProvinceLinearLayout = view.findViewById(R.id.inProvinceLinearLayout)
        inCityLinearLayout = view.findViewById(R.id.inCityLinearLayout)
        inCountyLinearLayout = view.findViewById(R.id.inCountyLinearLayout)
        outProvinceTextView = view.findViewById(R.id.outProvinceTextView)
        outCityTextView = view.findViewById(R.id.outCityTextView)
        outCountyTextView = view.findViewById(R.id.outCountyTextView)
        inProvinceTextView = view.findViewById(R.id.inProvinceTextView)
        inCityTextView = view.findViewById(R.id.inCityTextView)
        inCountyTextView = view.findViewById(R.id.inCountyTextView)
        outProvinceImageView = view.findViewById(R.id.outProvinceImageView)
        outCityImageView = view.findViewById(R.id.outCityImageView)
        outCountyImageView = view.findViewById(R.id.outCountyImageView)
        inProvinceImageView = view.findViewById(R.id.inProvinceImageView)
        inCityImageView = view.findViewById(R.id.inCityImageView)
        inCountyImageView = view.findViewById(R.id.inCountyImageView)
        img_change = view.findViewById(R.id.img_change)
        refreshLayout = view.findViewById(R.id.refreshLayout)


        recommendTextViewList = view.findViewById(R.id.recommendTextViewList)

        searchAddressLinearLayout = view.findViewById(R.id.searchAddressLinearLayout)
        startAddressTextView = view.findViewById(R.id.startAddressTextView)
        endAddressTextView = view.findViewById(R.id.endAddressTextView)

        // Connects pull-to-refresh and load-more to paging. Both callbacks end in online, and
        // hideLoading later stops whichever gesture is running.
        Tools.setRefreshLayout(context!!,refreshLayout,object :Tools.OnRefreshAndLoadMoreListener{
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // The next page is fetched with the current filters, and onSuccessPackage
                    // appends it because pageNum is not 1.
                    // The page counts once it has come back, so a failed one is asked for again.
                    online(page + 1)
                }
                // Refresh asks for page 1, which makes onSuccessPackage clear the list, and it
                // also repeats the location permission request.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page = 1
                    online()
                    startLocation()
                }
        })
    }

    //按钮点击事件
     private fun initClick(){
         locationTextView.setOnClickListener {
             startLocation()
         }
         outProvinceLinearLayout.setOnClickListener {
             chooseProvince = false
             getPopupWindow()
             presenterAddress.getProvince()
         }
         inProvinceLinearLayout.setOnClickListener {
             chooseProvince = true
             getPopupWindow()
             presenterAddress.getProvince()
         }
         outCityLinearLayout.setOnClickListener {
             // The departure city row stays at 0.4f until a departure province is picked, so
             // getCity always receives the code from that choice.
             if(outCityLinearLayout.alpha == 1f){
                 chooseCity = false
                 getPopupWindow()
                 presenterAddress.getCity(outProvinceCode)
             }
         }
         inCityLinearLayout.setOnClickListener {
             if(inCityLinearLayout.alpha == 1f){
                 chooseCity = true
                 getPopupWindow()
                 presenterAddress.getCity(inProvinceCode)
             }
         }
         // The county picker opens only after a city on the same side has set the row to 1f; the
         // request uses that city's code.
         outCountyLinearLayout.setOnClickListener {
             if(outCountyLinearLayout.alpha == 1f){
                 chooseCounty = false
                 getPopupWindow()
                 presenterAddress.getCounty(outCityCode)
             }
         }
         inCountyLinearLayout.setOnClickListener {
             if(inCountyLinearLayout.alpha == 1f){
                 chooseCounty = true
                 getPopupWindow()
                 presenterAddress.getCounty(inCityCode)
             }

         }
         // Swaps the departure and destination filters. It first moves the open or locked state of
         // the city and county rows across, then exchanges the labels and codes, then reloads from
         // page 1. The handler does nothing when both provinces show 不限.
         img_change.setOnClickListener {//两个城市互换
             if(outProvinceTextView.text.toString() == "不限" && inProvinceTextView.text.toString() == "不限"){//两个省都不限制，无法互换

             }else{
                 // All four alphas are read before any change, because the branches below
                 // overwrite them and each side's new state comes from the other side's old one.
                 val outCityAlpha = outCityLinearLayout.alpha
                 val outCountyAlpha = outCountyLinearLayout.alpha
                 val inCityAlpha = inCityLinearLayout.alpha
                 val inCountyAlpha = inCountyLinearLayout.alpha
                 // Example: departure has a province and destination is 不限. After the swap, the
                 // destination city row opens, the departure city and county rows are locked and
                 // hidden, and the destination county opens only if the departure county was open.
                 if(outCityAlpha == 1f && inCityAlpha == 0.4f){//出发城市可选，目的地城市不可选
                     outCityLinearLayout.alpha = 0.4f
                     outCityTextView.visibility = View.INVISIBLE
                     outCityImageView.visibility = View.INVISIBLE
                     outCountyLinearLayout.alpha = 0.4f
                     outCountyLinearLayout.visibility = View.INVISIBLE
                     outCountyTextView.visibility = View.INVISIBLE
                     outCountyImageView.visibility = View.INVISIBLE

                     inCityLinearLayout.alpha = 1f
                     inCityTextView.visibility = View.VISIBLE
                     inCityImageView.visibility = View.VISIBLE

                     // The receiving county row copies the old departure county's state. Its label
                     // is set to 不限 here, but the label swap after these branches replaces it with
                     // the old departure county label.
                     if(outCountyAlpha == 1f){
                         inCountyLinearLayout.alpha = 1f
                         inCountyLinearLayout.visibility = View.VISIBLE
                         inCountyTextView.text = "不限"
                         inCountyTextView.visibility = View.VISIBLE
                         inCountyImageView.visibility = View.VISIBLE
                     }else{
                         inCountyLinearLayout.alpha = 0.4f
                         inCountyLinearLayout.visibility = View.VISIBLE
                         inCountyTextView.text = "不限"
                         inCountyTextView.visibility = View.INVISIBLE
                         inCountyImageView.visibility = View.INVISIBLE
                     }
                 }else if(outCityAlpha == 0.4f && inCityAlpha == 1f){//出发城市不可选，目的地城市可选
                     outCityLinearLayout.alpha = 1f
                     outCityTextView.visibility = View.VISIBLE
                     outCityImageView.visibility = View.VISIBLE
                     if(inCountyAlpha == 1f){
                         outCountyLinearLayout.alpha = 1f
                         outCountyLinearLayout.visibility = View.VISIBLE
                         outCountyTextView.text = "不限"
                         outCountyTextView.visibility = View.VISIBLE
                         outCountyImageView.visibility = View.VISIBLE
                     }else{
                         outCountyLinearLayout.alpha = 0.4f
                         outCountyLinearLayout.visibility = View.VISIBLE
                         outCountyTextView.text = "不限"
                         outCountyTextView.visibility = View.INVISIBLE
                         outCountyImageView.visibility = View.INVISIBLE
                     }
                     inCityLinearLayout.alpha = 0.4f
                     inCityTextView.visibility = View.INVISIBLE
                     inCityImageView.visibility = View.INVISIBLE
                     inCountyLinearLayout.alpha = 0.4f
                     inCountyLinearLayout.visibility = View.INVISIBLE
                     inCountyTextView.visibility = View.INVISIBLE
                     inCountyImageView.visibility = View.INVISIBLE
                 }else if(outCityAlpha == 1f && inCityAlpha == 1f){//两个城市都可选
                     if(outCountyAlpha == 1f && inCountyAlpha == 0.4f){
                         outCountyLinearLayout.alpha = 0.4f
                         outCountyLinearLayout.visibility = View.VISIBLE
                         outCountyTextView.visibility = View.INVISIBLE
                         outCountyImageView.visibility = View.INVISIBLE
                         inCountyLinearLayout.alpha = 1f
                         inCountyLinearLayout.visibility = View.VISIBLE
                         inCountyTextView.text = "不限"
                         inCountyTextView.visibility = View.VISIBLE
                         inCountyImageView.visibility = View.VISIBLE
                     }else if(outCountyAlpha == 0.4f && inCountyAlpha == 1f){
                         outCountyLinearLayout.alpha = 1f
                         outCountyLinearLayout.visibility = View.VISIBLE
                         outCountyTextView.text = "不限"
                         outCountyTextView.visibility = View.VISIBLE
                         outCountyImageView.visibility = View.VISIBLE
                         inCountyLinearLayout.alpha = 0.4f
                         inCountyLinearLayout.visibility = View.VISIBLE
                         inCountyTextView.visibility = View.INVISIBLE
                         inCountyImageView.visibility = View.INVISIBLE
                     }
                 }
                 // Labels and codes are swapped as pairs, so each code keeps matching the label
                 // next to it, and later getCity and getCounty calls query the right region.
                 val oldOutProvince = outProvinceTextView.text.toString()
                 val oldOutProvinceCode = outProvinceCode
                 outProvinceTextView.text = inProvinceTextView.text.toString()
                 inProvinceTextView.text = oldOutProvince
                 outProvinceCode = inProvinceCode
                 inProvinceCode = oldOutProvinceCode

                 val oldOutCity = outCityTextView.text.toString()
                 val oldOutCityCode = outCityCode
                 outCityTextView.text = inCityTextView.text.toString()
                 inCityTextView.text = oldOutCity
                 outCityCode = inCityCode
                 inCityCode = oldOutCityCode

                 val oldOutCounty = outCountyTextView.text.toString()
                 outCountyTextView.text = inCountyTextView.text.toString()
                 inCountyTextView.text = oldOutCounty
                 // A new route means a new result set, so paging restarts and the response
                 // replaces the list.
                 page = 1
                 online()
             }
         }
     }

    //菜单选择弹出窗口
    private var popupWindow: PopupWindow? = null

    private var listView: ListView? = null
    private var height = 0

    /**
     * Each call inflates a popup layout, but the PopupWindow and listView are built from the first
     * one only. Later calls reuse them and just reapply the background, focus, animation and
     * dismiss listener.
     */
    fun getPopupWindow() {
        val view = View.inflate(getActivity(), R.layout.popupwindow_address, null)
        if (null == popupWindow) {
            // Computed once, since popupWindow is never reset to null in this class. It reuses
            // height: before this line it holds the summed bar heights, and afterward it holds the
            // popup height. Example: a 1920px screen, 300px of bars and a 60px status bar give
            // 1920 - 300 - 60 = 1560px.
            height = resources.displayMetrics.heightPixels - height - getStatusBarHeight(getActivity()!!)
            popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height)
        }
        //        设置背景颜色
        if (null != popupWindow)
            // Sets a fully transparent background, since the colour int 0x000000 has an alpha of
            // 0.
            popupWindow!!.setBackgroundDrawable(ColorDrawable(0x000000))
        //设置可以获取焦点
        if (null != popupWindow)
            popupWindow!!.isFocusable = true
        if (null != popupWindow)
            popupWindow!!.animationStyle = R.style.popwindow_anim_style_down
        // On dismiss, the selector named by choosePosition gets its white outline, white text and
        // down arrow back, undoing the yellow highlight set by the success callbacks.
        // choosePosition then returns to -1.
        popupWindow?.setOnDismissListener {
            when(choosePosition){
                0 ->{
                    inProvinceLinearLayout.setBackgroundResource(R.drawable.shape_white_line)
                    inProvinceTextView.setTextColor(ContextCompat.getColor(context!!,R.color.colorWhite))
                    inProvinceImageView.setImageResource(R.mipmap.icon_down_guide)
                }
                1 ->{
                    outProvinceLinearLayout.setBackgroundResource(R.drawable.shape_white_line)
                    outProvinceTextView.setTextColor(ContextCompat.getColor(context!!,R.color.colorWhite))
                    outProvinceImageView.setImageResource(R.mipmap.icon_down_guide)
                }
                2->{
                    inCityLinearLayout.setBackgroundResource(R.drawable.shape_white_line)
                    inCityTextView.setTextColor(ContextCompat.getColor(context!!,R.color.colorWhite))
                    inCityImageView.setImageResource(R.mipmap.icon_down_guide)
                }
                3 ->{
                    outCityLinearLayout.setBackgroundResource(R.drawable.shape_white_line)
                    outCityTextView.setTextColor(ContextCompat.getColor(context!!,R.color.colorWhite))
                    outCityImageView.setImageResource(R.mipmap.icon_down_guide)
                }
                4->{
                    inCountyLinearLayout.setBackgroundResource(R.drawable.shape_white_line)
                    inCountyTextView.setTextColor(ContextCompat.getColor(context!!,R.color.colorWhite))
                    inCountyImageView.setImageResource(R.mipmap.icon_down_guide)
                }
                5->{
                    outCountyLinearLayout.setBackgroundResource(R.drawable.shape_white_line)
                    outCountyTextView.setTextColor(ContextCompat.getColor(context!!,R.color.colorWhite))
                    outCountyImageView.setImageResource(R.mipmap.icon_down_guide)
                }
            }
            choosePosition = -1
        }
        // Looked up once; every success callback sets a new adapter and a new item listener on
        // this same ListView.
        if (null == listView)
            listView = view.findViewById<ListView>(R.id.listView)
    }

    private lateinit var adapter:AdapterIndex
    /**
     * Side flags for the pending picker. Each is set by a click handler and read both when the
     * options arrive and again when an item is tapped.
     */
    private var chooseProvince = false
    private var chooseCity = false
    private var chooseCounty = false
    /**
     * Total item count from the last response, or -1 before any response arrives. hideLoading
     * compares it with listIndex.size to decide whether load-more stays available.
     */
    private var total = -1
    /**
     * Shared with AdapterIndex. It is cleared when page 1 arrives and extended for any other page.
     */
    private val listIndex = ArrayList<PackagesBean.ListBean>()

    /**
     * The page parameter defaults to the stored page, so onLoadMore can ask for page + 1 without
     * changing it. Filters are read from the labels through getText. Example: a departure province
     * label P with its city row hidden gives P, "" and "" as the three departure filters.
     */
    fun online(page: Int = this.page){
        val outProvinceS = getText(outProvinceTextView)
        val outCityS = getText(outCityTextView)
        val outCountyS = getText(outCountyTextView)

        val inProvinceS = getText(inProvinceTextView)
        val inCityS = getText(inCityTextView)
        val inCountyS = getText(inCountyTextView)

        L.out("$outProvinceS<------->$inProvinceS")
        // With no province on either side, the recommendation header replaces the route summary.
        // The request is still sent, with all six filters empty.
        if(TextUtils.isEmpty(outProvinceS)&& TextUtils.isEmpty(inProvinceS)){//没有选择
            recommendTextViewList.visibility = View.VISIBLE
            searchAddressLinearLayout.visibility = View.GONE
        }else{
            recommendTextViewList.visibility = View.GONE
            searchAddressLinearLayout.visibility = View.VISIBLE
            val outText = getAddressText(outProvinceS,outCityS,outCountyS)
            val inText = getAddressText(inProvinceS,inCityS,inCountyS)
            startAddressTextView.text = outText
            endAddressTextView.text = inText
        }
        // The argument order puts the destination (in) filters before the departure (out) filters.
        presenter.getPackagesList(page,inProvinceS,inCityS,inCountyS,outProvinceS,outCityS,outCountyS)
    }

    /**
     * Builds a dash-joined route label. An empty province gives 不限, whatever follows. A province
     * with no city gives just the province, and a county shows only together with a city.
     * Examples: (P, "", D) gives P, (P, C, "") gives P-C, and (P, C, D) gives P-C-D.
     */
    private fun getAddressText(provinceS:String,cityS:String,countyS:String):String{
        var result = provinceS
        if(TextUtils.isEmpty(provinceS)){
            result = "不限"
        }else{
            if(TextUtils.isEmpty(cityS)){

            }else if(TextUtils.isEmpty(countyS)){
                result += "-$cityS"
            }else{
                result += "-$cityS-$countyS"
            }
        }
        return result
    }
    /**
     * Returns an empty string when the label is INVISIBLE or GONE, is empty, or reads 不限. This way
     * a locked row never carries a leftover label into a request or into the summary.
     */
    fun getText(textView:TextView):String{
        return if(textView.visibility == View.INVISIBLE || textView.visibility == View.GONE || textView.text.toString() == "不限"|| TextUtils.isEmpty(textView.text.toString())){
            ""
        }else{
            textView.text.toString()
        }
    }

    /**
     * Finds the platform's status_bar_height dimension by name. getIdentifier returns 0 when no
     * such resource exists, and the height then stays 0.
     */
    protected fun getStatusBarHeight(activity: Activity): Int {
        var statusBarHeight = 0
        val resourceId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = activity.resources.getDimensionPixelSize(resourceId)
        }
        return statusBarHeight
    }

    /**
     * Pairs with the attachView calls in init.
     */
    override fun onDetach() {
        super.onDetach()
        presenterAddress.detachView()
        presenter.detachView()
    }

    /**
     * page takes the server's pageNum, not the requested number. pageNum 1 replaces the list, and
     * any other value appends to it. Example: page 2 with 10 items after a 10-item page 1 gives 20
     * items, and hideLoading compares that count with total.
     */
    override fun onSuccessPackage(packagesBean: PackagesBean) {
        page = packagesBean.pageNum
        if(packagesBean.pageNum == 1){
            listIndex.clear()
        }
        total = packagesBean.total
        listIndex.addAll(packagesBean.list)
        adapter.notifyDataSetChanged()
    }

    /**
     * Highlights the selector that asked (yellow outline, yellow text, up arrow) and records it in
     * choosePosition so the dismiss listener can undo the highlight. It then fills the popup list
     * and shows it.
     */
    override fun onSuccessProvince(addressBeans: List<AddressBean>) {
        if(chooseProvince){
            choosePosition = 0
            inProvinceLinearLayout.setBackgroundResource(R.drawable.shape_yellow_line)
            inProvinceTextView.setTextColor(ContextCompat.getColor(context!!,R.color.colorYellow))
            inProvinceImageView.setImageResource(R.mipmap.icon_up_guide)
        }else{
            choosePosition = 1
            outProvinceLinearLayout.setBackgroundResource(R.drawable.shape_yellow_line)
            outProvinceTextView.setTextColor(ContextCompat.getColor(context!!,R.color.colorYellow))
            outProvinceImageView.setImageResource(R.mipmap.icon_up_guide)
        }

        // lists and listCode stay index-aligned: index 0 is 不限 with an empty code, and index i + 1
        // holds addressBeans[i]. The !! makes a missing name or code throw.
        val lists = ArrayList<String>()
        val listCode = ArrayList<String>()
        lists.add("不限")
        listCode.add("")
        for(i in 0 until addressBeans.size){
            val name = addressBeans[i].name
            lists.add(name!!)
            val code = addressBeans[i].code
            listCode.add(code!!)
        }

        if(null != listView)
            listView!!.adapter = ArrayAdapter(context!!,R.layout.adpater_address,R.id.textView,lists)

        if(null != listView)
            // The listener keeps this call's lists and listCode but reads chooseProvince only when
            // an item is tapped.
            listView!!.onItemClickListener = object :AdapterView.OnItemClickListener{
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Dismissing first lets the dismiss listener reset the highlight while
                    // choosePosition still names this selector.
                    popupWindow?.dismiss()
                    if(chooseProvince){
                        // Picking 不限 clears the code and locks and hides the city and county rows.
                        // Picking a province opens the city row at 不限, keeps the county row locked
                        // until a city is picked, and sets the code from the same index.
                        if(lists[position] == "不限"){
                            inProvinceCode = ""
                            inProvinceTextView.text = "不限"
                            inCityLinearLayout.alpha = 0.4f
                            inCityTextView.text = "不限"
                            inCityTextView.visibility = View.INVISIBLE
                            inCityImageView.visibility = View.INVISIBLE

                            inCountyLinearLayout.alpha = 0.4f
                            inCountyLinearLayout.visibility = View.INVISIBLE
                            inCountyTextView.text = "不限"
                            inCountyTextView.visibility = View.INVISIBLE
                            inCountyImageView.visibility = View.INVISIBLE
                        }else{
                            inProvinceCode = listCode[position]
                            inProvinceTextView.text = lists[position]
                            inCityLinearLayout.alpha = 1f
                            inCityTextView.text = "不限"
                            inCityTextView.visibility = View.VISIBLE
                            inCityImageView.visibility = View.VISIBLE
                            inCountyLinearLayout.alpha = 0.4f
                            inCountyLinearLayout.visibility = View.VISIBLE
                            inCountyTextView.text = "不限"
                            inCountyTextView.visibility = View.INVISIBLE
                            inCountyImageView.visibility = View.INVISIBLE
                        }
                    }else{
                        // Follows the same rules as the destination branch, applied to the
                        // departure rows and outProvinceCode.
                        if(lists[position] == "不限"){
                            outProvinceCode = ""
                            outProvinceTextView.text = "不限"
                            outCityLinearLayout.alpha = 0.4f
                            outCityTextView.text = "不限"
                            outCityTextView.visibility = View.INVISIBLE
                            outCityImageView.visibility = View.INVISIBLE
                            outCountyLinearLayout.alpha = 0.4f
                            outCountyLinearLayout.visibility = View.INVISIBLE
                            outCountyTextView.text = "不限"
                            outCountyTextView.visibility = View.INVISIBLE
                            outCountyImageView.visibility = View.INVISIBLE
                        }else{
                            outProvinceCode = listCode[position]
                            outProvinceTextView.text = lists[position]
                            outCityLinearLayout.alpha = 1f
                            outCityTextView.text = "不限"
                            outCityTextView.visibility = View.VISIBLE
                            outCityImageView.visibility = View.VISIBLE
                            outCountyLinearLayout.alpha = 0.4f
                            outCountyLinearLayout.visibility = View.VISIBLE
                            outCountyTextView.text = "不限"
                            outCountyTextView.visibility = View.INVISIBLE
                            outCountyImageView.visibility = View.INVISIBLE
                        }
                    }
                    // Any new choice restarts paging from page 1.
                    page = 1
                    online()
                }
            }
        // Drops below the filter bar; getPopupWindow sized its height to fill the rest of the
        // screen.
        popupWindow?.showAsDropDown(relativeLayout)
    }

    /**
     * Follows the same flow as onSuccessProvince, with choosePosition 2 or 3. Picking a city opens
     * that side's county row at 不限, while 不限 locks the county row and clears the city code.
     */
    override fun onSuccessCity(addressBeans: List<AddressBean>) {
        if(chooseCity){
            choosePosition = 2
            inCityLinearLayout.setBackgroundResource(R.drawable.shape_yellow_line)
            inCityTextView.setTextColor(ContextCompat.getColor(context!!,R.color.colorYellow))
            inCityImageView.setImageResource(R.mipmap.icon_up_guide)
        }else{
            choosePosition = 3
            outCityLinearLayout.setBackgroundResource(R.drawable.shape_yellow_line)
            outCityTextView.setTextColor(ContextCompat.getColor(context!!,R.color.colorYellow))
            outCityImageView.setImageResource(R.mipmap.icon_up_guide)
        }

        val lists = ArrayList<String>()
        val listCode = ArrayList<String>()
        lists.add("不限")
        listCode.add("")
        for(i in 0 until addressBeans.size){
            val name = addressBeans[i].name
            lists.add(name!!)
            val code = addressBeans[i].code
            listCode.add(code!!)
        }

        if(null != listView)
            listView!!.adapter = ArrayAdapter(context!!,R.layout.adpater_address,R.id.textView,lists)

        if(null != listView)
            listView!!.onItemClickListener = object :AdapterView.OnItemClickListener{
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    popupWindow?.dismiss()
                    if(chooseCity){
                        if(lists[position] == "不限"){
                            inCityCode = ""
                            inCityTextView.text = "不限"
                            inCountyLinearLayout.alpha = 0.4f
                            inCountyTextView.text = "不限"
                            inCountyTextView.visibility = View.INVISIBLE
                            inCountyImageView.visibility = View.INVISIBLE
                        }else{
                            inCityCode = listCode[position]
                            inCityTextView.text = lists[position]
                            inCountyLinearLayout.alpha = 1f
                            inCountyTextView.text = "不限"
                            inCountyTextView.visibility = View.VISIBLE
                            inCountyImageView.visibility = View.VISIBLE
                        }
                    }else{
                        if(lists[position] == "不限"){
                            outCityCode = ""
                            outCityTextView.text = "不限"
                            outCountyLinearLayout.alpha = 0.4f
                            outCountyTextView.text = "不限"
                            outCountyTextView.visibility = View.INVISIBLE
                            outCountyImageView.visibility = View.INVISIBLE
                        }else{
                            outCityCode = listCode[position]
                            outCityTextView.text = lists[position]
                            outCountyLinearLayout.alpha = 1f
                            outCountyTextView.text = "不限"
                            outCountyTextView.visibility = View.VISIBLE
                            outCountyImageView.visibility = View.VISIBLE
                        }
                    }
                    page = 1
                    online()
                }
            }

        popupWindow?.showAsDropDown(relativeLayout)
    }

    /**
     * Follows the same flow with choosePosition 4 or 5, but builds no code list. Only the picked
     * label is written, and getText later treats 不限 as no county filter.
     */
    override fun onSuccessCounty(addressBeans: List<AddressBean>) {
        if(chooseCounty){
            choosePosition = 4
            inCountyLinearLayout.setBackgroundResource(R.drawable.shape_yellow_line)
            inCountyTextView.setTextColor(ContextCompat.getColor(context!!,R.color.colorYellow))
            inCountyImageView.setImageResource(R.mipmap.icon_up_guide)
        }else{
            choosePosition = 5
            outCountyLinearLayout.setBackgroundResource(R.drawable.shape_yellow_line)
            outCountyTextView.setTextColor(ContextCompat.getColor(context!!,R.color.colorYellow))
            outCountyImageView.setImageResource(R.mipmap.icon_up_guide)
        }

        val lists = ArrayList<String>()
        lists.add("不限")
        for(i in 0 until addressBeans.size){
            val name = addressBeans[i].name
            lists.add(name!!)
        }

        if(null != listView)
            listView!!.adapter = ArrayAdapter(context!!,R.layout.adpater_address,R.id.textView,lists)

        if(null != listView)
            listView!!.onItemClickListener = object :AdapterView.OnItemClickListener{
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    popupWindow?.dismiss()
                    if(chooseCounty){
                        // Only the label changes; online sends the county label text itself as the
                        // filter.
                        inCountyTextView.text = lists[position]
                    }else{
                        outCountyTextView.text = lists[position]
                    }
                    page = 1
                    online()
                }
            }

        popupWindow?.showAsDropDown(relativeLayout)
    }

    /**
     * Ends both the refresh and load-more animations after a request. Once listIndex holds total
     * items, load-more is marked as having no more data. Otherwise it is reset, so a refresh or
     * filter change that shrinks the list can page again. total starts at -1, so the first
     * response is always compared against a real count.
     */
    override fun hideLoading() {
        super.hideLoading()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        if(listIndex.size == total){
            refreshLayout.finishLoadMoreWithNoMoreData()
        }else{
            refreshLayout.resetNoMoreData()
        }
    }

    /**
     * Called from init, from pull-to-refresh and from a tap on locationTextView, so the fine
     * location permission request can repeat. The result goes to a LocationPermissionListener
     * built with this fragment.
     */
    fun startLocation(){
        requestPermission(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            LocationPermissionListener(this)
        )
    }

}
