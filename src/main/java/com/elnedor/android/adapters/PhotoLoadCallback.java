/*
 * Receives a frame loaded for a remote video item and draws it into the media row it was created
 * with. The frame goes into the main image view. The direction icon is hidden when the item's link
 * is an image path; otherwise it is shown and the image is center-cropped. The loading icon is
 * hidden last. A null frame leaves the row unchanged, loading icon included.
 */
package com.elnedor.android.adapters;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.koushikdutta.async.future.FutureCallback;

import com.elnedor.android.R;
import com.elnedor.android.model.FileItem;
import com.elnedor.android.model.MediaUtils;

final class PhotoLoadCallback<T> implements FutureCallback<Bitmap> {

    final PhotosAdapter.MediaViewHolder viewHolder;
    final FileItem photo;

    PhotoLoadCallback(PhotosAdapter.MediaViewHolder viewHolder, FileItem photo) {
        this.viewHolder = viewHolder;
        this.photo = photo;
    }

    @Override
    public final void onCompleted(Exception exception, Bitmap videoFrame) {
        if (videoFrame != null) {
            View itemView = viewHolder.getItemView();
            ImageView imageView;
            if (itemView != null) {
                imageView = (ImageView) itemView.findViewById(R.id.libraryPhotoImageView);
            } else {
                imageView = null;
            }
            imageView.setImageBitmap(videoFrame);
            // PhotosAdapter starts this callback only for links that are not image paths, so for
            // its own requests the else branch runs.
            if (MediaUtils.INSTANCE.isImagePath(photo.getLink())) {
                itemView = viewHolder.getItemView();
                imageView = null;
                if (itemView != null) {
                    imageView = (ImageView) itemView.findViewById(R.id.libraryPhotoDirectionImageview);
                }
                imageView.setVisibility(View.GONE);
            } else {
                itemView = viewHolder.getItemView();
                imageView = null;
                if (itemView != null) {
                    imageView = (ImageView) itemView.findViewById(R.id.libraryPhotoDirectionImageview);
                }
                imageView.setVisibility(View.VISIBLE);
                itemView = viewHolder.getItemView();
                imageView = null;
                if (itemView != null) {
                    imageView = (ImageView) itemView.findViewById(R.id.libraryPhotoImageView);
                }
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            itemView = viewHolder.getItemView();
            if (itemView != null) {
                imageView = (ImageView) itemView.findViewById(R.id.icLoading);
            } else {
                imageView = null;
            }
            imageView.setVisibility(View.GONE);
        }
    }
}
