package com.bridenix.dragonapp.model

import java.io.Serializable

/**
 * 申请服务

 *
 */
data class AppLyDetailsEntity(
        val `data`: AppLyDetailsData,
        val code: Int,
        val msg: String
) : Serializable
