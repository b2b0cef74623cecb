/*
 * Shows property listings in a RecyclerView, with a progress-spinner row for any item flagged
 * isLast, and asks for more listings as the user nears the end. onCreateViewHolder picks a
 * PropertyViewHolder or a LoadingViewHolder from the view type. bind points the photo pager or
 * cover image at the detail screen, and shows edit and delete to the owner or an admin. Deleting
 * goes from a confirm dialog to a web call, then drops the row from the activity's list. The
 * scroll listener sets the shared loading flag and only resetLoading clears it, so the caller must
 * call resetLoading after each page request or no further pages are asked for.
 */
package com.elnedor.android.adapters

import android.app.ActivityOptions
import android.app.Dialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.elnedor.android.App
import com.elnedor.android.R
import com.elnedor.android.callback.OnDoneCallback
import com.elnedor.android.data.AppHelper
import com.elnedor.android.data.AppState
import com.elnedor.android.data.WebService
import com.elnedor.android.model.Property
import com.elnedor.android.ui.activities.AddListingActivity
import com.elnedor.android.ui.activities.PropertyDetailActivity
import com.elnedor.android.ui.activities.PropertyListActivity
import com.elnedor.android.ui.customvievs.RoundedView

import com.koushikdutta.async.future.FutureCallback

import org.json.JSONObject

import java.util.LinkedHashMap

