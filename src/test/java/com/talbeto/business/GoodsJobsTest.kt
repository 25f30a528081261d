package com.talbeto.business

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.talbeto.business.ui.index.ActivityGoodsDetails
import com.talbeto.business.ui.index.FragmentIndex
import com.talbeto.business.ui.index.LocationChangedListener
import com.talbeto.business.ui.login.ActivityLogin
import com.talbeto.business.ui.mine.ActivityMyAdvisory
import com.talbeto.business.ui.mine.ActivityUserDetails
import com.talbeto.business.ui.mine.FragmentAdvisory
import com.talbeto.business.ui.mine.FragmentConsult
import com.talbeto.business.ui.mine.FragmentMine
import com.talbeto.business.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** G1–G4: the goods-source jobs, from the app's start (logged in, the 货源 tab), against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class GoodsJobsTest : AppTest() {

    @Test
    fun g1_browsePagesFilterSwapAndTheLocatedRegion() {
        val (_, index) = start()
        val screen = index.view!!
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        val refresh = screen.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        val all = Server.backend.packages.size
        // The first page holds 10 rows. childCount > 0 means they have also been laid out.
        until { list.adapter!!.itemCount == 10 && list.childCount > 0 }
        // a next page that fails to come (no network) is asked for again the next time
        System.setProperty("reception.ip", "http://127.0.0.1:9")
        // This clears earlier toasts so that one of them cannot satisfy the wait below.
        ShadowToast.reset()
        list.scrollBy(0, 100000)
        until { ShadowToast.getTextOfLatestToast()?.contains("127.0.0.1:9") == true }
        System.setProperty("reception.ip", Server.backend.url())
        // Moving back up and then to the end again is what fires the retried request for the same
        // page.
        list.scrollBy(0, -500)
        // reaching the end loads the next page, until the footer says there is no more
        list.scrollBy(0, 100000)
        // The list reaches `all` only once every page has loaded.
        until { list.adapter!!.itemCount == all }
        assertEquals(View.VISIBLE, refresh.findViewById<View>(R.id.finishTextView).visibility)
        // pulling down at the top loads page 1 again, which replaces the list
        list.scrollToPosition(0)
        // This is a 600 px downward drag at the top, which starts the refresh.
        swipe(refresh, 100f, 700f)
        until { list.adapter!!.itemCount == 10 }
        assertEquals(View.GONE, refresh.findViewById<View>(R.id.finishTextView).visibility)

        // from 广东省 广州市 to 浙江省
        choose(screen, R.id.outProvinceLinearLayout, "广东省")
        choose(screen, R.id.outCityLinearLayout, "广州市")
        choose(screen, R.id.inProvinceLinearLayout, "浙江省")
        // Exactly one goods source matches this route.
        until { rows(list) == listOf("广州-天河区 → 杭州-西湖区") }
        assertEquals(listOf("广东省-广州市", "浙江省"), labels(screen))
        // the two sides swap
        screen.findViewById<View>(R.id.img_change).performClick()
        until { rows(list) == listOf("杭州-桐庐 → 广州-天河区") }
        assertEquals(listOf("浙江省", "广东省-广州市"), labels(screen))
        // back to 不限 on both sides: every goods source again
        choose(screen, R.id.outProvinceLinearLayout, "不限")
        choose(screen, R.id.inProvinceLinearLayout, "不限")
        until { list.adapter!!.itemCount == 10 }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.recommendTextViewList).visibility)

        // AMap finds no fix here: the app's own listener gets the fix AMap would hand it
        val fix = AMapLocation("gps").apply { latitude = 30.27; longitude = 120.15; province = "浙江省"; city = "杭州市"; district = "西湖区" }
        // The app's listener is handed the fix directly, since the test environment produces none.
        LocationChangedListener(index).onLocationChanged(fix)
        // The three levels are separated by tabs.
        assertEquals("浙江省\t杭州市\t西湖区", screen.text(R.id.locationTextView))
    }

    @Test
    fun g2_goodsDetailsCollectUnCollectTheShippersGoodsAndTheResult() {
        val (main, index) = start()
        val list = index.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        until { list.childCount > 0 }
        list.getChildAt(0).performClick()
        val details = next(main, ActivityGoodsDetails::class.java)
        val p = packOf(details)
        val screen = details.window.decorView
        until { screen.text(R.id.companyLinkman).isNotEmpty() }
        // The site reads province, city and county separated by tabs, then a full-width comma and
        // the street address.
        assertEquals(listOf(p.outName, p.outPhone, "${p.outProvince}\t${p.outCity}\t${p.outCounty}，${p.outAddress}"),
            listOf(R.id.companyLinkman, R.id.companyMobilePhone, R.id.companySite).map { screen.text(it) })
        assertEquals(listOf(p.inName, p.inPhone, "${p.inProvince}\t${p.inCity}\t${p.inCounty}，${p.inAddress}"),
            listOf(R.id.destinationLinkman, R.id.destinationMobilePhone, R.id.destinationSite).map { screen.text(it) })
        assertEquals(1, p.sendType)
        assertEquals(listOf("发货渠道：物流发货", "预计重量：${Utils.getMoney(p.predictWeight)}Kg", "预计体积：${Utils.getMoney(p.predictVolume)}m³", "备注：${p.description}"),
            listOf(R.id.sendTypeTextView, R.id.textView1, R.id.textView2, R.id.descTextView).map { screen.text(it) })
        val goods = details.findViewById<RecyclerView>(R.id.recyclerView)
        // The details list shows every goods source of the same shipper.
        until { goods.adapter!!.itemCount == Server.backend.packages.count { it.userId == p.userId } }

        // collect, un-collect, collect: the star and the server's collection follow each tap
        val me = Server.backend.sessions[Utils.getToken()]!!
        val star = details.findViewById<android.widget.ImageView>(R.id.titleImage)
        // The taps alternate the state and the last one leaves it collected, which is why the
        // result below is 1.
        for (collected in listOf(true, false, true)) {
            star.performClick()
            val icon = if (collected) R.mipmap.icon_collect else R.mipmap.icon_collect_false
            until { shadowOf(star.drawable).createdFromResId == icon && Server.backend.collections[me]?.contains(p.id) == collected }
        }
        details.findViewById<View>(R.id.titleBack).performClick()
        assertTrue(details.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(details).resultCode)
        assertEquals(1, shadowOf(details).resultIntent.getIntExtra("isCollect", -1))
    }

    @Test
    fun g3_callAShipperFromTheListAndFromDetails() {
        val (main, index) = start()
        val me = Server.backend.sessions[Utils.getToken()]!!
        val list = index.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        until { list.childCount > 1 }
        // refused: nothing is dialled
        list.getChildAt(0).findViewById<View>(R.id.callPhoneTextView).performClick()
        // The call button asks for CALL_PHONE alone.
        assertEquals(listOf(Manifest.permission.CALL_PHONE), answerPermissions(main, false))
        // This drains every started intent, and none of them may be a dial.
        assertTrue(generateSequence { shadowOf(main).nextStartedActivity }.none { it.action == Intent.ACTION_DIAL })
        // granted: the dialer gets the shipper's number and the server records the inquiry
        list.getChildAt(0).findViewById<View>(R.id.callPhoneTextView).performClick()
        answerPermissions(main, true)
        val dial = generateSequence { shadowOf(main).nextStartedActivity }.first { it.action == Intent.ACTION_DIAL }
        // Opening row 0's details tells which goods source it is, so its shipper's number can be
        // checked against the dial.
        list.getChildAt(0).performClick()
        val first = packOf(next(main, ActivityGoodsDetails::class.java))
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:" + Server.backend.userById(first.userId).phone, dial.dataString)
        // The inquiry reaches the server asynchronously, so it is waited for rather than asserted
        // at once.
        until { Server.backend.asks.any { it.userId == me && it.targetId == first.id } }

        // from the details of another goods source: the shipper's number
        list.getChildAt(1).performClick()
        val details = next(main, ActivityGoodsDetails::class.java)
        val second = packOf(details)
        until { details.window.decorView.text(R.id.companyMobilePhone).isNotEmpty() }
        details.findViewById<View>(R.id.callCompanyMobilePhone).performClick()
        // From details, the dialled number is the goods source's outPhone, not the shipper
        // account's phone.
        assertEquals("tel:" + second.outPhone, shadowOf(details).nextStartedActivity.dataString)
        until { Server.backend.asks.any { it.userId == me && it.targetId == second.id } }

        // both show under 我咨询的, newest first
        val advisory = records(main).supportFragmentManager.fragments.filterIsInstance<FragmentAdvisory>().single().view!!
            .findViewById<RecyclerView>(R.id.recyclerView)
        until { advisory.childCount == 2 }
        // Rows are ordered newest first, and timeTextView shows each source's remark.
        assertEquals(listOf(second, first).map { "备注：" + it.description }, (0..1).map { advisory.getChildAt(it).text(R.id.timeTextView) })
    }

    @Test
    fun g4_aShipperWhoAskedAboutMyRouteTheirDetailsAndGoods() {
        val (main, _) = start()
        // a route of mine, published from another device of mine; the seeded shippers ask about it
        val token = Utils.getToken()
        post("/user/update", token, "name" to "周全", "idcard" to "110101199001011234")
        // Two sites are created, one to start the route and one to end it.
        val sites = (1..2).map {
            post("/site/add", token, "linkman" to "周全", "name" to "站$it", "phone" to newPhone(), "province" to "广东省",
                "city" to "广州市", "county" to "天河区", "address" to "路$it").getJSONObject("data").getString("id")
        }
        post("/logistics/line/add", token, "startSiteId" to sites[0], "endSiteId" to sites[1], "lineType" to "1",
            "weightPrice" to "1", "lightPrice" to "100", "description" to "")

        val records = records(main)
        tap(records.findViewById(R.id.tabLayout), "咨询过我")
        val consult = records.supportFragmentManager.fragments.filterIsInstance<FragmentConsult>().single().view!!
            .findViewById<RecyclerView>(R.id.recyclerView)
        // The two seeded shippers both asked about this route.
        until { consult.childCount == 2 }
        // The shipper with this phone is expected in the first row.
        val shipper = Server.backend.user("13800000004")
        assertEquals(shipper.name, consult.getChildAt(0).text(R.id.companyNameTextView))
        consult.getChildAt(0).performClick()

        val page = next(records, ActivityUserDetails::class.java)
        val screen = page.window.decorView
        assertEquals(listOf(shipper.name, "电话：" + shipper.phone, "地址：${shipper.province}-${shipper.city}-${shipper.county}，${shipper.address}"),
            listOf(R.id.userDetailsLinkman, R.id.userDetailsMobilePhone, R.id.userDetailsAddress).map { screen.text(it) })
        val goods = page.findViewById<RecyclerView>(R.id.recyclerView)
        // The page lists every goods source of that shipper.
        until { goods.adapter!!.itemCount == Server.backend.packages.count { it.userId == shipper.id } }
    }

    /** A menu below 不限 opens nothing; each chosen level shows in the route label; a choice made on page 2 replaces the list. */
    @Test
    fun g1_rule_menusOpenOnlyBelowAChosenParentAndTheLabelNamesEachLevel() {
        val (_, index) = start()
        val screen = index.view!!
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        until { list.adapter!!.itemCount == 10 && list.childCount > 0 }
        // All pages are loaded first, so the filter below must replace the list rather than append
        // to page 2.
        list.scrollBy(0, 100000)
        until { list.adapter!!.itemCount == Server.backend.packages.size }

        // The city menu opens nothing while the province is 不限.
        assertFalse(opens(screen, R.id.outCityLinearLayout))
        choose(screen, R.id.outProvinceLinearLayout, "广东省")
        // The count must equal exactly the 广东省 departures, which proves the list was replaced.
        until { list.adapter!!.itemCount == Server.backend.packages.count { it.outProvince == "广东省" } }
        assertEquals(listOf("广东省", "不限"), labels(screen))
        assertFalse(opens(screen, R.id.outCountyLinearLayout))
        assertFalse(opens(screen, R.id.inCityLinearLayout))
        choose(screen, R.id.outCityLinearLayout, "广州市")
        assertEquals(listOf("广东省-广州市", "不限"), labels(screen))
        choose(screen, R.id.outCountyLinearLayout, "越秀区")
        assertEquals(listOf("广东省-广州市-越秀区", "不限"), labels(screen))
        until { rows(list) == listOf("广州-越秀区 → 南京-鼓楼区") }

        // swapped, the chosen levels go with their names: the departure's menus below 不限 open nothing
        screen.findViewById<View>(R.id.img_change).performClick()
        assertEquals(listOf("不限", "广东省-广州市-越秀区"), labels(screen))
        until { rows(list) == listOf("成都-武侯区 → 广州-越秀区") }
        assertFalse(opens(screen, R.id.outCityLinearLayout))
        choose(screen, R.id.inProvinceLinearLayout, "不限")
        until { list.adapter!!.itemCount == 10 }
        assertFalse(opens(screen, R.id.inCityLinearLayout) || opens(screen, R.id.inCountyLinearLayout))
    }

    /** Android answers a request made while another is showing with empty arrays: a cancellation, so nothing is dialled. */
    @Test
    fun g3_rule_anInterruptedPermissionRequestDialsNothing() {
        // Without the location grant, starting the app leaves the location request showing.
        val (main, index) = start(locationGranted = false)
        val list = index.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        until { list.childCount > 0 }
        // the location request of the start is still showing
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).nextStartedActivity.action)
        list.getChildAt(0).findViewById<View>(R.id.callPhoneTextView).performClick()
        // The call's request is answered with empty arrays and treated as cancelled, so nothing is
        // dialled.
        assertTrue(generateSequence { shadowOf(main).nextStartedActivity }.none { it.action == Intent.ACTION_DIAL })
    }

    // ---- how a person works the screens ----

    /** A merchant logged in on this device opens the app: the main screen, its first tab 货源. */
    private fun start(locationGranted: Boolean = true): Pair<MainActivity, FragmentIndex> {
        if (locationGranted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        loggedIn()
        // A stored session takes the login screen straight on to the main screen.
        val main = next(Robolectric.buildActivity(ActivityLogin::class.java).setup().get(), MainActivity::class.java)
        return main to main.supportFragmentManager.fragments.filterIsInstance<FragmentIndex>().single()
    }

    /** 我的 → 咨询记录. */
    private fun records(main: MainActivity): ActivityMyAdvisory {
        main.findViewById<View>(R.id.navigation_mine).performClick()
        val mine = main.supportFragmentManager.fragments.filterIsInstance<FragmentMine>().single()
        mine.view!!.findViewById<View>(R.id.linearLayoutAdvisory).performClick()
        return next(main, ActivityMyAdvisory::class.java)
    }

    /** Waits for the app's requests while the screen's clock runs on (frames, animations, posted work). */
    private fun until(done: () -> Boolean) = waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The goods source a details screen shows, as the server holds it. */
    private fun packOf(details: Activity) = Server.backend.packages.single { it.id.toString() == details.intent.getStringExtra("id") }

    /** The rows the list shows, as "from → to". */
    private fun rows(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).text(R.id.outAddressTextView) + " → " + list.getChildAt(it).text(R.id.inAddressTextView) }

    /** The route label over the list: departure and destination. */
    private fun labels(screen: View) = listOf(screen.text(R.id.startAddressTextView), screen.text(R.id.endAddressTextView))

    private fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    /** Taps the menu [menu]: false if nothing happens, true once its drop-down opens. */
    private fun opens(screen: View, menu: Int): Boolean {
        // Closing the previous drop-down and waiting out any loading dialog keeps an earlier tap's
        // dialog from being read as this one's.
        popup()?.dismiss()
        until { ShadowDialog.getLatestDialog()?.isShowing != true }
        screen.findViewById<View>(menu).performClick()
        // A menu that fetches its rows shows a loading dialog at once on the tap.
        if (ShadowDialog.getLatestDialog()?.isShowing != true) return false // no loading: its rows were not asked for
        until { popup()?.isShowing == true }
        return true
    }

    /** Taps the menu [menu], then the row [name] of the drop-down it opens. */
    private fun choose(screen: View, menu: Int, name: String) {
        popup()?.dismiss()
        screen.findViewById<View>(menu).performClick()
        until { popup()?.isShowing == true }
        val list = popup()!!.contentView.findViewById<ListView>(R.id.listView)
        // first() throws, and so fails the test, when no row shows [name].
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == name }
        // The listener is driven with a freshly built row view, as a real tap would drive it.
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
    }

    /** Taps the view under [root] that shows [text]. */
    private fun tap(root: View, text: String) {
        val found = ArrayList<View>()
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        // single() fails if the text matches no view or several.
        found.single().performClick()
    }

    /** A finger drawn over [view] from [fromY] to [toY], once what the screen was doing has settled. */
    private fun swipe(view: View, fromY: Float, toY: Float) {
        // One idle second lets running scrolls and animations settle so the gesture starts clean.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, fromY, 0))
        // Ten moves 10 ms apart. For 100→700 each step advances 60 px.
        for (i in 1..10) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100f, fromY + (toY - fromY) * i / 10, 0))
        // Lifting at 120 ms, after the last move at 100 ms, keeps the event times increasing.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100f, toY, 0))
    }
}
