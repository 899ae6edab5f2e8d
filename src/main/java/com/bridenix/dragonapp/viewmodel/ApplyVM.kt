/*
 * Fetches application details, submits an application and loads the application list, each as an
 * asynchronous OkGo POST that sends the caller's HttpParams unchanged. A body code of 200 counts
 * as success, and anything else, including a missing response or body, counts as failure. On
 * failure the user sees the server's msg or a fixed fallback toast. detailsData and applyList
 * receive the payload on success and null on failure, so observers must treat null as the failure
 * signal. applay updates no LiveData and reports its outcome only through toasts.
 */
package com.bridenix.dragonapp.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.bridenix.dragonapp.base.API_APPLY
import com.bridenix.dragonapp.base.API_APPLY_DETILS
import com.bridenix.dragonapp.base.API_APPLY_LIST
import com.bridenix.dragonapp.base.BaseViewModel
import com.bridenix.dragonapp.helper.JsonDialogCallBack
import com.bridenix.dragonapp.helper.showToast
import com.bridenix.dragonapp.model.AppLyDetailsData
import com.bridenix.dragonapp.model.AppLyDetailsEntity
import com.bridenix.dragonapp.model.ApplyListData
import com.bridenix.dragonapp.model.ApplyListEntity
import com.bridenix.dragonapp.model.BaseMsgEntity

class ApplyVM : BaseViewModel() {
    /**
     * Holds the latest details, or null after a non-200 code or a transport error; it has no value
     * until the first response arrives.
     */
    var detailsData: MutableLiveData<AppLyDetailsData> = MutableLiveData()
    var applyList: MutableLiveData<List<ApplyListData>> = MutableLiveData()

    /**
     * The result is not returned; it arrives later through detailsData, and the Context goes only
     * to the JsonDialogCallBack constructor.
     */
    fun getDetails(mContext: Context, params: HttpParams) {
        OkGo.post<AppLyDetailsEntity>(API_APPLY_DETILS)
            .params(params)
            .execute(object : JsonDialogCallBack<AppLyDetailsEntity>(AppLyDetailsEntity::class.java, mContext) {
                override fun onSuccess(response: Response<AppLyDetailsEntity>?) {
                    // Thanks to the safe calls, a null response or body compares unequal to 200
                    // and takes the else branch, so a null body leads to the fallback toast and a
                    // null post.
                    if (response?.body()?.code == 200) {
                        // postValue is used because the callback need not run on the main thread;
                        // if several posts land before the main thread runs, observers see only
                        // the last one.
                        detailsData.postValue(response.body()?.data)
                    } else {
                        showToast(response?.body()?.msg ?: "网络请求异常，请稍后再试")
                        detailsData.postValue(null)
                    }
                }

                override fun onError(response: Response<AppLyDetailsEntity>?) {
                    super.onError(response)
                    showToast("网络请求异常，请稍后再试")
                    detailsData.postValue(null)
                }
            })
    }

    /**
     * No LiveData is touched, so a screen cannot observe success here; the user learns the outcome
     * only from one of the three toasts.
     */
    fun applay(mContext: Context, params: HttpParams) {
        OkGo.post<BaseMsgEntity>(API_APPLY)
            .params(params)
            .execute(object : JsonDialogCallBack<BaseMsgEntity>(BaseMsgEntity::class.java, mContext) {
                override fun onSuccess(response: Response<BaseMsgEntity>?) {
                    if (response?.body()?.code == 200) {
                        showToast("申请成功，请等待审核")
                    } else {
                        showToast(response?.body()?.msg ?: "网络请求异常，请稍后再试")
                    }
                }

                override fun onError(response: Response<BaseMsgEntity>?) {
                    super.onError(response)
                    // Transport errors show their own failure message here, different from the one
                    // used for a non-200 code.
                    showToast("申请失败，请稍后再试")
                }
            })
    }

    /**
     * Uses the one-argument JsonDialogCallBack constructor, so no Context is passed, unlike the
     * other two methods.
     */
    fun applyList(params: HttpParams) {
        OkGo.post<ApplyListEntity>(API_APPLY_LIST)
            .params(params)
            .execute(object : JsonDialogCallBack<ApplyListEntity>(ApplyListEntity::class.java) {
                override fun onSuccess(response: Response<ApplyListEntity>?) {
                    if (response?.body()?.code == 200) {
                        applyList.postValue(response.body()?.data)
                    } else {
                        showToast(response?.body()?.msg ?: "网络请求异常，请稍后再试")
                        applyList.postValue(null)
                    }
                }

                override fun onError(response: Response<ApplyListEntity>?) {
                    super.onError(response)
                    // Unlike getDetails, no toast is shown on a transport error; the null post is
                    // the only failure signal.
                    applyList.postValue(null)
                }
            })
    }

}
