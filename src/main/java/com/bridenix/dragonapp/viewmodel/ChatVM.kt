/*
 * Loads chat history and uploads a file for a chat message, both as asynchronous OkGo POSTs whose
 * outcomes go to LiveData. liveData receives the history list, and upLoadFiel receives the upload
 * result. Each is set to null after a toast when the body code is not 200 or the request errors.
 * The upload path writes the caller's msgTime onto the returned data before posting it, so the
 * observed value carries the time given to uploadFiel.
 */
package com.bridenix.dragonapp.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.bridenix.dragonapp.base.API_MSG_HISTROY
import com.bridenix.dragonapp.base.API_UPLOAD_FILE
import com.bridenix.dragonapp.base.BaseViewModel
import com.bridenix.dragonapp.helper.JsonDialogCallBack
import com.bridenix.dragonapp.helper.showToast
import com.bridenix.dragonapp.model.ChatHistoryEntity
import com.bridenix.dragonapp.model.MsgDetilsEntity
import com.bridenix.dragonapp.model.UploadFileData
import com.bridenix.dragonapp.model.UploadFileEntity

class ChatVM : BaseViewModel() {

    /**
     * Latest history list; null means the last history request failed.
     */
    val liveData: MutableLiveData<List<MsgDetilsEntity>> = MutableLiveData()
    val upLoadFiel: MutableLiveData<UploadFileData> = MutableLiveData()

    /**
     * The Context is passed to the JsonDialogCallBack constructor; the result is delivered only
     * through liveData.
     */
    fun getChatList(params: HttpParams, activity: Context) {
        OkGo.post<ChatHistoryEntity>(API_MSG_HISTROY)
                .params(params)
                .execute(object : JsonDialogCallBack<ChatHistoryEntity>(ChatHistoryEntity::class.java, activity) {
                    override fun onSuccess(response: Response<ChatHistoryEntity>?) {
                        if (response?.body()?.code == 200) {
                            liveData.postValue(response.body()?.data)
                        } else {
                            // The fallback text here differs from the generic network message
                            // shown in onError.
                            showToast(response?.body()?.msg ?: "请重新登录")
                            liveData.postValue(null)
                        }
                    }

                    override fun onError(response: Response<ChatHistoryEntity>?) {
                        super.onError(response)
                        showToast("网络请求异常，请稍后再试")
                        liveData.postValue(null)
                    }
                })
    }

    /**
     * msgTime is not added to the request; it is only copied onto the result once the server
     * answers.
     */
    fun uploadFiel(params: HttpParams, msgTime : Long) {
        OkGo.post<UploadFileEntity>(API_UPLOAD_FILE)
                .params(params)
                .execute(object : JsonDialogCallBack<UploadFileEntity>(UploadFileEntity::class.java) {
                    override fun onSuccess(response: Response<UploadFileEntity>?) {
                        if (response?.body()?.code == 200) {
                            val uploadFileData = response.body().data
                            // Overwrites the time field on the server's data, so observers read
                            // the msgTime passed to uploadFiel rather than whatever the server
                            // sent.
                            uploadFileData.time = msgTime
                            // If two uploads, for example with msgTime 1000 and 2000, both finish
                            // before the main thread runs, postValue keeps only the later post,
                            // and observers see just that one.
                            upLoadFiel.postValue(uploadFileData)
                        } else {
                            showToast(response?.body()?.msg ?: "请重新登录")
                            upLoadFiel.postValue(null)
                        }
                    }

                    override fun onError(response: Response<UploadFileEntity>?) {
                        super.onError(response)
                        showToast("网络请求异常，请稍后再试")
                        upLoadFiel.postValue(null)
                    }
                })
    }
}
