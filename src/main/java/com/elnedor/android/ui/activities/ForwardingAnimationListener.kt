/*
 * Animation listener that passes each start, repeat and end callback to the wrapped listener. It
 * does nothing when that listener is null, so callers can attach one without checking for null.
 */
package com.elnedor.android.ui.activities

import android.view.animation.Animation

class ForwardingAnimationListener(private val listener: Animation.AnimationListener?) :
    Animation.AnimationListener {

    override fun onAnimationEnd(animation: Animation) {
        if (listener != null) {
            listener.onAnimationEnd(animation)
        }
    }

    override fun onAnimationRepeat(animation: Animation) {
        if (listener != null) {
            listener.onAnimationRepeat(animation)
        }
    }

    override fun onAnimationStart(animation: Animation) {
        if (listener != null) {
            listener.onAnimationStart(animation)
        }
    }
}
