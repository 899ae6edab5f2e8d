/*
 * Login response holding a numeric code, a msg string and the LoginEntData with the token.
 */
package com.bridenix.dragonapp.model

import java.io.Serializable

data class LoginEntity(
    val code: Int,
    val data: LoginEntData,
    val msg: String
):Serializable {
}
