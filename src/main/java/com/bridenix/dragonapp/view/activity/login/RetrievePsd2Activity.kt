/*
 * Second step of password recovery. It reads two password entries and sends them to
 * PsdVM.updatePsd, together with the mobile and time extras passed in by the previous screen. A
 * result of 1 closes both this screen and the first recovery screen.
 */
package com.bridenix.dragonapp.view.activity.login

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.lzy.okgo.model.HttpParams
import com.bridenix.dragonapp.R
import com.bridenix.dragonapp.base.BaseActivity
import com.bridenix.dragonapp.viewmodel.PsdVM

class RetrievePsd2Activity : BaseActivity<PsdVM>() {

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {

            val et1 = findViewById<EditText>(R.id.et_ps1).text.toString().trim()
            val et2 = findViewById<EditText>(R.id.et_ps2).text.toString().trim()
            val httpParam = HttpParams()
            httpParam.put("mobile", intent.getStringExtra("mobile"))
            httpParam.put("time", intent.getStringExtra("time"))
            httpParam.put("password", et1)
            httpParam.put("password1", et2)
            vm.updatePsd(httpParam, this)
            {
                if (it == 1) {
                    // The first step is reached through its static instance; when that is null the
                    // safe call skips it and only this screen closes.
                    RetrievePsd1Activity.instance?.finish()
                    finish()
                }
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_retrieve_psd2
    }

    override fun initData() {
    }

    override fun liveData() {
    }
}
