/*
 * Drives the account screens end to end under Robolectric against the shared Backend: opening
 * login from the me tab, the login checks and the kept token, the profile and logout, and a full
 * password reset. Each test starts a screen, taps views and waits on toasts or view text from the
 * server's answers. codeFor reads the verification code that the backend logged for a phone.
 */
package com.bridenix.dragonapp

import android.widget.EditText
import android.widget.TextView
import com.bridenix.dragonapp.base.MyApp
import com.bridenix.dragonapp.helper.isOnlyMobile
import com.bridenix.dragonapp.helper.sp
import com.bridenix.dragonapp.view.activity.MainActivity
import com.bridenix.dragonapp.view.activity.login.LoginActivity
import com.bridenix.dragonapp.view.activity.login.RetrievePsd1Activity
import com.bridenix.dragonapp.view.activity.login.RetrievePsd2Activity
import com.bridenix.dragonapp.view.activity.user.ApplyListActivity
import com.bridenix.dragonapp.view.activity.user.UserInfoActivity
import com.bridenix.dragonapp.view.fragment.MyFragment
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_user_info.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

class AccountTest : AppTest() {

    @Test
    fun myTabOpensLoginThenShowsTheUserAndTheirApplications() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // Before any login the me tab shows 登录 in its header.
        main.rd_main.check(R.id.rd_me)
        val name = main.findViewById<TextView>(R.id.tv_login)
        assertEquals("登录", name.text.toString())
        // Tapping the header while logged out opens login, and that screen is handed to login()
        // instead of a fresh one.
        tap(main.findViewById(R.id.relativeLayout))
        login(login = next(main, LoginActivity::class.java))
        // The test relies on pausing and resuming the main screen to refresh the header with the
        // logged-in user's name.
        controller.pause().resume()
        waitFor("the user's name") { name.text.toString() == "星河科技有限公司" }
        val my = main.supportFragmentManager.fragments.first { it is MyFragment }.requireView()
        tap(my.findViewById(R.id.ll_seed_house))
        // The ll_seed_house tile opens the applications list with type "5".
        assertEquals("5", next(main, ApplyListActivity::class.java).intent.getStringExtra("type"))
    }

    @Test
    fun mobileCheckWantsACarrierPrefix() {
        val phone = launch(LoginActivity::class.java).findViewById<EditText>(R.id.ed_phone)
        assertTrue(phone.isOnlyMobile(PHONE))
        assertFalse(phone.isOnlyMobile("12345678"))
    }

    @Test
    fun loginChecksThePhoneAndPasswordAndKeepsTheToken() {
        val login = launch(LoginActivity::class.java)
        // Ten digits, one short of 11, stop at the phone check before any request, so the toast is
        // there without waiting.
        type(login, R.id.ed_phone, "1380000000")
        tap(login.findViewById(R.id.tv_login))
        assertEquals("请输入正确的手机号", toast())
        type(login, R.id.ed_phone, PHONE)
        type(login, R.id.ed_psd, "wrong")
        tap(login.findViewById(R.id.tv_login))
        // A wrong password answers with a toast and leaves the login screen open.
        waitToast("账号或密码错误")
        assertFalse(login.isFinishing)

        login()
        // A successful login stores the token and sets it as the TOKEN header for later OkGo
        // requests; the stored icon is a full address on the backend.
        val token = sp.getString("token", "")!!
        assertTrue(token.isNotEmpty())
        assertEquals(token, OkGo.getInstance().commonHeaders.map["TOKEN"])
        assertEquals(PHONE, sp.getString("phone", ""))
        assertTrue(sp.getString("icon", "")!!.startsWith(backend.url()))
        val cancelled = launch(LoginActivity::class.java)
        // Cancel closes the login screen.
        tap(cancelled.findViewById(R.id.tv_cancle))
        assertTrue(cancelled.isFinishing)
    }

    @Test
    fun profileShowsTheUserAndLogsOut() {
        login()
        val main = launch(MainActivity::class.java)
        main.rd_main.check(R.id.rd_me)
        tap(main.findViewById(R.id.relativeLayout))
        val profile = next(main, UserInfoActivity::class.java)
        waitFor("profile") { profile.tv_name.text.toString() == "星河科技有限公司" }
        tap(profile.tv_exit)
        // Exit removes the stored token and opens login.
        assertNull(sp.getString("token", null))
        assertTrue(profile.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
    }

    /**
     * Takes the last space-separated word of the last "sendCode <phone>" line in the backend log,
     * whose path comes from the backend.log system property.
     */
    private fun codeFor(phone: String): String =
        File(System.getProperty("backend.log", "target/backend.log")).readLines()
            .last { it.startsWith("sendCode $phone ") }.substringAfterLast(' ')

    @Test
    fun passwordResetFromLoginToALoginWithTheNewPassword() {
        // Resetting this phone's password leaves PHONE's password unchanged for the other tests.
        val phone = "13800000002"
        val login = launch(LoginActivity::class.java)
        tap(login.findViewById(R.id.tv_forgetPsd))
        val step1 = next(login, RetrievePsd1Activity::class.java)
        // initView sets the static instance.
        assertEquals(step1, RetrievePsd1Activity.instance)
        type(step1, R.id.ed_phone, "138000")
        tap(step1.findViewById(R.id.tv_sendCode))
        assertEquals("请输入正确的手机号", toast())
        type(step1, R.id.ed_phone, phone)
        tap(step1.findViewById(R.id.tv_sendCode))
        waitToast("验证码已发送")
        // Picks a code sure to differ from the one sent: 000000, or 111111 when 000000 is the real
        // code.
        type(step1, R.id.ed_code, "000000".takeIf { it != codeFor(phone) } ?: "111111")
        tap(step1.findViewById(R.id.tv_next))
        waitToast("验证码错误")
        type(step1, R.id.ed_code, codeFor(phone))
        tap(step1.findViewById(R.id.tv_next))
        // The next screen starts only after the server's answer, so wait for it before next().
        waitFor("step 2") { shadowOf(step1).peekNextStartedActivity() != null }
        val step2 = next(step1, RetrievePsd2Activity::class.java)
        assertEquals(phone, step2.intent.getStringExtra("mobile"))

        type(step2, R.id.et_ps1, "new-pass")
        type(step2, R.id.et_ps2, "other")
        tap(step2.findViewById(R.id.tv_sure))
        waitToast("两次密码不一致")
        type(step2, R.id.et_ps2, "new-pass")
        tap(step2.findViewById(R.id.tv_sure))
        waitToast("密码修改成功")
        // Both steps are finishing after a successful change.
        assertTrue(step2.isFinishing && step1.isFinishing)

        val again = launch(LoginActivity::class.java)
        type(again, R.id.ed_phone, phone)
        // The old password now fails.
        type(again, R.id.ed_psd, "abc123")
        tap(again.findViewById(R.id.tv_login))
        waitToast("账号或密码错误")
        login(phone, "new-pass")
        // Logging in records the phone in MyApp.PHONE.
        assertEquals(phone, MyApp.PHONE)
    }
}
