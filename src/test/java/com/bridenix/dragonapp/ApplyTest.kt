/*
 * Covers the apply screens reached from the home and server tabs against the shared Backend:
 * loading the service text, being sent to login before applying, applying, listing and cancelling
 * one's applications, and a token the server no longer accepts. applyScreen, confirm and apply
 * chain the steps of one application: open the tile's screen, tap apply, accept the latest dialog,
 * then wait for the success toast.
 */
package com.bridenix.dragonapp

import android.app.AlertDialog
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.bridenix.dragonapp.helper.put
import com.bridenix.dragonapp.helper.sp
import com.bridenix.dragonapp.view.activity.MainActivity
import com.bridenix.dragonapp.view.activity.business.ApplyMainActivity
import com.bridenix.dragonapp.view.activity.login.LoginActivity
import com.bridenix.dragonapp.view.activity.user.ApplyListActivity
import com.bridenix.dragonapp.view.activity.user.UserInfoActivity
import com.bridenix.dragonapp.view.fragment.MyFragment
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.activity_applay_list.*
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class ApplyTest : AppTest() {

    /** The apply screen, opened from its tile on the home tab. */
    private fun applyScreen(tile: Int): ApplyMainActivity {
        val main = launch(MainActivity::class.java)
        tap(main.findViewById(tile))
        return next(main, ApplyMainActivity::class.java)
    }

    private fun confirm() {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Presses the positive button of the most recent AlertDialog, so it must follow the tap
        // that opened that dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    private fun apply(tile: Int) {
        val screen = applyScreen(tile)
        tap(screen.findViewById(R.id.tvApply))
        confirm()
        waitToast("申请成功，请等待审核")
    }

    @Test
    fun applyScreenShowsTheServiceTextAndAppliesOnceLoggedIn() {
        val screen = applyScreen(R.id.ll_meeting)
        val web = screen.findViewById<WebView>(R.id.web)
        // The text is loaded into the WebView as data once the server answers, so wait until
        // Robolectric has recorded a load.
        waitFor("service text") { shadowOf(web).lastLoadDataWithBaseURL != null }
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("会议室"))
        tap(screen.findViewById(R.id.tvApply))
        // Applying while logged out opens login; after logging in there, the same screen applies.
        login(login = next(screen, LoginActivity::class.java))

        tap(screen.findViewById(R.id.tvApply))
        confirm()
        waitToast("申请成功，请等待审核")
    }

    @Test
    fun serverTabOpensApplyScreensAndAsksForLoginBeforeAChat() {
        val main = launch(MainActivity::class.java)
        main.rd_main.check(R.id.rd_server)
        tap(main.findViewById(R.id.fm_meeting))
        // fm_meeting opens the apply screen with type 3.
        assertEquals(3, next(main, ApplyMainActivity::class.java).intent.getIntExtra("type", 0))
        tap(main.findViewById(R.id.ll_services_taxation))
        // The taxation tile opens login while logged out.
        next(main, LoginActivity::class.java)
        tap(main.findViewById(R.id.ll_control))
        // ll_control only shows a toast and starts no screen.
        assertEquals("正在开发中,敬请期待", toast())
    }

    @Test
    fun myApplicationsListsAndCancelsAPendingOne() {
        // A different account from PHONE, so applications made by other tests under PHONE stay out
        // of this list.
        login("13900000001", "654321")
        apply(R.id.ll_business)
        val main = launch(MainActivity::class.java)
        main.rd_main.check(R.id.rd_me)
        val my = main.supportFragmentManager.fragments.first { it is MyFragment }.requireView()
        tap(my.findViewById(R.id.ll_business))
        val list = next(main, ApplyListActivity::class.java)
        // The list loads from the server; wait until the pending status shows.
        waitFor("my applications") { texts(list.rl_list).contains("待审核") }
        val row = list.rl_list.getChildAt(0)
        assertEquals("业务申请", row.findViewById<TextView>(R.id.tv_name).text.toString())
        tap(row.findViewById(R.id.tv_cancel))
        confirm()
        waitToast("取消成功")
        waitFor("reloaded") { texts(list.rl_list).contains("已取消") }
        // A cancelled row hides its cancel button.
        assertEquals(View.GONE, list.rl_list.getChildAt(0).findViewById<View>(R.id.tv_cancel).visibility)

        tap(my.findViewById(R.id.ll_activity))
        val empty = next(main, ApplyListActivity::class.java)
        // An empty list shows 暂无数据 as its only text.
        waitFor("empty view") { texts(empty.rl_list) == listOf("暂无数据") }
    }

    @Test
    fun anExpiredLoginSendsTheUserToLogin() {
        login()
        // Replacing both the stored token and the header makes the next request fail the server's
        // login check.
        put(sp, "token", "expired")
        OkGo.getInstance().commonHeaders["TOKEN"] = "expired"
        val profile = launch(UserInfoActivity::class.java)
        waitToast("请重新登录")
        // The rejected token is removed, and login is opened with isShow set to true.
        assertNull(sp.getString("token", null))
        assertTrue(shadowOf(profile).nextStartedActivity.getBooleanExtra("isShow", false))
    }
}
