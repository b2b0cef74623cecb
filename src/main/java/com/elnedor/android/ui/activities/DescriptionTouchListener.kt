/*
 * Touch listener that acts only for the view with id descriptionEditText. It asks that view's
 * parent not to intercept touches during the gesture and lifts the request on ACTION_UP. Returning
 * false lets the field still handle the event itself, and the companion keeps one shared instance.
 */
package com.elnedor.android.ui.activities

import android.view.MotionEvent
import android.view.View
import com.elnedor.android.R

class DescriptionTouchListener : View.OnTouchListener {

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        if (view!!.id == R.id.descriptionEditText) {
            view.parent.requestDisallowInterceptTouchEvent(true)
            when (event!!.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_UP -> view.parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return false
    }

    companion object {
        val instance = DescriptionTouchListener()
    }
}
