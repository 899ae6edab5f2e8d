/*
 * Base activity that drives a fixed startup order for each screen: onCreate hides the keyboard,
 * styles the status bar, sets the subclass layout, creates the ViewModel named by the generic
 * argument, then calls initView, initData and liveData, and finally wires the title bar. Each
 * start registers the activity with RxActivityTool. Activity results are handed on to
 * ActivityResult.dispatch.
 */
package com.bridenix.dragonapp.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.gyf.immersionbar.ImmersionBar
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.vondear.rxtool.RxActivityTool
import com.vondear.rxtool.RxKeyboardTool
import com.vondear.rxtool.RxProcessTool
import com.bridenix.dragonapp.R
import com.bridenix.dragonapp.helper.ActivityResult
import java.lang.reflect.ParameterizedType

/**
 * T is read by reflection from the runtime class's direct superclass, so a screen must extend
 * BaseActivity with a concrete ViewModel class; otherwise initVM fails its casts.
 */
abstract class BaseActivity<T : BaseViewModel> : CheckPermissionsActivity() {

    lateinit var mContext: Context

    lateinit var vm: T

    override fun onStart() {
        super.onStart()
        RxActivityTool.addActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        RxKeyboardTool.hideSoftInput(this)
        mContext = this
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
                .statusBarColor(R.color.base_title_color)
                .statusBarDarkFont(true)
                .init()
        // The layout must be set before initVM and the subclass hooks, and before initTitle looks
        // up the title bar view.
        setContentView(getLayout())
        initVM()
        initView(savedInstanceState)
        initData()
        liveData()
        initTitle()

    }

    protected abstract fun initView(savedInstanceState: Bundle?)

    protected abstract fun getLayout(): Int

    protected abstract fun initData()

    protected abstract fun liveData()


    private fun initTitle() {
        // Layouts without a view of id titleBar just get no listener.
        val titleBar: TitleBar? = findViewById(R.id.titleBar)
        titleBar?.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onTitleClick(v: View?) {

            }

            override fun onRightClick(v: View?) {

            }

        })
    }

    /**
     * 根据子类声明的泛型参数创建对应的ViewModel
     */
    private fun initVM() {
        val type = javaClass.genericSuperclass
        val entityClass
                = (type as ParameterizedType).actualTypeArguments[0]
        // ViewModelProviders keys the model by class and activity, so the same instance is
        // returned again if the activity is recreated, for example on rotation.
        vm = createViewModel(this, entityClass as Class<T>)
    }

    fun exitApp() {
        RxProcessTool.killAllBackgroundProcesses(this)
        System.exit(0)
    }


    private fun <T : ViewModel> createViewModel(activity: FragmentActivity, cls: Class<T>): T {
        return ViewModelProviders.of(activity).get(cls)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs after the framework's own handling, for every request code.
        ActivityResult.dispatch(this, requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        RxKeyboardTool.hideSoftInput(this)
    }

    override fun onStop() {
        super.onStop()
    }


}
