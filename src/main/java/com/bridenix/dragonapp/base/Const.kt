package com.bridenix.dragonapp.base

/**
 * desc    : 常量设置
 */
const val AES_IV = "AES_IV_16_CHARS_"
const val AES_KEY = "AES_KEY_16_CHARS"
var APP_ID_WX = "YOUR_WX_APP_ID"
/**
 * FIRST through FOUR are zero-based positions: FIRST = 0, SECOND = 1, THIRD = 2, FOUR = 3.
 */
const val SECOND = 1
const val THIRD = 2
const val FOUR = 3
const val FIRST = 0

/**
 * The MSG_ codes from 1 to 10 are distinct integers.
 */
const val MSG_SUM_TIME = 1
const val MSG_ADD_PROJECT = 2
const val MSG_UPDATE_NEW = 3
const val MSG_UPDATE_PRICE = 4
const val MSG_UPDATE_ORDER = 5
const val MSG_ORDER_HISTROY = 6
const val MSG_UPDATE_USER = 7
const val MSG_LABEL = 8
const val MSG_JG = 9
const val MSG_LIST = 10
const val MSG_DATA_ERROR = "网络连接异常，请稍后再试"
const val MSG_BASE_NETWORK_ERROR = "请重新登录"
