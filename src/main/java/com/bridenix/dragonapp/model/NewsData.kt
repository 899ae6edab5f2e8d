/*
 * Groups an ArticleNext, an ArticlePrev and a Detail into one Serializable value.
 */
package com.bridenix.dragonapp.model

import java.io.Serializable

data class NewsData(
    val articleNext: ArticleNext,
    val articlePrev: ArticlePrev,
    val detail: Detail
):Serializable
