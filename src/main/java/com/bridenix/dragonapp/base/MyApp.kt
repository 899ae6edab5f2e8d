/*
 * Application subclass that sets up libraries once per process and holds process-wide state in its
 * companion. onCreate stores the instance first, then configures OkGo with the token saved at
 * startup, then loads the saved phone and icon into companion fields. The companion's init block
 * sets the default SmartRefreshLayout header and footer when the class is initialised, before
 * onCreate runs.
 */
package com.bridenix.dragonapp.base

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import com.hjq.toast.ToastUtils
import com.lanjie.magic.book.helper.ProcessLifecycleObserver
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheEntity
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import com.lzy.okgo.model.HttpHeaders
import com.lzy.okgo.model.HttpParams
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tencent.bugly.crashreport.CrashReport
import com.vondear.rxtool.RxTool
import com.bridenix.dragonapp.R
import com.bridenix.dragonapp.helper.sp
import java.net.Proxy
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import okhttp3.OkHttpClient

class MyApp : MultiDexApplication() {
    val MESSAGE_RECEIVED_ACTION = "com.example.store.manager.MESSAGE_RECEIVED_ACTION"


    override fun onCreate() {
        super.onCreate()
        // initSome runs first, so instance is already set for everything that follows.
        initSome()
        initOkGo()
        ToastUtils.init(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(ProcessLifecycleObserver())
        Logger.addLogAdapter(AndroidLogAdapter())
        // A missing value is stored as an empty string, never null.
        PHONE = sp.getString("phone", "") ?: ""
        URL_ICON = sp.getString("icon", "") ?: ""
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
    }

    private fun initSome() {
        RxTool.init(this)

        instanceOrNull = this

    }


    /**
     * 初始化okgo
     */
    private fun initOkGo() {
        USER_TOKEN = sp.getString("token", "") ?: ""
        val headers = HttpHeaders()
        // The TOKEN common header is fixed here from the token stored at startup, and with no
        // saved token no header is added.
        if (USER_TOKEN.isNotEmpty()) {
            headers.put("TOKEN", USER_TOKEN)
        }
        val builder = OkHttpClient.Builder()
        val loggingInterceptor = HttpLoggingInterceptor("magic_book")
        // At level NONE the interceptor prints nothing.
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.NONE)
        loggingInterceptor.setColorLevel(Level.INFO)
        builder.addInterceptor(loggingInterceptor)
        // Reads and writes may take up to 60 s, and connecting up to 10 s.
        builder.readTimeout(60000, TimeUnit.MILLISECONDS)
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS)
        builder.connectTimeout(10000, TimeUnit.MILLISECONDS)
        builder.retryOnConnectionFailure(true)
        val params = HttpParams()
        // Requests ignore any system proxy.
        builder.proxy(Proxy.NO_PROXY)
        OkGo.getInstance().init(this)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .setCacheTime(CacheEntity.CACHE_NEVER_EXPIRE)
                .setRetryCount(0)
                .addCommonHeaders(headers)
                .addCommonParams(params)
    }

    /*
    设置应用的最大宽高比 2.1
     */
    private fun setMaxAspect() {
        val bundle = this.applicationInfo.metaData
        bundle.putString("android.max_aspect", "2.1")
    }

    fun requestApp(isStart: Boolean) {
        val token = sp.getString("token", "")
        if (token.isNullOrEmpty()) {
        }
    }

    companion object {

        private var instanceOrNull: Application? = null

        /**
         * Throws NullPointerException if read before onCreate has run initSome.
         */
        val instance: Application
            get() = instanceOrNull!!

        init {
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
                layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white)
                // The header takes colorPrimary as its background and white as its accent colour.
                ClassicsHeader(context)
            }
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> //指定为经典Footer
                ClassicsFooter(context).setDrawableSize(20F)
            }
        }

        var USER_ADDRESS: String? = null
        /**
         * Filled from the saved "token" in initOkGo.
         */
        var USER_TOKEN = ""
        var MY_UUID = ""
        var USER_CITIY = "成都"
        var PHONE: String = ""
        var URL_ICON: String = ""
    }

    var id = ""
}
