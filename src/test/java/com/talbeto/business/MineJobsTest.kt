/*
 * Robolectric tests that drive the merchant's 我的 tab and the screens it opens, checking both the
 * screen texts and what `Server.backend` holds afterwards. Each test logs in through `loggedIn`,
 * changes server state with `post` under the same token, as if from another device, and then opens
 * `MainActivity` from the login screen through `openMine`. The app's requests finish
 * asynchronously, so every check that depends on them sits behind `waitUntil`. Shared state spans
 * `Utils` (token, name, id card), `Server.backend` and the latest toast or dialog. The call order
 * matters: a token must be stored before `openMine`, and a finished child screen's result reaches
 * its opener only through `returnTo`.
 */
package com.talbeto.business

import backend.Backend
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.talbeto.business.mvp.test.LoginBean
import com.talbeto.business.mvp.test.TestContract
import com.talbeto.business.mvp.test.TestPresenter
import com.talbeto.business.ui.home.ActivityCompanyDetails
import com.talbeto.business.ui.home.ActivityServeDetails
import com.talbeto.business.ui.home.FragmentHome
import com.talbeto.business.ui.index.ActivityGoodsDetails
import com.talbeto.business.ui.login.ActivityForgetSettingPassword
import com.talbeto.business.ui.login.ActivityLogin
import com.talbeto.business.ui.mine.*
import com.talbeto.business.ui.send.ActivityEditSendInfo
import com.talbeto.business.ui.send.ActivityEditTakeInfo
import com.talbeto.business.ui.send.ActivitySendExpressDetails
import com.talbeto.business.ui.send.ActivitySendLogisticsDetails
import com.talbeto.business.ui.way.AdapterWayDetails
import com.talbeto.business.utils.Utils
import com.talbeto.business.utils.encrypting.MD5
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** M1–M7: the 我的 jobs, from the app's start, against the backend stand-in; then the screens nothing opens. */
@RunWith(RobolectricTestRunner::class)
class MineJobsTest : AppTest() {

