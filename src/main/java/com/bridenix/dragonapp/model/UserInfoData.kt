/*
 * Holds an avatar string and a title string as one Serializable value.
 */
package com.bridenix.dragonapp.model

import java.io.Serializable

data class UserInfoData(
    val avatar: String,
    val title: String
):Serializable
