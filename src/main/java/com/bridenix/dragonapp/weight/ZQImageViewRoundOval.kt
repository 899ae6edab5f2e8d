/*
 * Clips the image's drawing to a path rebuilt on every onDraw from the view's current size, so the
 * type and roundRadius setters only need invalidate() to take effect.
 */
package com.bridenix.dragonapp.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView clipped to a circle (type 0) or to a rectangle with round corners of roundRadius dp (type 1).
 */
class ZQImageViewRoundOval(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    var type = 0
        set(value) {
            field = value
            invalidate()
        }
    var roundRadius = 10
        set(value) {
            field = value
            invalidate()
        }
    private val path = Path()

    override fun onDraw(canvas: Canvas) {
        path.reset()
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        if (type == 1) {
            // The radius is in dp: 10 on a screen of density 3 gives 30 px corners.
            val r = roundRadius * resources.displayMetrics.density
            path.addRoundRect(rect, r, r, Path.Direction.CW)
        } else {
            // Any type other than 1 draws the circle, with the shorter side as diameter: a 200×100
            // view gives radius 50 centred at (100, 50).
            path.addCircle(rect.centerX(), rect.centerY(), minOf(rect.width(), rect.height()) / 2, Path.Direction.CW)
        }
        // save and restore keep the clip to the image's own drawing.
        canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restore()
    }
}
