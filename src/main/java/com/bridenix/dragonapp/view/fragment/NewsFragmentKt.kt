@file:JvmName("NewsFragmentKt")

package com.bridenix.dragonapp.view.fragment

/**
 * Same key strings as ARG_PARAM1 and ARG_PARAM2, used in a separate Bundle.
 */
internal const val NEWS_ARG_PARAM1 = "param1"
internal const val NEWS_ARG_PARAM2 = "param2"
