/*
 * Media helpers: mapping a Uri to a file path, grabbing a frame from a video, and guessing from a
 * file name whether it is an image. Each function stands alone; MediaInfo relies on loadVideoFrame
 * and on MediaType's string values.
 */
package com.elnedor.android.model

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import com.koushikdutta.async.future.FutureCallback
import java.io.File
import java.net.URLConnection

object MediaUtils {
    /**
     * A null uri gives null; file or schemeless uris use their path, content uris the MediaStore
     * DATA column, and when that yields nothing the last segment is looked up under the Pictures
     * folders.
     */
    fun resolvePath(context: Context, uri: Uri?): String? {
        uri ?: return null
        var result: String? = null
        val scheme = uri.scheme
        if (scheme == null || "file" == scheme) {
            result = uri.path
        } else if ("content" == scheme) {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
                ?.also { cursor ->
                    if (cursor.moveToFirst()) {
                        val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                        if (index > -1) {
                            result = cursor.getString(index)
                        }
                    }
                    cursor.close()
                }
        }

        if (TextUtils.isEmpty(result)) {
            val u = uri.toString()
            val path = u.substring(u.lastIndexOf("/"))
            val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), path)
            result = if (file.exists()) {
                file.absolutePath
            } else {
                File(
                    context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    path
                ).absolutePath
            }
        }

        return result
    }

    /**
     * Any exception while reading is printed and leads to a null result; the retriever is released
     * either way, and the optional callback gets the same outcome as the return value.
     */
    fun loadVideoFrame(path: String, callback: FutureCallback<Bitmap>? = null): Bitmap? {
        var bitmap: Bitmap? = null
        var mediaMetadataRetriever: MediaMetadataRetriever? = null
        try {
            mediaMetadataRetriever = MediaMetadataRetriever()
            // The empty header map selects the overload that accepts network URLs as well as file
            // paths.
            mediaMetadataRetriever.setDataSource(path, HashMap())
            bitmap = mediaMetadataRetriever.frameAtTime
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            mediaMetadataRetriever?.release()
        }

        if (bitmap != null) {
            callback?.onCompleted(null, bitmap)
        } else {
            callback?.onCompleted(Exception("Image in null!"), null)
        }
        return bitmap
    }

    enum class MediaType(val value: String) {
        image("image"),
        video("video")
    }

    fun isImagePath(path: String?): Boolean {
        if (path == null || path.isEmpty()) {
            return false
        }
        // null when the file name has no known extension
        val type: String? = URLConnection.guessContentTypeFromName(path)
        // "photo.png" maps to "image/png" and returns true.
        return type != null && type.startsWith("image")
    }

}
