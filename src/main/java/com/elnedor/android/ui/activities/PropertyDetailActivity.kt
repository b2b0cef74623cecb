/*
 * Shows one property listing: it reads the listing id and an optional cover URL from the starting
 * intent, requests the listing's details from the web service, and fills the screen from the
 * reply. It also offers call, favorite, share, map and contact-agent actions. Control runs from
 * setupActionBar to loadPropertyDetail, whose callback hands the parsed listing to setData.
 * setData stores it in propertyDetail, which the bottom-menu handlers and message sending read.
 * The map and the details can arrive in either order, so setData and onMapReady each place the
 * marker once both are present. The loading overlay is shown by requests and by a cover tap, and
 * hidden by callbacks, onStart and a successful login return.
 */
package com.elnedor.android.ui.activities

import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Ion
import com.elnedor.android.App
import com.elnedor.android.R
import com.elnedor.android.model.ListingParcel
import com.elnedor.android.model.MediaUtils
import com.elnedor.android.model.Property2
import com.elnedor.android.data.AppHelper
import com.elnedor.android.data.AppState
import com.elnedor.android.data.WebService

import kotlinx.android.synthetic.main.activity_property_detail.*

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.json.JSONObject

import java.util.ArrayList
import java.util.HashMap

/**
 * Implements OnMapReadyCallback so that getMapAsync(this) in setupActionBar delivers the map to
 * onMapReady.
 */
