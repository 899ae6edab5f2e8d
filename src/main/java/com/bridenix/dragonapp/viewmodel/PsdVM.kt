/*
 * Wraps five account HTTP calls (send code, check code, change password, login and fetch user
 * info) as OkGo POST requests, and each one reports its outcome through a callback that receives 1
 * on success and 0 otherwise. A response counts as a success only when its body carries code 200;
 * anything else shows a toast and yields 0. On success, login saves the token to sp, to
 * MyApp.USER_TOKEN and to OkGo's common headers. It then chains getUserInfo, which sends no params
 * and depends on that header already being set. getUserInfo stores the avatar URL in
 * MyApp.URL_ICON and in sp.
 */
package com.bridenix.dragonapp.viewmodel

import android.content.Context
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.bridenix.dragonapp.base.API_CHECK_CODE
import com.bridenix.dragonapp.base.API_LOGIN
import com.bridenix.dragonapp.base.API_SEND_MSG
import com.bridenix.dragonapp.base.API_UPDATE_PSD
import com.bridenix.dragonapp.base.API_USERFINO
import com.bridenix.dragonapp.base.BaseViewModel
import com.bridenix.dragonapp.base.MyApp
import com.bridenix.dragonapp.helper.JsonDialogCallBack
import com.bridenix.dragonapp.helper.put
import com.bridenix.dragonapp.helper.showToast
import com.bridenix.dragonapp.helper.sp
import com.bridenix.dragonapp.model.BaseMsgEntity
import com.bridenix.dragonapp.model.LoginEntity
import com.bridenix.dragonapp.model.UserInfoEntity

/**
 * Holds no fields of its own; all state it writes lives in MyApp, sp and the OkGo singleton.
 */
class PsdVM : BaseViewModel() {

    //发送验证码
    fun sendMsg(params: HttpParams, mContext: Context, callback: (Int) -> Unit) {
        // JsonDialogCallBack gets mContext and parses the body into BaseMsgEntity.
        OkGo.post<BaseMsgEntity>(API_SEND_MSG).params(params)
            .execute(object : JsonDialogCallBack<BaseMsgEntity>(BaseMsgEntity::class.java, mContext) {
                override fun onSuccess(response: Response<BaseMsgEntity>?) {
                    // An HTTP success with a body code other than 200 still counts as failure; for
                    // example, code 400 with a msg shows that msg and invokes callback(0).
                    if (response != null && response.body()?.code == 200) callback.invoke(1)
                    else {
                        // Falls back to the fixed message when the body or its msg is null.
                        showToast(response?.body()?.msg ?: "网络请求异常，请稍后再试")
                        callback.invoke(0)
                    }

                }

                override fun onError(response: Response<BaseMsgEntity>?) {
                    // The base error handling runs before this class shows its toast and reports
                    // 0.
                    super.onError(response)
                    showToast("网络请求异常，请稍后再试")
                    callback.invoke(0)
                }
            })
    }

    //检查验证码
    fun checkCode(params: HttpParams, mContext: Context, callback: (Int) -> Unit) {
        OkGo.post<BaseMsgEntity>(API_CHECK_CODE).params(params)
            .execute(object : JsonDialogCallBack<BaseMsgEntity>(BaseMsgEntity::class.java, mContext) {
                override fun onSuccess(response: Response<BaseMsgEntity>?) {
                    // Uses the same code-200 rule as sendMsg, so the caller sees only 1 or 0.
                    if (response != null && response.body()?.code == 200) callback.invoke(1)
                    else {
                        showToast(response?.body()?.msg ?: "网络请求异常，请稍后再试")
                        callback.invoke(0)
                    }

                }

                override fun onError(response: Response<BaseMsgEntity>?) {
                    super.onError(response)
                    showToast("网络请求异常，请稍后再试")
                    callback.invoke(0)
                }
            })
    }
    //修改密码
    fun updatePsd(params: HttpParams, mContext: Context, callback: (Int) -> Unit) {
        OkGo.post<BaseMsgEntity>(API_UPDATE_PSD).params(params)
            .execute(object : JsonDialogCallBack<BaseMsgEntity>(BaseMsgEntity::class.java, mContext) {
                override fun onSuccess(response: Response<BaseMsgEntity>?) {
                    // Unlike sendMsg and checkCode, shows its own success toast before invoking
                    // callback(1).
                    if (response != null && response.body()?.code == 200) {
                        showToast("密码修改成功")
                        callback.invoke(1)
                    }
                    else {
                        showToast(response?.body()?.msg ?: "网络请求异常，请稍后再试")
                        callback.invoke(0)
                    }
                }

                override fun onError(response: Response<BaseMsgEntity>?) {
                    super.onError(response)
                    showToast("网络请求异常，请稍后再试")
                    callback.invoke(0)
                }
            })
    }
    //登录
    fun login(params: HttpParams, mContext: Context, callback: (Int) -> Unit) {
        OkGo.post<LoginEntity>(API_LOGIN).params(params)
            .execute(object : JsonDialogCallBack<LoginEntity>(LoginEntity::class.java, mContext) {
                override fun onSuccess(response: Response<LoginEntity>?) {
                    if (response != null && response.body()?.code == 200){
                        // Saves the token to sp under the key "token"; sp is written before the
                        // header below is set.
                        put(sp, "token", response.body()?.data?.token ?: "")
                        MyApp.USER_TOKEN =  response.body().data.token
                        // Every later OkGo request sends these common headers, which is how
                        // getUserInfo's parameterless POST carries the token.
                        val ok3Headers = OkGo.getInstance().commonHeaders
                        ok3Headers["TOKEN"] = response.body().data.token
                        // The login callback waits for getUserInfo, so 1 is reported only when
                        // both calls succeed; a user-info failure yields 0 even though the token
                        // is already stored.
                        getUserInfo {
                            if(it == 1)  callback.invoke(1)
                            else callback.invoke(0)
                        }
                    }
                    else {
                        showToast(response?.body()?.msg ?: "网络请求异常，请稍后再试")
                        callback.invoke(0)
                    }
                }

                override fun onError(response: Response<LoginEntity>?) {
                    super.onError(response)
                    showToast("网络请求异常，请稍后再试")
                    callback.invoke(0)
                }
            })
    }

    //传递token之后，拿用户的头像URL。
    fun getUserInfo(callback: (Int) -> Unit) {
        OkGo.post<UserInfoEntity>(API_USERFINO)
            .execute(object : JsonDialogCallBack<UserInfoEntity>(UserInfoEntity::class.java) {
                override fun onSuccess(response: Response<UserInfoEntity>?) {
                    if(response != null && response.body()?.code == 200){
                        // A null avatar is replaced by a fallback value before being mirrored into
                        // sp under the key "icon".
                        MyApp.URL_ICON = response.body()?.data?.avatar ?: ""
                        put(sp, "icon", MyApp.URL_ICON)
                        callback.invoke(1)
                    }
                    else {
                        // Its fallback text differs from the other methods' fallback message.
                        showToast(response?.body()?.msg ?: "请重新登录")
                        callback.invoke(0)
                    }
                }

                override fun onError(response: Response<UserInfoEntity>?) {
                    super.onError(response)
                    // Network failures here reach login's chained callback as 0.
                    showToast("网络请求异常，请稍后再试")
                    callback.invoke(0)
                }
            })
    }
}
