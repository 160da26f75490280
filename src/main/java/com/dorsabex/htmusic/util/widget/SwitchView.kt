/*
 * A switch drawn in code: one state field drives both onDraw and the click handler. A tap flips
 * the state, redraws and calls the listener. setState, openSwitch and closeSwitch change the state
 * and redraw without calling the listener.
 */
package com.dorsabex.htmusic.util.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.dorsabex.htmusic.R

/**
 * An on/off switch, starting as android:checked says: a tap flips it and tells the listener the new state.
 */
class SwitchView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /**
     * Read once from the XML checked attribute, and false when the attribute is absent or attrs is
     * null.
     */
    private var state = attrs?.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "checked", false) ?: false
    private var listener: ((Boolean) -> Unit)? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val track = RectF()

    init {
        isClickable = true
        setOnClickListener {
            state = !state
            // invalidate schedules a redraw with the new colour and knob position.
            invalidate()
            listener?.invoke(state)
        }
    }

    /** Sets the state without telling the listener. */
    fun setState(on: Boolean) {
        state = on
        invalidate()
    }

    fun isSwitchOpen(): Boolean = state

    fun openSwitch() = setState(true)

    fun closeSwitch() = setState(false)

    fun setSwitchChangeListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        val h = height.toFloat()
        track.set(0f, 0f, width.toFloat(), h)
        // The track uses the primary colour when on and a fixed grey when off.
        paint.color = if (state) resources.getColor(R.color.colorPrimary) else Color.parseColor("#CCCCCC")
        canvas.drawRoundRect(track, h / 2, h / 2, paint)
        paint.color = Color.WHITE
        // The knob sits at the right end when on: for a 100×40 view its centre is at 80,20 with
        // radius 17, and the 3 px leave a gap to the track edge.
        canvas.drawCircle(if (state) width - h / 2 else h / 2, h / 2, h / 2 - 3, paint)
    }
}
