package com.elnedor.android.model

import android.graphics.Bitmap
import android.widget.ImageView
import com.elnedor.android.App
import com.elnedor.android.ui.customvievs.RTouchImageView
import d.c.a.h0.q
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MediaInfo {

    @d.b.c.v.c_2("url")
    var url: String = ""
        private set

    @d.b.c.v.c_2("type")
    val type: String = ""

    suspend fun load(type: String, url: String, imageView: RTouchImageView, callback: q<ImageView>) {
        if (url.contains("youtube.com/") || url.contains("youtu.be")) {
            // "embed/" is six characters long, so the id is the rest of the URL; ".../embed/abc"
            // gives "abc".
            val start = url.indexOf("embed/") + 6
            val id = url.substring(start)
            val path = "https://img.youtube.com/vi/$id/0.jpg"
            d.c.b.k.q(App.appContext).a(path).b(imageView).g(callback)
        } else if (type != MediaUtils.MediaType.video.value) {
            d.c.b.k.q(App.appContext).a(url).b(imageView).g(callback)
        } else {
            val coroutine = CoroutineScope(Dispatchers.Main + Job())
            var bitmap: Bitmap? = null
            // join below suspends until this IO work ends, so bitmap is read only after it has
            // been set.
            val job = coroutine.launch(context = Dispatchers.IO) {
                bitmap = MediaUtils.loadVideoFrame(url)
            }
            job.join()
            // A null bitmap means no frame could be read. The callback still gets the view.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap)
                callback.c(null, imageView)
            } else {
                callback.c(Exception("Image in null!"), imageView)
            }
        }
    }
}
