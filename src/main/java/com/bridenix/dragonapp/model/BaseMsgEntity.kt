/*
 * Carries only a code and message, with no data payload.
 */
package com.bridenix.dragonapp.model

import java.io.Serializable

data class BaseMsgEntity(
        val code: Int,
        val msg: String
) : Serializable
