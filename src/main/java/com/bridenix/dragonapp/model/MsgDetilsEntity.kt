/*
 * One message record that can serve as a row in a multi-type list adapter.
 */
package com.bridenix.dragonapp.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 消息实体
 */
data class MsgDetilsEntity(
    val companyAvatar: Any,
    val companyTitle: Any,
    val content: String,//内容
    val filename: String,
    val flag: String,
    val from: String,
    val serviceAvatar: String,//头像
    val serviceTitle: String,//名字
    val time: Long,//时间戳
    val type: Int,//类型
    var service:Int//列表项类型
) : MultiItemEntity {
    /**
     * The item type is read from the mutable service field, so reassigning service changes the row
     * type reported.
     */
    override fun getItemType(): Int=service
}
