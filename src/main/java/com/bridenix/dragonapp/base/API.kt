package com.bridenix.dragonapp.base

/**
 * desc   : API
 */

// The system property "dragon.base" points the app at another backend (for instance the stand-in in stubs/)
val BASE_URL: String = System.getProperty("dragon.base", "http://app.backend.example")
// The chat websocket: beside the backend when "dragon.base" is set
val WS_URL: String = System.getProperty("dragon.base")?.replaceFirst("http", "ws") ?: "ws://ws.example:9501"
val API_UPLOAD_FILE = BASE_URL + "/api/upload.Upload/upload"
val API_BANNER = BASE_URL + "/api/banner.Banner/bannerList"
val API_USERFINO = BASE_URL + "/api/myself.Myself/myInfo"  //用户信息
val API_APPLY = BASE_URL + "/api/service.Apply/apply"  //申请服务
val API_NEWS_LIST = BASE_URL + "/api/article.Article/articleList"  //新闻资讯

val API_NEWS_DETAILS = BASE_URL + "/api/article.Article/detail" //文章详情

val API_MSG_LIST = BASE_URL + "/api/message.Message/companyList"  //公告信息

val API_MSG_HISTROY = BASE_URL + "/api/message.Message/companyMsgList" //公告信息历史

val API_LOGIN = BASE_URL + "/api/login.Login/login" //登录
val API_SEND_MSG = BASE_URL + "/api/myself.Pssword/sendCode" //验证码接口

val API_UPDATE_PSD = BASE_URL + "/api/myself.Pssword/editPassword" //修改密码接口

val API_CHECK_CODE = BASE_URL + "/api/myself.Pssword/checkCode" //校验验证码接口

val API_APPLY_LIST =   BASE_URL + "/api/myself.Myself/myApply" //我的申请列表

val API_APPLY_DETILS =  BASE_URL + "/api/service.Servicewords/ServiceWords" //服务申请详情接口

val API_APPLY_CANCLE =  BASE_URL + "/api/myself.Myself/cancelApply"  //取消申请接口
