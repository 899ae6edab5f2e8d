/*
 * One message-list entry with the service name and avatar, last message, message count, both
 * timestamps and the to field.
 */
package com.bridenix.dragonapp.model

import java.io.Serializable

data class MsgListData(
    val addtime: Long,
    val create_at: String,
    val lastMsg: String,
    val msgCount: Int,
    val serviceAvatar: String,
    val serviceName: String,
    val to: String
):Serializable
