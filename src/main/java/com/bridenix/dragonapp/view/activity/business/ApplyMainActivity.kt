/*
 * Shows the details of one application type in a web view and lets the user apply for that type
 * after confirming a dialog. The title and type come from the launching intent. initView stores
 * the type, initData sends it to ApplyVM.getDetails, and liveData renders the returned content as
 * HTML. The confirm handler sends the same stored type to vm.applay.
 */
package com.bridenix.dragonapp.view.activity.business

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import com.hjq.bar.TitleBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lzy.okgo.model.HttpParams
import com.bridenix.dragonapp.R
import com.bridenix.dragonapp.base.BaseActivity
import com.bridenix.dragonapp.helper.checkLogin
import com.bridenix.dragonapp.helper.getHtmlData
import com.bridenix.dragonapp.viewmodel.ApplyVM
import com.bridenix.dragonapp.weight.NoScrollWebView

/**
 * 申请信息
 */
class ApplyMainActivity @JvmOverloads constructor(
    private val layout: Int = R.layout.activity_apply_main
) : BaseActivity<ApplyVM>() {

    /**
     * Stays 0 when the intent has no "type" extra, and initData and the dialog both read it, so it
     * must be set by initView before either runs.
     */
    private var type = 0

    override fun getLayout(): Int {
        return layout
    }

    override fun initView(savedInstanceState: Bundle?) {
        val view = findViewById<TitleBar>(R.id.titleBar)
        view.setTitle(intent.getStringExtra("titleName"))
        type = intent.getIntExtra("type", 0)
        findViewById<NoScrollWebView>(R.id.web).apply {
            // JavaScript is enabled so scripts in the loaded HTML can run, while pinch zoom and
            // the zoom buttons are both switched off.
            settings.javaScriptEnabled = true
            settings.setSupportZoom(false)
            settings.builtInZoomControls = false
            settings.displayZoomControls = false
        }

        findViewById<TextView>(R.id.tvApply).setOnClickListener {
            // showDialog runs only inside the checkLogin block, so whether the confirm dialog
            // appears is left to that helper.
            checkLogin {
                showDialog()
            }
        }
    }

    override fun initData() {
        val httpParams = HttpParams()
        httpParams.put("type", type)
        vm.getDetails(this, httpParams)
    }

    override fun liveData() {
        vm.detailsData.observe(this, Observer {
            // Null emissions are ignored and the page stays as it was; otherwise the content is
            // wrapped by getHtmlData and loaded with no base or history URL.
            if (it != null) {
                findViewById<NoScrollWebView>(R.id.web).loadDataWithBaseURL(
                    null,
                    getHtmlData(it.content),
                    "text/html",
                    "utf-8",
                    null
                )
            }
        })
    }

    fun showDialog() {
        XPopup.Builder(this)
            .asConfirm(
                "提示",
                "是否申请？",
                OnConfirmListener {
                    val httpParams = HttpParams()
                    httpParams.put("type", type)
                    vm.applay(this, httpParams)
                }
            )
            .show()
    }

    private fun requestData() {
    }

}
