/*
 * Robolectric tests for the merchant's route (路线) jobs: listing and paging routes, adding and
 * editing them with their sites, real-name verification, route details, the region picker and the
 * form's input checks. `merchant` seeds a logged-in user, two sites and any number of routes
 * through `post`. `wayTab` and `addForm` then start the app from the login screen. `settle`
 * advances the main looper in 100 ms steps until a condition holds, which lets animations and
 * requests finish, and `back` delivers a finished child's result and settles again.
 * `RecordingLocationClient` keeps the location listener the app registers, so a test can hand it a
 * location fix.
 */
package com.talbeto.business

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.talbeto.business.ui.ActivityAddress
import com.talbeto.business.ui.login.ActivityLogin
import com.talbeto.business.ui.send.ActivityEditSendInfo
import com.talbeto.business.ui.send.ActivityEditTakeInfo
import com.talbeto.business.ui.send.ActivityVerification
import com.talbeto.business.ui.way.ActivityWayDetails
import com.talbeto.business.ui.way.FragmentWay
import com.talbeto.business.utils.Utils
import com.talbeto.business.utils.view.tablayout.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.time.Duration

/** R1–R6: the route jobs, from the app's start, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingLocationClient::class])
class RouteJobsTest : AppTest() {

    /** Lets the screens' animations and the app's requests run until [done] holds. */
    private fun settle(done: () -> Boolean = { true }) =
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }

    /** The logged-in app's start, on the 路线 tab. */
    private fun wayTab(): Pair<MainActivity, FragmentWay> {
        // With a stored token the login screen forwards to `MainActivity`, which `next` picks up.
        val main = next(Robolectric.buildActivity(ActivityLogin::class.java).setup().get(), MainActivity::class.java)
        main.findViewById<View>(R.id.navigation_way).performClick()
        // `single` fails if `FragmentWay` is missing or present twice.
        return main to main.supportFragmentManager.fragments.filterIsInstance<FragmentWay>().single()
    }

    /** From the 路线 tab, the add button's form. */
    private fun addForm(): Pair<MainActivity, ActivityEditSendInfo> {
        val (main, way) = wayTab()
        // The tab's first load settles before the add button is tapped.
        settle()
        way.view!!.findViewById<View>(R.id.addWayLinearLayout).performClick()
        return main to next(main, ActivityEditSendInfo::class.java)
    }

    /** Hands what [child] finished with back to [from], as Android does. */
    private fun back(from: Activity, child: Activity) {
        assertTrue(child.isFinishing)
        // The child's own intent is passed back so Robolectric can match it to the request that
        // started it.
        shadowOf(from).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        // Settling lets the opener finish whatever reload the result sets off.
        settle()
    }

    /**
     * Depth-first search in child order that returns the first `TextView` whose whole text equals
     * `text`.
     */
    private fun find(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    /** Taps the shown [text] in [root] as a finger would: on the nearest view around it that takes taps. */
    private fun tap(root: View, text: String) {
        // This waits until the text has been drawn, since lists fill only after their requests
        // return.
        settle { find(root, text) != null }
        var v = find(root, text)!!
        // The tap goes to the nearest ancestor with a click listener, such as a row layout around
        // a label.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    /**
     * Each price row holds an inner `textView` with label, amount and unit separated by tabs.
     */
    private fun price(v: View, id: Int) = v.findViewById<View>(id).findViewById<TextView>(R.id.textView).text.toString()
    private fun list(a: Activity) = a.findViewById<RecyclerView>(R.id.recyclerView)

    /** In the form, opens the send (or take) side's sites and picks the record shown with [site]'s region and address. */
    private fun pickSite(form: Activity, side: Int, site: String) {
        // `side` is the layout id of the send or take block, and it opens the site list.
        click(form, side)
        val sites = next(form, ActivityEditTakeInfo::class.java)
        // A site is found by its region and address text, as the list shows it.
        tap(list(sites), site)
        back(form, sites)
    }

    /** A merchant on this device with two sites (北站, 南站), maybe verified, and [routes] routes, made from another device. */
    private fun merchant(verified: Boolean = true, routes: Int = 0): Backend.User {
        val phone = loggedIn()
        val token = Utils.getToken()
        // Verification is optional, so R4 can start from an unverified merchant.
        if (verified) post("/user/update", token, "name" to "张三", "idcard" to "110101199001011234")
        // The ids stay strings, because they only feed the route posts below.
        val a = post("/site/add", token, "linkman" to "李四", "name" to "北站", "phone" to "13800000011", "province" to "北京市", "city" to "北京市", "county" to "东城区", "address" to "一号").getJSONObject("data").getString("id")
        val b = post("/site/add", token, "linkman" to "王五", "name" to "南站", "phone" to "13800000012", "province" to "北京市", "city" to "北京市", "county" to "西城区", "address" to "二号").getJSONObject("data").getString("id")
        // The weight price is the route's 1-based number, so with 12 routes the last one added
        // costs 12.
        repeat(routes) { post("/logistics/line/add", token, "startSiteId" to a, "endSiteId" to b, "lineType" to "1", "weightPrice" to "${it + 1}", "lightPrice" to "2", "description" to "整车") }
        return Server.backend.user(phone)
    }

    /**
     * `lines` lists this user's routes in the order they were added.
     */
    private fun lines(u: Backend.User) = Server.backend.lines.filter { it.userId == u.id }
    /**
     * `single` throws unless exactly one site has that id.
     */
    private fun site(id: Int) = Server.backend.sites.single { it.id == id }

    @Test
    fun r1_myRoutesPageAndARowOpensItsDetailsAndAddAsksForALogin() {
        val me = merchant(routes = 12)
        val (main, way) = wayTab()
        val list = way.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        // The first page shows ten of the twelve routes.
        settle { list.adapter!!.itemCount == 10 }
        val first = list.getChildAt(0)
        assertEquals("北京市-北京市-东城区", first.findViewById<TextView>(R.id.lineTextView1).text.toString())
        assertEquals("北京市-北京市-西城区", first.findViewById<TextView>(R.id.lineTextView2).text.toString())
        // A weight price of 12 puts the last route added in the first row, so newest comes first.
        assertEquals("重物\t12\t元/Kg", price(first, R.id.price_weight))
        list.scrollBy(0, 100000) // the end of the list loads the next page
        settle { list.adapter!!.itemCount == 12 }
        list.scrollToPosition(0)
        settle()
        // Row 0 is the newest route, and its id is the last one in `lines(me)`.
        list.getChildAt(0).performClick()
        val details = next(main, ActivityWayDetails::class.java)
        assertEquals(lines(me).last().id.toString(), details.intent.getStringExtra("id"))

        Utils.clear() // the session has ended on this device
        way.view!!.findViewById<View>(R.id.addWayLinearLayout).performClick()
        // The login screen is started through the application, not through `MainActivity`, so it
        // is read from the application's shadow.
        assertEquals(ActivityLogin::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        // Drains every intent `MainActivity` started, to show that the add form was never among
        // them.
        val started = generateSequence { shadowOf(main).nextStartedActivity }.toList()
        assertTrue(started.none { it.component?.className == ActivityEditSendInfo::class.java.name })
    }

    @Test
    fun r2_aRouteWithItsSitesTypePricesAndRemarksReachesTheServerAndTheList() {
        val me = merchant()
        val (main, form) = addForm()
        settle { Utils.idcard.isNotEmpty() } // 我的 has read the verified name from the server
        pickSite(form, R.id.layout_send, "北京市-北京市-东城区，一号")
        pickSite(form, R.id.layout_take, "北京市-北京市-西城区，二号")
        assertEquals("李四\t13800000011", text(form, R.id.sendInfo))
        assertEquals("北京市-北京市-西城区，二号", text(form, R.id.takeSite))
        click(form, R.id.layoutSendExpress)
        // 3, then plus twice and minus once, leaves 4.
        type(form, R.id.numberTextView1, "3")
        click(form, R.id.addRelativeLayout1)
        click(form, R.id.addRelativeLayout1)
        click(form, R.id.minusRelativeLayout1)
        // 2.5 plus one gives 3.5, since plus steps the whole part and keeps the fraction.
        type(form, R.id.numberTextView2, "2.5")
        click(form, R.id.addRelativeLayout2)
        // In the express channel the first field totals in 元/件 and the second in 元/Kg.
        assertEquals("总计：4元/件", text(form, R.id.countTextView1))
        assertEquals("总计：3.5元/Kg", text(form, R.id.countTextView2))
        type(form, R.id.descEditText, "当日达")
        click(form, R.id.sendMessage)
        settle { form.isFinishing }

        val line = lines(me).single()
        // For express (`lineType` 2) the first field is sent as the light price and the second as
        // the weight price.
        assertEquals(listOf(2, 4.0, 3.5, "当日达"), listOf(line.lineType, line.lightPrice, line.weightPrice, line.description))
        assertEquals(listOf("北站", "南站"), listOf(site(line.startSiteId).name, site(line.endSiteId).name))
        back(main, form)
        val list = main.supportFragmentManager.fragments.filterIsInstance<FragmentWay>().single().view!!.findViewById<RecyclerView>(R.id.recyclerView)
        // The list reloads after the form's result and shows the one new route.
        settle { list.childCount == 1 }
        assertEquals("快递", list.getChildAt(0).findViewById<TextView>(R.id.labelTextView).text.toString())
        assertEquals("轻物\t4\t元/件", price(list.getChildAt(0), R.id.price_space))
    }

    @Test
    fun r3_aSiteIsAddedWithItsRegionEditedDeletedAndPickedBackIntoTheRoute() {
        val me = merchant()
        val (_, form) = addForm()
        click(form, R.id.layout_send)
        var sites = next(form, ActivityEditTakeInfo::class.java)
        assertEquals("出发网点", text(sites, R.id.editSiteTitle))
        // `tap` acts on the first 删除 found in child order.
        tap(list(sites), "删除") // the newest record, 南站
        settle { Server.backend.sites.none { it.userId == me.id && it.name == "南站" } }
        // One of the two sites is left in the list.
        settle { list(sites).childCount == 1 }

        type(sites, R.id.companyEditText, "赵六")
        type(sites, R.id.phoneEditText, "13900000000")
        type(sites, R.id.nameEditText, "西站")
        type(sites, R.id.addressEditText, "三号路")
        // The region comes from the picker, one tap each for province, city and county.
        click(sites, R.id.chooseAddress)
        val region = next(sites, ActivityAddress::class.java)
        tap(list(region), "浙江省")
        tap(list(region), "杭州市")
        tap(list(region), "西湖区")
        back(sites, region)
        assertEquals("浙江省-杭州市-西湖区", text(sites, R.id.selectArea))
        // Saving a new site adds a record on the server and returns it to the form as the picked
        // site.
        click(sites, R.id.titleRightText)
        settle { sites.isFinishing }
        // The added site is this user's last one on the server.
        val added = Server.backend.sites.last { it.userId == me.id }
        assertEquals(listOf(me.id, "赵六", "西站", "13900000000", "浙江省", "杭州市", "西湖区", "三号路"),
            listOf(added.userId, added.linkman, added.name, added.phone, added.province, added.city, added.county, added.address))
        back(form, sites)
        assertEquals("赵六\t13900000000", text(form, R.id.sendInfo))
        assertEquals("浙江省-杭州市-西湖区，三号路", text(form, R.id.sendSite))

        click(form, R.id.layout_send) // the picked site opens filled, to be edited
        sites = next(form, ActivityEditTakeInfo::class.java)
        assertEquals(listOf("赵六", "西站", "浙江省-杭州市-西湖区"), listOf(text(sites, R.id.companyEditText), text(sites, R.id.nameEditText), text(sites, R.id.selectArea)))
        type(sites, R.id.nameEditText, "西站二")
        // Saving a site that was opened filled updates the same record, so its id stays the same
        // below.
        click(sites, R.id.titleRightText)
        settle { sites.isFinishing }
        assertEquals("西站二", site(added.id).name)
        back(form, sites)
        click(form, R.id.layout_send) // another record picked back into the route
        sites = next(form, ActivityEditTakeInfo::class.java)
        // Picking another record replaces the send side's contact and address.
        tap(list(sites), "北京市-北京市-东城区，一号")
        back(form, sites)
        assertEquals("李四\t13800000011", text(form, R.id.sendInfo))
    }

    @Test
    fun r4_theVerifiedNameAndIdCardReachTheServerAndLetTheRouteBeSent() {
        val me = merchant(verified = false)
        val (_, form) = addForm()
        pickSite(form, R.id.layout_send, "北京市-北京市-东城区，一号")
        pickSite(form, R.id.layout_take, "北京市-北京市-西城区，二号")
        // Sending while unverified shows the toast and opens the verification screen.
        click(form, R.id.sendMessage)
        assertEquals("需要实名认证才能发布信息", ShadowToast.getTextOfLatestToast())
        val verify = next(form, ActivityVerification::class.java)
        type(verify, R.id.nameEditText, "张三")
        click(verify, R.id.button)
        // A name with no id card is refused with its own toast.
        assertEquals("请输入身份证", ShadowToast.getTextOfLatestToast())
        // An id card ending in X is accepted.
        type(verify, R.id.idCardEditText, "11010119900101123X")
        click(verify, R.id.button)
        settle { verify.isFinishing }
        // `me` was fetched before verifying, so seeing the new values on it shows the server
        // updated that same record.
        assertEquals(listOf("张三", "11010119900101123X"), listOf(me.name, me.idcard))
        assertEquals(listOf("张三", "11010119900101123X"), listOf(Utils.getName(), Utils.getIdcard()))
        // Verifying does not send the route itself.
        assertTrue(lines(me).isEmpty())

        // After verification the same form's send goes through.
        click(form, R.id.sendMessage)
        settle { form.isFinishing }
        assertEquals(1, lines(me).size)
    }

    @Test
    fun r5_theDetailsShowTheRouteAndWhoAskedAndEditAndDeleteIt() {
        val me = merchant()
        val token = Utils.getToken()
        val mine = Server.backend.sites.filter { it.userId == me.id }
        // An express route with weight 2.5, light 3 and a remark, posted before the tab opens.
        post("/logistics/line/add", token, "startSiteId" to "${mine[0].id}", "endSiteId" to "${mine[1].id}", "lineType" to "2", "weightPrice" to "2.5", "lightPrice" to "3", "description" to "次日达")
        val (main, way) = wayTab()
        val rows = way.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        settle { rows.childCount == 1 }
        rows.getChildAt(0).performClick()
        val details = next(main, ActivityWayDetails::class.java)
        settle { text(details, R.id.companyLinkman) == "联系人：李四" }
        // The destination address joins province, city, county and address with no separators.
        assertEquals(listOf("网点：南站", "地址：北京市北京市西城区二号", "运输方式：快递渠道", "备注：次日达"),
            listOf(text(details, R.id.destinationNet), text(details, R.id.destinationSite), text(details, R.id.lineTypeTextView), text(details, R.id.price_tip)))
        // The price rows are looked up from the decor view, the whole window of the screen.
        assertEquals(listOf("重物\t2.5\t元/Kg", "轻物\t3\t元/件"), listOf(price(details.window.decorView, R.id.price_weight), price(details.window.decorView, R.id.price_space)))
        settle { list(details).childCount == 2 } // the shippers who asked about it
        assertTrue(find(list(details), "王建国") != null && find(list(details), "刘芳") != null)

        // The button opens the form in edit mode, filled from the route.
        click(details, R.id.button)
        val form = next(details, ActivityEditSendInfo::class.java)
        // The first field holds the light price 3 and the second the weight price 2.5, the same
        // express mapping as when adding.
        assertEquals(listOf("修改路线", "3", "2.5", "次日达", "李四\t13800000011"),
            listOf(text(form, R.id.titleTextView), text(form, R.id.numberTextView1), text(form, R.id.numberTextView2), text(form, R.id.descEditText), text(form, R.id.sendInfo)))
        type(form, R.id.numberTextView2, "4.8")
        click(form, R.id.sendMessage)
        settle { form.isFinishing }
        // Only the weight price changed, and the light price stays 3.0.
        assertEquals(listOf(4.8, 3.0), lines(me).single().let { listOf(it.weightPrice, it.lightPrice) })
        back(details, form)
        // The details reload when the form's result arrives.
        settle { price(details.window.decorView, R.id.price_weight) == "重物\t4.8\t元/Kg" }

        click(details, R.id.titleRightText) // 下架
        settle { details.isFinishing }
        assertTrue(lines(me).isEmpty())
        // Handing back the finished details makes the tab reload, and with no routes it empties.
        back(main, details)
        settle { rows.adapter!!.itemCount == 0 }
    }

    @Test
    fun r6_theRegionPickerPresetsTheSitesRegionLocatesAndOffersNoLimit() {
        merchant()
        val (_, form) = addForm()
        pickSite(form, R.id.layout_send, "北京市-北京市-东城区，一号")
        click(form, R.id.layout_send)
        val sites = next(form, ActivityEditTakeInfo::class.java)
        click(sites, R.id.chooseAddress)
        var region = next(sites, ActivityAddress::class.java)
        val tabs = region.findViewById<TabLayout>(R.id.tabLayout)
        settle { tabs.getTabAt(2)?.text == "东城区" } // province and city picked for you, the county marked
        assertEquals(listOf("北京市", "北京市"), listOf(tabs.getTabAt(0)!!.text, tabs.getTabAt(1)!!.text).map { it.toString() })
        // Picking another county keeps the preset province and city.
        tap(list(region), "西城区")
        back(sites, region)
        assertEquals("北京市-北京市-西城区", text(sites, R.id.selectArea))

        click(sites, R.id.chooseAddress)
        region = next(sites, ActivityAddress::class.java)
        // Both location permissions are granted, so the locate tap goes on to ask AMap for a
        // location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        click(region, R.id.locationTextView)
        // The fix is delivered through the listener the shadow kept, as AMap would deliver it.
        RecordingLocationClient.listener!!.onLocationChanged(AMapLocation("gps").apply {
            latitude = 30.26; longitude = 120.13; province = "浙江省"; city = "杭州市"; district = "西湖区"
        })
        back(sites, region)
        // The located province, city and district fill the site's region.
        assertEquals("浙江省-杭州市-西湖区", text(sites, R.id.selectArea))

        // as the screens that pick a sender's or receiver's region open it
        region = Robolectric.buildActivity(ActivityAddress::class.java, Intent(RuntimeEnvironment.getApplication(), ActivityAddress::class.java).putExtra("type", 1)).setup().get()
        // Opened with type 1, the picker is titled for the sender's address.
        assertEquals("发件地址", text(region, R.id.titleTextView))
        // a city chosen, then back to the provinces for another one: 不限 leaves the city out
        tap(list(region), "广东省")
        tap(list(region), "广州市")
        // Waiting for a county of the first city shows that city was picked before going back to
        // the provinces.
        settle { find(list(region), "越秀区") != null }
        region.findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.select()
        tap(list(region), "浙江省")
        // 不限 finishes the picker at once with the province only.
        tap(list(region), "不限")
        assertTrue(region.isFinishing)
        val picked = shadowOf(region).resultIntent
        // The city comes back empty, not as the city picked earlier, and the type passed in is
        // echoed back.
        assertEquals(listOf("浙江省", "", 1), listOf(picked.getStringExtra("provinceName"), picked.getStringExtra("cityName"), picked.getIntExtra("type", 0)))

        // a preset province that matches none: the whole list to choose from
        region = Robolectric.buildActivity(ActivityAddress::class.java, Intent(RuntimeEnvironment.getApplication(), ActivityAddress::class.java)
            .putExtra("provinceName", "海外").putExtra("cityName", "").putExtra("countyName", "")).setup().get()
        // With a preset that matches nothing, the province list is shown from the start.
        tap(list(region), "广东省")
        // The first tab takes the name of the picked province.
        settle { region.findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.text == "广东省" }
    }

    @Test
    fun r2_thePriceFieldsKeepOneDotAndPlusAndMinusStepTheWholePart() {
        merchant()
        val (_, form) = addForm()
        // A second dot is dropped as it is typed, and the total follows the cleaned value.
        type(form, R.id.numberTextView1, "1.2.")
        assertEquals(listOf("1.2", "总计：1.2元/Kg"), listOf(text(form, R.id.numberTextView1), text(form, R.id.countTextView1)))
        type(form, R.id.numberTextView2, "0.5.")
        assertEquals(listOf("0.5", "总计：0.5元/m³"), listOf(text(form, R.id.numberTextView2), text(form, R.id.countTextView2)))
        // Each row types a value, presses one button and expects the field's text. For example,
        // 2.75 with plus gives 3.75 and 3.5 with minus gives 2.5, while minus on 1.5 or 1 leaves
        // the value unchanged. An empty field and .5 both end at 1 and 1.5 with either button.
        for ((typed, button, shown) in listOf(
            Triple("2.75", R.id.addRelativeLayout1, "3.75"), Triple("3.5", R.id.minusRelativeLayout1, "2.5"),
            Triple("1.5", R.id.minusRelativeLayout1, "1.5"), Triple("1", R.id.minusRelativeLayout1, "1"),
            Triple("", R.id.addRelativeLayout1, "1"), Triple("", R.id.minusRelativeLayout1, "1"),
            Triple(".5", R.id.addRelativeLayout1, "1.5"), Triple(".5", R.id.minusRelativeLayout1, "1.5"))) {
            type(form, R.id.numberTextView1, typed)
            click(form, button)
            // The message names the typed value and the button, so a failing row can be told
            // apart.
            assertEquals("$typed then ${form.resources.getResourceEntryName(button)}", shown, text(form, R.id.numberTextView1))
        }
    }

    @Test
    fun r2_eachMissingOrWrongValueToastsAndSendsNothingAndTheExpressCountRefusesDecimals() {
        val me = merchant()
        val (_, form) = addForm()
        settle { Utils.idcard.isNotEmpty() }
        // `send` taps send, settles and returns the newest toast, so each check sees the toast
        // from its own attempt.
        fun send(): String { click(form, R.id.sendMessage); settle(); return ShadowToast.getTextOfLatestToast() }
        // The send side is checked first, then the take side, then the amounts.
        assertEquals("请选择发货信息", send())
        pickSite(form, R.id.layout_send, "北京市-北京市-东城区，一号")
        assertEquals("请选择收货信息", send())
        pickSite(form, R.id.layout_take, "北京市-北京市-西城区，二号")
        // a lone "." counts as 0
        val logistics = listOf(listOf("", "1", "请输入重物重量"), listOf("0.01", "1", "重物重量必须大于0.01"), listOf(".", "1", "重物重量必须大于0.01"),
            listOf("1", "", "请输入轻物体积"), listOf("1", "0.01", "轻物体积必须大于0.01"), listOf("1", ".", "轻物体积必须大于0.01"))
        // For express the first field is a whole count of at least 1, and the second a weight
        // above 0.01.
        val express = listOf(listOf("", "1", "请输入数量"), listOf("2.5", "1", "数量不能有小数"), listOf("0", "1", "数量必须大于等于1"),
            listOf("1", "", "请输入重量"), listOf("1", "0", "重量必须大于0.01"), listOf("1", ".", "重量必须大于0.01"))
        for ((kind, cases) in listOf(R.id.layoutSendLogistics to logistics, R.id.layoutSendExpress to express)) {
            // Choosing the channel first, so both fields are checked against that channel's rules.
            click(form, kind)
            for ((first, second, toast) in cases) {
                type(form, R.id.numberTextView1, first)
                type(form, R.id.numberTextView2, second)
                assertEquals(toast, send())
            }
        }
        // No attempt reached the server, and the form stays open.
        assertTrue(lines(me).isEmpty() && !form.isFinishing)
    }

    @Test
    fun r2_theRemarkCounterCountsTo300TurnsRedPastItAndTheServerRefusesMore() {
        val me = merchant(routes = 1)
        val (main, way) = wayTab()
        val rows = way.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        settle { rows.childCount == 1 }
        rows.getChildAt(0).performClick()
        val details = next(main, ActivityWayDetails::class.java)
        settle { details.findViewById<View>(R.id.button).visibility == View.VISIBLE }
        click(details, R.id.button)
        val form = next(details, ActivityEditSendInfo::class.java)
        val counter = form.findViewById<TextView>(R.id.textAstrict)
        assertEquals("2/300字", counter.text.toString()) // the edited route's remark 整车
        type(form, R.id.descEditText, "备".repeat(300))
        assertEquals("300/300字", counter.text.toString())
        // At the limit the counter is still gray, and one character past it turns it red.
        assertEquals(form.getColor(R.color.textColorGray), counter.currentTextColor)
        type(form, R.id.descEditText, "备".repeat(301))
        assertEquals("301/300字", counter.text.toString())
        assertEquals(form.getColor(R.color.textColorRed), counter.currentTextColor)
        click(form, R.id.sendMessage)
        // The 301-character remark draws this toast once the send is attempted.
        settle { ShadowToast.getTextOfLatestToast() == "备注不能超过300字" }
        // The stored remark is unchanged, so nothing was saved.
        assertEquals("整车", lines(me).single().description)
    }
}

/** Keeps the listener the app hands AMap, so a test can give it the fix that AMap can't find here. */
@Implements(AMapLocationClient::class)
class RecordingLocationClient {
    /**
     * The real `AMapLocationClient` this shadow is attached to.
     */
    @field:RealObject
    lateinit var real: AMapLocationClient

    /**
     * Replaces the client's `setLocationListener` for tests that use this shadow.
     */
    @Implementation
    fun setLocationListener(listener: AMapLocationListener) {
        // Kept where a test can reach it after the app has registered it.
        RecordingLocationClient.listener = listener
        // The real method still runs through the reflector's `@Direct` call, so the client keeps
        // its listener.
        reflector(Client::class.java, real).setLocationListener(listener)
    }

    /**
     * A reflector interface that lets the shadow reach the client's real `setLocationListener`.
     */
    @ForType(AMapLocationClient::class)
    interface Client {
        @Direct
        fun setLocationListener(listener: AMapLocationListener)
    }

    companion object {
        /**
         * A static field that is shared across tests and overwritten each time a listener is set.
         */
        var listener: AMapLocationListener? = null
    }
}
