/*
 * Starts activities and sends each result to its own lambda. startActivity stores the callback
 * under a random request code, keyed by the launching Activity. That Activity must forward its
 * onActivityResult arguments to dispatch, which runs and removes the matching callback and then
 * prunes stale activities.
 */
package com.bridenix.dragonapp.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import java.util.Random
import kotlin.jvm.JvmStatic

object ActivityResult {
    private val container = mutableMapOf<Activity, MutableMap<Int, (Int, Intent?) -> (Unit)>>()
    private val codeGenerator = Random()
    private var lastTime: Long = 0
    @JvmStatic
    @JvmOverloads
    fun startActivity(
        context: Context, intent: Intent,
        callback: ((Int, Intent?) -> (Unit))?, options: Bundle? = null
    ) {
        // A launch within 1000 ms of the previous call is dropped, and lastTime is updated even
        // then, so rapid repeated calls keep extending the quiet window.
        val now = System.currentTimeMillis()
        val temp = lastTime
        lastTime = now
        if (now - temp < 1000) {
            return
        }
        if (context is Activity && callback != null) {
            // Codes fall in 0..65534; non-Activity contexts or a null callback take the plain
            // startActivity path with no result delivery.
            val requestCode = codeGenerator.nextInt(65536 - 1)
            if (options != null && Build.VERSION.SDK_INT >= 16) {
                context.startActivityForResult(intent, requestCode, options)
            } else {
                context.startActivityForResult(intent, requestCode)
            }
            if (container.containsKey(context)) {
                container[context]?.put(requestCode, callback)
            } else {
                container[context] = mutableMapOf(requestCode to callback)
            }
        } else {
            context.startActivity(intent)
        }
    }

    @JvmStatic
    fun dispatch(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (!container.containsKey(activity)) {
            return
        }
        // remove both fetches and unregisters the callback, so each callback runs at most once.
        container[activity]?.remove(requestCode)?.invoke(resultCode, data)
        releaseInvalidItems()
    }

    /**
     * Drops activities that are finishing, destroyed on API 17+, or that have no pending
     * callbacks, so the map stops referencing them.
     */
    private fun releaseInvalidItems() {
        val iter = container.keys.iterator()
        while (iter.hasNext()) {
            val activity = iter.next()
            if (activity.isFinishing ||
                container[activity]?.isEmpty() == true ||
                (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed)
            ) {
                iter.remove()
            }
        }
    }

}
