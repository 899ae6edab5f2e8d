package com.bridenix.dragonapp.model

import java.io.Serializable

/**
 * 申请服务

 *
 */
data class ApplyListData(
        val create_at: String,
        val id: Int,
        val status: Int,
        val type: Int
) : Serializable
