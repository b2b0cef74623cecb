/*
 * Supplies ViewPager pages, one for each photo URL, each sized to a third of the screen height.
 * instantiateItem adds the page to the container and returns that same view as its key, which
 * isViewFromObject checks by identity and destroyItem removes. Tapping a photo opens
 * PropertyDetailActivity for this adapter's property, with that photo as the cover.
 */
package com.elnedor.android.adapters

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.elnedor.android.App
import com.elnedor.android.R
import com.elnedor.android.data.AppHelper
import com.elnedor.android.ui.activities.PropertyDetailActivity

import com.koushikdutta.ion.Ion

class PhotoPagerAdapter(private val photosArrayList: ArrayList<String>,
                        private val propertyID: String,
                        private val activity: Activity,
                        private val transactionLayout: FrameLayout) : PagerAdapter() {

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun getCount(): Int {
        return photosArrayList.size
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        // Always takes the first declared constant, so every page uses the same layout whatever
        // its position.
        val type = DetailViewPagerType.values()[0]
        val layoutResId = type.layoutRes
        val inflater = LayoutInflater.from(App.instance.context)
        // Inflated without attaching so its height can be set first; addView below attaches it.
        val layout = inflater.inflate(layoutResId, collection, false) as ViewGroup
        // Integer division: a 1920-pixel screen gives 640-pixel pages.
        layout.layoutParams.height = AppHelper.helper.screenHeight / 3
        layout.requestLayout()
        val imageView = layout.findViewById<View>(R.id.coverImageView) as ImageView
        // One drawable serves as both placeholder and error image, so a failed load looks the same
        // as one still pending.
        Ion.with(imageView).placeholder(R.drawable.empty_property).error(R.drawable.empty_property).load(photosArrayList[position])
        imageView.setOnClickListener {
            val intent = Intent(activity, PropertyDetailActivity::class.java)
            intent.putExtra("cover", photosArrayList[position])
            intent.putExtra("imageY", imageView.translationY)
            intent.putExtra("propertyID", propertyID)
            if (AppHelper.helper.isLollipopOrLater()) {
                // The shared element is the caller's transactionLayout, not the tapped page.
                val options = ActivityOptions.makeSceneTransitionAnimation(activity, transactionLayout,
                        App.instance.context!!.getString(R.string.property_transition))
                activity.startActivity(intent, options.toBundle())
            } else activity.startActivity(intent)
        }
        collection.addView(layout)
        return layout
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }
}
