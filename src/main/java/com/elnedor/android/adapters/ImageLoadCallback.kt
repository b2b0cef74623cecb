package com.elnedor.android.adapters

import android.graphics.Bitmap
import android.view.View
import com.elnedor.android.R
import com.elnedor.android.ui.customvievs.RRoundedImageView
import d.c.a.h0.q

class ImageLoadCallback<T>(
    private val view: View
): q<Bitmap> {
    /**
     * Errors are ignored, so on failure the row keeps its current image, such as the default
     * avatar.
     */
    override fun c(error: Exception?, result: Bitmap?) {
        if (result != null) {
            view.findViewById<RRoundedImageView>(R.id.profileImageView).setImageBitmap(result)
        }
    }

}
