/*
 * Robolectric tests that drive the account screens through their real views, from the login screen
 * onward, and check both what the screens show and what the server recorded. Each test types into
 * fields and taps views through the type and tap helpers. It follows each screen an activity
 * starts with next and waits on work that answers later with waitUntil. Server.backend is read
 * directly for users, sessions, SMS codes, uploads and releases, and Utils.getToken shows the
 * session the app has stored.
 */
package com.talbeto.business

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.talbeto.business.ui.ActivityAddress
import com.talbeto.business.ui.login.ActivityForget
import com.talbeto.business.ui.login.ActivityForgetSettingPassword
import com.talbeto.business.ui.login.ActivityLogin
import com.talbeto.business.ui.login.ActivityRegister
import com.talbeto.business.ui.login.ActivityRegisterData
import com.talbeto.business.ui.mine.ActivityUpdatePassword
import com.talbeto.business.ui.mine.ActivityUpdatePhone
import com.talbeto.business.ui.mine.ActivityUserMessage
import com.talbeto.business.utils.Utils
import com.talbeto.business.utils.encrypting.MD5
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import com.yalantis.ucrop.view.UCropView
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A1–A7: the account jobs, from the app's start, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest : AppTest() {

    /**
     * Login from a phone signed up beforehand: first a wrong password, then the right one on the
     * same screen.
     */
    @Test
    fun a1_logInOpensTheMainScreenAndAWrongPasswordShowsTheServersMessage() {
        val phone = newPhone()
        signUp(phone, "secret1")
        val login = Robolectric.buildActivity(ActivityLogin::class.java).setup().get()
        login.findViewById<EditText>(R.id.phoneEditText).setText(phone)
        login.findViewById<EditText>(R.id.pwdEditText).setText("wrong12")
        login.findViewById<android.view.View>(R.id.button).performClick()
        // The answer comes back later, so the test waits for a toast to appear before checking its
        // text.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())
        // No started activity means a failed login leaves the person on the login screen.
        assertNull(shadowOf(login).nextStartedActivity)

        login.findViewById<EditText>(R.id.pwdEditText).setText("secret1")
        login.findViewById<android.view.View>(R.id.button).performClick()
        // A successful login finishes the login screen; the stored token must map to a session of
        // this phone's user.
        waitUntil { login.isFinishing }
        next(login, MainActivity::class.java)
        assertTrue(Utils.getToken().isNotEmpty())
        // sessions maps a token to a user id; the !! fails the test when the server does not know
        // the token.
        assertEquals(phone, Server.backend.userById(Server.backend.sessions[Utils.getToken()]!!).phone)
    }

    @Test
    fun a2_registerWithTheSmsCodeOpensTheProfileAndUnequalPasswordsSendNothing() {
        val phone = newPhone()
        val login = start()
        login.tap(R.id.register)
        val register = next(login, ActivityRegister::class.java)
        register.type(R.id.phoneEditText, phone)
        register.tap(R.id.getCode)
        register.type(R.id.codeEditText, code(phone, "register"))
        register.type(R.id.passwordEditText, "secret1")
        register.type(R.id.passwordEditText2, "secret2")
        register.tap(R.id.button)
        // The mismatch is caught on the device: the toast is checked without waiting, and no user
        // exists on the server afterwards.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast())
        assertNull(Server.backend.user(phone))

        register.type(R.id.passwordEditText2, "secret1")
        register.tap(R.id.button)
        waitUntil { register.isFinishing }
        val data = next(register, ActivityRegisterData::class.java)
        // The server stores the MD5 of the password, not the password itself.
        assertEquals(MD5("secret1"), Server.backend.user(phone).password)
        assertEquals(phone, Server.backend.userById(Server.backend.sessions[Utils.getToken()]!!).phone)
        assertTrue(screenText(data).contains("完善资料"))
        // The register screen's result is handed to the login screen by hand, which must then
        // finish as well.
        shadowOf(login).receiveResult(register.intent, shadowOf(register).resultCode, null)
        assertTrue(login.isFinishing)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels for the crop screen
    fun a3_completeTheProfileWithRegionAndAnAvatarFromCameraAndGalleryOrSkipIt() {
        val phone = newPhone()
        val data = registered(phone)
        data.tap(R.id.userIcon)
        sheet(R.id.openCamera)
        // The camera row first asks for a permission, so it is granted through the activity's own
        // callback before the camera intent is looked for.
        allow(data)
        val camera = shadowOf(data).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // the camera app writes its shot where it was told to
        data.contentResolver.openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!.use { it.write(jpeg(800, 600)) }
        shadowOf(data).receiveResult(camera.intent, Activity.RESULT_OK, null)
        // Returning the shot makes the app start the crop screen, and crop plays it through.
        crop(data)
        waitUntil { data.avatar.isNotEmpty() }
        // Kept so the wait below can tell the gallery avatar from the camera one.
        val fromCamera = data.avatar

        data.tap(R.id.userIcon)
        sheet(R.id.openPhoto)
        val gallery = shadowOf(data).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, gallery.intent.action)
        // A gallery pick is a content URI whose bytes the shadow resolver serves from the
        // registered stream.
        val picked = Uri.parse("content://media/external/images/media/7")
        shadowOf(data.contentResolver).registerInputStream(picked, jpeg(1200, 900).inputStream())
        shadowOf(data).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(picked))
        val cropped = crop(data)
        waitUntil { data.avatar != fromCamera }

        // a crop whose output is no picture, or whose provider has no row for it, keeps the avatar and says so
        val noRow = MatrixCursor(arrayOf(MediaStore.Images.Media.DATA))
        ShadowContentResolver.registerProviderInternal("cropped", object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?) = noRow
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
        })
        val notAPicture = File(data.cacheDir, "cropped.jpg").apply { writeText("not a picture") }
        // The same path runs for a file that is no image and for a content URI with no row.
        for (output in listOf(Uri.fromFile(notAPicture), Uri.parse("content://cropped/1"))) {
            data.tap(R.id.userIcon)
            sheet(R.id.openPhoto)
            // The first result answers the gallery pick and the second answers the crop request it
            // started, so the crop screen is skipped.
            shadowOf(data).receiveResult(shadowOf(data).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picked))
            shadowOf(data).receiveResult(shadowOf(data).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
            waitUntil { ShadowToast.getTextOfLatestToast() == "图片裁剪出错" }
        }
        // The app must close the cursor it queried even though it found nothing in it.
        assertTrue(noRow.isClosed)
        // Read after both failed crops; the server must end up with exactly this value.
        val avatar = data.avatar

        data.type(R.id.nameEditText, "赵六")
        data.type(R.id.idCardEditText, "110101199003071234")
        data.tap(R.id.chooseAddress)
        val region = next(data, ActivityAddress::class.java)
        // Province, city and district are picked in turn, and the region screen's result is passed
        // back by hand.
        listOf("浙江省", "杭州市", "西湖区").forEach { pick(region, it) }
        shadowOf(data).receiveResult(region.intent, shadowOf(region).resultCode, shadowOf(region).resultIntent)
        assertTrue(screenText(data).contains("浙江省-杭州市-西湖区"))
        data.type(R.id.addressEditText, "文三路1号")
        data.tap(R.id.button)
        waitUntil { data.isFinishing }
        next(data, MainActivity::class.java)
        val user = Server.backend.user(phone)
        assertEquals(listOf("赵六", "110101199003071234", "浙江省", "杭州市", "西湖区", "文三路1号", avatar),
            listOf(user.name, user.idcard, user.province, user.city, user.county, user.address, user.avatar))
        // The uploaded file is found by the last path segment of the avatar URL.
        val uploaded = Server.backend.uploads[user.avatar.substringAfterLast('/')]!!
        val image = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.size)
        val side = cropped.getIntExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, 0)
        // The crop reports a square, and the uploaded image must have that same side, so what
        // reaches the server is the cropped picture at its cropped size.
        assertEquals(listOf(side, side, side), listOf(cropped.getIntExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, 0), image.width, image.height))

        val skipper = newPhone()
        val other = registered(skipper)
        // Skipping through the title's right view still opens the main screen and leaves the
        // profile unfilled.
        other.tap(R.id.titleRightText)
        next(other, MainActivity::class.java)
        assertEquals("", Server.backend.user(skipper).name)
    }

    @Test
    fun a4_forgotPasswordThenLogInWithTheNewOne() {
        val phone = newPhone()
        signUp(phone, "oldpass1")
        val login = start()
        login.tap(R.id.forget)
        val forget = next(login, ActivityForget::class.java)
        forget.type(R.id.phoneEditText, phone)
        forget.tap(R.id.getCode)
        // The code must be the one sent for type changePassword, so the forget screen has to
        // request that type.
        forget.type(R.id.codeEditText, code(phone, "changePassword"))
        forget.type(R.id.passwordEditText, "newpass1")
        forget.type(R.id.passwordEditText2, "newpass1")
        forget.tap(R.id.button)
        waitUntil { forget.isFinishing }
        assertEquals("找回成功", ShadowToast.getTextOfLatestToast())
        assertEquals(MD5("newpass1"), Server.backend.user(phone).password)

        // logIn checks that the new password opens a session for this phone.
        logIn(login, phone, "newpass1")
    }

    @Test
    fun a5_settingsChangeThePasswordThenThePhoneThenLogOut() {
        // The old password typed below shows that this account's password is 123456.
        val phone = loggedIn()
        val settings = settings(next(start(), MainActivity::class.java), phone)
        settings.tap(R.id.updatePasswordTextView)
        val password = next(settings, ActivityUpdatePassword::class.java)
        password.type(R.id.oldPasswordEditText, "123456")
        password.type(R.id.passwordEditText, "newpass1")
        password.type(R.id.passwordEditText2, "newpass1")
        password.tap(R.id.button)
        waitUntil { ShadowToast.getTextOfLatestToast() == "修改登录密码成功" }
        // A password change clears the stored token and leads to the login screen, which next
        // picks up below.
        assertEquals("", Utils.getToken())

        val again = settings(logIn(next(password, ActivityLogin::class.java), phone, "newpass1"), phone)
        again.tap(R.id.updatePhoneTextView)
        val change = next(again, ActivityUpdatePhone::class.java)
        assertEquals(phone, change.findViewById<EditText>(R.id.phoneEditText).text.toString())
        val newPhone = newPhone()
        change.type(R.id.newPhoneEditText, newPhone)
        change.tap(R.id.getCode)
        // The code for a phone change is sent to the current number, not the new one.
        change.type(R.id.codeEditText, code(phone, "changePhone"))
        change.tap(R.id.button)
        waitUntil { ShadowToast.getTextOfLatestToast() == "修改手机号码成功" }
        // The account moves to the new number, and nothing remains under the old one.
        assertNull(Server.backend.user(phone))
        assertEquals(newPhone, Server.backend.user(newPhone).phone)

        val third = settings(logIn(next(change, ActivityLogin::class.java), newPhone, "newpass1"), newPhone)
        val token = Utils.getToken()
        third.tap(R.id.logoutTextView)
        // Logging out clears the token on the device and ends its session on the server.
        waitUntil { Utils.getToken().isEmpty() }
        next(third, ActivityLogin::class.java)
        assertNull(Server.backend.sessions[token])
    }

    @Test
    fun a6_theAgreementPageLoadsItsUrlFromLoginAndRegister() {
        val login = start()
        login.tap(R.id.agreementTextView)
        // Both screens must load the same agreement address.
        assertEquals(AGREEMENT, loadedUrl(next(login, ActivityWebView::class.java)))
        login.tap(R.id.register)
        val register = next(login, ActivityRegister::class.java)
        register.tap(R.id.agreementTextView)
        val web = next(register, ActivityWebView::class.java)
        assertEquals(AGREEMENT, loadedUrl(web))
        assertTrue(screenText(web).contains("用户协议"))
    }

    @Test
    fun a7_aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        loggedIn()
        // a release whose file the server no longer has (404): nothing is handed on, and the person is told
        val release = Server.backend.versions.getJSONObject("2").apply { put("file", "gone.apk") }
        val failed = next(start(), MainActivity::class.java)
        waitUntil { ShadowDialog.getShownDialogs().isNotEmpty() }
        // single() requires exactly one alert dialog, the update offer.
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().single().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "下载失败" }
        release.put("file", "update.apk")
        // Drains every started-for-result intent; none may ask to allow unknown sources, so a
        // failed download never reaches the installer.
        assertTrue(generateSequence { shadowOf(failed).nextStartedActivityForResult }.none { it.intent.action == Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES })
        // Clears the shown dialogs so the second launch finds only its own offer.
        ShadowDialog.reset()

        val main = next(start(), MainActivity::class.java)
        var offer: AlertDialog? = null
        // The dialog is taken inside the wait because the offer shows only after the version check
        // returns.
        waitUntil { offer = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().firstOrNull(); offer != null }
        assertEquals("发现新版本 1.1.0", offer!!.findViewById<TextView>(R.id.alertTitle)!!.text.toString())
        assertEquals(Server.backend.versions.getJSONObject("2").getString("content"), offer!!.findViewById<TextView>(android.R.id.message)!!.text.toString())
        offer!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // the download done, Android first asks the person to allow installs from this app
        var allowInstalls: ShadowActivity.IntentForResult? = null
        // Keeps the first matching intent, since other requests may come before it in the queue.
        waitUntil {
            // the 货源 tab may have asked for the location permission before
            allowInstalls = shadowOf(main).nextStartedActivityForResult?.takeIf { it.intent.action == Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES } ?: allowInstalls
            allowInstalls != null
        }
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, allowInstalls!!.intent.action)
        // Granted before the result comes back, so whether the app goes on to install rests on the
        // permission, not on the result code.
        shadowOf(main.packageManager).setCanRequestPackageInstalls(true)
        // the settings screen answers "cancelled" however the person left it
        shadowOf(main).receiveResult(allowInstalls!!.intent, Activity.RESULT_CANCELED, null)
        val install = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The installer must receive the server's file byte for byte.
        val apk = backend.Backend::class.java.getResourceAsStream("/backend/update.apk")!!.use { it.readBytes() }
        assertTrue(apk.contentEquals(main.contentResolver.openInputStream(install.data!!)!!.use { it.readBytes() }))
    }

    @Test
    fun a_eachFormsButtonLightsOnlyAtTheLengthsItAllows() {
        val login = start()
        // Ranges are inclusive; e.g. 6..16 tries lengths 0, 5, 6, 16 and 17 and expects the button
        // lit only at 6 and 16.
        assertLengths(login, mapOf(R.id.phoneEditText to 11..11, R.id.pwdEditText to 6..16))
        val withCode = mapOf(R.id.phoneEditText to 11..11, R.id.codeEditText to 4..4, R.id.passwordEditText to 6..16, R.id.passwordEditText2 to 6..16)
        login.tap(R.id.register)
        assertLengths(next(login, ActivityRegister::class.java), withCode)
        login.tap(R.id.forget)
        assertLengths(next(login, ActivityForget::class.java), withCode)
        // a new password must be one the login screen takes
        assertLengths(Robolectric.buildActivity(ActivityForgetSettingPassword::class.java).setup().get(),
            mapOf(R.id.passwordEditText to 6..16, R.id.passwordEditText2 to 6..16))
        val phone = loggedIn()
        val settings = settings(next(start(), MainActivity::class.java), phone)
        settings.tap(R.id.updatePasswordTextView)
        assertLengths(next(settings, ActivityUpdatePassword::class.java),
            mapOf(R.id.oldPasswordEditText to 6..19, R.id.passwordEditText to 6..16, R.id.passwordEditText2 to 6..16))
        settings.tap(R.id.updatePhoneTextView)
        assertLengths(next(settings, ActivityUpdatePhone::class.java), mapOf(R.id.newPhoneEditText to 11..11, R.id.codeEditText to 4..4))
    }

    @Test
    fun a_theCodeButtonCountsDownAfterASentCodeOnlyAndOffersItAgainAtTheEnd() {
        val login = start()
        login.tap(R.id.register)
        val register = next(login, ActivityRegister::class.java)
        register.type(R.id.phoneEditText, signUpPhone())
        register.tap(R.id.getCode)
        // A phone that already has an account gets an error and no countdown, so the button stays
        // as it was.
        waitUntil { ShadowToast.getTextOfLatestToast() == "该手机号已注册" }
        assertCodeButton(register, "获取验证码", true)
        register.type(R.id.phoneEditText, newPhone())
        // The skip lambda sets the screen's remaining time to 0, so the test need not wait out the
        // minute.
        countsDown(register, { register.time = 0 }, "register")
        login.tap(R.id.forget)
        val forget = next(login, ActivityForget::class.java)
        forget.type(R.id.phoneEditText, signUpPhone())
        countsDown(forget, { forget.time = 0 }, "changePassword")
        val phone = loggedIn()
        val settings = settings(next(start(), MainActivity::class.java), phone)
        settings.tap(R.id.updatePhoneTextView)
        val change = next(settings, ActivityUpdatePhone::class.java)
        countsDown(change, { change.time = 0 }, "changePhone")
    }

    @Test
    fun a_aRequestWhoseTokenTheServerNoLongerKnowsShowsMineLoggedOutAndLeadsToLogin() {
        val phone = loggedIn()
        // the password changed on another device, which ends every session of the account
        val other = post("/user/login", "", "phone" to phone, "password" to MD5("123456"), "userType" to "2", "terminalId" to "t2", "terminalType" to "Android")
        // The app's stored token is now one the server no longer knows.
        post("/user/update/password", other.getJSONObject("data").getString("token"), "oldPassword" to MD5("123456"), "newPassword" to MD5("other12"))
        val main = next(start(), MainActivity::class.java)
        main.tap(R.id.navigation_mine)
        // The mine tab must switch to its logged-out view once its request is refused.
        waitUntil { main.findViewById<View>(R.id.noLoginTextView).visibility == View.VISIBLE }
        assertEquals(View.GONE, main.findViewById<View>(R.id.loginLinearLayout).visibility)
        // In that state, settings leads to login instead of the settings screen.
        main.tap(R.id.settingLinearLayout)
        next(main, ActivityLogin::class.java)
        main.tap(R.id.noLoginTextView)
        // By the time the logged-out view is tapped, the stored token has been cleared.
        assertEquals("", Utils.getToken())
        // The account opens again with the password set from the other session.
        logIn(next(main, ActivityLogin::class.java), phone, "other12")
    }

    /**
     * The agreement address both screens must load.
     */
    private val AGREEMENT = "http://h5.app.example/#/pages/HDD_service/service"

    /**
     * Builds a fresh login screen through its full lifecycle on each call.
     */
    private fun start(): ActivityLogin = Robolectric.buildActivity(ActivityLogin::class.java).setup().get()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * The latest toast is reset first, so a check after the tap cannot see an older toast.
     */
    private fun Activity.tap(id: Int) {
        ShadowToast.reset()
        findViewById<View>(id).performClick()
    }

    /** The code the SMS gateway sent to [phone] for [type], once the server has sent it. */
    private fun code(phone: String, type: String): String {
        // Codes are keyed by phone and type joined with |; the wait covers the request still being
        // on its way.
        waitUntil { Server.backend.smsCodes.containsKey("$phone|$type") }
        return Server.backend.smsCodes["$phone|$type"]!!
    }

    /** Registers [phone] through the login and register screens and returns the profile screen it opens. */
    private fun registered(phone: String): ActivityRegisterData {
        val login = start()
        login.tap(R.id.register)
        val register = next(login, ActivityRegister::class.java)
        register.type(R.id.phoneEditText, phone)
        register.tap(R.id.getCode)
        register.type(R.id.codeEditText, code(phone, "register"))
        register.type(R.id.passwordEditText, "secret1")
        register.type(R.id.passwordEditText2, "secret1")
        register.tap(R.id.button)
        waitUntil { register.isFinishing }
        return next(register, ActivityRegisterData::class.java)
    }

    /** Taps a row of the bottom sheet that is showing. */
    private fun sheet(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id)!!.performClick()

    /** The person allows what the activity asked for last. */
    private fun allow(a: Activity) {
        // Grants exactly what was asked for last and reports it granted to the activity's
        // callback.
        val asked = shadowOf(a).lastRequestedPermission
        shadowOf(a.application).grantPermissions(*asked.requestedPermissions)
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
    }

    private fun jpeg(width: Int, height: Int): ByteArray {
        // A solid-colour bitmap compressed at quality 90 gives real JPEG bytes of the given size.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 120, 40)) }
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    }

    /** Opens the crop screen that the app started, taps its ✓ once the picture shows, and hands its result back. */
    private fun crop(a: Activity): Intent {
        val request = shadowOf(a).nextStartedActivityForResult
        // The app must start uCrop's activity, which is then built from that same intent.
        assertEquals(UCropActivity::class.java.name, request.intent.component!!.className)
        val crop = Robolectric.buildActivity(UCropActivity::class.java, request.intent).setup().get()
        // The picture arrives after setup returns, so the crop menu is tapped only once the crop
        // view holds a bitmap.
        waitUntil { crop.findViewById<UCropView>(com.yalantis.ucrop.R.id.ucrop).cropImageView.viewBitmap != null }
        shadowOf(crop).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop)
        waitUntil { crop.isFinishing }
        shadowOf(a).receiveResult(request.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        // Returned so callers can read the output size the crop reported.
        return shadowOf(crop).resultIntent
    }

    /** Taps the row named [name] in the region picker once it shows. */
    private fun pick(a: Activity, name: String) {
        val list = a.findViewById<RecyclerView>(R.id.recyclerView)
        var row: View? = null
        waitUntil {
            // Only rows laid out so far are searched, so the wait also covers the list reloading
            // after the previous pick.
            row = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.textView) }.firstOrNull { it.text == name }
            row != null
        }
        row!!.performClick()
    }

    /** From the main screen: the 我的 tab, once it shows [phone], then its settings row. */
    private fun settings(main: MainActivity, phone: String): ActivityUserMessage {
        main.tap(R.id.navigation_mine)
        // Waiting for the phone number shows the tab has loaded this user's profile before
        // settings is tapped.
        waitUntil { main.findViewById<TextView>(R.id.phoneTextView).text.toString() == phone }
        main.tap(R.id.settingLinearLayout)
        return next(main, ActivityUserMessage::class.java)
    }

    /** Each field at lengths in and out of its range, the others valid, typed before and after it: the button lights exactly when what the field holds is in range. */
    private fun assertLengths(a: Activity, rules: Map<Int, IntRange>) {
        // Five lengths per field: 0, one below the range, both ends of it and one above, each
        // typed both before and after the other fields.
        for ((field, range) in rules) for (n in listOf(0, range.first - 1, range.first, range.last, range.last + 1)) for (fieldFirst in listOf(true, false)) {
            if (fieldFirst) a.type(field, "1".repeat(n))
            // The others get their shortest valid length, so the button's state depends on this
            // field alone.
            rules.filterKeys { it != field }.forEach { (id, r) -> a.type(id, "1".repeat(r.first)) }
            if (!fieldFirst) a.type(field, "1".repeat(n))
            val name = a.javaClass.simpleName + "." + a.resources.getResourceEntryName(field) + " of length $n"
            // A fully opaque button counts as lit; the message names the screen, field and length
            // that failed.
            assertEquals(name, a.findViewById<EditText>(field).length() in range, a.findViewById<View>(R.id.button).alpha == 1f)
        }
    }

    private fun assertCodeButton(a: Activity, text: String, enabled: Boolean) {
        val button = a.findViewById<TextView>(R.id.getCode)
        // Text and enabled state are compared together, so a failure shows both.
        assertEquals(listOf(text, enabled), listOf(button.text.toString(), button.isEnabled))
    }

    /** A sent code starts the countdown from 59, one a second; at its end ([skip] jumps over the minute) the button offers a new code, which counts down again. */
    private fun countsDown(a: Activity, skip: () -> Unit, type: String) {
        val phone = a.findViewById<EditText>(R.id.phoneEditText).text.toString()
        a.tap(R.id.getCode)
        // Waiting for the code shows the request reached the server before the countdown is
        // checked.
        code(phone, type)
        waitUntil { a.findViewById<TextView>(R.id.getCode).text.toString() == "59秒后重新发送" }
        assertCodeButton(a, "59秒后重新发送", false)
        // A longer wait allows for the one-second tick.
        waitUntil(3000) { a.findViewById<TextView>(R.id.getCode).text.toString() == "58秒后重新发送" }
        skip()
        waitUntil(3000) { a.findViewById<TextView>(R.id.getCode).isEnabled }
        assertCodeButton(a, "重新发送", true)
        // A second tap must send again and restart the countdown from 59.
        a.tap(R.id.getCode)
        waitUntil { a.findViewById<TextView>(R.id.getCode).text.toString() == "59秒后重新发送" }
    }

    /**
     * A phone that already has an account.
     */
    private fun signUpPhone(): String = newPhone().also { signUp(it) }

    /** Logs in on the login screen and returns the main screen it opens. */
    private fun logIn(login: Activity, phone: String, password: String): MainActivity {
        login.type(R.id.phoneEditText, phone)
        login.type(R.id.pwdEditText, password)
        login.tap(R.id.button)
        waitUntil { login.isFinishing }
        // The stored token must belong to this phone's user before the main screen is taken.
        assertEquals(phone, Server.backend.userById(Server.backend.sessions[Utils.getToken()]!!).phone)
        return next(login, MainActivity::class.java)
    }

    private fun loadedUrl(a: Activity): String? {
        // Searches the view tree depth-first and returns the first WebView under the given view.
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The shadow records the last URL loaded into the WebView.
        return shadowOf(find(a.findViewById(R.id.frameLayout))!!).lastLoadedUrl
    }
}
