package com.bridenix.dragonapp.model

import java.io.Serializable

/**
 * 上一篇
 *
 */
data class ArticlePrev(
        val id: Int,
        val title: String
) : Serializable
