/*
 * Shows the signed-in user's profile header and their most recent inquiry card, loading both
 * through a presenter that reports back through the view callbacks. init binds every view,
 * attaches the presenter, requests the user info and wires the clicks and pull-to-refresh. A
 * successful user-info result switches to the logged-in layout, requests the recent inquiry and
 * caches the profile fields in Utils, and onResume redraws the header from that cache. Failures
 * hide the recent card, and one specific server message switches back to the login prompt and
 * clears the token. hideLoading stops the refresh animation after each request.
 */
package com.talbeto.business.ui.mine

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.talbeto.business.R
import com.talbeto.business.mvp.userInfo.LatelyBean
import com.talbeto.business.mvp.userInfo.UserInfoBean
import com.talbeto.business.mvp.userInfo.UserInfoContract
import com.talbeto.business.mvp.userInfo.UserInfoPresenter
import com.talbeto.business.ui.home.ActivityServeDetails
import com.talbeto.business.ui.login.ActivityLogin
import com.talbeto.business.utils.GlideUtils
import com.talbeto.business.utils.L
import com.talbeto.business.utils.Tools
import com.talbeto.business.utils.Utils
import com.talbeto.business.utils.base.BaseActivity
import com.talbeto.business.utils.base.BaseFragment
import com.talbeto.business.utils.base.PermissonListener
import com.talbeto.business.utils.view.PriceTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Acts as the presenter's view, so the presenter reaches it only through onSuccessUserInfo,
 * onSuccessLately, onFailure and hideLoading.
 */
class FragmentMine : BaseFragment(), UserInfoContract.View {
    /**
     * Created with the fragment, attached in init and detached in onDetach.
     */
    private val presenter = UserInfoPresenter()
    private lateinit var nameTextView: TextView
    private lateinit var phoneTextView: TextView

    private lateinit var userIcon: ImageView

    private lateinit var price_space: PriceTextView
    private lateinit var price_weight: PriceTextView


    private lateinit var loginLinearLayout: LinearLayout
    private lateinit var linearLayoutCollect: LinearLayout
    private lateinit var linearLayoutSend: LinearLayout
    private lateinit var linearLayoutAdvisory: LinearLayout
    private lateinit var shareLinearLayout: LinearLayout
    private lateinit var suggestLinearLayout: LinearLayout

    private lateinit var settingLinearLayout: LinearLayout
    private lateinit var callPhoneLinearLayout: LinearLayout

    private lateinit var latelyLinearLayout: LinearLayout

    private lateinit var itemLinearLayout: LinearLayout


    private lateinit var createTimeTextView: TextView
    private lateinit var askTimeTextView: TextView

    private lateinit var lineTextView1: TextView
    private lateinit var lineTextView2: TextView

    private lateinit var labelTextView: TextView
    private lateinit var noLoginTextView: TextView
    private lateinit var refreshLayout: SmartRefreshLayout

    override val getContentLayoutId: Int = R.layout.fragment_mine

