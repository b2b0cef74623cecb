/*
 * Shows a list of agents in a RecyclerView, with a placeholder row when the list is empty and a
 * spinner row for any item flagged isLast. The list lives in an AsyncListDiffer, so callers submit
 * new lists through differ and the adapter reads only differ.currentList. A scroll listener set up
 * in init calls the load-more callback once the last visible row nears the end, then sets
 * isLoading so it fires only once until reset() is called. Tapping an agent row opens
 * AgentProfileActivity with that agent passed as JSON.
 */
package com.elnedor.android.adapters

import android.app.ActivityOptions
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elnedor.android.R
import com.elnedor.android.callback.OnDoneCallback
import com.elnedor.android.data.AppHelper
import com.elnedor.android.model.Property2
import com.elnedor.android.ui.activities.AgentProfileActivity
import com.elnedor.android.ui.activities.AgentsActivity
import com.elnedor.android.ui.customvievs.RoundedView

class AgentsAdapter(recyclerView: RecyclerView, private var activity: AgentsActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set through setLoadMoreListener; while it is null, nearing the end still sets isLoading but
     * nothing is requested.
     */
    private var loadMoreListener: OnDoneCallback? = null
    /**
     * True from the first load-more call until reset() clears it, so repeated scrolls do not ask
     * again.
     */
    private var isLoading: Boolean = false
    /**
     * How many rows from the end the last visible position may be when more items are requested.
     */
    private val threshold = 5
    /**
     * Updated on every scroll from findLastVisibleItemPosition.
     */
    private var lastVisiblePosition = 0
    /**
     * Despite its name, onScrolled stores the layout manager's item count here.
     */
    private var firstVisiblePosition = 0

    private val diffCallback = object : DiffUtil.ItemCallback<Property2.AgentInfo>() {
        override fun areContentsTheSame(oldItem: Property2.AgentInfo, newItem: Property2.AgentInfo): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItem: Property2.AgentInfo, newItem: Property2.AgentInfo): Boolean {
            // Matching ids let DiffUtil treat a row as changed or moved rather than removed and
            // inserted.
            return oldItem.id == newItem.id
        }
    }

    /**
     * Items compare by id in areItemsTheSame and by full equality in areContentsTheSame.
     */
    val differ = AsyncListDiffer(this, diffCallback)

    /**
     * EMPTY is the lone placeholder row, POSTS an agent row, LOADING the spinner row.
     */
    companion object {
        private const val EMPTY = -1
        private const val POSTS = 0
        private const val LOADING = 1
    }

    init {
        val screenHeight = AppHelper.helper.screenSize.y
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // The RecyclerView must already have a LinearLayoutManager, or this cast fails while
            // the adapter is being built.
            private val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                firstVisiblePosition = linearLayoutManager.itemCount
                lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition()
                // With 20 items and last visible position 15, 20 <= 15 + 5 holds and the request
                // fires; at position 14 it does not.
                if (!isLoading &&
                    firstVisiblePosition <= (lastVisiblePosition + threshold)
                ) {
                    // ask for more items once the end of the list comes near
                    loadMoreListener?.onDone()
                    isLoading = true
                }
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View
        // Any type other than POSTS or LOADING, including EMPTY, gets the empty-state layout.
        when (viewType) {
            POSTS -> {
                itemView = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_agent_recyclerview_layout, parent,
                    false
                )
                return ViewHolder(itemView)
            }
            LOADING -> {
                itemView = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_property_recyclerview_loading_layout, parent,
                    false
                )
                return ViewHolder(itemView)
            }
            else -> {
                itemView =
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_recyclerview_empty_layout,
                        parent, false
                    )
                return ViewHolder(itemView)
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        /**
         * An empty list still reports one row so the EMPTY placeholder can be shown.
         */
        return when (differ.currentList.size) {
            0 -> 1
            else -> differ.currentList.size
        }
    }

    /**
     * With an empty list the single position 0 is the placeholder and the list is not indexed;
     * otherwise an item with isLast becomes the spinner row instead of an agent.
     */
    override fun getItemViewType(position: Int): Int = when (differ.currentList.size) {
        0 -> EMPTY
        else -> when (differ.currentList[position].isLast) {
            true -> LOADING
            else -> POSTS
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        val itemView = holder.itemView
        when (viewType) {
            POSTS -> bindAgent(itemView, position)
            LOADING -> bindLoadingState(itemView)
            EMPTY -> bindEmptyState(itemView)
        }
    }

    private fun bindAgent(view: View, position: Int) {
        val item = differ.currentList[position]
        view.findViewById<TextView>(R.id.nameTexTview).text = item.fullName
        view.findViewById<TextView>(R.id.companyTextView).text = item.company
        view.findViewById<TextView>(R.id.phoneTexTview).text = item.tel
        view.findViewById<TextView>(R.id.emailTexTview).text = item.email

        // The default picture is set first so a recycled row does not keep the previous agent's
        // photo while the new one loads.
        view.findViewById<RoundedView>(R.id.profileImageView)
            .setImageResource(
                R.drawable.ic_profile_default
            )

        // Ion loads item.image asynchronously; ImageLoadCallback swaps the bitmap in only on
        // success, otherwise the default stays.
        com.koushikdutta.ion.Ion.with(activity).load(item.image).withBitmap().asBitmap().setCallback(ImageLoadCallback<android.graphics.Bitmap>(view))

        view.setOnClickListener {
            val intent = Intent(activity, AgentProfileActivity::class.java)
            // The whole AgentInfo travels as Gson JSON under the "agent" key.
            intent.putExtra("agent", com.google.gson.Gson().toJson(item))
            val bundle = ActivityOptions.makeCustomAnimation(view.context, R.anim.trans_left_in, R.anim.trans_left_out).toBundle()
            ContextCompat.startActivity(activity, intent, bundle)
        }
    }

    private fun bindEmptyState(view: View) {
        view.findViewById<ImageView>(R.id.ivError).setImageResource(R.drawable.ic_drawer_agents)
        view.findViewById<TextView>(R.id.tvErrorTitle).text = view.context.resources.getString(R.string.NO_AGENTS)
        view.findViewById<TextView>(R.id.tvErrorDescription).text = ""
        // After this call the empty row's title follows AgentsActivity.companion.refreshStatus.
        AgentsActivity.companion.refreshStatus.observe(activity, LoadingObserver<Boolean>(view))
    }

    private fun bindLoadingState(view: View) {
        view.findViewById<ProgressBar>(R.id.progressBar).isIndeterminate = true
    }

    /**
     * Call once the requested page has arrived so the scroll listener can ask for the next one.
     */
    fun reset() {
        isLoading = false
    }

    /**
     * Replaces any earlier listener; onDone is called from onScrolled on the main thread.
     */
    fun setLoadMoreListener(mOnLoadMoreListener: OnDoneCallback) {
        loadMoreListener = mOnLoadMoreListener
    }
}
