/*
 * Finishes an Ion image load into a cover ImageView: a successful load is center-cropped, and an
 * error or null result swaps in the not-found drawable, centered without scaling.
 */
package com.elnedor.android.adapters

import android.widget.ImageView

import com.elnedor.android.R

import com.koushikdutta.async.future.FutureCallback

class CoverImageCallback<T>(private val coverImage: ImageView) : FutureCallback<ImageView> {


    override fun onCompleted(e: Exception?, result: ImageView?) {
        if (e == null && result != null) {
            coverImage.scaleType = ImageView.ScaleType.CENTER_CROP
        } else {
            coverImage.setImageResource(R.drawable.ic_image_not_found_)
            coverImage.scaleType = ImageView.ScaleType.CENTER
        }
    }
}
