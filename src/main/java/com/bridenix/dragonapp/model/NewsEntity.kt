/*
 * Pairs one NewsData payload with an integer code and a message string.
 */
package com.bridenix.dragonapp.model

import java.io.Serializable

data class NewsEntity(
    val data: NewsData,
    val code: Int,
    val msg: String
):Serializable
