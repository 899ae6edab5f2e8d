/*
 * Immutable serializable record of one item, holding its content, title, source, creation time
 * string, id and numeric type.
 */
package com.bridenix.dragonapp.model

import java.io.Serializable

data class Detail(
    val content: String,
    val create_at: String,
    val id: Int,
    val source: String,
    val title: String,
    val type: Int
):Serializable{
}
