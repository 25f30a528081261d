package com.talbeto.business

import android.widget.EditText
import com.talbeto.business.ui.login.ActivityLogin
import com.talbeto.business.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A1–A7: the account jobs, from the app's start, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest : AppTest() {

    @Test
    fun a1_logInOpensTheMainScreenAndAWrongPasswordShowsTheServersMessage() {
        val phone = newPhone()
        signUp(phone, "secret1")
        val login = Robolectric.buildActivity(ActivityLogin::class.java).setup().get()
        login.findViewById<EditText>(R.id.phoneEditText).setText(phone)
        login.findViewById<EditText>(R.id.pwdEditText).setText("wrong12")
        login.findViewById<android.view.View>(R.id.button).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(login).nextStartedActivity)

        login.findViewById<EditText>(R.id.pwdEditText).setText("secret1")
        login.findViewById<android.view.View>(R.id.button).performClick()
        waitUntil { login.isFinishing }
        next(login, MainActivity::class.java)
        assertTrue(Utils.getToken().isNotEmpty())
        assertEquals(phone, Server.backend.userById(Server.backend.sessions[Utils.getToken()]!!).phone)
    }
}
