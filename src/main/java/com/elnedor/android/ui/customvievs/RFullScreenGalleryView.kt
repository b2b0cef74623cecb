/*
 * Pages full-screen through Parcelable items, each read as a ListingParcel, building page views on
 * demand and recycling them. setFiles must be called first, since getCount and isVideo dereference
 * files. Each page is a FrameLayout whose views are linked through tags: the layout points to the
 * zoomable image, then the spinner, then the play button, then the page's item. instantiateItem
 * resets that chain and starts the image load, and imageCallback finishes the page when loading
 * completes. destroyItem returns the page to a stack chosen by the item's featured flag, and
 * obtainView takes from that stack before building a new page.
 */
package com.elnedor.android.ui.customvievs

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Parcelable
import android.util.ArrayMap
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.koushikdutta.async.future.FutureCallback
import com.elnedor.android.R
import com.elnedor.android.model.ListingParcel
import com.elnedor.android.model.MediaInfo
import com.elnedor.android.model.MediaUtils
import com.elnedor.android.ui.activities.VideoPlayerActivity
import java.util.Stack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RFullScreenGalleryView(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
    private var photoTapListener: View.OnTouchListener? = null
    private var adapter: FullScreenGalleryViewAdapter? = null
    private var files: ArrayList<Parcelable>? = null
    /**
     * Last position given to instantiateItem; the pager also builds off-screen neighbours, so it
     * need not be the page shown.
     */
    var currentPosition: Int? = null
    /**
     * Keys of the adapter's pool map.
     */
    val YOUTUBE = "YOUTUBE"
    val IMAGE = "IMAGE"

    /**
     * For an RTouchImageView child, its canScrollHorizontal answer with dx negated decides whether
     * the drag stays with the image; other views use the ViewPager check.
     */
    override fun canScroll(v: View, checkV: Boolean, dx: Int, x: Int, y: Int): Boolean {
        val view = v as? RTouchImageView
        return view?.canScrollHorizontal(-dx) ?: super.canScroll(v, checkV, dx, x, y)
    }

    override fun getAdapter(): FullScreenGalleryViewAdapter? {
        return adapter
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // An IllegalArgumentException from the base interception counts as not intercepting, so
        // the event passes on to the child instead of escaping.
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (ex:IllegalArgumentException) {
            false
        }
    }

    fun setFiles(files: ArrayList<Parcelable>) {
        this.files = files
        // Each call makes a fresh adapter, so pooled pages from the old one are dropped.
        this.adapter = FullScreenGalleryViewAdapter()
        this.setAdapter(this.adapter)
    }



    fun setOnPhotoTapListener(touchListener:View.OnTouchListener) {
        this.photoTapListener = touchListener
    }

    inner class FullScreenGalleryViewAdapter :  PagerAdapter() {
        private val viewPoolByType = ArrayMap<String, Stack<View>>()
        private val imageViewPool = Stack<View>()
        private val youtubeViewPool = Stack<View>()

        init {
            viewPoolByType[YOUTUBE] = youtubeViewPool
            viewPoolByType[IMAGE] = imageViewPool
        }
        
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container as RFullScreenGalleryView
            obj as View
            container.removeView(obj)
            // getPool chooses by the item at this position, as obtainView does, so a page is
            // reused only for an item of the same kind while the list is unchanged.
            val pool = getPool(position)
            pool!!.push(obj)
        }

        override fun getCount(): Int {
            return files!!.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = obtainView(position)
            // A pooled page starts again with its spinner shown and its play button hidden; the
            // button's tag is this page's item, read by imageCallback and by the button's click.
            val progress = (view.tag as View).tag as ProgressBar
            progress.visibility = View.VISIBLE
            (progress.tag as View).tag = files!![position]
            (progress.tag as View).visibility = View.GONE
            currentPosition = position
            if(!isVideo(position)){
                // Only non-featured pages get the tap listener and an image load; a featured page
                // keeps its spinner showing.
                val imageView = view.tag as RTouchImageView
                imageView.setOnTouchListener(photoTapListener!!)

                // phone is passed as the media type and title as the URL; a null title skips the
                // load and leaves the spinner up.
                val type = (files!![position] as ListingParcel).phone
                val photoUrl = (files!![position] as ListingParcel).title
                if((files!![position] as ListingParcel).title != null) {
                    // Dispatchers.Main queues the launch, so the load starts only after this
                    // method has added the view and returned.
                    CoroutineScope(Dispatchers.Main).launch {
                        MediaInfo().load(
                            type!!,
                            photoUrl!!,
                            imageView,
                            imageCallback as FutureCallback<ImageView>
                        )
                    }
                }
            }

            container.addView(view)
            return view
        }

        /**
         * Each page view is its own key object, so identity is enough.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = (view === obj)

        private fun getPool(position: Int): Stack<View>? {
            return if (isVideo(position)) {
                viewPoolByType[YOUTUBE]
            } else {
                viewPoolByType[IMAGE]
            }
        }

        /**
         * Builds a page only when its pool is empty; a popped page keeps its views and its tag
         * chain.
         */
        private fun obtainView(position: Int): View {
            var layout: View? = null
            val pool = getPool(position)
            if (pool!!.isEmpty()) {
                layout = FrameLayout(context)
                layout.setLayoutParams(
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )

                val progressBar =
                    ProgressBar(context, null, android.R.attr.progressBarStyleSmall)
                progressBar.indeterminateDrawable.setColorFilter(
                    Color.parseColor("#01A0E4"),
                    PorterDuff.Mode.SRC_IN
                )

                // Sizes are raw pixels, not dp: 100 for the spinner and 200 for the play button,
                // both centred.
                val progressLayoutParams = FrameLayout.LayoutParams(100, 100)

                val imageView = RTouchImageView(context)

                val buttonImageLayoutParams = FrameLayout.LayoutParams(200, 200)
                buttonImageLayoutParams.gravity = Gravity.CENTER

                val buttonImageView = ImageView(context, null)
                buttonImageView.layoutParams = buttonImageLayoutParams
                buttonImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_play_circle_outline_white_48dp))
                buttonImageView.setBackgroundResource(R.drawable.circular_background_shadow)
                buttonImageView.visibility = View.GONE

                buttonImageView.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The item comes from the button's tag set in instantiateItem. YouTube
                        // links open through ACTION_VIEW, and anything else opens in
                        // VideoPlayerActivity under the "url" extra, both with a fade.
                        val i: Intent?
                        val url = (v!!.tag as ListingParcel).title.toString()
                        val isYoutube = url.contains("youtube.com/") || url.contains("youtu.be")

                        if (isYoutube)  {
                            i = Intent(Intent.ACTION_VIEW)
                            i.setData(Uri.parse(url))
                        } else {
                            i = Intent(context, VideoPlayerActivity::class.java)
                            i.putExtra("url", url)

                        }
                        val options: ActivityOptions =
                            ActivityOptions.makeCustomAnimation(context, R.anim.abc_fade_in, R.anim.abc_fade_out)
                        ContextCompat.startActivity(context, i, options.toBundle())
                    }

                })


                progressLayoutParams.gravity = Gravity.CENTER

                progressBar.layoutParams = progressLayoutParams

                // The image is added first so the spinner and the button draw above it; these tags
                // form the chain that instantiateItem and imageCallback walk.
                layout.addView(imageView)
                layout.setTag(imageView)
                imageView.tag = progressBar
                progressBar.tag = buttonImageView
                layout.addView(progressBar)
                layout.addView(buttonImageView)
            } else {
                layout = pool.pop()
            }

            return layout
        }

        // Hides the progress bar once an image has loaded and shows the play button for videos.
        val imageCallback: Any? =
            object : FutureCallback<ImageView> {
                override fun onCompleted(exception:Exception?, image: ImageView?) {
                        // A null image leaves the spinner showing and the button hidden. On
                        // success the zoom is set back to 1, the spinner is hidden, and the button
                        // is shown only when the item's phone equals the video media type value.
                        // The callback is typed Any? and cast where MediaInfo.load receives it.
                        if (image != null) {
                            val imageView: RTouchImageView = image as RTouchImageView
                            imageView.setZoom(1f)
                            val progressBar = imageView.getTag() as ProgressBar
                            progressBar.visibility = View.INVISIBLE
                            val buttonImageView = progressBar.tag as ImageView
                            if ((buttonImageView.tag as ListingParcel).phone == MediaUtils.MediaType.video.value){
                                buttonImageView.visibility = View.VISIBLE
                            }

                        }
                }
            }

        /**
         * The featured flag is what counts as video here, for pooling, for image loading and for
         * the activity's share link.
         */
        fun isVideo(position: Int): Boolean {
            return (files!![position] as ListingParcel).isFeatured
        }

        fun release() {}
    }
}