class PropertyDetailActivity : BaseActivity(), OnMapReadyCallback {
    /**
     * Filled from the "propertyID" extra and sent as listing_id when loading details and when
     * adding a favorite.
     */
    private var propertyId: String = ""
    /**
     * Filled from the "cover" extra. When it is empty, setData takes the cover from the listing's
     * first image instead.
     */
    private var coverImageUrl: String = ""
    /**
     * Stays null until loadPropertyDetail's callback passes a parsed listing to setData. The call,
     * share, marker and message-sending code all read it.
     */
    private var propertyDetail: Property2? = null
    /**
     * Request code for LoginActivity, matched again in onActivityResult.
     */
    private var loginRequestCode = 103
    /**
     * Stays null until onMapReady, and setData only adds the marker when it is set.
     */
    private var googleMap: GoogleMap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_property_detail)
        // Reads the intent extras and starts the detail request, so it runs before anything that
        // needs propertyId.
        setupActionBar()
        // Runs after the request has started. If the details have not arrived yet, the call button
        // is hidden here and shown later by loadPropertyDetail's callback.
        setupBottomMenu()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's up arrow acts as back, with a slide-right transition. The result of super
        // is still returned for every item.
        if (id == android.R.id.home) {
            super.onBackPressed()
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // The content becomes visible only after a successful load, so this clears the overlay
        // that a cover tap left visible when the user returns from the photo viewer.
        if (nestedScrollView.visibility == View.VISIBLE) {
            loadingLayout.visibility = View.GONE
        }
    }

    fun getTintedDrawable(resourceId: Int): Drawable {
        // The drawable is asserted non-null. MULTIPLY with main_color turns white areas into that
        // color and leaves dark areas dark.
        val d = ContextCompat.getDrawable(this, resourceId)!!
        d.setColorFilter(ContextCompat.getColor(this, R.color.main_color), PorterDuff.Mode.MULTIPLY)
        return d
    }

    fun getTabBackground(onTop: Boolean): Drawable {
        // true is used for the location row and false for the bedroom, bathroom, size and price
        // boxes.
        val resourceId: Int = if (onTop)
            R.drawable.bg_white_purple_border_with_tab_on_top
        else
            R.drawable.bg_white_with_purple_bg_2
        return getTintedDrawable(resourceId)
    }

    private fun setupActionBar() {
        // The toolbar's own title is blanked, and the visible title goes into titleTextView below.
        toolbar.title = ""
        setSupportActionBar(toolbar)
        App.instance.setupToolbar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        titleTextView.text = resources.getString(R.string.SCREEN_PROPERTYSHOW_TITLE)

        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar)
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar)

        // Precondition: the starting intent must carry both "cover" and "propertyID", or the !!
        // throws.
        coverImageUrl = intent.getStringExtra("cover")!!
        propertyId = intent.getStringExtra("propertyID")!!

        // Sets the cover's vertical offset from "imageY", which defaults to 0 when the extra is
        // missing.
        propertyDetailCoverImageView.translationY = intent.getFloatExtra("imageY", 0.0f)

        // load image in an ImageView
        loadCoverImage(coverImageUrl)

        //load map
        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)

        // Asynchronous, so the fields it fills are not ready when this method returns.
        loadPropertyDetail()

        ivShowMap.setOnClickListener {
            // Builds a maps query from the listing's coordinates and lets the user pick the app
            // through a chooser.
            val uri = "http://maps.google.com/maps?q=loc:" + propertyDetail?.latitude.toString() + "," + propertyDetail?.longitude.toString()
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            startActivity(Intent.createChooser(intent, resources.getString(R.string.CHOOSE_A_MAP_APP)))
        }
    }

    private fun setupBottomMenu() {
        // The left button has no text until an agent phone number is known.
        bottomMenuleftButtonText.text = ""
        bottomMenuAddListingFrameLayout.visibility = View.GONE

        bottomMenuCenterButtonText.text = resources.getString(R.string.FAVORITE)
        bottomMenuCenterButtonImage.setImageDrawable(resources.getDrawable(R.drawable.ic_bottom_menu_favorite))

        bottomMenuRightButtonText.text = resources.getString(R.string.SHARE)
        bottomMenuRightButtonImage.setImageDrawable(resources.getDrawable(R.drawable.ic_bottom_menu_share))

        // Languages are compared by enum name. EN gets ic_call_en, and every other language gets
        // ic_call_ar.
        if (AppHelper.helper.language.name == AppHelper.Language.EN.name)
            bottomMenuleftButtonImage.setImageDrawable(resources.getDrawable(R.drawable.ic_call_en))
        else
            bottomMenuleftButtonImage.setImageDrawable(resources.getDrawable(R.drawable.ic_call_ar))

        // The call button is shown only when details have loaded and the agent's tel is non-empty.
        if (propertyDetail != null) {
            if (propertyDetail!!.agentInfo!!.tel != "") {
                bottomMenuleftMaterialRippleLayout.visibility = View.VISIBLE
                bottomMenuleftButtonText.text = propertyDetail!!.agentInfo!!.tel
            } else {
                bottomMenuleftMaterialRippleLayout.visibility = View.GONE
            }
        } else {
            bottomMenuleftMaterialRippleLayout.visibility = View.GONE
        }

        bottomMenuleftButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A tap does nothing until details are loaded and a phone number exists.
                if (propertyDetail != null) {
                    if (propertyDetail!!.agentInfo!!.tel != "") {
                        AppHelper.helper.dialPhone(this@PropertyDetailActivity, propertyDetail!!.agentInfo!!.tel)
                    }
                }
            }
        })
        bottomMenuCenterButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // addFavorite itself decides between sending the login screen and making the
                // request.
                addFavorite()
            }
        })

        bottomMenuRightButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Nothing is shared until the details have loaded.
                if (propertyDetail != null) {
                    AppHelper.helper.shareText(
                        propertyDetail!!.shareLink,
                        resources.getString(R.string.share_via),
                        this@PropertyDetailActivity
                    )
                }
            }
        })

    }

    private fun loadPropertyDetail() {
        // The overlay is shown here and hidden first thing in the callback, whatever the outcome.
        loadingLayout.visibility = View.VISIBLE
        val pairs = HashMap<String, String>()
        // The listing id is the only parameter of the detail request.
        pairs["listing_id"] = propertyId
        Log.d("propertyID", " " + propertyId)
        WebService.postWithLangAndParams(object : FutureCallback<String> {
            override fun onCompleted(error: Exception?, result: String?) {
                // This is hidden before the result checks so that every branch, including the
                // error branches, clears it.
                loadingLayout.visibility = View.GONE

                Log.d("loadPripertyDetail", " " + result)
                // A transport error, a null body or a reply without "success" shows the generic
                // message. A reply with success false shows the server's data.message.
                if (error == null && result != null) {
                    val obj = JSONObject(result)
                    if (obj.has("success")) {
                        if (obj.getBoolean("success")) {
                            // Gson maps the "data" object onto Property2.
                            val property: Property2 =
                                Gson().fromJson(obj.getJSONObject("data").toString(), Property2::class.java)
                            // setData stores propertyDetail before the checks below read it.
                            setData(property)
                            // Revealing the content here is what onStart later tests to decide
                            // whether to hide the overlay.
                            nestedScrollView.visibility = View.VISIBLE
                            // Repeats setupBottomMenu's phone check now that propertyDetail is
                            // set.
                            if (propertyDetail != null) {
                                if (propertyDetail!!.agentInfo!!.tel != "") {
                                    bottomMenuleftMaterialRippleLayout.visibility = View.VISIBLE
                                    bottomMenuleftButtonText.text = propertyDetail!!.agentInfo!!.tel
                                } else {
                                    bottomMenuleftMaterialRippleLayout.visibility = View.GONE
                                }
                            } else {
                                bottomMenuleftMaterialRippleLayout.visibility = View.GONE
                            }
                        } else {
                            AppHelper.helper.showAlert(
                                this@PropertyDetailActivity,
                                obj.getJSONObject("data").getString("message")
                            )
                        }
                    } else {
                        AppHelper.helper.showAlert(
                            this@PropertyDetailActivity,
                            resources.getString(R.string.ERROR_OCCURRED_TRY_AGAIN)
                        )
                    }
                } else {
                    AppHelper.helper.showAlert(
                        this@PropertyDetailActivity,
                        resources.getString(R.string.ERROR_OCCURRED_TRY_AGAIN)
                    )
                }
            }

        }, WebService.detailedEndpoint, pairs)
    }

    private fun loadCoverImage(url: String) {
        // An empty URL skips the request and shows the not-found icon, centred.
        if (url != "") {
            propertyDetailCoverImageView.scaleType = ImageView.ScaleType.CENTER_CROP
            // The placeholder is shown while the image downloads, and CENTER_CROP makes the loaded
            // image fill the view.
            Ion.with(propertyDetailCoverImageView).placeholder(R.drawable.empty_property).load(url).setCallback(object :
                FutureCallback<ImageView> {
                override fun onCompleted(error: Exception?, result: ImageView?) {
                    if (error != null || result == null) {
                        // On failure the scale type switches to CENTER so the fallback icon is not
                        // cropped.
                        propertyDetailCoverImageView.scaleType = ImageView.ScaleType.CENTER
                        propertyDetailCoverImageView.setImageResource(R.drawable.ic_image_not_found_)
                    }
                }
            })
        } else {
            propertyDetailCoverImageView.scaleType = ImageView.ScaleType.CENTER
            propertyDetailCoverImageView.setImageResource(R.drawable.ic_image_not_found_)
        }
    }

    private fun setData(property: Property2) {
        // Stored first, so the click handlers and a later onMapReady see the listing.
        propertyDetail = property

        // The cover comes from the listing only when the intent gave no cover URL and the listing
        // has images. Otherwise the cover already loaded by setupActionBar stays.
        if ((coverImageUrl.isEmpty() || coverImageUrl == "") && property.images.size != 0) {
            val imgUrl = property.images[0].url
            val imageType = property.images[0].type
            // YouTube is detected from the URL text, separately from the media type checked below.
            val isVideo = if (imgUrl.contains("youtube.com/") || imgUrl.contains("youtu.be")) true else false

            // A first entry of video type gets the play button. YouTube links open in whatever app
            // handles the URL, and other videos play in VideoPlayerActivity.
            if (imageType == MediaUtils.MediaType.video.value) {
                ivPlay.visibility = View.VISIBLE
                if (isVideo) {
                    ivPlay.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse(imgUrl)
                            ContextCompat.startActivity(
                                this@PropertyDetailActivity,
                                intent,
                                ActivityOptions.makeCustomAnimation(this@PropertyDetailActivity, R.anim.abc_fade_in, R.anim.abc_fade_out).toBundle()
                            )
                        }

                    })

                    // The id follows "embed/", "v=" or, in a short link, the last "/":
                    // ".../embed/abc123", ".../watch?v=abc123" and "youtu.be/abc123" all give
                    // "abc123", which builds the thumbnail address below.
                    val yTubeId = imgUrl.substringAfter("embed/", imgUrl.substringAfter("v=", imgUrl.substringAfterLast('/')))

                    // This shadows the outer imgUrl. The click listener above has already captured
                    // the video link, so only the thumbnail load uses this value.
                    val imgUrl = "https://img.youtube.com/vi/$yTubeId/0.jpg"
                    // Loads the thumbnail into the cover view through the application context.
                    Ion.with(App.appContext).load(imgUrl).intoImageView(propertyDetailCoverImageView)
                } else {
                    ivPlay.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(
                                this@PropertyDetailActivity,
                                VideoPlayerActivity::class.java
                            )
                            // The media URL is passed under the "url" extra.
                            intent.putExtra("url", imgUrl)
                            ContextCompat.startActivity(
                                this@PropertyDetailActivity,
                                intent,
                                ActivityOptions.makeCustomAnimation(this@PropertyDetailActivity, R.anim.abc_fade_in, R.anim.abc_fade_out).toBundle()
                            )
                        }

                    })

                    // Use a frame of the video as cover image
                    CoroutineScope(Dispatchers.Main).launch {
                        // The frame is fetched on the IO dispatcher and awaited from a Main
                        // coroutine, so setImageBitmap below runs on the main thread.
                        var imgBmp: Bitmap? = null
                        val jobBackground = Job()
                        val backgroundScope = CoroutineScope(Dispatchers.Main + jobBackground)
                        // Launch the background coroutine
                        backgroundScope.async(Dispatchers.IO) {
                            imgBmp = MediaUtils.loadVideoFrame(imgUrl)
                        }.await()

                        // If no frame is returned, the cover is left as it was.
                        if (imgBmp != null)
                            propertyDetailCoverImageView.setImageBitmap(imgBmp!!)
                    }
                }
                // Applies to both video branches.
                propertyDetailCoverImageView.scaleType = ImageView.ScaleType.CENTER_CROP
            } else {
                ivPlay.visibility = View.GONE
                // An image-type first entry loads like the intent cover, including the not-found
                // fallback.
                loadCoverImage(property.images[0].url)
            }
        }

        propertyDetailCoverImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The overlay is shown before the viewer starts, and onStart clears it when the
                // user comes back.
                loadingLayout.visibility = View.VISIBLE
                val intent = Intent(this@PropertyDetailActivity, FullScreenPhotoActivity::class.java)
                val images = ArrayList<ListingParcel>()
                // The range 0..size-1 is empty when the listing has no images.
                for (i in 0..(property.images.size - 1)) {
                    val prm = ListingParcel()
                    // ListingParcel's fields are reused here: title holds the URL, phone holds the
                    // media type and code holds the index.
                    prm.title = property.images[i].url
                    prm.phone = property.images[i].type

                    prm.setCode(i)
                    images.add(prm)
                }
                // With no images, nothing is started.
                if (images.size != 0) {
                    intent.putParcelableArrayListExtra("files", images)
                    // The viewer always opens at the first image.
                    intent.putExtra("position", 0)

                    this@PropertyDetailActivity.startActivity(
                        intent,
                        ActivityOptions.makeCustomAnimation(
                            this@PropertyDetailActivity,
                            R.anim.abc_fade_in,
                            R.anim.abc_fade_out
                        ).toBundle()
                    )
                }
            }
        })

        typeTextView.text = property.type


        imagesCountTextView.text = property.imagesCount
        locationTextLinearLayout.background = getTabBackground(true)
        locationTextView.text = property.locationText


        bedroomFrameLayout.background = getTabBackground(false)
        bedroomTextView.text = property.bedrooms

        bathroomFrameLayout.background = getTabBackground(false)
        bathroomTextView.text = property.bathrooms

        sqftFrameLayout.background = getTabBackground(false)
        // The "m&sup2;" HTML entity is replaced with plain "m2" because this view shows the text
        // as is.
        sqftTextView.text = property.lotSize.replace("m&sup2;", "m2")

        priceFrameLayout.background = getTabBackground(false)
        // The unit is stripped from the price text: a price of "1500 U" with unit "U" shows
        // "1500".
        priceTextView.text = property.price.replace(" " + property.priceUnit, "")

        descriptionType.findViewById<TextView>(R.id.sectionTypeTextView).text =
                resources.getString(R.string.description)

        // Text over 170 characters is collapsed, so 200 characters show the first 170 plus "...
        // read more". Empty text hides the view, and 1 to 170 characters are shown in full as
        // HTML.
        if (property.description2.length > 170) {
            showCollapsedDescription(property.description2, descriptionTextView)
        } else {
            val descIsEmpty = if (property.description2.length == 0) true else false
            if (descIsEmpty){
                descriptionTextView.visibility = View.GONE
            } else {
                // On API 24 and up, FROM_HTML_MODE_COMPACT is used. Older versions fall back to
                // the one-argument fromHtml.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    descriptionTextView.text = Html.fromHtml(property.description2, Html.FROM_HTML_MODE_COMPACT)
                } else {
                    descriptionTextView.text = Html.fromHtml(property.description2)
                }
            }
            Log.i("htmlshow", property.description2)

        }

        factsType.findViewById<TextView>(R.id.sectionTypeTextView).text =
                resources.getString(R.string.facts)
        sqftValueTextView.text =
                resources.getString(R.string.square_footage) + " " + property.sqft.replace("m&sup2;", "m2")
        // Any value starting with "0", such as "0 m&sup2;", hides the square-footage row.
        if (property.sqft.startsWith("0")) sqftValueTextView.visibility = View.GONE

        listingIDValueTextView.text = resources.getString(R.string.listingid) + " " + property.id

        // Removes every time from 00:00:00 to 23:59:59, so "x 14:30:00" becomes "x ". Text such as
        // "24:00:00" does not match and stays.
        addDateValueTextView.text =
                resources.getString(R.string.add_date) + " " + property.addDate.replace(
                    "(?:[01]\\d|2[0123]):(?:[012345]\\d):(?:[012345]\\d)".toRegex(),
                    ""
                )

        visitsValueTextView.text = resources.getString(R.string.visits) + " " + property.visits

        pricePreriodTextView.text = resources.getString(R.string.PRICE_PERIOD) + ": " + property.pricePeriodTitle
        // The price-period row is shown only when listingTypeParentId is "2" or "3".
        if (property.listingTypeParentId == "2" || property.listingTypeParentId == "3") {
            pricePreriodTextView.visibility = View.VISIBLE
        } else {
            pricePreriodTextView.visibility = View.GONE
        }

        // Features, appliances and neighborhoods are reduced to their name or title strings for
        // the tag views below.
        val featuresList = ArrayList<String>()
        for (feature in property.features) {
            featuresList.add(feature.name)
        }

        val appliancesList = ArrayList<String>()
        for (appliance in property.appliances) {
            appliancesList.add(appliance.title)
        }

        val neighborhoodsList = ArrayList<String>()
        for (neighborhood in property.neighborhoods) {
            neighborhoodsList.add(neighborhood.title)
        }


        rvFeatures.setTitleAndTags(
            resources.getString(R.string.FEATURES),
            featuresList
        )
        rvAppliances.setTitleAndTags(
            resources.getString(R.string.APPLIANCES),
            appliancesList
        )
        rvNeighborhoods.setTitleAndTags(
            resources.getString(R.string.NEIGHBORHOODS),
            neighborhoodsList
        )

        // A tag section with no entries is hidden after its title and tags are set.
        if (featuresList.isEmpty()) rvFeatures.visibility = View.GONE
        if (appliancesList.isEmpty()) rvAppliances.visibility = View.GONE
        if (neighborhoodsList.isEmpty()) rvNeighborhoods.visibility = View.GONE


        // This copy of googleMap lets the null check hold. If the map is not ready yet, onMapReady
        // places them once it is.
        val map = googleMap
        if (map != null) {//show map
            val markerOption = MarkerOptions()
            markerOption.position(
                LatLng(
                    property.latitude.toDouble(),
                    property.longitude.toDouble()
                )
            )
            markerOption.icon(
                BitmapDescriptorFactory.fromResource(
                    R.drawable.ic_marker
                )
            )
            map.addMarker(markerOption)
        }
        if (map != null) {
            // Centres the map on the listing at zoom level 8, the same level onMapReady uses.
            map.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        property.latitude.toDouble(),
                        property.longitude.toDouble()
                    ), 8.0f
                )
            )
        }

        getMoreInformation.findViewById<TextView>(R.id.sectionTypeTextView).text =
                resources.getString(R.string.get_more_information)

        // agentInfo is asserted non-null here and when the agent's image is loaded.
        nameTexTview.text = property.agentInfo!!.fullName
        companyTextView.text = property.agentInfo!!.company

        // The agent photo is fetched as a bitmap and set only when the download succeeds.
        Ion.with(applicationContext).load(property.agentInfo!!.image).withBitmap().asBitmap()
            .setCallback(object : FutureCallback<Bitmap> {
                override fun onCompleted(error: Exception?, result: Bitmap?) {
                    if (result != null)
                        profileImageView.setImageBitmap(result)
                }
            })

        // Pre-fills the message with the i_am_interested_in text followed by the listing's
        // location.
        val mailMsgText = resources.getString(R.string.i_am_interested_in) + " " + property.locationText
        messageEditText.setText(mailMsgText)
    }

    private fun addFavorite() {
        // An empty userId is treated as not logged in.
        if (AppState.userId.length == 0) {
            Toast.makeText(
                this@PropertyDetailActivity,
                resources.getString(R.string.LOGIN_TO_YOUR_ACCOUNT),
                Toast.LENGTH_SHORT
            ).show()
            // The result comes back to onActivityResult, which does not retry the favorite.
            startActivityForResult(
                Intent(this@PropertyDetailActivity, LoginActivity::class.java),
                loginRequestCode
            )
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)

        } else {
            // The favorite request sends the current user id and the listing id.
            val pairs = HashMap<String, String>()
            pairs["user_id"] = AppState.userId
            pairs["listing_id"] = propertyId

            WebService.postWithLangAndParams(object : FutureCallback<String> {
                override fun onCompleted(error: Exception?, result: String?) {
                    Log.d("addFavorite", " " + result)
                    // Success true shows a success alert with the server's message. Success false
                    // shows a plain alert with the server's message.
                    if (error == null && result != null) {
                        val obj = JSONObject(result)
                        if (obj.has("success")) {
                            if (obj.getBoolean("success")) {
                                AppHelper.helper.showSuccessAlert(
                                    this@PropertyDetailActivity,
                                    obj.getJSONObject("data").getString("message")
                                )

                            } else {
                                AppHelper.helper.showAlert(
                                    this@PropertyDetailActivity,
                                    obj.getJSONObject("data").getString("message")
                                )
                            }
                        }
                    } else {
                        AppHelper.helper.showAlert(
                            this@PropertyDetailActivity,
                            resources.getString(R.string.ERROR_OCCURRED_TRY_AGAIN)
                        )
                    }
                }

            }, WebService.addFavoriteEndpoint, pairs)

        }
    }

    private fun showCollapsedDescription(fullText: String, txt: TextView) {
        // The caller passes only text over 170 characters. The cut is made on the raw HTML before
        // it is parsed.
        val startStr = fullText.substring(0, 170)
        val spanned = Html.fromHtml(startStr + "... read more")
        val ss = SpannableString(spanned)

        // The span's click swaps in the expanded text, and it is drawn in main_color with no
        // underline.
        class MyClickableSpan : ClickableSpan() {
            override fun onClick(view: View) {
                showExpandedDescription(fullText, txt)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = ContextCompat.getColor(applicationContext, R.color.main_color)
            }
        }

        // The last 10 characters, the length of " read more", become the clickable link.
        ss.setSpan(MyClickableSpan(), ss.length - 10, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        txt.setText(ss)
        // LinkMovementMethod is needed for a ClickableSpan to receive taps.
        txt.setMovementMethod(LinkMovementMethod.getInstance())
    }

    private fun showExpandedDescription(fullText: String, txt: TextView) {
        // Shows the full text plus " read less", whose 10 characters get the same kind of span
        // that switches back to the collapsed view. Each toggle builds a new SpannableString.
        val spanned = Html.fromHtml(fullText + " read less")
        val ss = SpannableString(spanned)

        class MyClickableSpan : ClickableSpan() {
            override fun onClick(view: View) {
                showCollapsedDescription(fullText, txt)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = ContextCompat.getColor(applicationContext, R.color.main_color)
            }
        }

        ss.setSpan(MyClickableSpan(), ss.length - 10, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        txt.setText(ss)
        txt.setMovementMethod(LinkMovementMethod.getInstance())
    }

    fun messageSubmitButtonOnClick(view: View) {
        // All four fields must be non-empty before anything is sent.
        if (fullNameEdittext.text.toString().length == 0
            || phoneNumberEdittext.text.toString().length == 0
            || emailEdittext.text.toString().length == 0
            || messageEditText.text.toString().length == 0
        ) {
            AppHelper.helper.showAlert(
                this@PropertyDetailActivity,
                resources.getString(R.string.PLEASE_FILL_ALL_FIELDS)
            )

        } else {
            // The overlay is shown here and hidden at the start of the callback.
            loadingLayout.visibility = View.VISIBLE
            val pairs = HashMap<String, String>()

            pairs["user"] = fullNameEdittext.text.toString()
            pairs["email"] = emailEdittext.text.toString()
            pairs["phone"] = phoneNumberEdittext.text.toString()
            pairs["text"] = messageEditText.text.toString()
            // Precondition: the details must be loaded, or the !! on propertyDetail throws.
            pairs["agent_email"] = propertyDetail!!.agentInfo!!.email


            WebService.postWithLangAndParams(object : FutureCallback<String> {
                override fun onCompleted(error: Exception?, result: String?) {
                    Log.d("messageSubmit", " " + result)
                    loadingLayout.visibility = View.GONE
                    if (error == null && result != null) {
                        // JSON parse errors and a missing data.message are caught here and shown
                        // as the generic error.
                        try {
                            val obj = JSONObject(result)
                            // Only a success value of true counts. Any other reply shows the
                            // generic message rather than the server's text.
                            if (obj.has("success") && obj.getBoolean("success")) {
                                AppHelper.helper.showSuccessAlert(
                                    this@PropertyDetailActivity,
                                    obj.getJSONObject("data").getString("message")
                                )
                            } else {
                                AppHelper.helper.showAlert(
                                    this@PropertyDetailActivity,
                                    resources.getString(R.string.ERROR_OCCURRED_TRY_AGAIN)
                                )
                            }
                        } catch (e: Exception) {
                            AppHelper.helper.showAlert(
                                this@PropertyDetailActivity,
                                resources.getString(R.string.ERROR_OCCURRED_TRY_AGAIN)
                            )
                        }
                    } else {
                        AppHelper.helper.showAlert(
                            this@PropertyDetailActivity,
                            resources.getString(R.string.ERROR_OCCURRED_TRY_AGAIN)
                        )
                    }
                }
            }, WebService.sendMailEndpoint, pairs)
        }
    }

    /**
     * This stores the map. Markers are placed in setData, or here when the details came first.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        // The map is stored so that a later setData can add the marker itself.
        this.googleMap = googleMap
        val property = propertyDetail ?: return
        // Uses the same parsing, marker icon and zoom level 8 as setData.
        val position = LatLng(property.latitude.toDouble(), property.longitude.toDouble())
        googleMap.addMarker(MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker)))
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 8.0f))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the login request hides the overlay. Other results are
        // ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == loginRequestCode) {
                // loged in
                loadingLayout.visibility = View.GONE
            }
        }
    }

}
