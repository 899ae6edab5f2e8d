@file:JvmName("MyFragmentKt")

package com.bridenix.dragonapp.view.fragment

/**
 * Shares the string "param1" with NEWS_ARG_PARAM1. Each fragment has its own Bundle, so the keys
 * never collide.
 */
internal const val ARG_PARAM1 = "param1"
internal const val ARG_PARAM2 = "param2"
