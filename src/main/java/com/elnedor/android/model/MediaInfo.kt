/*
 * Gson-mapped media entry whose load method fills an RTouchImageView with a preview and reports
 * the outcome through a FutureCallback. YouTube links load a thumbnail image built from the video
 * id, non-video types load the url directly through Ion, and the video type grabs a frame with
 * MediaUtils.loadVideoFrame.
 */
package com.elnedor.android.model

import android.graphics.Bitmap
import android.widget.ImageView
import com.elnedor.android.App
import com.elnedor.android.ui.customvievs.RTouchImageView
import com.google.gson.annotations.SerializedName
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Ion
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MediaInfo {

    @SerializedName("url")
    var url: String = ""
        private set

    @SerializedName("type")
    val type: String = ""

    /**
     * Works from its own type and url arguments, not the properties; the video branch suspends the
     * caller until frame extraction finishes.
     */
    suspend fun load(type: String, url: String, imageView: RTouchImageView, callback: FutureCallback<ImageView>) {
        if (url.contains("youtube.com/") || url.contains("youtu.be")) {
            // The id follows "embed/", "v=" or, in a short link, the last "/": ".../embed/abc",
            // ".../watch?v=abc" and "youtu.be/abc" all give "abc".
            val id = url.substringAfter("embed/", url.substringAfter("v=", url.substringAfterLast('/')))
            val path = "https://img.youtube.com/vi/$id/0.jpg"
            Ion.with(App.appContext).load(path).intoImageView(imageView).setCallback(callback)
        } else if (type != MediaUtils.MediaType.video.value) {
            Ion.with(App.appContext).load(url).intoImageView(imageView).setCallback(callback)
        } else {
            val coroutine = CoroutineScope(Dispatchers.Main + Job())
            var bitmap: Bitmap? = null
            // Frame extraction reads the file or stream, so it runs on Dispatchers.IO; join waits
            // for it before the view is touched.
            val job = coroutine.launch(context = Dispatchers.IO) {
                bitmap = MediaUtils.loadVideoFrame(url)
            }
            job.join()
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap)
                callback.onCompleted(null, imageView)
            } else {
                // On failure the view keeps whatever it showed before.
                callback.onCompleted(Exception("Image in null!"), imageView)
            }
        }
    }
}
