package com.elnedor.android.adapters

import android.widget.ImageView

import com.elnedor.android.R

import d.c.a.h0.q

/**
 * On success the cover is cropped to fill; on an error or a null result it shows the not-found
 * icon centred.
 */
class CoverImageCallback<T>(private val coverImage: ImageView) : q<ImageView> {


    override fun c(e: Exception?, result: ImageView?) {
        if (e == null && result != null) {
            coverImage.scaleType = ImageView.ScaleType.CENTER_CROP
        } else {
            coverImage.setImageResource(R.drawable.ic_image_not_found_)
            coverImage.scaleType = ImageView.ScaleType.CENTER
        }
    }
}
