/*
 * Backs a RecyclerView list of saved map searches, each a MapPosition, and lets the user delete
 * one or pick one to return to the calling screen. Rows whose name is empty are drawn as loading
 * spinners instead of titles. A scroll listener added in init watches how near the last visible
 * row is to the end and fires loadListener, guarded by the loading flag. Deleting removes the
 * entry locally, then posts its name to the server, whose reply goes only to SaveSearchCallback.
 * Tapping a row hands its coordinates and zoom back as the activity result.
 */
package com.elnedor.android.adapters

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elnedor.android.R
import com.elnedor.android.callback.OnDoneCallback
import com.elnedor.android.data.AppHelper
import com.elnedor.android.data.AppState
import com.elnedor.android.data.WebService
import com.elnedor.android.model.MapPosition
import com.koushikdutta.async.future.FutureCallback
import org.json.JSONObject

class SaveSearchesAdapter(private val saveSearches: ArrayList<MapPosition>,
                          recyclerView: RecyclerView,
                          private val activity: Activity):
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type for a normal saved-search row; getItemViewType returns it for any entry with a
     * non-empty name.
     */
    private var itemType: Int = 0
    private val loadingType: Int = 1

    /**
     * Worked example: with 20 items and the last visible row at position 15, 20 <= 15 + 5 holds,
     * so the load fires.
     */
    private val loadThreshold: Int = 5
    private var totalItemCount: Int = 0
    private var lastVisiblePosition: Int = 0
    private var loadListener: OnDoneCallback? = null

    /**
     * Set true once a load is requested, so later scroll events skip calling loadListener while it
     * stays set.
     */
    private var loading: Boolean = false

    init {
        val scale = AppHelper.helper.screenSize.y

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // The cast throws if the RecyclerView's layout manager is not a LinearLayoutManager.
            val layoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                totalItemCount = layoutManager.itemCount
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                // Ask for more items once the end of the list is within loadThreshold rows
                if (!loading && (totalItemCount <= lastVisiblePosition + loadThreshold)) {
                    loadListener?.onDone()
                    loading = true
                }
            }
        })
    }

    fun removeSavedSearch(position: Int) {
        // The name is read before removeAt because removal shifts later entries down into this
        // index.
        val name = saveSearches[position].name
        saveSearches.removeAt(position)
        sendDeleteRequest(name)
        // Redraws every row rather than animating the single removal.
        notifyDataSetChanged()
    }

    /**
     * Sends the current user id with the search name; the name is the only field identifying which
     * saved search to delete.
     */
    fun sendDeleteRequest (name: String) {
        val params = HashMap<String, String>()
        params["user_id"] = AppState.userId
        params["name"] = name
        WebService.postWithLangAndParams(SaveSearchCallback, WebService.removeSaveSearchEndpoint, params)
    }

    override fun getItemCount(): Int {
        return saveSearches.size
    }

    override fun getItemViewType(position: Int): Int {
        // An entry with an empty name is a placeholder that renders as the loading row.
        return if (saveSearches[position].name.isEmpty()) loadingType else itemType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is SaveSearchHolder -> holder.bind(saveSearches[position], activity)
            is LoadingHolder -> holder.showProgress()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            itemType -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_saved_searches_recyclerview_layout, parent, false)
                SaveSearchHolder(view)
            }
            loadingType -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_property_recyclerview_loading_layout, parent, false)
                LoadingHolder(view)
            }
            else -> {
                // Any other view type falls back to the saved-search row layout.
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_saved_searches_recyclerview_layout, parent, false)
                SaveSearchHolder(view)
            }
        }
    }

    class SaveSearchHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private var savedSearch: MapPosition? = null
        private var activity: Activity? = null

        /**
         * Keeps the entry and activity for onClick, so a row must be bound before it is clicked.
         */
        fun bind(savedSearches: MapPosition, activity: Activity) {
            this.activity = activity
            savedSearch = savedSearches
            val textView = itemView.findViewById<TextView>(R.id.savedSearchTitle)
            textView.setText(savedSearches.name)
        }

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * Returns the saved latitude, longitude and zoom to the activity that started this one,
         * then closes it with a slide animation.
         */
        override fun onClick(v: View?) {
            val returnIntent = Intent()
            returnIntent.putExtra("lat",savedSearch!!.latitude)
            returnIntent.putExtra("lon",savedSearch!!.longitude)
            returnIntent.putExtra("zoomLevel",savedSearch!!.zoom)
            activity!!.setResult(Activity.RESULT_OK,returnIntent)
            activity!!.finish()
            activity!!.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out)
        }
    }

    /**
     * Receives the replies to delete requests and logs the raw body.
     */
    private object SaveSearchCallback : FutureCallback<String> {
        override fun onCompleted(e: Exception?, result: String?) {
            Log.d("SaveSearch", " "+result)
            // WebService reports a body that is not a JSON object as an exception, so this parses.
            if (e == null && result != null) {
                val json = JSONObject(result)
                if (json.has("success")) {
                    json.getBoolean("success")
                }
            }
        }
    }

    class LoadingHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * Sets the row's progress bar to indeterminate so it animates without a progress value.
         */
        fun showProgress() {
            val progressBar = itemView.findViewById<ProgressBar>(R.id.progressBar)
            progressBar.isIndeterminate = true
        }
    }
}
