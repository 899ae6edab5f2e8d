package com.bridenix.dragonapp.model

import java.io.Serializable

/**
 * 获取聊天窗口信息列表

 *
 */
data class ChatHistoryEntity(
        val code: Int,
        val `data`: List<MsgDetilsEntity>,
        val msg: String
) : Serializable