    /**
     * All views are looked up before the presenter is attached and called, so any callback that
     * arrives can already write to them.
     */
    override fun init(savedInstanceState: Bundle?, view: View) {
        userIcon = view.findViewById(R.id.userIcon)
        nameTextView = view.findViewById(R.id.nameTextView)
        phoneTextView = view.findViewById(R.id.phoneTextView)

        lineTextView1 = view.findViewById(R.id.lineTextView1)
        lineTextView2 = view.findViewById(R.id.lineTextView2)
        labelTextView = view.findViewById(R.id.labelTextView)


        noLoginTextView = view.findViewById(R.id.noLoginTextView)


        askTimeTextView = view.findViewById(R.id.askTimeTextView)
        price_space = view.findViewById(R.id.price_space)
        price_weight = view.findViewById(R.id.price_weight)
        createTimeTextView = view.findViewById(R.id.createTimeTextView)


        linearLayoutCollect = view.findViewById(R.id.linearLayoutCollect)
        latelyLinearLayout = view.findViewById(R.id.latelyLinearLayout)

        linearLayoutSend = view.findViewById(R.id.linearLayoutSend)
        linearLayoutAdvisory = view.findViewById(R.id.linearLayoutAdvisory)
        shareLinearLayout = view.findViewById(R.id.shareLinearLayout)
        suggestLinearLayout = view.findViewById(R.id.suggestLinearLayout)
        settingLinearLayout = view.findViewById(R.id.settingLinearLayout)
        callPhoneLinearLayout = view.findViewById(R.id.callPhoneLinearLayout)
        itemLinearLayout = view.findViewById(R.id.itemLinearLayout)
        loginLinearLayout = view.findViewById(R.id.loginLinearLayout)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        // Attaching comes before getUsetInfo so the presenter has a view to report the result to.
        presenter.attachView(this)

        presenter.getUsetInfo()

        click()
        // Only pull-to-refresh is used, which is why the load-more handler below is empty.
        refreshLayout.setEnableLoadMore(false)
        // A pull re-runs the same user-info request as the first load, and that request chains
        // into getLately when it succeeds; the spinner is stopped in hideLoading.
        Tools.setRefreshLayout(context!!, refreshLayout, object : Tools.OnRefreshAndLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.getUsetInfo()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {

            }
        })
    }

    /**
     * Redraws the header from the Utils cache, preferring name and falling back to nickname when
     * name is null or empty. For example, name "" and nickname "Bob" shows "Bob". This keeps the
     * header current after the profile is edited elsewhere, as long as the cache was updated.
     */
    override fun onResume() {
        super.onResume()
        if (TextUtils.isEmpty(Utils.name)) {
            initUserInfo(Utils.avatar, Utils.nickname, Utils.phone)
        } else {
            initUserInfo(Utils.avatar, Utils.name, Utils.phone)
        }
    }

    /**
     * The collect, send, advisory and settings entries open their screen only when Tools.isLogin()
     * is true. Suggestion opens without that check, and share first asks for storage permission.
     */
    private fun click() {
        linearLayoutCollect.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // When not logged in, no screen is opened from this handler.
                if (Tools.isLogin()) {
                    ActivityCollect.newInstance(context!!)
                }
            }
        })
        linearLayoutSend.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (Tools.isLogin()) {
                    ActivityMyWay.newInstance(context!!)
                }
            }
        })
        linearLayoutAdvisory.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (Tools.isLogin()) {
                    ActivityMyAdvisory.newInstance(context!!)
                }

            }
        })
        suggestLinearLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ActivitySuggest.newInstance(context!!)
            }
        })
        settingLinearLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (Tools.isLogin()) {
                    ActivityUserMessage.newInstance(context!!)
                }

            }
        })


        shareLinearLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The share dialog is shown only after WRITE_EXTERNAL_STORAGE is granted.
                requestPermission(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    object : PermissonListener {
                        override fun onGranted() {
                            Tools.showShareDialog(context!!, object : Tools.Callback {
                                // The position picked in the dialog is passed unchanged to
                                // showShareCallBack together with a fixed title, text, address and
                                // the app logo.
                                override fun callback(text: String, position: Int) {
                                    L.out("-------------------------->" + position)
                                    Tools.showShareCallBack(
                                        context!!,
                                        "邀请你成为快运通商家用户",
                                        "",
                                        "http://share.example",
                                        "我在快运通等你发车，马上加入，立即出发。",
                                        R.mipmap.logo,
                                        position,
                                        object : UMShareListener {
                                            // Each share outcome is only logged, and no UI reacts
                                            // to success, cancel or error.
                                            override fun onResult(platform: SHARE_MEDIA?) {
                                                L.out("---------onResult-----------")
                                            }

                                            override fun onCancel(platform: SHARE_MEDIA?) {
                                                L.out("---------onCancel-----------")
                                            }

                                            override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {
                                                L.out("---------onError-----------")
                                            }

                                            override fun onStart(platform: SHARE_MEDIA?) {
                                                L.out("---------onStart-----------")
                                            }
                                        }
                                    )
                                }
                            })
                        }

                        // A denied permission does nothing, so the share dialog simply never
                        // appears.
                        override fun onFature(perssion: String) {
                        }

                    }
                )
            }

        })
    }

    /**
     * Detaching here stops the presenter from keeping a reference to this fragment once it leaves
     * its activity.
     */
    override fun onDetach() {
        super.onDetach()
        presenter.detachView()
    }

    /**
     * Results are forwarded to UMShareAPI so that share flows that return through an activity
     * result can complete.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The user-info success is the only place that switches to the logged-in layout and starts
     * getLately, so the recent card is requested only for a user whose info loaded.
     */
    override fun onSuccessUserInfo(userInfoBean: UserInfoBean) {
        noLoginTextView.visibility = View.GONE
        loginLinearLayout.visibility = View.VISIBLE
        presenter.getLately()
        // Uses the same name-or-nickname rule as onResume, so the header looks the same on both
        // paths.
        if (TextUtils.isEmpty(userInfoBean.name)) {
            initUserInfo(userInfoBean.avatar, userInfoBean.nickname, userInfoBean.phone)
        } else {
            initUserInfo(userInfoBean.avatar, userInfoBean.name, userInfoBean.phone)
        }
        // Fills the cache that onResume reads. Name is stored even when empty, so the fallback
        // choice is repeated there.
        Utils.avatar = userInfoBean.avatar
        Utils.phone = userInfoBean.phone
        Utils.name = userInfoBean.name
        Utils.nickname = userInfoBean.nickname
        Utils.idcard = userInfoBean.idcard
        Utils.province = userInfoBean.province
        Utils.city = userInfoBean.city
        Utils.county = userInfoBean.county
        Utils.address = userInfoBean.address
    }

    /**
     * Hides the card when either the bean or its latelyAsk is null, so a user with no inquiry sees
     * no empty card.
     */
    override fun onSuccessLately(latelyBean: LatelyBean?) {
        if (latelyBean?.latelyAsk != null) {
            latelyLinearLayout.visibility = View.VISIBLE
            val data = latelyBean.latelyAsk!!
            createTimeTextView.text = Tools.getTime(data.createTime!!)
            askTimeTextView.text = data.companyName
            // Routes show as province-city-county joined by dashes, for example "A-B-C", with the
            // start route on the first line and the end route on the second.
            lineTextView1.text = data.startProvince + "-" + data.startCity + "-" + data.startCounty
            lineTextView2.text = data.endProvince + "-" + data.endCity + "-" + data.endCounty
            Tools.showLabel(context!!, data.lineType, labelTextView)
            // lineType goes with each price so the price view can format it for that line type.
            price_space.setSpacePrice(data.lineType,Utils.getMoney(data.lightPrice))
            price_weight.setWeightPrice(data.lineType,Utils.getMoney(data.weightPrice))
            // Listeners are set anew on each successful load and replace the previous ones, so
            // taps always use the latest data.
            callPhoneLinearLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    Tools.callPhone((activity as BaseActivity), data.companyPhone)
                }
            })
            itemLinearLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The details screen takes the inquiry id as a string.
                    ActivityServeDetails.newInstance(activity!!, data.id.toString())
                }
            })

        } else {
            latelyLinearLayout.visibility = View.GONE
        }

    }

    /**
     * Any failure from either request hides the recent card, but only the exact not-logged-in
     * message changes the header state.
     */
    override fun onFailure(e: String) {
        latelyLinearLayout.visibility = View.GONE
        // The server reports a missing login with this exact message
        if (e == "检测用户未登录,请先进行登录操作") {
            noLoginTextView.visibility = View.VISIBLE
            loginLinearLayout.visibility = View.GONE
            // Tapping the prompt opens login, and a later refresh or successful load restores the
            // logged-in layout through onSuccessUserInfo.
            noLoginTextView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    ActivityLogin.newInstance(context!!)
                }
            })
            // Clearing the token marks the session as ended for later requests.
            Utils.token = ""
        }
    }

    /**
     * Shared by onResume and onSuccessUserInfo, so both paths update the avatar, name and phone
     * together.
     */
    private fun initUserInfo(url: String?, name: String?, phone: String?) {
        GlideUtils.loadCompany(context!!, url, userIcon)
        nameTextView.text = name
        phoneTextView.text = phone


    }

    /**
     * Called after each request ends, so a pull-to-refresh stops spinning whether the request
     * succeeded or failed.
     */
    override fun hideLoading() {
        super.hideLoading()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }
}
