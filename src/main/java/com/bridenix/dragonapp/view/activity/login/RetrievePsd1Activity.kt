/*
 * First screen of a password reset: it checks the phone, asks the server for a code stamped with
 * the current time in seconds, then checks the typed code against that phone and time and opens
 * the second step with both. Both buttons go through phone(), which shows a toast and stops at any
 * length but 11. The test expects this screen to be finishing once the second step succeeds.
 */
package com.bridenix.dragonapp.view.activity.login

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.lzy.okgo.model.HttpParams
import com.bridenix.dragonapp.R
import com.bridenix.dragonapp.base.BaseActivity
import com.bridenix.dragonapp.helper.showToast
import com.bridenix.dragonapp.viewmodel.PsdVM

/**
 * 找回密码，第一步：手机号和验证码
 */
class RetrievePsd1Activity : BaseActivity<PsdVM>() {

    companion object {
        /**
         * Set in initView and cleared in onDestroy only while it still points at this screen, so
         * an older screen's destroy cannot clear a newer one.
         */
        var instance: RetrievePsd1Activity? = null
    }

    // Seconds at which the code was asked for; step 2 sends it back with the new password.
    private var time = ""

    override fun initView(savedInstanceState: Bundle?) {
        instance = this
        findViewById<TextView>(R.id.tv_sendCode).setOnClickListener {
            val phone = phone() ?: return@setOnClickListener
            // Each send replaces the stamp, so the check under tv_next uses the time of the latest
            // send.
            time = (System.currentTimeMillis() / 1000).toString()
            val params = HttpParams()
            params.put("mobile", phone)
            params.put("time", time)
            vm.sendMsg(params, this) {
                if (it == 1) showToast("验证码已发送")
            }
        }
        findViewById<TextView>(R.id.tv_next).setOnClickListener {
            val phone = phone() ?: return@setOnClickListener
            val params = HttpParams()
            params.put("mobile", phone)
            params.put("code", findViewById<EditText>(R.id.ed_code).text.toString().trim())
            // Tapping next before any code was sent passes an empty time.
            params.put("time", time)
            vm.checkCode(params, this) {
                // Only a result of 1 goes on; any other result starts nothing here.
                if (it == 1) {
                    startActivity(Intent(this, RetrievePsd2Activity::class.java)
                        .putExtra("mobile", phone).putExtra("time", time))
                }
            }
        }
    }

    // The phone as typed, when it has the 11 characters the login screen asks for too.
    private fun phone(): String? {
        val phone = findViewById<EditText>(R.id.ed_phone).text.toString().trim()
        if (phone.length != 11) {
            showToast("请输入正确的手机号")
            return null
        }
        return phone
    }

    override fun getLayout(): Int = R.layout.activity_retrieve_psd1

    override fun initData() {
    }

    override fun liveData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        if (instance == this) instance = null
    }
}
