/*
 * Passes every touch the RecyclerView offers to a GestureDetector but never claims the touch, so
 * scrolling and child clicks keep working. A single tap over a child becomes a call to the
 * overridable onItemClick with that child and its adapter position.
 */
package com.torveria.plugin.du_media.recycler

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Reports a tap on a list item with the item's adapter position.
 */
open class OnRecyclerItemClickListener(context: Context) : RecyclerView.OnItemTouchListener {
    /**
     * Set before the detector runs on each intercepted event, so the tap callback knows which list
     * the event came from; it is null until the first touch.
     */
    private var recyclerView: RecyclerView? = null

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val list = recyclerView ?: return false
            val child = list.findChildViewUnder(e.x, e.y) ?: return false
            val position = list.getChildAdapterPosition(child)
            // A child that is being removed or is not yet bound has no adapter position, so the
            // tap is ignored and reported as not consumed.
            if (position == RecyclerView.NO_POSITION) return false
            onItemClick(child, position)
            return true
        }
    })

    open fun onItemClick(view: View, position: Int) {
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        recyclerView = rv
        gestureDetector.onTouchEvent(e)
        // Returning false leaves the touch with the list, so onTouchEvent is never reached.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
