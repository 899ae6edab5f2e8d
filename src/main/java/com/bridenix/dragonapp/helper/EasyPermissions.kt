/*
 * Finds which of the requested permissions are not yet granted. If none are missing, the callback
 * gets true at once. Otherwise only the missing ones go, with the callback, to
 * PermissionFragment.findOrCreate(activity).
 */
package com.bridenix.dragonapp.helper

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Asks for permissions and tells the callback whether all of them are granted:
 * `EasyPermissions.create(a, b).callback { granted -> }.request(activity)`.
 */
class EasyPermissions private constructor(private val permissions: Array<out String>) {
    /**
     * Defaults to a no-op, so request works even if callback was never set.
     */
    private var callback: (Boolean) -> Unit = {}

    fun callback(callback: (Boolean) -> Unit): EasyPermissions {
        this.callback = callback
        return this
    }

    fun request(activity: Activity) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) callback(true)
        else PermissionFragment.findOrCreate(activity).request(missing.toTypedArray(), callback)
    }

    companion object {
        fun create(vararg permissions: String) = EasyPermissions(permissions)
    }
}
