/*
 * Carries the token string and integer tokenTime that sit in the data field of LoginEntity.
 */
package com.bridenix.dragonapp.model

import java.io.Serializable

data class LoginEntData(
    val token: String,
    val tokenTime: Int
):Serializable {
}
