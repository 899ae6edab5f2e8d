package com.bridenix.dragonapp

import android.app.AlertDialog
import android.content.Intent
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

    private fun applyScreen(type: Int) = launch(ApplyMainActivity::class.java,
        Intent().putExtra("type", type).putExtra("titleName", "会议室申请"))

    private fun confirm() {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    private fun apply(type: Int) {
        val screen = applyScreen(type)
        tap(screen.findViewById(R.id.tvApply))
        confirm()
        waitToast("申请成功，请等待审核")
    }

    @Test
    fun applyScreenShowsTheServiceTextAndAppliesOnceLoggedIn() {
        val screen = applyScreen(3)
        val web = screen.findViewById<WebView>(R.id.web)
        waitFor("service text") { shadowOf(web).lastLoadDataWithBaseURL != null }
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("会议室"))
        tap(screen.findViewById(R.id.tvApply))
        next(screen, LoginActivity::class.java)

        login()
        apply(3)
    }

    @Test
    fun serverTabOpensApplyScreensAndAsksForLoginBeforeAChat() {
        val main = launch(MainActivity::class.java)
        main.rd_main.check(R.id.rd_server)
        tap(main.findViewById(R.id.fm_meeting))
        assertEquals(3, next(main, ApplyMainActivity::class.java).intent.getIntExtra("type", 0))
        tap(main.findViewById(R.id.ll_services_taxation))
        next(main, LoginActivity::class.java)
        tap(main.findViewById(R.id.ll_control))
        assertEquals("正在开发中,敬请期待", toast())
    }

    @Test
    fun myApplicationsListsAndCancelsAPendingOne() {
        login("13900000001", "654321")
        apply(6)
        val list = launch(ApplyListActivity::class.java, Intent().putExtra("type", "6"))
        waitFor("my applications") { texts(list.rl_list).contains("待审核") }
        val row = list.rl_list.getChildAt(0)
        assertEquals("业务申请", row.findViewById<TextView>(R.id.tv_name).text.toString())
        tap(row.findViewById(R.id.tv_cancel))
        confirm()
        waitToast("取消成功")
        waitFor("reloaded") { texts(list.rl_list).contains("已取消") }
        assertEquals(View.GONE, list.rl_list.getChildAt(0).findViewById<View>(R.id.tv_cancel).visibility)

        val empty = launch(ApplyListActivity::class.java, Intent().putExtra("type", "7"))
        waitFor("empty view") { texts(empty.rl_list) == listOf("暂无数据") }
    }

    @Test
    fun anExpiredLoginSendsTheUserToLogin() {
        login()
        put(sp, "token", "expired")
        OkGo.getInstance().commonHeaders["TOKEN"] = "expired"
        val profile = launch(UserInfoActivity::class.java)
        waitToast("请重新登录")
        assertNull(sp.getString("token", null))
        assertTrue(shadowOf(profile).nextStartedActivity.getBooleanExtra("isShow", false))
    }
}
