package com.bridenix.dragonapp.helper

import android.content.Context
import android.content.SharedPreferences
import com.bridenix.dragonapp.base.MyApp

const val SP_NAME = "dragon_app"

/**
 * The app's preferences (token, phone, icon), read from the running application each time.
 */
val sp: SharedPreferences
    get() = MyApp.instance.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

fun put(sp: SharedPreferences, key: String, value: String) {
    sp.edit().putString(key, value).apply()
}

fun SharedPreferences.clear() {
    edit().clear().apply()
}

fun SharedPreferences.removie(key: String) {
    edit().remove(key).apply()
}
