/*
 * Holds a list of NewsListData, possibly empty, with a code and message.
 */
package com.bridenix.dragonapp.model

import java.io.Serializable

data class NewsListEntity(
    val data: List<NewsListData>,
    val code: Int,
    val msg: String
):Serializable
