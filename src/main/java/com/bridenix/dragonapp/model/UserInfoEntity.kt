/*
 * Wraps one UserInfoData with an integer code and a message string.
 */
package com.bridenix.dragonapp.model

import java.io.Serializable

data class UserInfoEntity(val code: Int, val data: UserInfoData, val msg: String) :
    Serializable
