/*
 * Pairs a banner list with a code and message; Serializable.
 */
package com.bridenix.dragonapp.model

import java.io.Serializable

data class BannerEntity(
        val `data`: List<BannerData>,
        val code: Int,
        val msg: String
) : Serializable
