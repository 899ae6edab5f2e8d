/*
 * Response wrapper that pairs a code and msg with a list of MsgListData entries.
 */
package com.bridenix.dragonapp.model

import java.io.Serializable

data class MsgListEntity(
    val code: Int,
    val data: List<MsgListData>,
    val msg: String
):Serializable
