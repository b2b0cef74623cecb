/*
 * Shows a swipeable full-screen gallery of the ListingParcel items from the "files" extra, opening
 * at the "position" extra. The pager reports page changes back here, and image pages send their
 * touches to onTouch. onTouch counts quick taps so that a single tap hides or restores the
 * description overlay and the system bars. The description layout's tag holds that state and is
 * null while the overlay shows. currentUrl and the upper text follow the selected page, and the
 * share button sends currentUrl.
 */
package com.elnedor.android.ui.activities

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.elnedor.android.R
import com.elnedor.android.data.AppHelper
import com.elnedor.android.model.ListingParcel
import com.elnedor.android.ui.customvievs.RFullScreenGalleryView
import kotlinx.android.synthetic.main.activity_full_screen_photo.*

class FullScreenPhotoActivity : AppCompatActivity(), View.OnTouchListener, ViewPager.OnPageChangeListener {

    private var files: List<ListingParcel>? = null
    private var blackBackground: View? = null
    private var gallery: RFullScreenGalleryView? = null
    private var descriptionLayout: FrameLayout? = null
    private var upperText: TextView? = null
    private var shareButton: ImageView? = null
    private var currentUrl: String? = null
    private var lastTapTime:Long = 0
    // Quick taps in the current window; the runnable reads whether the count is odd or even, and a
    // drag or a page change clears it.
    var tapCount: Int = 0
    val handler: Handler = Handler()
    // Stays -1 until the first ACTION_DOWN, so ACTION_MOVE skips the drag check until one has
    // arrived.
    private var touchDownY = -1f
    private var touchDownX = -1f

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.fedin_in, R.anim.fedin_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_full_screen_photo)

        gallery = findViewById<View>(R.id.full_screen_gallery_view) as RFullScreenGalleryView
        files = intent.getParcelableArrayListExtra("files")
        gallery!!.setFiles(intent.getParcelableArrayListExtra<Parcelable>("files") )

        val intExtra = intent.getIntExtra("position", 0)
        // A featured item's title is used as a YouTube video id in a watch link; otherwise the
        // title itself is shared.
        currentUrl = if(files!![intExtra].isFeatured){
            "www.youtube.com/watch?v=" + files!![intExtra].title
        } else {
            files!![intExtra].title
        }
        gallery!!.setCurrentItem(intExtra, false)
        gallery!!.setOnPhotoTapListener(this)
        gallery!!.addOnPageChangeListener(this)
        blackBackground = findViewById(R.id.full_screen_black_background)
        descriptionLayout = findViewById<View>(R.id.full_screen_image_description) as FrameLayout
        upperText = findViewById<View>(R.id.upper_tv) as TextView
        // onPageSelected fills it for later pages; the first page shown gets it here.
        upperText!!.text = files!![intExtra].email

        shareButton = findViewById<View>(R.id.share_img) as ImageView

        shareButton!!.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                AppHelper.shareText(currentUrl.toString(), resources.getString(R.string.share_via), this@FullScreenPhotoActivity)
            }

        })
        loadingLayout.visibility = View.GONE

    }

    override fun onPause() {
        super.onPause()
        try {
            // Exceptions here are printed and swallowed, so onPause still completes.
            gallery!!.getAdapter()!!.release()
        } catch (e: Exception ){
            e.printStackTrace()
        }
    }

    // Runs once the double-tap window has passed; a single tap toggles the overlay.
    private val runnable: Runnable = object:Runnable {
        override fun run() {
            // An odd count is a single tap (or three) and toggles the overlay; an even count such
            // as 2 is a double tap and leaves the overlay alone.
            if (tapCount % 2 == 1) toggleSystemUi(false)
            tapCount = 0
            handler.removeCallbacks(this)
        }
    }


    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            touchDownY = event.y
            touchDownX = event.x
            lastTapTime = System.currentTimeMillis()
            tapCount++
        } else {
            if (event.action == MotionEvent.ACTION_UP) {
                val time = System.currentTimeMillis()
                // Only presses released within 150 ms of ACTION_DOWN count as taps; a longer
                // press is not a tap, so its count is taken back.
                if (time - lastTapTime < 150) {
                    // Each quick tap pushes the check back another 150 ms, so a second tap that
                    // lands before it runs makes the count 2.
                    handler.removeCallbacks(runnable)
                    handler.postDelayed(runnable, 150)
                    // Returning true keeps this quick ACTION_UP from the image view's own touch
                    // handling; every other event returns false and passes through.
                    return true
                }
                if (tapCount > 0) tapCount--
            } else {
                if (event.action == MotionEvent.ACTION_MOVE && touchDownY >= 0 && touchDownX >= 0) {
                    val dimensionPixelSize: Int =
                        resources.getDimensionPixelSize(R.dimen.gallery_view_tap_distance)
                    // A move of gallery_view_tap_distance pixels or more on either axis counts as
                    // a drag and cancels the pending taps.
                    if (Math.abs(touchDownY - event.y) >= dimensionPixelSize || Math.abs(touchDownX - event.x) >= dimensionPixelSize) tapCount =
                        0
                }
            }
        }
        return false
    }

    // With the tag null and forceHide false, fades the description out over the black backdrop and
    // enters immersive full screen. Any other call fades the description back and shows the system
    // bars, so passing true always restores. The system UI flags are applied only from Jelly Bean
    // on.
    private fun toggleSystemUi(forceHide: Boolean) {
        val sdkInt = Build.VERSION.SDK_INT
        if (descriptionLayout!!.getTag() == null && !forceHide) {
            blackBackground!!.animate().alpha(1f);
            descriptionLayout!!.animate().alpha(0f)
            descriptionLayout!!.setTag(true)
            if (sdkInt < Build.VERSION_CODES.JELLY_BEAN) return
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        } else {
            blackBackground!!.animate().alpha(0f);
            descriptionLayout!!.animate().alpha(1f)
            descriptionLayout!!.setTag(null)
            if (sdkInt < Build.VERSION_CODES.JELLY_BEAN) return
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // Clears taps begun on the previous page.
        tapCount = 0
        // If the overlay is hidden and the new page is a video, the overlay comes back along with
        // the system bars.
        if(descriptionLayout!!.tag != null){
            if( gallery!!.getAdapter()!!.isVideo(position)) {
                toggleSystemUi(true)
            }
        }
        // isVideo reads the same isFeatured flag as onCreate, so the link is built the same way as
        // for the first page.
        currentUrl =
            if(gallery!!.getAdapter()!!.isVideo(position)){
                "www.youtube.com/watch?v=" + files!![position].title
        } else {
            files!![position].title
        }
        upperText!!.text = files!![position].email

    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
