/*
 * Login screen that checks the phone length, sends phone and password to PsdVM.login, and on a
 * result of 1 saves the phone and closes. Opening the screen first wipes the stored session: the
 * icon URL, phone and token in MyApp, every preference entry and the WsManagerJava connection. A
 * link opens RetrievePsd1Activity, and a cancel button closes the screen.
 */
package com.bridenix.dragonapp.view.activity.login

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.lzy.okgo.model.HttpParams
import com.bridenix.dragonapp.R
import com.bridenix.dragonapp.base.BaseActivity
import com.bridenix.dragonapp.base.MyApp
import com.bridenix.dragonapp.helper.showToast
import com.bridenix.dragonapp.helper.sp
import com.bridenix.dragonapp.helper.clear
import com.bridenix.dragonapp.helper.put
import com.bridenix.dragonapp.helper.startActivityTime
import com.bridenix.dragonapp.utils.WsManagerJava
import com.bridenix.dragonapp.viewmodel.PsdVM

/**
 * 登陆页面
 */
class LoginActivity @JvmOverloads constructor(private val layout: Int = R.layout.activity_login) :
    BaseActivity<PsdVM>() {

    private var isShow = false

    override fun getLayout(): Int {
        return layout
    }

    override fun initView(savedInstanceState: Bundle?) {

        ImmersionBar.with(this)
            .transparentStatusBar()  //透明状态栏，不写默认透明色
            .statusBarDarkFont(true)   //状态栏字体是深色，不写默认为亮色
            .init()  //必须调用方可应用以上配置

        findViewById<TextView>(R.id.tv_forgetPsd).setOnClickListener {
            startActivityTime(Intent(this@LoginActivity, RetrievePsd1Activity::class.java))
        }

        findViewById<TextView>(R.id.tv_login).setOnClickListener {
            val phone = findViewById<EditText>(R.id.ed_phone).text.toString().trim()
            val psd = findViewById<EditText>(R.id.ed_psd).text.toString().trim()
            // Only the trimmed length is checked. "12345678901" has 11 characters and goes on,
            // while "1234567890" has 10, shows a toast and stops here. The password is sent
            // trimmed, with no check.
            if (phone.length != 11) {
                showToast("请输入正确的手机号")
                return@setOnClickListener
            }
            val httpParams = HttpParams()
            httpParams.put("mobile",phone)
            httpParams.put("password",psd)
            vm.login(httpParams,this){
                // Only a result of 1 saves the phone to MyApp and preferences and closes the
                // screen; any other value leaves it open.
                if(it==1){
                    MyApp.PHONE = phone
                    put(sp, "phone", MyApp.PHONE)
                    finish()
                }
            }
        }

        // This reset runs whenever initView runs, so the session is cleared even if the user then
        // cancels. The phone is written back only after a successful login.
        MyApp.URL_ICON = ""
        MyApp.PHONE = ""
        MyApp.USER_TOKEN = ""
        sp.clear()
        WsManagerJava.getInstance().close()

        findViewById<TextView>(R.id.tv_cancle).setOnClickListener { finish() }
    }

    override fun initData() {
        isShow = intent.getBooleanExtra("isShow", false)
    }

    override fun liveData() {
    }

}