    @Test
    fun m1_mineShowsTheHeaderAndTheLatestInquiryAndLeadsToLoginOnceLoggedOut() {
        // `loggedIn` returns the phone number that the header is expected to show. The rename is
        // posted before the tab opens, so the tab's first load already carries it.
        val phone = loggedIn()
        val token = Utils.getToken()
        post("/user/update", token, "name" to "赵六")
        val line = seededLine()
        ask(token, line)
        val (app, mine) = openMine()
        val main = app.get()
        // The inquiry block stays hidden until the tab's request returns, so its visibility marks
        // the point where the texts below are filled.
        waitUntil { mine.shown(R.id.latelyLinearLayout) }
        assertEquals(listOf("赵六", phone), listOf(mine.text(R.id.nameTextView), mine.text(R.id.phoneTextView)))
        // `askTimeTextView` is expected to hold the line owner's company name. The two line texts
        // hold the start and end regions as province-city-county.
        assertEquals(listOf("顺达物流", "广东省-广州市-越秀区", "浙江省-杭州市-西湖区"),
            listOf(mine.text(R.id.askTimeTextView), mine.text(R.id.lineTextView1), mine.text(R.id.lineTextView2)))

        // The permission is granted on the application before the tap. The dial intent is then
        // read from `MainActivity`'s started activities, because the tab is a fragment inside it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        mine.click(R.id.callPhoneLinearLayout)
        assertEquals("tel:13900000001", shadowOf(main).nextStartedActivity.data.toString())
        mine.click(R.id.itemLinearLayout)
        val details = next(main, ActivityServeDetails::class.java)
        // The details screen loads the line itself, so the wait is on the start station's text
        // rather than on the activity opening.
        waitUntil { details.text(R.id.companyNet) == "网点：顺达广州站" }

        // a name kept in Utils by another screen shows when the tab comes back
        Utils.setName("孙八")
        // The check below runs with no wait, so the header must reread `Utils`' name synchronously
        // during `onResume`.
        app.pause().resume()
        assertEquals("孙八", mine.text(R.id.nameTextView))

        // the password changed on another device: the next refresh finds no login
        post("/user/update/password", token, "oldPassword" to MD5("123456"), "newPassword" to MD5("654321"))
        // `autoRefresh` runs the same load a pull gesture does. The token now fails on the server,
        // and the tab falls back to its logged-out view.
        mine.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        waitUntil { mine.shown(R.id.noLoginTextView) }
        assertFalse(mine.shown(R.id.loginLinearLayout) || mine.shown(R.id.latelyLinearLayout))
        // The stored token is emptied, so later screens in this run see no login.
        assertEquals("", Utils.getToken())
        mine.click(R.id.noLoginTextView)
        assertEquals(ActivityLogin::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun m1_theLatestInquiryIsTheLineThisMerchantAskedAboutLast() {
        loggedIn()
        val token = Utils.getToken()
        verified(token)
        // The route is posted before either ask, so any asks it draws are older than the two
        // below.
        route(token, twoSites(token), 1) // the shippers' asks about the merchant's own route are no inquiry of its own
        val shunda = seededLine()
        // The second line is the first one owned by the merchant with that phone.
        val shudao = Server.backend.lines.first { it.userId == Server.backend.user("13900000003").id }
        // Asked in this order, so the second ask is the newest and is the one the tab is expected
        // to show first.
        ask(token, shunda)
        ask(token, shudao)
        val (_, mine) = openMine()
        waitUntil { mine.text(R.id.askTimeTextView) == "蜀道货运" }
        assertEquals("四川省-成都市-锦江区", mine.text(R.id.lineTextView1))
        // Asking about the first line again makes it the newest. The tab only shows this after the
        // explicit refresh below.
        ask(token, shunda)
        mine.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        waitUntil { mine.text(R.id.askTimeTextView) == "顺达物流" }
    }

    @Test
    fun m2_collectionPagesDeletesAndLosesTheRowUnCollectedInDetails() {
        loggedIn()
        val token = Utils.getToken()
        // Twelve packages are more than one page of ten, so the list needs a second load to show
        // them all.
        val packs = Server.backend.packages.take(12)
        // Collected in list order, so `packs[11]` is the last one collected and the first row
        // shown.
        packs.forEach { post("/package/collect", token, "sendPackageId" to it.id.toString()) }
        val (app, mine) = openMine()
        mine.click(R.id.linearLayoutCollect)
        val collect = next(app.get(), ActivityCollect::class.java)
        val list = collect.findViewById<RecyclerView>(R.id.recyclerView)
        // The first page holds ten rows. `loadMore` then fetches the remaining two.
        waitUntil { list.adapter!!.itemCount == 10 }
        loadMore(list)
        waitUntil { list.adapter!!.itemCount == 12 }
        // newest collected first: the first row is the last one collected
        assertEquals("备注：" + packs[11].description, row(list, 0).text(R.id.remarkTextView))
        row(list, 0).click(R.id.deleteRelativeLayout)
        // Twelve collected, one deleted, eleven left on the server. The count drops to ten rather
        // than eleven because the list reloads only its first page after the delete.
        waitUntil { ShadowToast.getTextOfLatestToast() == "删除成功" && list.adapter!!.itemCount == 10 }
        assertFalse(Server.backend.collections[userId(token)]!!.contains(packs[11].id))
        assertFalse(remarks(list).contains("备注：" + packs[11].description))

        // With `packs[11]` gone, row 0 is now `packs[10]`, the next newest.
        row(list, 0).click(R.id.itemLinearLayout)
        val details = next(collect, ActivityGoodsDetails::class.java)
        waitUntil { details.text(R.id.descTextView) == "备注：" + packs[10].description }
        // The title icon on the goods details toggles the collection. The icon switches to
        // `icon_collect_false` once the server has dropped it.
        details.click(R.id.titleImage)
        waitUntil { !Server.backend.collections[userId(token)]!!.contains(packs[10].id) }
        waitUntil { shadowOf(details.findViewById<android.widget.ImageView>(R.id.titleImage).drawable).createdFromResId == R.mipmap.icon_collect_false }
        details.onBackPressed()
        // Delivering the details' result makes the collection screen reload. Ten remain on the
        // server, so one full page of ten shows, without `packs[10]`.
        returnTo(collect, details)
        waitUntil { list.adapter!!.itemCount == 10 }
        assertFalse(remarks(list).contains("备注：" + packs[10].description))
    }

    @Test
    fun m3_myRoutesByChannelAndAnAddedRouteRefreshesItsTab() {
        loggedIn()
        val token = Utils.getToken()
        // The add form checks for a verified name and id card before it sends a route (see R4).
        verified(token)
        val sites = twoSites(token)
        // `lineType` 1 is the logistics channel. The pager below titles channel 1 物流渠道 and channel
        // 2 快递渠道.
        route(token, sites, 1)
        val (app, mine) = openMine()
        // This waits until the 我的 tab has copied the verified id card into `Utils`, where the form
        // looks for it.
        waitUntil { Utils.idcard.isNotEmpty() }
        mine.click(R.id.linearLayoutSend)
        val opened = next(app.get(), ActivityMyWay::class.java)
        // `channel` picks the `FragmentLogistics` whose `lineType` argument matches, so each tab's
        // list can be checked on its own.
        val logistics = channel(opened, "1")
        waitUntil { logistics.adapter!!.itemCount == 1 && channel(opened, "2").adapter!!.itemCount == 0 }
        assertEquals(listOf("物流渠道", "快递渠道"), (0..1).map { opened.findViewById<ViewPager>(R.id.viewPager).adapter!!.getPageTitle(it) })

        // the screen turns: Android makes it again with the tabs it kept, and those are the ones an added route refreshes
        val myWay = Robolectric.buildActivity(ActivityMyWay::class.java, opened.intent).setup().recreate().get()
        // Taken from the recreated instance, which is the one whose tabs receive the refresh after
        // the route is added.
        val express = channel(myWay, "2")
        myWay.click(R.id.titleImage)
        val edit = next(myWay, ActivityEditSendInfo::class.java)
        // Index 0 is the first site added by `twoSites` and index 1 the second, so the new route
        // runs between the same two sites.
        pickSite(edit, R.id.layout_send, 0)
        pickSite(edit, R.id.layout_take, 1)
        // Choosing the express layout makes the sent route `lineType` 2, which lands on the second
        // tab.
        edit.click(R.id.layoutSendExpress)
        edit.click(R.id.sendMessage)
        waitUntil { edit.isFinishing }
        // The form's result reaches `ActivityMyWay`, which reloads the express tab and turns the
        // pager to it (index 1).
        returnTo(myWay, edit)
        waitUntil { express.adapter!!.itemCount == 1 }
        assertEquals(1, myWay.findViewById<ViewPager>(R.id.viewPager).currentItem)
        // Lines are kept in the order they were added: the type 1 route from setup, then the type
        // 2 route added here.
        assertEquals(listOf(1, 2), Server.backend.lines.filter { it.userId == userId(token) }.map { it.lineType })
    }

    @Test
    fun m4_inquiryRecordsSelectAcrossBothTabsDeleteOnTheServerAndOpenDetails() {
        loggedIn()
        val token = Utils.getToken()
        verified(token)
        val line = route(token, twoSites(token), 1) // the seeded shippers who watch new routes ask about it
        // These are two packages of one seeded shipper, kept in the order they are found in
        // `Server.backend.packages`.
        val packs = Server.backend.packages.filter { it.userId == Server.backend.user("13800000002").id }.take(2)
        // Each ask names the package's owner and the package, which is what fills the 咨询 tab.
        packs.forEach { post("/package/ask", token, "userId" to it.userId.toString(), "sendPackageId" to it.id.toString()) }
        val (app, mine) = openMine()
        mine.click(R.id.linearLayoutAdvisory)
        // the screen turns at once: Android makes it again with the tabs it kept, which the title icon works on
        val records = Robolectric.buildActivity(ActivityMyAdvisory::class.java, next(app.get(), ActivityMyAdvisory::class.java).intent).setup().recreate().get()
        // `tab` finds each list by its fragment type: one for what this merchant asked, one for
        // who asked about its route.
        val asked = tab<FragmentAdvisory>(records)
        val askedMe = tab<FragmentConsult>(records)
        // Two packages asked about and two shippers who asked about the route give two rows in
        // each tab.
        waitUntil { asked.adapter!!.itemCount == 2 && askedMe.adapter!!.itemCount == 2 }

        // The title icon enters selection mode, and the title then counts the chosen rows across
        // both tabs.
        records.click(R.id.titleImage)
        assertEquals("已选择(0)", records.text(R.id.titleTextView))
        // In selection mode a row tap adds to the count instead of opening the row.
        row(asked, 0).performClick()
        assertEquals("已选择(1)", records.text(R.id.titleTextView))
        row(askedMe, 0).performClick()
        assertEquals("已选择(2)", records.text(R.id.titleTextView))
        // The second tap deletes the chosen rows on the server and leaves selection mode, which
        // restores the plain title.
        records.click(R.id.titleImage)
        waitUntil { records.text(R.id.titleTextView) == "咨询记录" }
        // the newest of each went: the second package asked, and 刘芳, who asked after 王建国
        assertEquals(listOf(packs[0].id), Server.backend.asks.filter { it.userId == userId(token) && !it.line }.map { it.targetId })
        assertEquals(listOf("13800000001"), Server.backend.asks.filter { it.targetId == line }.map { Server.backend.userById(it.userId).phone })
        // Each tab loses the row that was chosen at position 0, the newest in each.
        waitUntil { asked.adapter!!.itemCount == 1 && askedMe.adapter!!.itemCount == 1 }
        records.click(R.id.titleImage)
        records.click(R.id.titleImage) // nothing chosen: delete only ends the mode, and rows open again
        assertEquals("咨询记录", records.text(R.id.titleTextView))

        // Selection mode is off, so a tap opens the row: the asked tab leads to goods details, and
        // the other tab leads to the asking shipper.
        row(asked, 0).performClick()
        val goods = next(records, ActivityGoodsDetails::class.java)
        waitUntil { goods.text(R.id.descTextView) == "备注：" + packs[0].description }
        row(askedMe, 0).performClick()
        val shipper = next(records, ActivityUserDetails::class.java)
        assertEquals("王建国", shipper.text(R.id.userDetailsLinkman))
    }

    @Test
    fun m5_lineDetailsShowStationsPricesRemarkAndCallAndCollect() {
        loggedIn()
        val token = Utils.getToken()
        val line = seededLine()
        ask(token, line)
        val (app, mine) = openMine()
        waitUntil { mine.shown(R.id.latelyLinearLayout) }
        mine.click(R.id.itemLinearLayout)
        val details = next(app.get(), ActivityServeDetails::class.java)
        // The station texts fill only after the details request returns.
        waitUntil { details.text(R.id.companyNet).isNotEmpty() }
        assertEquals(listOf("联系人：赵强", "网点：顺达广州站", "手机：13900000001", "地址：环市东路200号",
            "联系人：钱进", "网点：顺达杭州站", "手机：13900000011", "地址：转塘街道1号"),
            listOf(R.id.companyLinkman, R.id.companyNet, R.id.companyMobilePhone, R.id.companySite,
                R.id.destinationLinkman, R.id.destinationNet, R.id.destinationMobilePhone, R.id.destinationSite).map { details.text(it) })
        // Each price row holds its own `textView`, whose text is label, amount and unit separated
        // by tabs.
        assertEquals(listOf("重物\t1.2\t元/Kg", "轻物\t180\t元/m³", "备注：每日发车，次日达"),
            listOf(price(details, R.id.price_weight), price(details, R.id.price_space), details.text(R.id.price_tip)))

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        // Asks about this line are counted before the call, because calling from the details is
        // expected to record one more ask.
        val asksBefore = Server.backend.asks.count { it.userId == userId(token) && it.targetId == line.id }
        details.click(R.id.phone2)
        assertEquals("tel:13900000011", shadowOf(details).nextStartedActivity.data.toString())
        waitUntil { Server.backend.asks.count { it.userId == userId(token) && it.targetId == line.id } == asksBefore + 1 }

        // Tapping the title icon toggles the collection. `icon_collect` marks the collected state.
        details.click(R.id.titleImage)
        waitUntil { Server.backend.collections[userId(token)]?.contains(line.id) == true }
        waitUntil { shadowOf(details.findViewById<android.widget.ImageView>(R.id.titleImage).drawable).createdFromResId == R.mipmap.icon_collect }
        details.onBackPressed()
        // Leaving the details reports `isCollect` 1 to the opener, so a list that opened it can
        // update its row.
        assertEquals(1, shadowOf(details).resultIntent.getIntExtra("isCollect", -1))
    }

    @Test
    fun m6_feedbackReachesTheServerAndEmptyOrOver200GivesItsToastAndSendsNothing() {
        loggedIn()
        val token = Utils.getToken()
        val (app, mine) = openMine()
        mine.click(R.id.suggestLinearLayout)
        val suggest = next(app.get(), ActivitySuggest::class.java)
        val content = suggest.findViewById<EditText>(R.id.contentEditText)
        // The feedback count is recorded before sending, so the checks below can show that the two
        // refused attempts added nothing.
        val sent = Server.backend.feedback.size
        // With empty content the submit is refused with a toast.
        suggest.click(R.id.titleRightText)
        assertEquals("意见反馈内容不能为空", ShadowToast.getTextOfLatestToast())
        // 201 characters are one over the limit. The counter shows 201/200 and the submit is
        // refused.
        content.setText("好".repeat(201))
        suggest.click(R.id.titleRightText)
        assertEquals(listOf("内容不能超过200个字", "201/200"), listOf(ShadowToast.getTextOfLatestToast(), suggest.text(R.id.textAstrict)))

        // Exactly 200 characters is the largest content that is accepted.
        content.setText("好".repeat(200))
        suggest.findViewById<EditText>(R.id.phoneEditText).setText("13912345678")
        suggest.click(R.id.titleRightText)
        waitUntil { suggest.isFinishing }
        assertEquals(sent + 1, Server.backend.feedback.size) // only the last one was sent
        val f = Server.backend.feedback.last()
        // The stored feedback carries the content, the phone typed and the user id of the session.
        assertEquals(listOf<Any?>("好".repeat(200), "13912345678", userId(token)), listOf<Any?>(f.content, f.phone, f.userId))
        assertEquals("意见提交成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun m7_shareAsksForStorageThenOffersFiveTargetsAndHandsTheShareOn() {
        loggedIn()
        val (app, mine) = openMine()
        val main = app.get()
        answerPermissions(main, false) // the location the goods tab asks for on start
        mine.click(R.id.shareLinearLayout)
        // Denying storage ends the share attempt, and no dialog with the target list is shown.
        answerPermissions(main, false)
        assertTrue(ShadowDialog.getShownDialogs().none { it.findViewById<View>(R.id.recy) != null })
        mine.click(R.id.shareLinearLayout)
        // The second tap asks again, and granting opens the dialog with the share targets.
        answerPermissions(main, true)
        val dialog = ShadowDialog.getLatestDialog()
        val targets = dialog.findViewById<RecyclerView>(R.id.recy)
        assertEquals(listOf("微信", "微信朋友圈", "微信收藏", "QQ", "QQ空间"), (0 until 5).map { row(targets, it).text(R.id.tv_name) })
        // Index 3 is the QQ row. Tapping it closes the dialog and starts a chooser that wraps an
        // `ACTION_SEND`.
        row(targets, 3).click(R.id.share_layout)
        assertFalse(dialog.isShowing)
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared text is expected to contain the share address.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("http://share.example"))
    }

    @Test
    fun screensNothingOpens_openAndShowWhatTheServerHolds() {
        // FragmentHome (RouteQuery MVP, AdapterHomeRecommend) → ActivityCompanyDetails (AdapterRecommend)
        loggedIn()
        val token = Utils.getToken()
        verified(token)
        // `lineType` 2 is an express route, the kind `FragmentExpressage` lists.
        route(token, twoSites(token), 2)
        val (app, _) = openMine()
        val main = app.get()
        val home = FragmentHome()
        val express = FragmentExpressage()
        // Both fragments are added by hand over `MainActivity`'s content. `commitNow` runs the
        // transaction at once, so their views exist before the waits below.
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, home).add(android.R.id.content, express).commitNow()
        val companies = home.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { companies.adapter!!.itemCount == 2 }
        // Compared as a set because the order of the two recommended companies is not checked.
        assertEquals(setOf("通达快运", "顺达物流"), (0..1).map { row(companies, it).text(R.id.title) }.toSet())
        (0..1).map { row(companies, it) }.first { it.text(R.id.title) == "顺达物流" }.click(R.id.layout)
        val company = next(main, ActivityCompanyDetails::class.java)
        val routes = company.findViewById<RecyclerView>(R.id.recyclerView)
        // Opened from a recommendation row, the company screen lists one of its routes. Opened
        // with the company id alone (below), it lists both.
        waitUntil { company.text(R.id.companyName) == "顺达物流" && routes.adapter!!.itemCount == 1 }
        assertEquals("广东省-广州市-越秀区", row(routes, 0).text(R.id.lineTextView1))
        // opened with the company alone: all its routes
        ActivityCompanyDetails.newInstance(main, Server.backend.user("13900000001").id.toString())
        val whole = next(main, ActivityCompanyDetails::class.java)
        waitUntil { whole.text(R.id.companyName) == "顺达物流" && whole.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 2 }

        // both addresses searched, then one cleared: the search runs without it; one side left and swapped, clearing it brings the recommendations back
        val homeView = home.view!!
        // This calls the fragment's `onActivityResult` directly with the extras the region picker
        // returns. Type 1 fills the send side and type 2 the take side, with the county left
        // empty.
        fun address(type: Int, province: String, city: String) = home.onActivityResult(10086, Activity.RESULT_OK,
            Intent().putExtra("provinceName", province).putExtra("cityName", city).putExtra("countyName", "").putExtra("type", type))
        address(1, "北京市", "")
        address(2, "浙江省", "杭州市")
        homeView.click(R.id.tv_search)
        // No route runs from 北京市 to 杭州市, so the search returns nothing.
        waitUntil { companies.adapter!!.itemCount == 0 }
        homeView.click(R.id.sendDeleteImageView)
        // With the send side cleared, only the take side 浙江省-杭州市 is searched, which matches the
        // one express route.
        waitUntil { companies.adapter!!.itemCount == 1 && row(companies, 0).text(R.id.title) == "顺达物流" }
        homeView.click(R.id.img_change)
        // After the swap exactly one side still holds an address, so exactly one delete button is
        // visible. `single` fails otherwise.
        listOf(R.id.sendDeleteImageView, R.id.takeDeleteImageView).map { homeView.findViewById<View>(it) }.single { it.visibility == View.VISIBLE }.performClick()
        // With both sides empty, the header and the two recommendations come back.
        waitUntil { homeView.shown(R.id.list_title) && companies.adapter!!.itemCount == 2 }

        // FragmentExpressage: my express routes
        val mine2 = express.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { mine2.adapter!!.itemCount == 1 }
        // This merchant's express route starts at the first `twoSites` site, shown as city-county.
        assertEquals("杭州-西湖区", row(mine2, 0).text(R.id.addressTextView1))

        // ActivitySend → ActivitySendExpressDetails: a shipper's own goods and who asked about them
        val shipper = Server.backend.user("13800000005")
        // The newest package is the one the list below is expected to put in row 0.
        val newest = Server.backend.packages.filter { it.userId == shipper.id }.maxByOrNull { it.createTime }!!
        post("/package/ask", token, "userId" to shipper.id.toString(), "sendPackageId" to newest.id.toString())
        // Swapping the stored token to the shipper's makes `ActivitySend` load that shipper's own
        // goods.
        Utils.setToken(shipperToken(shipper.phone))
        val send = Robolectric.buildActivity(ActivitySend::class.java).setup().get()
        val goods = send.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { goods.adapter!!.itemCount == Server.backend.packages.count { it.userId == shipper.id } }
        row(goods, 0).click(R.id.itemLinearLayout)
        val sent = next(send, ActivitySendExpressDetails::class.java)
        assertEquals(newest.outName, sent.text(R.id.nameTextView))
        val askers = sent.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { askers.adapter!!.itemCount == 1 }
        // The asker row shows the name `verified` set for this merchant.
        assertEquals("周九", row(askers, 0).text(R.id.companyNameTextView))

        // no server behind these: they open and show their own layout
        Robolectric.buildActivity(ActivitySendLogisticsDetails::class.java).setup()
        val setting = Robolectric.buildActivity(ActivityForgetSettingPassword::class.java).setup().get()
        setting.findViewById<EditText>(R.id.passwordEditText).setText("abcdef")
        setting.findViewById<EditText>(R.id.passwordEditText2).setText("abcdef")
        // Both fields hold the same six characters, and the button is expected at full opacity.
        assertEquals(1f, setting.findViewById<View>(R.id.button).alpha)
        // `AdapterWayDetails` gets only a context. `row` forces layout, and it throws on any
        // position with no holder, so reaching ten proves the adapter gives at least ten rows.
        val rows = RecyclerView(main).apply { layoutManager = LinearLayoutManager(main); adapter = AdapterWayDetails(main) }
        assertEquals(10, (0 until 10).map { row(rows, it) }.size)
        var loading = false // mvp.test: a skeleton whose model does nothing; asking shows the loading
        TestPresenter().run {
            attachView(object : TestContract.TestView { override fun onSuccess(loginBean: LoginBean) {}
                override fun showLoading() { loading = true }; override fun hideLoading() {}
                override fun onFailure(e: String) {}; override fun onError(e: String) {} })
            // The presenter is called with an empty string. All that is checked is that the view
            // was told to show loading.
            getData("")
        }
        assertTrue(loading)
    }

    // ---- helpers ----

    /** The app's start with a stored token (the login screen opens the main screen), then the 我的 tab. */
    private fun openMine(): Pair<ActivityController<MainActivity>, View> {
        // With a token stored, the login screen starts `MainActivity`. That started intent is
        // built into a controller, so the tests can pause and resume it.
        val login = Robolectric.buildActivity(ActivityLogin::class.java).setup().get()
        val app = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup()
        // Selecting the nav item shows `FragmentMine`. Its root view is returned alongside the
        // controller.
        app.get().findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_mine
        return app to app.get().supportFragmentManager.fragments.first { it is FragmentMine }.view!!
    }

    /** An inquiry about a line, from another device of the user. */
    private fun ask(token: String, line: Backend.Line) =
        post("/logistics/line/ask", token, "companyUserId" to line.userId.toString(), "logisticsLineId" to line.id.toString())

    /** 顺达物流's logistics line 广州 → 杭州, seeded as another merchant published it. */
    private fun seededLine() = Server.backend.lines.first { it.userId == Server.backend.user("13900000001").id && it.lineType == 1 }

    /**
     * Sessions map a token to its user id. `!!` throws if the token has no session.
     */
    private fun userId(token: String) = Server.backend.sessions[token]!!

    /** A verified name and id card, as R4 saves them. */
    private fun verified(token: String) = post("/user/update", token, "name" to "周九", "idcard" to "110101199001011234")

    /** Two sites of the merchant, 杭州 then 成都; returns their ids. */
    private fun twoSites(token: String) = listOf(
        arrayOf("钱一", "杭州站", "13911110001", "浙江省", "杭州市", "西湖区", "文一路1号"),
        arrayOf("钱二", "成都站", "13911110002", "四川省", "成都市", "青羊区", "人民路2号")).map {
        // The new site's id is read from the response's `data` object.
        post("/site/add", token, "linkman" to it[0], "name" to it[1], "phone" to it[2], "province" to it[3], "city" to it[4],
            "county" to it[5], "address" to it[6]).getJSONObject("data").getIntValue("id")
    }

    /** A route between the two sites, added from another device; returns its id. */
    private fun route(token: String, sites: List<Int>, lineType: Int): Int {
        post("/logistics/line/add", token, "startSiteId" to sites[0].toString(), "endSiteId" to sites[1].toString(),
            "lineType" to lineType.toString(), "weightPrice" to "2", "lightPrice" to "150", "description" to "")
        // The new route is taken as this user's last line, which holds because lines are appended
        // in the order they are added.
        return Server.backend.lines.last { it.userId == userId(token) }.id
    }

    /** A seeded shipper's token: a new password through the forgotten-password code, then a login. */
    private fun shipperToken(phone: String): String {
        // Sending the SMS leaves a code that `lastCode` reads back. The password reset then lets
        // the login below use a known password.
        post("/sms/send", "", "phone" to phone, "smsType" to "changePassword")
        post("/user/forget/password", "", "phone" to phone, "password" to MD5("123456"), "code" to Server.backend.lastCode(phone))
        return post("/user/login", "", "phone" to phone, "password" to MD5("123456"), "userType" to "1", "terminalId" to "t",
            "terminalType" to "Android").getJSONObject("data").getString("token")
    }

    /** Through the site picker: opens it from [layout], waits for the sites and taps the [index]th. */
    private fun pickSite(edit: Activity, layout: Int, index: Int) {
        edit.click(layout)
        val picker = next(edit, ActivityEditTakeInfo::class.java)
        val list = picker.findViewById<RecyclerView>(R.id.recyclerView)
        // This waits for exactly two sites, the number `twoSites` creates.
        waitUntil { list.adapter!!.itemCount == 2 }
        row(list, index).click(R.id.chooseLinearLayout)
        returnTo(edit, picker)
    }

    /** Hands the result that [opened] finished with back to [opener], as Android does. */
    private fun returnTo(opener: Activity, opened: Activity) {
        // Only a finished screen has a result to hand back.
        assertTrue(opened.isFinishing)
        // Passing the child's own intent lets Robolectric match it to the request that started it.
        shadowOf(opener).receiveResult(opened.intent, shadowOf(opened).resultCode, shadowOf(opened).resultIntent)
    }

    /**
     * The cast gives access to `supportFragmentManager`. The tab is matched by its `lineType`
     * argument string.
     */
    private fun channel(myWay: Activity, lineType: String) = (myWay as ActivityMyWay).supportFragmentManager.fragments
        .first { it is FragmentLogistics && it.arguments!!.getString("lineType") == lineType }.view!!.findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * `reified` lets the fragment be matched by type at run time.
     */
    private inline fun <reified T> tab(records: ActivityMyAdvisory) =
        records.supportFragmentManager.fragments.first { it is T }.view!!.findViewById<RecyclerView>(R.id.recyclerView)

    /** The row at [index], laid out as the screen shows it. */
    private fun row(list: RecyclerView, index: Int): View {
        // Idling the main looper first applies pending adapter updates before the holder is looked
        // up.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // A row that is already laid out is returned as it is.
        list.findViewHolderForAdapterPosition(index)?.let { return it.itemView }
        // The list is measured 1080 wide with unbounded height, so every row gets a holder, not
        // just one screen's worth.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, 1080, list.measuredHeight)
        // `!!` throws when `index` is at or past the item count.
        return list.findViewHolderForAdapterPosition(index)!!.itemView
    }

    /**
     * `remarks` reads every row, which also lays out the whole list through `row`.
     */
    private fun remarks(list: RecyclerView) = (0 until list.adapter!!.itemCount).map { row(list, it).text(R.id.remarkTextView) }

    /** Scrolls the list to its end, which asks for the next page. */
    private fun loadMore(list: RecyclerView) {
        // The large scroll goes past any end of the list. Idling then lets the load-more request
        // start.
        list.scrollBy(0, 100000)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** Answers the latest permission request of [activity] as Android's permission screen does. */
    private fun price(activity: Activity, id: Int) = activity.findViewById<View>(id).findViewById<TextView>(R.id.textView).text.toString()

    /**
     * These helpers throw when the id is not in the view tree.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun View.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
}
