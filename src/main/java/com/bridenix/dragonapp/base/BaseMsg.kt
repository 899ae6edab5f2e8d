package com.bridenix.dragonapp.base

/**
 * desc   : 常量
 */


/**
 * 网络请求
 */


const val MSG_NET_ERROR = "网络请求异常，请稍后再试"
