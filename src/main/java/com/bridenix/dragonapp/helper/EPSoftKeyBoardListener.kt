/*
 * Compares the window's visible height on each global layout pass of the decor view with the last
 * height it kept, and passes any change over 200 pixels to the single listener set through
 * setListener. The layout hook is added in the constructor, so passes before setListener still
 * move the kept height but reach no one.
 */
package com.bridenix.dragonapp.helper

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * Tells when the soft keyboard shows or hides, from the change of the window's visible height.
 */
class EPSoftKeyBoardListener(activity: Activity) {
    private val rootView = activity.window.decorView
    private var visibleHeight = 0
    private var listener: OnSoftKeyBoardChangeListener? = null

    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            rootView.getWindowVisibleDisplayFrame(rect)
            val height = rect.height()
            when {
                // The first pass only stores a baseline and reports nothing.
                visibleHeight == 0 -> visibleHeight = height
                // A drop such as 1800 to 1100 reports keyBoardShow(700) and makes 1100 the new
                // baseline; changes of 200 or less leave the baseline as it is.
                visibleHeight - height > 200 -> {
                    listener?.keyBoardShow(visibleHeight - height)
                    visibleHeight = height
                }
                height - visibleHeight > 200 -> {
                    listener?.keyBoardHide(height - visibleHeight)
                    visibleHeight = height
                }
            }
        })
    }

    fun setListener(activity: Activity, listener: OnSoftKeyBoardChangeListener) {
        this.listener = listener
    }

    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)
        fun keyBoardHide(height: Int)
    }
}