class PropertyListAdapter(propertyArayList: java.util.ArrayList<Property>, recyclerView: RecyclerView, propertyListActivity: PropertyListActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type 0 is a normal listing row and loadingItemType (1) is the spinner row;
     * getItemViewType returns one of them and onCreateViewHolder matches on them.
     */
    private var itemType = 0
    private val loadingItemType = 1
    private val properties: java.util.ArrayList<Property>
    private var activity: PropertyListActivity
    private var recyclerView: RecyclerView
    /**
     * Set in init to AppHelper.screenSize.y and handed to adjustVisibleImages and to every bind.
     */
    private var pageSize = 0
    /**
     * How many positions from the end the last visible item may be before the next page is
     * requested.
     */
    private val visibleThreshold = 5
    private var lastVisibleItem = 0
    /**
     * Despite its name, each scroll stores the layout manager's total item count here, which the
     * threshold check compares with lastVisibleItem.
     */
    private var firstVisibleItem = 0
    /**
     * True from the moment a load-more request fires until resetLoading, which keeps repeated
     * scroll events from firing duplicate requests.
     */
    private var loading = false
    /**
     * Only one listener is kept; when it is null a scroll past the threshold still sets loading to
     * true.
     */
    private var loadMoreListener: OnDoneCallback? = null


    fun refresh() {
        AppHelper.adjustVisibleImages(recyclerView, pageSize, false)
    }

    /**
     * Must follow every page request, whether it succeeds or fails, or the scroll listener never
     * asks again.
     */
    fun resetLoading() {
        loading = false
    }

    fun setOnLoadMoreListener(mOnLoadMoreListener: OnDoneCallback) {
        loadMoreListener = mOnLoadMoreListener
    }

    /**
     * Binds one listing row and runs its delete flow; rows are recycled, so bind resets every view
     * and listener each time.
     */
    class PropertyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * The edit screen is started for a result with this code, so the result comes back to
         * propertyListActivity tagged with 107.
         */
        private var requestCode = 107
        /**
         * Set on every bind; deleteProperty's callback dereferences it with !!, so a row must be
         * bound before its delete is used.
         */
        private var activity: PropertyListActivity? = null
        fun bind(property: Property, recyclerView: RecyclerView, pageSize: Int, propertyListActivity: PropertyListActivity) {
            this.activity = propertyListActivity
            // With photos, the pager gets a fresh PhotoPagerAdapter and the cover image is hidden;
            // with none, the pager is cleared and the cover is shown and made clickable instead.
            if (property.images.size != 0) {
                (itemView.findViewById(R.id.photoViewPager) as ViewPager).adapter = PhotoPagerAdapter(
                    property.images,
                    property.id,
                    propertyListActivity,
                    itemView.findViewById(R.id.transactionFrameLayout)
                )
                (itemView.findViewById(R.id.photoViewPager) as ViewPager).setOnClickListener {
                    // Both click paths build the same intent: an empty cover extra, imageY from
                    // the cover image's translationY, and the listing id as propertyID.
                    val transitionView = itemView.findViewById<FrameLayout>(R.id.transactionFrameLayout)
                    val intent = Intent(propertyListActivity, PropertyDetailActivity::class.java)
                    intent.putExtra("cover", "")
                    intent.putExtra(
                        "imageY",
                        itemView.findViewById<RoundedView>(R.id.coverImageView).getTranslationY()
                    )
                    intent.putExtra("propertyID", property.id)
                    // Scene transitions need Lollipop or later, where the transaction frame is
                    // shared under the property_transition name; older devices start the detail
                    // screen with no animation.
                    if (AppHelper.isLollipopOrLater()) {
                        val options = ActivityOptions.makeSceneTransitionAnimation(
                            propertyListActivity,
                            transitionView,
                            App.instance.context!!.getString(R.string.property_transition)
                        )
                        propertyListActivity.startActivity(intent, options.toBundle())
                    } else {
                        propertyListActivity.startActivity(intent)
                    }
                }
                (itemView.findViewById(R.id.coverImageView) as RoundedView).visibility = View.GONE
            } else {
                // a recycled row must not keep the previous listing's photos
                (itemView.findViewById(R.id.photoViewPager) as ViewPager).adapter = null
                (itemView.findViewById(R.id.coverImageView) as RoundedView).visibility = View.VISIBLE
                (itemView.findViewById(R.id.coverImageView) as RoundedView).setOnClickListener {
                    // Same intent and transition as the photo pager click, used when the listing
                    // has no photos.
                    val tansitionView = itemView.findViewById<FrameLayout>(R.id.transactionFrameLayout)
                    val intent = Intent(propertyListActivity, PropertyDetailActivity::class.java)
                    intent.putExtra("cover", "")
                    intent.putExtra(
                        "imageY",
                        itemView.findViewById<RoundedView>(R.id.coverImageView).getTranslationY()
                    )
                    intent.putExtra("propertyID", property.id)
                    if (AppHelper.isLollipopOrLater()) {
                        val options = ActivityOptions.makeSceneTransitionAnimation(
                            propertyListActivity,
                            tansitionView,
                            App.instance.context!!.getString(R.string.property_transition)
                        )
                        propertyListActivity.startActivity(intent, options.toBundle())
                    } else {
                        propertyListActivity.startActivity(intent)
                    }
                }
            }

            // Edit and delete controls appear only when ownerId equals AppState.getUserId() or
            // AppState.isAdmin() is true. That same value is sent as user_id on delete.
            if (property.ownerId .equals( AppState.getUserId()) || AppState.isAdmin()) {
                itemView.findViewById<LinearLayout>(R.id.listingSettingsLayout).visibility = View.VISIBLE
                (itemView.findViewById(R.id.editListingImageView) as ImageView).setOnClickListener {
                    val intent = Intent(itemView.context, AddListingActivity::class.java)
                    intent.putExtra("cover", "")
                    intent.putExtra(
                        "imageY",
                        itemView.findViewById<RoundedView>(R.id.coverImageView).getTranslationY()
                    )
                    intent.putExtra("propertyID", property.id)

                    // The edit screen slides in with trans_left_in and trans_left_out, and its
                    // result returns to the list activity with requestCode.
                    val activityOptions = ActivityOptions.makeCustomAnimation(
                        itemView.context,
                        R.anim.trans_left_in,
                        R.anim.trans_left_out
                    )
                    ActivityCompat.startActivityForResult(
                        propertyListActivity,
                        intent,
                        requestCode,
                        activityOptions.toBundle()
                    )
                }
                (itemView.findViewById(R.id.deleteListingImageView) as ImageView).setOnClickListener { showDeleteDialog(property) }
            } else {
                // recycled rows must not keep another listing's edit/delete controls
                itemView.findViewById<LinearLayout>(R.id.listingSettingsLayout).visibility = View.GONE
            }

            (itemView.findViewById(R.id.priceTextView) as TextView).text = property.price
            (itemView.findViewById(R.id.descriptionTextView) as TextView).text = property.title
            (itemView.findViewById(R.id.bedroomTextView) as TextView).text = property.bedrooms
            (itemView.findViewById(R.id.bathroomTextView) as TextView).text = property.bathrooms
        }

        /**
         * FEATURE_NO_TITLE is requested before setContentView, as Android requires of
         * requestFeature; the window size is set after the content so the dialog spans the screen
         * width and wraps its height.
         */
        private fun showDeleteDialog(property: Property) {
            val dialog = Dialog(itemView.context)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_confirrm_delete)
            val layoutParams = dialog.window?.attributes
            layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
            dialog.window?.attributes = layoutParams
            // Back or an outside tap closes the dialog without deleting anything.
            dialog.setCancelable(true)
            dialog.findViewById<Button>(R.id.cancelButton).setOnClickListener(DismissOnClickListener(dialog))
            // The dialog closes right away, before the server answers; the outcome shows later as
            // an alert from deleteProperty.
            dialog.findViewById<Button>(R.id.deleteButton).setOnClickListener {
                deleteProperty(property)
                dialog.dismiss()
            }
            dialog.show()
        }

        /**
         * Only closes the dialog, so cancelling sends no request.
         */
        private class DismissOnClickListener(private val dialog: Dialog) : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
            }

        }

        /**
         * Posts listing_id and user_id, and removes the row only after the server reports success.
         */
        fun deleteProperty(property: Property) {
            val params: MutableMap<String?, String?> = LinkedHashMap()
            params["listing_id"] = property.id
            params["user_id"] = AppState.getUserId()
            WebService.postDeleteListings(object : FutureCallback<String> {
                override fun onCompleted(ex: Exception?, result: String?) {
                    // A network error or an empty body yields the generic try-again alert and
                    // leaves the list unchanged.
                    if (ex != null || result == null) {
                        AppHelper.showAlert(
                            activity!!,
                            App.appResources!!
                                .getString(R.string.ERROR_OCCURRED_TRY_AGAIN)
                        )
                        return
                    }
                    val jsonRes = JSONObject(result)
                    // The reply is read as {"success": bool, "data": {"message": string}}, and the
                    // server's message is shown on both success and refusal; a reply without
                    // success gets the generic alert.
                    if (jsonRes.has("success")) {
                        val jsonArray = jsonRes.getJSONObject("data")
                        val message = jsonArray.getString("message")
                        val success = jsonRes.getBoolean("success")
                        if (success) {
                            AppHelper.showSuccessAlert(activity!!, message)
                            // The row is found by its listing id when the response arrives, since
                            // the list may have been reloaded meanwhile, and removed if still there.
                            val position = activity!!.properties.indexOfFirst { it.id == property.id }
                            if (position != -1) {
                                activity!!.properties.removeAt(position)
                                // Notifying the exact index animates the removal and shifts later
                                // rows up without rebinding the whole list.
                                activity!!.adapter!!.notifyItemRemoved(position)
                            }
                        } else {
                            AppHelper.showAlert(activity!!, message)
                        }
                    } else {
                        AppHelper.showAlert(
                            activity!!,
                            App.appResources!!.getString(R.string.ERROR_OCCURRED_TRY_AGAIN)
                        )
                    }
                }
            }, params)
        }

    }

    /**
     * The count includes any isLast spinner item, since it sits in the same list.
     */
    override fun getItemCount(): Int {
        return properties.size
    }

    override fun getItemViewType(position: Int): Int {
        // For example, 10 listings followed by one isLast item give 11 rows, the last of type 1
        // drawing the spinner.
        return if (properties[position].isLast) {
            loadingItemType
        } else itemType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PropertyViewHolder) {
            val propertyViewHolder =
                holder
            // Every bind passes the adapter's own recyclerView, pageSize and activity, so all rows
            // share them.
            propertyViewHolder.bind(properties[position], recyclerView, pageSize, activity)
        } else if (holder is LoadingViewHolder) {
            holder.showProgress()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than 0 or 1 falls back to the listing layout.
        return if (viewType == itemType) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_property_recyclerview_layout, parent, false)
            PropertyViewHolder(view)
        } else if (viewType == loadingItemType) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_property_recyclerview_loading_layout, parent, false)
            LoadingViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_property_recyclerview_layout, parent, false)
            PropertyViewHolder(view)
        }
    }


    class LoadingViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun showProgress() {
            // Set on each bind, so a recycled spinner row always shows an indeterminate bar.
            itemView.findViewById<ProgressBar>(R.id.progressBar).isIndeterminate = true
        }
    }

    init {
        properties = propertyArayList
        pageSize = AppHelper.screenSize.y
        this.recyclerView = recyclerView
        this.activity = propertyListActivity
        // asks for the next page once the end of the list is within visibleThreshold items
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // The cast in the listener's init means recyclerView must already have a
            // LinearLayoutManager when the adapter is built, or construction throws.
            private val layoutManager: LinearLayoutManager
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                firstVisibleItem = layoutManager.itemCount
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // With 20 items and position 15 last visible, 20 <= 15 + 5 fires the request; at
                // position 14, 20 <= 19 fails and nothing is sent.
                if (!loading && firstVisibleItem <= lastVisibleItem + visibleThreshold) {
                    if (loadMoreListener != null) {
                        loadMoreListener!!.onDone()
                    }
                    // Set whether or not a listener exists, so without resetLoading no further
                    // request follows.
                    loading = true
                }
            }

            init {
                layoutManager = recyclerView.getLayoutManager() as LinearLayoutManager
            }
        })
    }
}
