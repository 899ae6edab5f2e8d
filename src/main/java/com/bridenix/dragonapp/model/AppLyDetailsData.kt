package com.bridenix.dragonapp.model

import java.io.Serializable

/**
 * 申请服务

 *
 */
data class AppLyDetailsData(
        val content: String,
        val title: String
) : Serializable
