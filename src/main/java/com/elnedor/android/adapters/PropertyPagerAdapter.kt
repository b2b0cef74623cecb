/*
 * Supplies the preview pages of PropertiesMapsActivity's ViewPager, one page per PropertySummary
 * in the list it was given. instantiateItem fills each page with price, title, room counts and a
 * cover image loaded through Ion with CoverImageCallback, then wires the taps. Tapping the cover
 * opens PropertyDetailActivity. For the owner or an admin, the edit icon opens AddListingActivity
 * for a result, and the delete icon leads through a confirmation dialog to sendDeleteRequest. A
 * confirmed delete changes the activity's own state: it removes the item from propertyItems,
 * refreshes the activity's adapter, goes back and reloads the listings.
 */
package com.elnedor.android.adapters

import android.app.ActivityOptions
import android.app.Dialog
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.elnedor.android.App
import com.elnedor.android.R
import com.elnedor.android.ResourceIds
import com.elnedor.android.data.AppHelper
import com.elnedor.android.data.AppState
import com.elnedor.android.data.WebService
import com.elnedor.android.model.PropertySummary
import com.elnedor.android.ui.activities.AddListingActivity
import com.elnedor.android.ui.activities.PropertiesMapsActivity
import com.elnedor.android.ui.activities.PropertyDetailActivity
import com.elnedor.android.ui.activities.PropertyListActivity

import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Ion

import androidx.core.app.ActivityCompat
import androidx.viewpager.widget.PagerAdapter

import org.json.JSONObject

