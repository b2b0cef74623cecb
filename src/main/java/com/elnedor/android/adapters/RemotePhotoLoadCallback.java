/*
 * Draws a bitmap loaded by Ion from a remote link into the PhotosAdapter row it was created with
 * and hides that row's loading icon. A null bitmap leaves the row unchanged, loading icon
 * included.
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

final class RemotePhotoLoadCallback<T> implements FutureCallback<Bitmap> {

    final PhotosAdapter.MediaViewHolder viewHolder;
    final FileItem photo;

    RemotePhotoLoadCallback(PhotosAdapter.MediaViewHolder viewHolder, FileItem photo) {
        this.viewHolder = viewHolder;
        this.photo = photo;
    }

    @Override
    public final void onCompleted(Exception exception, Bitmap bitmap) {
        if (bitmap != null) {
            ImageView photoImageView = (ImageView) viewHolder.getItemView().findViewById(R.id.libraryPhotoImageView);
            photoImageView.setImageBitmap(bitmap);
            ImageView loadingImageView = (ImageView) viewHolder.getItemView().findViewById(R.id.icLoading);
            loadingImageView.setVisibility(View.GONE);
            MediaUtils mediaUtils = MediaUtils.INSTANCE;
            // The crop check uses the item's local file. PhotosAdapter picks this callback only
            // when that file is null, so the result depends on what isImagePath returns for null.
            File file = photo.getFile();
            if (!mediaUtils.isImagePath(file != null ? file.getAbsolutePath() : null)) {
                photoImageView = (ImageView) viewHolder.getItemView().findViewById(R.id.libraryPhotoImageView);
                photoImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

        }
    }
}
