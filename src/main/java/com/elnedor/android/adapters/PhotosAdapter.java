/*
 * Drives the photo strip of the add-listing screen: an add-photo tile plus one row per picture or
 * video, chosen by each item's type. A media row uses one of three loaders: a video frame for a
 * remote non-image link, Ion for a remote image link, and Ion for a local file. Each loader ends
 * in a callback class that draws into the row. The cancel icon on a row either drops an item
 * without a link at once or, for an item with a link, asks for confirmation and then asks the
 * server to delete it. When the server reports success, the item is found by its link in the
 * activity's media list, removed, and its index notified.
 */
package com.elnedor.android.adapters;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnedor.android.App;
import com.elnedor.android.R;
import com.elnedor.android.data.AppHelper;
import com.elnedor.android.data.AppState;
import com.elnedor.android.data.WebService;
import com.elnedor.android.model.FileItem;
import com.elnedor.android.model.MediaUtils;
import com.elnedor.android.model.Property2;
import com.elnedor.android.ui.activities.AddListingActivity;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom Adapter for the photos recyclerview in AddListingActivity
 */
public final class PhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Item type value that marks the add-photo tile; every other type is drawn as a media row.
     */
    private static final int addPhotoViewType = 0;

    /**
     * Backs getItemCount, getItemViewType and binding; the delete paths change the list returned
     * by the activity's getMediaItems instead.
     */
    @NotNull
    private final ArrayList<FileItem> photos;
    @NotNull
    private final AddListingActivity activity;

    /**
     * Static entry that the row's cancel handler uses to open the confirmation dialog for one
     * linked item.
     */
    public static final void confirmDelete(PhotosAdapter adapter, String link, int position) {
        adapter.showDeleteDialog(link, position);
    }

    /**
     * requestFeature has to come before setContentView for Android to accept it, which is why the
     * content view is set only after the window tweaks.
     */
    private final void showDeleteDialog(final String link, final int position) {
        final Dialog dialog = new Dialog(activity);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(17170445);
        }

        window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(1);
        }
        dialog.setContentView(R.layout.dialog_confirrm_delete);
        window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window != null ? window.getAttributes() : null;
        if (attributes != null) {
            attributes.height = -2;
        }
        if (attributes != null) {
            attributes.width = -1;
        }
        window = dialog.getWindow();
        if (window != null) {
            window.setAttributes(attributes);
        }
        // A back press or an outside tap closes the dialog the same way the cancel button does,
        // with nothing deleted.
        dialog.setCancelable(true);
        TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextview);
        titleTextView.setText(activity.getResources().getString(R.string.DELETE_PHOTO));
        Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener((android.view.View.OnClickListener) (new DismissClickListener(dialog)));
        Button deleteButton = (Button) dialog.findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener((android.view.View.OnClickListener) (new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The delete request is sent before the dialog closes; the list changes only when
                // the server replies.
                Property2 propertyDetail = PhotosAdapter.this.getActivity().getPropertyDetail();
                deletePhotoFromServer(propertyDetail.getId(), link, position);
                dialog.dismiss();
            }
        }));
        dialog.show();
    }

    /**
     * Removes directly by index. notifyItemRemoved reports the removal and notifyDataSetChanged
     * then rebinds every row.
     */
    public final void removePhoto(int position) {
        activity.getMediaItems().remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * Sends the listing id, the link and the current user id, in insertion order, to the
     * remove-file endpoint through postWithLangAndParams.
     */
    public final void deletePhotoFromServer(@NotNull String listingId, @NotNull final String link, final int position) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("listing_id", listingId);
        params.put("url", link);
        params.put("user_id", AppState.Companion.getUserId());
        WebService webService = WebService.INSTANCE;
        FutureCallback<String> callback = new FutureCallback<String>() {

            @Override
            public final void onCompleted(Exception e, String result) {
                response:
                {
                    Log.d("remove photo", " " + result);
                    // There are four outcomes. An error or a null body shows a generic retry
                    // alert, and a body that is not JSON shows the parse message. A JSON body with
                    // a "success" key removes the item, and one without that key ends silently.
                    // After any parsed reply, break response skips the generic alert.
                    if (e == null && result != null) {
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            if (resultJson.has("success")) {
                                Log.i("Successfull delete", "deletePhotoFromServer: " + link);
                                // Found by its link now, since rows may have moved since the request.
                                ArrayList<FileItem> mediaItems = PhotosAdapter.this.getActivity().getMediaItems();
                                // Example: with links [a, b, c] and a reply for b, index 1 is
                                // removed and notified; if b is already gone, nothing changes.
                                for (int index = 0; index < mediaItems.size(); index++) {
                                    if (link.equals(mediaItems.get(index).getLink())) {
                                        mediaItems.remove(index);
                                        PhotosAdapter.this.notifyItemRemoved(index);
                                        break;
                                    }
                                }
                            }
                            break response;
                        } catch (JSONException jsonException) {
                            AppHelper.Companion.showAlert(PhotosAdapter.this.getActivity(), String.valueOf(jsonException.getMessage()));
                            return;
                        }
                    }

                    AppHelper.Companion.showAlert(PhotosAdapter.this.getActivity(), App.Companion.getAppResources().getString(R.string.ERROR_OCCURRED_TRY_AGAIN));
                }
            }

        };

        webService.postWithLangAndParams(callback, webService.getRemoveFileEndpoint(), params);
    }

    @NotNull
    public final AddListingActivity getActivity() {
        return this.activity;
    }

    @Override
    public int getItemViewType(int position) {
        return ((FileItem) photos.get(position)).getItemType();
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, final int position) {
        FileItem photo = photos.get(position);
        View itemView;
        // The add-photo tile only wires its button to the activity's media type dialog and has no
        // image to load.
        if (this.getItemViewType(position) == addPhotoViewType) {
            itemView = ((PhotosAdapter.AddPhotoViewHolder) holder).getItemView();
            if (itemView != null) {
                final FrameLayout addPhotoButton = (FrameLayout) itemView.findViewById(R.id.addPhotoButton);
                if (addPhotoButton != null) {
                    addPhotoButton.setOnClickListener((android.view.View.OnClickListener) (new android.view.View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            PhotosAdapter.this.getActivity().showMediaTypeDialog();
                        }
                    }));
                }

            }
        } else {
            final MediaViewHolder mediaViewHolder = (MediaViewHolder) holder;
            com.koushikdutta.ion.builder.LoadBuilder<com.koushikdutta.ion.builder.Builders.Any.B> loadBuilder;
            Future<Bitmap> bitmapFuture;
            FutureCallback<Bitmap> bitmapCallback;
            // A null file marks a remote item identified by its link; any other item is a local
            // file.
            if (photo.getFile() == null) {
                MediaUtils mediaUtils = MediaUtils.INSTANCE;
                // A remote link that is not an image path goes through MediaUtils.loadVideoFrame
                // instead of Ion, and the direction icon is shown for it; for a remote image the
                // icon is hidden.
                if (!mediaUtils.isImagePath(photo.getLink())) {
                    itemView = mediaViewHolder.getItemView();
                    ImageView directionImageView;
                    if (itemView != null) {
                        directionImageView = (ImageView) itemView.findViewById(R.id.libraryPhotoDirectionImageview);
                    } else {
                        directionImageView = null;
                    }

                    directionImageView.setVisibility(View.VISIBLE);
                    mediaUtils.loadVideoFrame(photo.getLink(), new PhotoLoadCallback<>(mediaViewHolder, photo));
                } else {
                    itemView = mediaViewHolder.getItemView();
                    ImageView directionImageView;
                    if (itemView != null) {
                        directionImageView = (ImageView) itemView.findViewById(R.id.libraryPhotoDirectionImageview);
                    } else {
                        directionImageView = null;
                    }

                    directionImageView.setVisibility(View.GONE);
                    loadBuilder = com.koushikdutta.ion.Ion.with(this.activity);
                    bitmapFuture = loadBuilder.load(photo.getLink()).withBitmap().asBitmap();
                    bitmapCallback = new RemotePhotoLoadCallback<>(mediaViewHolder, photo);
                    bitmapFuture.setCallback(bitmapCallback);
                }
            } else {
                MediaUtils mediaUtils = MediaUtils.INSTANCE;
                File photoFile = photo.getFile();
                String photoPath;
                if (photoFile != null) {
                    photoPath = photoFile.getAbsolutePath();
                } else {
                    photoPath = null;
                }

                // Local files follow the same icon rule, hidden for image paths and shown
                // otherwise, and both kinds are loaded through Ion from the absolute path.
                if (mediaUtils.isImagePath(photoPath)) {
                    itemView = mediaViewHolder.getItemView();
                    ImageView directionImageView;
                    if (itemView != null) {
                        directionImageView = (ImageView) itemView.findViewById(R.id.libraryPhotoDirectionImageview);
                    } else {
                        directionImageView = null;
                    }
                    ((View) directionImageView).setVisibility(View.GONE);
                } else {
                    itemView = mediaViewHolder.getItemView();
                    ImageView directionImageView;
                    if (itemView != null) {
                        directionImageView = (ImageView) itemView.findViewById(R.id.libraryPhotoDirectionImageview);
                    } else {
                        directionImageView = null;
                    }
                    ((View) directionImageView).setVisibility(View.VISIBLE);
                }

                loadBuilder = com.koushikdutta.ion.Ion.with(activity);
                File file = photo.getFile();
                String filePath;
                if (file != null) {
                    filePath = file.getAbsolutePath();
                } else {
                    filePath = null;
                }
                bitmapFuture = loadBuilder.load(filePath).withBitmap().asBitmap();
                bitmapCallback = new LocalPhotoLoadCallback<>(mediaViewHolder, photo);
                bitmapFuture.setCallback(bitmapCallback);
            }

            // Set on every bind, this listener reads the position at click time rather than the
            // one it was bound with.
            itemView = mediaViewHolder.getItemView();
            if (itemView != null) {
                ImageView cancelImageView = (ImageView) itemView.findViewById(R.id.libraryCancelImageView);
                if (cancelImageView != null) {
                    cancelImageView.setOnClickListener((android.view.View.OnClickListener) (new android.view.View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            int adapterPosition = mediaViewHolder.getAdapterPosition();
                            // A row on its way out has no position left to act on.
                            if (adapterPosition == RecyclerView.NO_POSITION) return;
                            String link = ((FileItem) PhotosAdapter.this.getActivity().getMediaItems().get(adapterPosition)).getLink();
                            // An item with a link goes through the confirm-and-delete path on the
                            // server; an item without one is dropped from the list at once.
                            if (link != null) {
                                confirmDelete(PhotosAdapter.this, link, adapterPosition);
                            } else {
                                PhotosAdapter.this.removePhoto(adapterPosition);
                            }

                        }
                    }));
                }
            }
        }

    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // View type 0 inflates the add tile layout; any other value inflates the media row layout.
        return viewType == addPhotoViewType ? (RecyclerView.ViewHolder) (new PhotosAdapter.AddPhotoViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_add_listing_recyclerview_layout, parent, false))) : (RecyclerView.ViewHolder) (new PhotosAdapter.MediaViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_listing_photos_recyclerview_layout, parent, false)));
    }

    public PhotosAdapter(@NotNull ArrayList<FileItem> photosArrayList, @NotNull AddListingActivity addListingActivity) {
        super();
        this.photos = photosArrayList;
        this.activity = addListingActivity;
    }

    /**
     * Both holders only keep the inflated view; all lookups happen during binding and in the load
     * callbacks.
     */
    public static final class AddPhotoViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private final View itemView;

        public AddPhotoViewHolder(@Nullable View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        @NotNull
        public final View getItemView() {
            return this.itemView;
        }
    }

    public static final class MediaViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private final View itemView;

        public MediaViewHolder(@Nullable View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        @NotNull
        public final View getItemView() {
            return this.itemView;
        }
    }
}