class  PropertyPagerAdapter(propertysArrayList: ArrayList<PropertySummary>,
                            private val activity: PropertiesMapsActivity) : PagerAdapter() {
    /**
     * Keeps a reference to the caller's list rather than a copy, so getCount and instantiateItem
     * see any later changes made to that list.
     */
    private val properties = propertysArrayList
    /**
     * Passed to startActivityForResult when the edit icon is tapped, so the activity's result
     * handling receives 107 for edits started here.
     */
    private var requestCode = 107

    /**
     * Sends the listing id and the value of AppState.userId as user_id. An error, a null
     * response or a reply without "success" falls through to the generic error alert.
     */
    private fun sendDeleteRequest(property: PropertySummary) {
        val extraParams = LinkedHashMap<String, String>()
        extraParams.put("listing_id", property.id)
        extraParams.put("user_id", AppState.userId)
        WebService.postDeleteListings(object : FutureCallback<String> {
            override fun onCompleted(e: Exception?, response: String?) {
                if (e == null && response != null) {
                    val jsonObject = JSONObject(response)
                    if (jsonObject.has("success")) {
                        // The server message is read before the success flag is checked, so both
                        // the success alert and the failure alert show the server's own text.
                        val data = jsonObject.getJSONObject("data")
                        val message = data.getString("message")
                        if (jsonObject.getBoolean("success")) {
                            AppHelper.helper.showSuccessAlert(activity, message)
                            // Matches by id instead of by object identity, so an equal listing
                            // held as a different instance in propertyItems is still found.
                            val deleteProperty = activity.propertyItems.firstOrNull { it.id == property.id }
                            if (deleteProperty != null) {
                                activity.propertyItems.remove(deleteProperty)
                                activity.propertyPreviewViewPagerAdapter.notifyDataSetChanged()
                                // After the item is removed and the adapter notified, the activity
                                // goes back and reloads listings with the current AppState listing
                                // type and base URL.
                                activity.onBackPressed()
                                activity.loadProperties(AppState.listingTypeId, AppState.baseUrl, PropertyListActivity.getFirstLoad())
                            }
                            // Returning here skips the generic error alert. The success alert has
                            // already shown even when no item with that id was found in
                            // propertyItems.
                            return
                        } else {
                            AppHelper.helper.showAlert(activity, message)
                            return
                        }
                    }
                }
                val message = App.appResources!!.getString(R.string.ERROR_OCCURRED_TRY_AGAIN)
                AppHelper.helper.showAlert(activity, message)
            }

        }, extraParams)
    }

    private fun showDeleteDialog(property: PropertySummary) {
        val dialog = Dialog(activity)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Android requires requestFeature to be called before setContentView; called after it, the
        // call throws.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_confirrm_delete)
        // The window attributes are read, changed and assigned back so the dialog spans the full
        // width and wraps its content's height.
        val dialoglayoutParams = dialog.window?.attributes
        dialoglayoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialoglayoutParams?.width = WindowManager.LayoutParams.FILL_PARENT
        dialog.window?.attributes = dialoglayoutParams
        dialog.setCancelable(true)
        dialog.findViewById<Button>(R.id.cancelButton).setOnClickListener(DismissClickListener(dialog))
        dialog.findViewById<Button>(R.id.deleteButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The request runs asynchronously, and the dialog closes at once. The outcome
                // arrives later as an alert from the callback in sendDeleteRequest.
                sendDeleteRequest(property)
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * instantiateItem returns the page view itself as its key, so a reference comparison
     * identifies the page.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun getCount(): Int = properties.size

    // Pages are rebuilt on every change, so they show the current properties.
    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        // The object received here is the view that instantiateItem added to the container.
        container.removeView(view as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(App.instance.context).inflate(PreviewViewPagerType.values()[0].layoutRes, container, false) as ViewGroup
        val transactionFrameLayout = view.findViewById<FrameLayout>(R.id.transactionFrameLayout)
        // Integer division sets the transition frame to a third of the screen height, for example
        // 1920 / 3 = 640 pixels.
        transactionFrameLayout.layoutParams.height = (AppHelper.helper.screenHeight / 3)
        transactionFrameLayout.requestLayout()
        val descriptionLayout = view.findViewById<LinearLayout>(R.id.descriptionLayout)
        val priceTextView = view.findViewById<TextView>(R.id.priceTextView)
        val titleTextView = view.findViewById<TextView>(R.id.titleTextView)
        val coverImageview = view.findViewById<ImageView>(R.id.coverImageview)
        val listingSettingsLayout = view.findViewById<LinearLayout>(R.id.listingSettingsLayout)
        val listingEditImageView = view.findViewById<ImageView>(R.id.listingEditImageView)
        val listingDelateImageView = view.findViewById<ImageView>(R.id.listingDelateImageView)
        val bedroomTextView = view.findViewById<TextView>(R.id.bedroomTextView)
        val bathroomTextView = view.findViewById<TextView>(R.id.bathroomTextView)

        descriptionLayout.visibility = View.VISIBLE
        // The property is captured by the click listeners below, so each page acts on its own
        // listing.
        val property = properties.get(position)
        priceTextView.text = property.price
        titleTextView.text = property.title
        bedroomTextView.text = property.bedrooms
        bathroomTextView.text = property.bathrooms
        Log.i("ITEM", "${property.price} : ${AppState.isAdmin}")

        // Check if the current user is the owner of the property to display the edit settings
        if (property.userId != AppState.userId && !AppState.isAdmin) {
            // Hidden only when userId differs from AppState.userId and AppState.isAdmin is
            // false.
            listingSettingsLayout.visibility = View.GONE
        } else {
            // The edit and delete listeners are attached only in this branch, so their icons do
            // nothing for other users' listings.
            listingSettingsLayout.visibility = View.VISIBLE
            listingEditImageView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    var intent = Intent(App.instance.context, AddListingActivity::class.java)
                    // An empty cover and a zero imageY are sent, unlike the detail screen below,
                    // which receives the real image and offset.
                    intent.putExtra("cover", "")
                    intent.putExtra("imageY", 0)
                    intent.putExtra("propertyID", property.id)
                    val options = ActivityOptions.makeCustomAnimation(activity.applicationContext, R.anim.trans_left_in, R.anim.trans_left_out)
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, options.toBundle())
                }
            })
            listingDelateImageView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    showDeleteDialog(property)
                }
            })
        }

        // An empty image string skips the network load entirely. Otherwise Ion shows the
        // empty_property placeholder until CoverImageCallback picks the final drawable and scale
        // type.
        if (property.image != "") {
            Ion.with(coverImageview).placeholder(R.drawable.empty_property).load(property.image)
                    .setCallback(CoverImageCallback<Any>(coverImageview))
        } else {
            coverImageview.setImageResource(R.drawable.ic_image_not_found_)
            coverImageview.scaleType = ImageView.ScaleType.CENTER
        }

        coverImageview.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val transactionLayout = transactionFrameLayout
                val intent = Intent(activity, PropertyDetailActivity::class.java)
                if (property.image != "") {
                    intent.putExtra("cover", property.image)
                } else {
                    intent.putExtra("cover", "")
                }
                intent.putExtra("propertyID", property.id)
                // The cover's current vertical translation goes to the detail screen as imageY,
                // along with the image string and id.
                intent.putExtra("imageY", coverImageview.translationY)
                // On Lollipop or later, the transition frame is shared with the detail screen
                // under the property_transition name. Older versions get a plain start.
                if (AppHelper.helper.isLollipopOrLater()) {
                    val options = ActivityOptions.makeSceneTransitionAnimation(activity, transactionLayout,
                            App.instance.context.getString(R.string.property_transition))
                    activity.startActivity(intent, options.toBundle())
                } else {
                    activity.startActivity(intent)
                }
            }
        })

        // The page must be added to the container before it is returned as the page key.
        container.addView(view) // add the view to the parent

        return view
    }
}
