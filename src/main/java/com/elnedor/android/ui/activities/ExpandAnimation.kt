/*
 * Animation that grows a view's height linearly from zero to initialHeight. The value is
 * truncated, so 200 px at time 0.333 becomes 66, and the last frame sets 200.
 */
package com.elnedor.android.ui.activities

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

class ExpandAnimation(private val view: View, private val initialHeight: Int) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        super.applyTransformation(interpolatedTime, t)

        view.layoutParams.height = (initialHeight * interpolatedTime).toInt()
        view.requestLayout()
    }

    override fun willChangeBounds(): Boolean {
        return true
    }
}
