/*
 * Loads one news item by id with an asynchronous OkGo GET and publishes it to liveData. If the
 * body code is not 200, or the request errors, it shows a toast and posts null.
 */
package com.bridenix.dragonapp.viewmodel

import androidx.lifecycle.MutableLiveData
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.bridenix.dragonapp.base.API_NEWS_DETAILS
import com.bridenix.dragonapp.base.BaseViewModel
import com.bridenix.dragonapp.helper.JsonDialogCallBack
import com.bridenix.dragonapp.helper.showToast
import com.bridenix.dragonapp.model.NewsData
import com.bridenix.dragonapp.model.NewsEntity

class NewsVM : BaseViewModel() {
    var liveData: MutableLiveData<NewsData> = MutableLiveData()

    fun requestData(id: Int) {
        OkGo.get<NewsEntity>(API_NEWS_DETAILS)
            .params("id", id)
            .tag(API_NEWS_DETAILS)
            .execute(object : JsonDialogCallBack<NewsEntity>(NewsEntity::class.java) {
                override fun onSuccess(response: Response<NewsEntity>?) {
                    if (response?.body()?.code == 200) {
                        liveData.postValue(response.body()?.data)
                    } else {
                        showToast(response?.body()?.msg ?: "请重新登录")
                        liveData.postValue(null)
                    }

                }

                // super.onError is not called here, unlike the other view models, so only this
                // toast and the null post happen on error.
                override fun onError(response: Response<NewsEntity>?) {
                    showToast("请重新登录")
                    liveData.postValue(null)
                }
            })
    }
}
