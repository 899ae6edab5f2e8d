/*
 * Plain Serializable value holder for one banner; equality and copy come from the data class.
 */
package com.bridenix.dragonapp.model

import java.io.Serializable

data class BannerData(
        val create_at: String,/// 时间
        val id: Int,

        val img: String,

        val title: String,
        val type: Int,

        val jump: Int,
        val article_id: Int,

        val url: String
) : Serializable
