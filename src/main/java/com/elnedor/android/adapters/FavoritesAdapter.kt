/*
 * Shows a user's favourite properties in a RecyclerView, with paging and removal. The constructor
 * attaches a scroll listener to the given RecyclerView. When the last visible row nears the end,
 * the listener fires the load-more callback and raises an isLoading flag, which stays up until the
 * owner calls finishLoading. Any Property with isLast set is drawn as a spinner row, and every
 * other item as a card that loads its cover with Ion and opens PropertyDetailActivity on tap.
 * Removing a row sends a remove request and drops the item from the local list at once.
 */
package com.elnedor.android.adapters

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elnedor.android.App
import com.elnedor.android.R
import com.elnedor.android.ResourceIds
import com.elnedor.android.callback.OnDoneCallback
import com.elnedor.android.data.AppHelper
import com.elnedor.android.data.AppState
import com.elnedor.android.data.WebService
import com.elnedor.android.model.Property
import com.elnedor.android.ui.activities.PropertyDetailActivity
import com.elnedor.android.ui.customvievs.RoundedView

import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Ion

/**
 * The list is kept by reference, not copied, so items the caller adds to it show up after a notify
 * call. The RecyclerView must already have a LinearLayoutManager when this is built, because init
 * casts it.
 */
class FavoritesAdapter(favoritesArayList: ArrayList<Property>, recyclerView: RecyclerView, private var activity: Activity)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Number of rows from the end at which the next page is requested.
     */
    private val visibleThreshold = 5
    private var loadMoreListener: OnDoneCallback? = null
    /**
     * Set when a load is triggered and cleared only by finishLoading, so further scroll events
     * don't ask again in the meantime.
     */
    private var isLoading = false
    private var lastVisibleItem = 0
    private var totalItemCount = 0

    private var recyclerView: RecyclerView? = recyclerView
    /**
     * Screen height is read once, at construction, and then passed to adjustVisibleImages and to
     * each bind.
     */
    private var screenOffset = AppHelper.helper.screenSize.y
    /**
     * 0 marks card rows and loadingViewType (1) marks spinner rows, in both getItemViewType and
     * onCreateViewHolder.
     */
    private var propertyViewType = 0
    private val loadingViewType = 1
    private val favorites = favoritesArayList

    init {
        // The cast throws if no layout manager is set or it is another kind. The manager is
        // captured here once, so replacing it later is not noticed.
        val itemsManager = recyclerView.layoutManager as LinearLayoutManager
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView,
                                    dx:Int,
                                    dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Both values are read fresh on each scroll event. For example, 20 items with row
                // 15 last visible gives 20 <= 15 + 5, so a load starts; with row 14 last visible
                // it does not.
                totalItemCount = itemsManager.itemCount
                lastVisibleItem = itemsManager.findLastVisibleItemPosition()
                // Ask for more items once the end of the list comes within the threshold
                if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    loadMoreListener?.onDone()
                    // The flag is set even when no listener is registered, which blocks later
                    // triggers until finishLoading runs.
                    isLoading = true
                }
            }
        })
    }

    fun refreshLayout() {
        AppHelper.helper.adjustVisibleImages(recyclerView!!, screenOffset, true)
    }

    fun requestRemoveFavorite(propertyID: String) {
        // The reply goes to the shared RemoveFavoriteCallback instance; nothing here waits for it
        // or reacts to its outcome.
        val params = hashMapOf<String, String>(
                "user_id" to AppState.userId,
                "listing_id" to propertyID)
        WebService.postWithLangAndParams(RemoveFavoriteCallback.instance, WebService.getRemoveFavoriteEndpoint(), params)
    }

    fun removeFavoriteAt(position: Int) {
        // The id must be read before removeAt shifts the list; swapping these two lines would send
        // the next item's id. An out-of-range position throws here before any request is sent.
        requestRemoveFavorite(favorites[position].id)
        favorites.removeAt(position)
        // The row is dropped locally without waiting for the server, and the full notify rebinds
        // every visible row.
        notifyDataSetChanged()
    }

    fun finishLoading() {
        isLoading = false
    }

    fun setOnLoadMoreListener(mOnLoadMoreListener: OnDoneCallback) {
        this.loadMoreListener = mOnLoadMoreListener
    }

    override fun getItemCount(): Int {
        return favorites?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // The spinner is driven by the data: an item with isLast takes a slot in favorites and is
        // shown as a loading row instead of a card.
        return if (favorites[position].isLast) loadingViewType else propertyViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PropertyViewHolder) {
            val property = favorites[position]
            holder.bind(property, recyclerView!!, screenOffset, activity)
        } else if (holder is LoadingViewHolder) {
            holder.showProgress()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == propertyViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_property_recyclerview_with_imageview_layout, parent, false)
            return PropertyViewHolder(view)
        } else if (viewType == loadingViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_property_recyclerview_loading_layout, parent, false)
            return LoadingViewHolder(view)
        }
        // Any view type other than the two known ones falls back to the card layout.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_property_recyclerview_with_imageview_layout, parent, false)
        return PropertyViewHolder(view)
    }

    class PropertyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Runs on every bind, including for recycled holders, so every text, image and click
         * listener is reset from the given Property. The cover result arrives later, through the
         * callback below.
         */
        fun bind(favorites: Property, recyclerView: RecyclerView, screenOffset: Int, activity: Activity) {
            if (favorites.images.size != 0) {
                Ion.with(itemView.findViewById<RoundedView>(R.id.favoritesCoverImageview))
                        .placeholder(R.drawable.empty_property)
                        .load(favorites.images[0])
                        .setCallback(object: FutureCallback<ImageView>{
                            override fun onCompleted(e: Exception?,
                                               imageView: ImageView?) {
                                // Runs on failure or when no image view is delivered; the cover
                                // then shows the not-found icon, centred. A loaded photo fills it.
                                if (e != null || imageView == null) {
                                    itemView.findViewById<RoundedView>(R.id.favoritesCoverImageview).scaleType = ImageView.ScaleType.CENTER
                                    itemView.findViewById<RoundedView>(R.id.favoritesCoverImageview).setImageResource(R.drawable.ic_image_not_found_)
                                } else {
                                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                                }
                            }
                        })
            } else {
                // With no images there is no network call; the same not-found icon as on the
                // failure path is set directly.
                itemView.findViewById<RoundedView>(R.id.favoritesCoverImageview).scaleType = ImageView.ScaleType.CENTER
                itemView.findViewById<RoundedView>(R.id.favoritesCoverImageview).setImageResource(R.drawable.ic_image_not_found_)
            }

            // This layout is the shared element for the scene transition, whose name comes from a
            // string resource.
            val parentLayout = itemView.findViewById<View>(R.id.parenLayout) as LinearLayout
            itemView.findViewById<RoundedView>(R.id.favoritesCoverImageview).setOnClickListener {
                val intent = Intent(activity, PropertyDetailActivity::class.java)
                // The extras are the first image URL as cover, the cover's current translationY,
                // and the property id.
                intent.putExtra("cover", if (favorites.images.size != 0) favorites.images[0] else "")
                intent.putExtra("imageY", itemView.findViewById<RoundedView>(R.id.favoritesCoverImageview).translationY)
                intent.putExtra("propertyID", favorites.id)
                // Scene transitions need API 21; on older devices the activity simply starts
                // without the animation.
                if (AppHelper.helper.isLollipopOrLater()) {
                    val options = ActivityOptions.makeSceneTransitionAnimation(activity, parentLayout,
                            App.instance.context!!.getString(R.string.property_transition))
                    activity.startActivity(intent, options.toBundle())
                } else {
                    activity.startActivity(intent)
                }
            }

            itemView.findViewById<TextView>(R.id.priceTextView).text = favorites.price
            itemView.findViewById<TextView>(R.id.descriptionTextView).text = favorites.title
            itemView.findViewById<TextView>(R.id.bedroomTextView).text = favorites.bedrooms
            itemView.findViewById<TextView>(R.id.bathroomTextView).text = favorites.bathrooms
        }
    }

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        fun showProgress() {
            // The loading row has no progress value, so the bar is made indeterminate.
            itemView.findViewById<ProgressBar>(R.id.progressBar).isIndeterminate = true
        }
    }
}
