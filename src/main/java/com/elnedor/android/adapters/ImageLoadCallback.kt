/*
 * Ion completion callback that puts a loaded bitmap into the view's profileImageView and leaves
 * the image as it was when the result is null.
 */
package com.elnedor.android.adapters

import android.graphics.Bitmap
import android.view.View
import com.elnedor.android.R
import com.elnedor.android.ui.customvievs.RoundedView
import com.koushikdutta.async.future.FutureCallback

class ImageLoadCallback<T>(
    private val view: View
): FutureCallback<Bitmap> {
    override fun onCompleted(error: Exception?, result: Bitmap?) {
        if (result != null) {
            view.findViewById<RoundedView>(R.id.profileImageView).setImageBitmap(result)
        }
    }

}
