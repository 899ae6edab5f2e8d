/*
 * A delegated property backed by one key of the app's preference file, picking the typed getter by
 * the runtime type of default and the typed setter by that of the written value. Any other type is
 * stored as its toString() and read back as a String, so it comes back intact only when T is
 * String.
 */
package com.bridenix.dragonapp.helper

import android.content.Context
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in the app's preferences under key; its type follows default.
 */
class Preference<T : Any>(context: Context, private val key: String, private val default: T) :
    ReadWriteProperty<Any?, T> {
    private val prefs = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = when (default) {
        is Int -> prefs.getInt(key, default)
        is Long -> prefs.getLong(key, default)
        is Boolean -> prefs.getBoolean(key, default)
        is Float -> prefs.getFloat(key, default)
        else -> prefs.getString(key, default.toString())
    } as T

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = prefs.edit()
        when (value) {
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        editor.apply()
    }
}
