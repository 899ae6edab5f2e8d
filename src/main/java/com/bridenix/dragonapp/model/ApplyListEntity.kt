package com.bridenix.dragonapp.model

import java.io.Serializable

/**
 * 申请服务列表
 */
data class ApplyListEntity(
        val code: Int,
        val `data`: List<ApplyListData>,
        val msg: String
) : Serializable
