/*
 * Draws a bitmap loaded from a local file into the PhotosAdapter row it was created with and hides
 * that row's loading icon. When the item's file path is not an image path, the image is
 * center-cropped. A null bitmap leaves the row as it is, loading icon included.
 */
package com.elnedor.android.adapters;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.koushikdutta.async.future.FutureCallback;

import com.elnedor.android.R;
import com.elnedor.android.model.FileItem;
import com.elnedor.android.model.MediaUtils;

import java.io.File;

final class LocalPhotoLoadCallback<T> implements FutureCallback<Bitmap> {

    final PhotosAdapter.MediaViewHolder viewHolder;
    final FileItem photo;

    LocalPhotoLoadCallback(PhotosAdapter.MediaViewHolder viewHolder, FileItem photo) {
        this.viewHolder = viewHolder;
        this.photo = photo;
    }

    @Override
    public final void onCompleted(Exception exception, Bitmap bitmap) {
        // The exception is never read; a failed load shows up only as a null bitmap, and then
        // nothing is drawn.
        if (bitmap != null) {
            ImageView photoImageView = (ImageView) viewHolder.getItemView().findViewById(R.id.libraryPhotoImageView);
            photoImageView.setImageBitmap(bitmap);
            ImageView loadingImageView = (ImageView) viewHolder.getItemView().findViewById(R.id.icLoading);
            loadingImageView.setVisibility(View.GONE);
            MediaUtils mediaUtils = MediaUtils.INSTANCE;
            File file = photo.getFile();
            if (!mediaUtils.isImagePath(file != null ? file.getAbsolutePath() : null)) {
                photoImageView = (ImageView) viewHolder.getItemView().findViewById(R.id.libraryPhotoImageView);
                photoImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

    }
}
