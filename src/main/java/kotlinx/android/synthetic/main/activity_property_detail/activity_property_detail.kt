/*
 * Extension properties on Activity that find the detail screen's views by id, calling findViewById
 * again on every read. Nothing is cached, so a caller that touches a view often can keep the
 * result in a local variable. The declared types set how each view may be used: TextViews take
 * text, ImageViews take pictures, three RTagsRecyclerView lists take tags and EditTexts hold the
 * contact form.
 */
package kotlinx.android.synthetic.main.activity_property_detail

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.elnedor.android.R
import com.elnedor.android.ui.customvievs.RTagsRecyclerView
import com.google.android.material.appbar.CollapsingToolbarLayout

/**
 * Typed only as View, so callers get visibility and layout access but no scrolling API through it.
 */
val Activity.nestedScrollView: View get() = findViewById(R.id.nestedScrollView)
/**
 * Same id as the loadingLayout properties in the other layout packages, so they are
 * interchangeable for whichever layout is shown.
 */
val Activity.loadingLayout: View get() = findViewById(R.id.loadingLayout)
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.titleTextView: TextView get() = findViewById(R.id.titleTextView)
/**
 * Typed as CollapsingToolbarLayout, so the layout's view with this id must be that class.
 */
val Activity.collapsingToolbar: CollapsingToolbarLayout get() = findViewById(R.id.collapsingToolbar)
val Activity.propertyDetailCoverImageView: ImageView get() = findViewById(R.id.propertyDetailCoverImageView)
val Activity.ivShowMap: View get() = findViewById(R.id.ivShowMap)
/**
 * The bottom menu has left, center and right buttons, each reached through separate properties for
 * its text, its image and its clickable view.
 */
val Activity.bottomMenuleftButtonText: TextView get() = findViewById(R.id.bottomMenuleftButtonText)
val Activity.bottomMenuAddListingFrameLayout: View get() = findViewById(R.id.bottomMenuAddListingFrameLayout)
val Activity.bottomMenuCenterButtonText: TextView get() = findViewById(R.id.bottomMenuCenterButtonText)
val Activity.bottomMenuRightButtonImage: ImageView get() = findViewById(R.id.bottomMenuRightButtonImage)
val Activity.bottomMenuCenterButtonImage: ImageView get() = findViewById(R.id.bottomMenuCenterButtonImage)
val Activity.bottomMenuRightButtonText: TextView get() = findViewById(R.id.bottomMenuRightButtonText)
val Activity.bottomMenuleftButtonImage: ImageView get() = findViewById(R.id.bottomMenuleftButtonImage)
val Activity.bottomMenuleftMaterialRippleLayout: View get() = findViewById(R.id.bottomMenuleftMaterialRippleLayout)
val Activity.bottomMenuleftButton: View get() = findViewById(R.id.bottomMenuleftButton)
val Activity.bottomMenuCenterButton: View get() = findViewById(R.id.bottomMenuCenterButton)
val Activity.bottomMenuRightButton: View get() = findViewById(R.id.bottomMenuRightButton)
/**
 * Typed as View, which is enough for click and visibility handling.
 */
val Activity.ivPlay: View get() = findViewById(R.id.ivPlay)
val Activity.typeTextView: TextView get() = findViewById(R.id.typeTextView)
val Activity.imagesCountTextView: TextView get() = findViewById(R.id.imagesCountTextView)
val Activity.locationTextLinearLayout: View get() = findViewById(R.id.locationTextLinearLayout)
val Activity.locationTextView: TextView get() = findViewById(R.id.locationTextView)
val Activity.bedroomFrameLayout: View get() = findViewById(R.id.bedroomFrameLayout)
val Activity.bedroomTextView: TextView get() = findViewById(R.id.bedroomTextView)
val Activity.bathroomFrameLayout: View get() = findViewById(R.id.bathroomFrameLayout)
val Activity.bathroomTextView: TextView get() = findViewById(R.id.bathroomTextView)
val Activity.sqftFrameLayout: View get() = findViewById(R.id.sqftFrameLayout)
val Activity.sqftTextView: TextView get() = findViewById(R.id.sqftTextView)
val Activity.priceFrameLayout: View get() = findViewById(R.id.priceFrameLayout)
val Activity.priceTextView: TextView get() = findViewById(R.id.priceTextView)
/**
 * The section views descriptionType and factsType are typed View, so callers can only show, hide
 * or click them.
 */
val Activity.descriptionType: View get() = findViewById(R.id.descriptionType)
val Activity.descriptionTextView: TextView get() = findViewById(R.id.descriptionTextView)
val Activity.factsType: View get() = findViewById(R.id.factsType)
val Activity.sqftValueTextView: TextView get() = findViewById(R.id.sqftValueTextView)
val Activity.listingIDValueTextView: TextView get() = findViewById(R.id.listingIDValueTextView)
val Activity.addDateValueTextView: TextView get() = findViewById(R.id.addDateValueTextView)
val Activity.visitsValueTextView: TextView get() = findViewById(R.id.visitsValueTextView)
val Activity.pricePreriodTextView: TextView get() = findViewById(R.id.pricePreriodTextView)
/**
 * These three properties cast to RTagsRecyclerView, so their ids must point at that class in the
 * layout.
 */
val Activity.rvFeatures: RTagsRecyclerView get() = findViewById(R.id.rvFeatures)
val Activity.rvAppliances: RTagsRecyclerView get() = findViewById(R.id.rvAppliances)
val Activity.rvNeighborhoods: RTagsRecyclerView get() = findViewById(R.id.rvNeighborhoods)
val Activity.getMoreInformation: View get() = findViewById(R.id.getMoreInformation)
val Activity.nameTexTview: TextView get() = findViewById(R.id.nameTexTview)
val Activity.companyTextView: TextView get() = findViewById(R.id.companyTextView)
val Activity.profileImageView: ImageView get() = findViewById(R.id.profileImageView)
/**
 * The contact fields are EditTexts, so callers can both read and prefill their text.
 */
val Activity.messageEditText: EditText get() = findViewById(R.id.messageEditText)
val Activity.fullNameEdittext: EditText get() = findViewById(R.id.fullNameEdittext)
val Activity.phoneNumberEdittext: EditText get() = findViewById(R.id.phoneNumberEdittext)
/**
 * The last of the form fields; as with the rest, the id must exist in the shown layout for the
 * read to find a view.
 */
val Activity.emailEdittext: EditText get() = findViewById(R.id.emailEdittext)
