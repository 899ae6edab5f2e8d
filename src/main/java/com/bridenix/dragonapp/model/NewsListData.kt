/*
 * Flat Serializable record of one list item; create_at stays an unparsed String.
 */
package com.bridenix.dragonapp.model

import java.io.Serializable

data class NewsListData(
    val create_at: String,
    val id: Int,
    val img: String,
    val title: String,
    val type: Int
):Serializable
