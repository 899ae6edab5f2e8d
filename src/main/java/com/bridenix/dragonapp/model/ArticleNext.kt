package com.bridenix.dragonapp.model

import java.io.Serializable

/**
 * 下一篇
 *
 */
data class ArticleNext(
        val id: Int,
        val title: String
) : Serializable
