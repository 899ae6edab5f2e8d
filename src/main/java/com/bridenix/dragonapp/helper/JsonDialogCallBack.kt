/*
 * Parses an OkGo response body as JSON into T and shows a non-cancellable XPopup loading dialog
 * from onStart to onFinish. convertResponse first reads the body as a BaseMsgEntity. A code of 404
 * opens LoginActivity and yields null; otherwise the same text is parsed again into the type given
 * to the constructor.
 */
package com.bridenix.dragonapp.helper

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.request.base.Request
import com.vondear.rxtool.RxActivityTool
import com.bridenix.dragonapp.model.BaseMsgEntity
import com.bridenix.dragonapp.view.activity.login.LoginActivity
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Response

abstract class JsonDialogCallBack<T> : AbsCallback<T> {
    private var type: Type? = null

    private var clazz: Class<T>? = null

    private lateinit var context: Context


    /**
     * Built once, on first use, from context. Only the Class constructor sets context, so with the
     * Type constructor creation throws and the catch in onStart swallows it.
     */
    private val xLoading by lazy {
        XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asLoading()
    }

    @Throws(Throwable::class)
    override fun convertResponse(response: Response): T? {
        // Falls back to the subclass's first generic argument, which needs the subclass to be
        // parameterized for the cast to succeed.
        if (type == null && clazz == null) {
            val genType = javaClass.genericSuperclass
            type = (genType as ParameterizedType).actualTypeArguments[0]
        }

        if (response.body() == null) return null


        // The body can be read only once, so this one string feeds both the status check and the
        // final parse.
        val rawResponse = response.body()?.string()
        val gson = Gson()
        val msgEntity = gson.fromJson(rawResponse, BaseMsgEntity::class.java)
        if (msgEntity != null) {
            // Code 404 shows a toast, passes "token" to sp.removie, and starts LoginActivity from
            // the current activity with isShow set to true.
            if (msgEntity.code == 404) {
                showToast("请重新登录")
                sp.removie("token")
                RxActivityTool.currentActivity().startActivity(
                    Intent(RxActivityTool.currentActivity(), LoginActivity::class.java)
                        .putExtra("isShow", true)
                )
                return null
            }
        }
        var data: T? = null
        if (type != null) data = gson.fromJson(rawResponse, type)
        // If both fields were set, clazz would win, but each constructor sets only one.
        if (clazz != null) data = gson.fromJson(rawResponse, clazz)
        return data
    }

    constructor(type: Type) {
        this.type = type
    }

    constructor(clazz: Class<T>, context: Context) {
        this.clazz = clazz
        this.context = context
    }


    override fun onStart(request: Request<T, out Request<Any, Request<*, *>>>) {
        super.onStart(request)
        try {
            xLoading.show()
        } catch (e: Exception) {
        }
    }

    override fun onFinish() {
        super.onFinish()
        try {
            xLoading.dismiss()
        } catch (e: Exception) {
        }
    }
}
