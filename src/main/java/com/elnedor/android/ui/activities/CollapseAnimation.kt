/*
 * Animation that shrinks a view's height linearly from initialHeight to zero, for example 200 px
 * at time 0.25 gives 200 - 50 = 150. On the final frame it hides the view with GONE instead of
 * setting a height.
 */
package com.elnedor.android.ui.activities

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

class CollapseAnimation(private val view: View, private val initialHeight: Int) : Animation() {


    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        if (interpolatedTime == 1f) {
            view.visibility = View.GONE
        } else {
            view.layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
            view.requestLayout()
        }
    }

    override fun willChangeBounds(): Boolean {
        return true
    }
}
