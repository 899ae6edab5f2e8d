/*
 * Adds a fragment with no view to the activity's fragment manager, found again by its tag on later
 * calls, which runs a permission request and hands the outcome to one stored callback. The outcome
 * comes from the system's permission dialog, from rechecking each permission once a settings
 * screen returns, or from cancel(). deliver clears the callback before calling it, so each request
 * is answered at most once. findOrCreate commits the fragment before returning it, which request
 * and goSetting need, because they call the fragment's own request and start methods.
 */
package com.bridenix.dragonapp.helper

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * A fragment without a view that asks the system for permissions on behalf of its activity.
 */
class PermissionFragment : Fragment() {
    private var permissions: Array<String> = arrayOf()
    private var callback: ((Boolean) -> Unit)? = null

    fun request(permissions: Array<String>, callback: (Boolean) -> Unit) {
        this.permissions = permissions
        this.callback = callback
        requestPermissions(permissions, REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // An empty grant array counts as refused.
        if (requestCode == REQUEST_CODE) deliver(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
    }

    /** Opens the settings screen; the answer comes once the user is back. */
    fun goSetting(intent: Intent) {
        startActivityForResult(intent, REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Rechecks the permissions saved by the last request; with none saved, all() on the empty
        // array gives true.
        if (requestCode == REQUEST_CODE) deliver(permissions.all {
            ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED
        })
    }

    fun cancel() = deliver(false)

    private fun deliver(granted: Boolean) {
        // Clearing first means a second result is dropped, and a new request made inside the
        // callback keeps its own callback.
        val call = callback
        callback = null
        call?.invoke(granted)
    }

    companion object {
        private const val TAG = "PermissionFragment"
        private const val REQUEST_CODE = 0x2f

        fun findOrCreate(activity: Activity): PermissionFragment {
            // The cast fails for any activity that isn't a FragmentActivity.
            val manager = (activity as FragmentActivity).supportFragmentManager
            return manager.findFragmentByTag(TAG) as? PermissionFragment
                ?: PermissionFragment().also { manager.beginTransaction().add(it, TAG).commitNow() }
        }
    }
}
