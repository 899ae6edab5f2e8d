/*
 * Subclasses implement onAlwaysDeny; goSetting and cancel each find or create the activity's
 * PermissionFragment and forward to it.
 */
package com.bridenix.dragonapp.helper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

abstract class PermissionAlwaysDenyNotifier {
    /**
     * Opens the system app-details screen for this package by default; subclasses may override it.
     */
    protected open fun createIntent(activity: Activity): Intent {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", activity.packageName, null)
        return intent
    }

    abstract fun onAlwaysDeny(permissions: Array<String>, activity: Activity)
    fun goSetting(activity: Activity) {
        PermissionFragment.findOrCreate(activity).goSetting(createIntent(activity))
    }

    fun cancel(activity: Activity) {
        PermissionFragment.findOrCreate(activity).cancel()
    }
}
