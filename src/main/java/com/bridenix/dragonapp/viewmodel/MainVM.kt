/*
 * Serves four requests for the main screens: banners, news list, user info and message list. Each
 * is an asynchronous OkGo POST whose result goes to a private MutableLiveData, which a getter
 * returns for observing. A body code of 200 means success, and every failure posts null. A
 * successful user-info load also writes the avatar to MyApp.URL_ICON and stores it through put
 * under the key "icon". The two getUserInfo overloads differ only in whether a Context reaches the
 * callback.
 */
package com.bridenix.dragonapp.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.bridenix.dragonapp.base.API_BANNER
import com.bridenix.dragonapp.base.API_MSG_LIST
import com.bridenix.dragonapp.base.API_NEWS_LIST
import com.bridenix.dragonapp.base.API_USERFINO
import com.bridenix.dragonapp.base.BaseViewModel
import com.bridenix.dragonapp.base.MyApp
import com.bridenix.dragonapp.helper.JsonDialogCallBack
import com.bridenix.dragonapp.helper.put
import com.bridenix.dragonapp.helper.showToast
import com.bridenix.dragonapp.helper.sp
import com.bridenix.dragonapp.model.BannerData
import com.bridenix.dragonapp.model.BannerEntity
import com.bridenix.dragonapp.model.MsgListData
import com.bridenix.dragonapp.model.MsgListEntity
import com.bridenix.dragonapp.model.NewsListData
import com.bridenix.dragonapp.model.NewsListEntity
import com.bridenix.dragonapp.model.UserInfoData
import com.bridenix.dragonapp.model.UserInfoEntity

class MainVM : BaseViewModel() {

    /**
     * The getters return these same MutableLiveData instances, so callers receive objects they can
     * also post to; each holds no value until its first response.
     */
    private val bannerData: MutableLiveData<List<BannerData>> = MutableLiveData()
    private val newsListData: MutableLiveData<List<NewsListData>> = MutableLiveData()
    private val userInfoData: MutableLiveData<UserInfoData> = MutableLiveData()
    private val msgList: MutableLiveData<List<MsgListData>> = MutableLiveData()

    fun getBannerData() = bannerData

    fun getNewsListData() = newsListData

    fun getUserInfoData() = userInfoData

    fun getMsgList() = msgList

    /**
     * No parameters are sent; the result is read through getBannerData.
     */
    fun getBanner() {
        OkGo.post<BannerEntity>(API_BANNER)
                .execute(object : JsonDialogCallBack<BannerEntity>(BannerEntity::class.java) {

                    override fun onSuccess(response: Response<BannerEntity>?) {
                        if (response?.body()?.code == 200) {
                            bannerData.postValue(response.body()?.data)
                        } else {
                            // A non-200 code shows the server's msg if present, otherwise a fixed
                            // fallback, then clears observers with null.
                            showToast(response?.body()?.msg ?: "请重新登录")
                            bannerData.postValue(null)
                        }

                    }

                    override fun onError(response: Response<BannerEntity>?) {
                        super.onError(response)
                        showToast("网络请求异常，请稍后再试")
                        bannerData.postValue(null)
                    }
                })
    }

    /**
     * The caller's params are forwarded as given, and the list arrives through getNewsListData.
     */
    fun getNewsList(params: HttpParams) {
        OkGo.post<NewsListEntity>(API_NEWS_LIST)
                .params(params)
                .execute(object : JsonDialogCallBack<NewsListEntity>(NewsListEntity::class.java) {

                    override fun onSuccess(response: Response<NewsListEntity>?) {
                        if (response?.body()?.code == 200) {
                            newsListData.postValue(response.body()?.data)

                        } else {
                            showToast(response?.body()?.msg ?: "请重新登录")
                            newsListData.postValue(null)
                        }
                    }

                    override fun onError(response: Response<NewsListEntity>?) {
                        super.onError(response)
                        showToast("网络请求异常，请稍后再试")
                        newsListData.postValue(null)
                    }
                })
    }

    /**
     * Uses the one-argument callback constructor; the result comes back through getUserInfoData.
     */
    fun getUserInfo() {
        OkGo.post<UserInfoEntity>(API_USERFINO)
                .execute(object : JsonDialogCallBack<UserInfoEntity>(UserInfoEntity::class.java) {

                    override fun onSuccess(response: Response<UserInfoEntity>?) {
                        if (response?.body()?.code == 200) {
                            userInfoData.postValue(response.body()?.data)
                            // The elvis fallback keeps URL_ICON non-null: a success body whose
                            // data has no avatar sets URL_ICON to "" and replaces any earlier
                            // avatar.
                            MyApp.URL_ICON = response.body()?.data?.avatar ?: ""
                            // Runs after URL_ICON is assigned, so the stored "icon" value matches
                            // the in-memory one.
                            put(sp, "icon", MyApp.URL_ICON)
                        } else {
                            showToast(response?.body()?.msg ?: "请重新登录")
                            userInfoData.postValue(null)
                        }

                    }

                    // No toast is shown on a transport error; the null post is the only signal.
                    override fun onError(response: Response<UserInfoEntity>?) {
                        super.onError(response)
                        userInfoData.postValue(null)
                    }
                })
    }
    /**
     * Same as getUserInfo() except that the Context goes to the JsonDialogCallBack constructor;
     * the two bodies are duplicated, so an edit to one should be mirrored in the other.
     */
    fun getUserInfo(activity: Context) {
        OkGo.post<UserInfoEntity>(API_USERFINO)
                .execute(object :JsonDialogCallBack<UserInfoEntity>(UserInfoEntity::class.java,activity) {

                    override fun onSuccess(response: Response<UserInfoEntity>?) {
                        if (response?.body()?.code == 200) {
                            userInfoData.postValue(response.body()?.data)
                            MyApp.URL_ICON = response.body()?.data?.avatar ?: ""
                            put(sp, "icon", MyApp.URL_ICON)
                        } else {
                            showToast(response?.body()?.msg ?: "请重新登录")
                            userInfoData.postValue(null)
                        }

                    }

                    override fun onError(response: Response<UserInfoEntity>?) {
                        super.onError(response)
                        userInfoData.postValue(null)
                    }
                })
    }

    /**
     * Unlike the other requests in this class, neither a non-200 code nor an error shows a toast;
     * observers of getMsgList only see null.
     */
    fun requestMsgList(){
        OkGo.post<MsgListEntity>(API_MSG_LIST)
                .execute(object : JsonDialogCallBack<MsgListEntity>(MsgListEntity::class.java) {
                    override fun onSuccess(response: Response<MsgListEntity>?) {
                        if (response?.body()?.code == 200) {
                            msgList.postValue(response.body()?.data)
                        } else {
                            msgList.postValue(null)
                        }
                    }

                    override fun onError(response: Response<MsgListEntity>?) {
                        super.onError(response)
                        msgList.postValue(null)
                    }
                })
    }
}
