/*
 * Lets the user pick a listing's address on a map and returns it to the calling screen. Tapping
 * the map or dragging the marker sends the point to WebService.reverseGeocode, and the reply is
 * parsed into a Gallery.Listing, which the save button returns as the "listingAddress" extra. A
 * toolbar search field fetches place predictions into a bottom sheet and flags those already
 * stored as recent searches. The location button checks permission and the GPS provider, asks Play
 * services to resolve settings when needed, and centers the camera on the first fix. googleMap
 * stays null until onMapReady, and searchAdapter exists only after setupSearchPanel has run from
 * onCreate.
 */
package com.elnedor.android.ui.activities

import android.Manifest
import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.elnedor.android.R
import com.elnedor.android.adapters.LocationSuggestionAdapter
import com.elnedor.android.data.AppState
import com.elnedor.android.data.AppHelper
import com.elnedor.android.data.UserDatabaseHelper
import com.elnedor.android.data.WebService
import com.elnedor.android.model.Gallery
import com.elnedor.android.model.RecentSearch
import com.koushikdutta.async.future.FutureCallback
import org.json.JSONObject

class ChooseListingAddressActivity : BaseActivity(), OnMapReadyCallback {


    /**
     * Null until onMapReady runs, and every map call here goes through a null check or let, so
     * camera moves and markers before then do nothing.
     */
    private var googleMap: GoogleMap? = null
    /**
     * True while GPS updates are requested and the button shows the on icon. A received fix does
     * not reset it, so the next tap after a fix takes the turn-off branch in toggleMyLocation.
     */
    private var locationActive: Boolean = false
    /**
     * Created on demand in startLocationUpdates and set back to null by removeLocationUpdates
     * after the first fix.
     */
    private var locationManager: LocationManager? = null
    /**
     * Built only when the GPS provider is off and a settings check is needed.
     */
    private var googleApiClient: GoogleApiClient? = null
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private lateinit var searchAdapter: LocationSuggestionAdapter
    /**
     * Tracks the sheet state through the sheet callback, expandSearchSheet and
     * collapseSearchSheet. Back and home read it to decide whether to close the search or leave
     * the screen.
     */
    private var sheetCollapsed = true
    /**
     * Matched in onRequestPermissionsResult to tell this location request apart from others.
     */
    private var permissionRequestCode = 103
    /**
     * Matched in onActivityResult when the settings resolution dialog returns.
     */
    private var resolutionRequestCode = 104
    /**
     * The same list instance is handed to LocationSuggestionAdapter, so it is always cleared and
     * refilled in place, followed by notifyDataSetChanged, and never reassigned.
     */
    private var predictions = ArrayList<RecentSearch>()
    /**
     * Replaced by a fresh object for every picked point. It is what the save button sends back.
     */
    private var listingAddress: Gallery.Listing = Gallery.Listing()

    /**
     * Takes only the first fix: it centers the camera at zoom 12 and then unregisters itself, so
     * later fixes never move the map.
     */
    private val locationListener = object : LocationListener {

        override fun onLocationChanged(location: Location?) {
            moveCamera(location!!.latitude, location.longitude, 12f)
            removeLocationUpdates()
        }

        override fun onProviderDisabled(provider: String) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}
    }

    /**
     * Must run after setContentView, since every lookup here needs the inflated layout.
     */
    private fun setupWindowAndFonts() {

        findViewById<Toolbar>(R.id.toolbar).title = ""
        this.setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val locationTextView = findViewById<TextView>(R.id.toolbarTitleTextView)
        locationTextView?.text = resources
            .getString(R.string.listing_address)
        val actionBar = supportActionBar
        actionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
        }
        // The map loads asynchronously, and onMapReady is called later with the instance.
        val fragment = supportFragmentManager.findFragmentById(R.id.map)
        (fragment as SupportMapFragment).getMapAsync(this)
        setupSearchPanel()
        // Save stays disabled and the spinner shows until a geocode reply fills in an address.
        setLoadingState(false)

        val addressTextView = findViewById<TextView>(R.id.addressTextView)

        addressTextView.text = this.resources.getString(R.string.choose_llisting_address)

        // The button is enabled only by setLoadingState(true), so it can only return a listing
        // whose address was set.
        findViewById<Button>(R.id.saveButton).setOnClickListener {
            returnListingAddress()
        }

        findViewById<Button>(R.id.backButton).setOnClickListener {
            // Calls the base back handler directly, which skips this class's override and its
            // open-sheet check.
            super.onBackPressed()
            this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out)
        }
    }

    /**
     * Reads the field each time, so after reverseGeocode swaps in a new Listing, writes through
     * this getter reach the new object.
     */
    val myListingAddress: Gallery.Listing
        get() = this.listingAddress

    fun setupSearchPanel() {
        val sheetView = findViewById<CoordinatorLayout>(R.id.coordinatorLayout)
        val sheetBehavior = BottomSheetBehavior.from(sheetView.findViewById<LinearLayout>(R.id.locationsBottomSheet))
        bottomSheetBehavior = sheetBehavior
        // Bottom sheet behavior configuration
        sheetBehavior.isHideable = true
        // When the sheet is dragged to collapsed, the toolbar search closes as well, so the two
        // stay in step.
        sheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    sheetCollapsed = true
                    this@ChooseListingAddressActivity.setSearchVisible(false)
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    sheetCollapsed = false

                }
            }
        })

        findViewById<RecyclerView>(R.id.locationSearchRecyclerView).setLayoutManager(LinearLayoutManager(this))
        searchAdapter = LocationSuggestionAdapter(predictions, this)

        findViewById<RecyclerView>(R.id.locationSearchRecyclerView).setAdapter(searchAdapter)
        searchAdapter.notifyDataSetChanged()
        findViewById<EditText>(R.id.toolbarLocationSearchEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Runs on every edit, and each non-empty edit starts its own prediction request.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (sheetBehavior.isHideable)
                    if (!sheetCollapsed) {
                        // expandSearchSheet refills the list from stored recent searches, which
                        // stay visible until a prediction reply replaces them.
                        expandSearchSheet()
                    }

                // Empty text clears the list without a network call. Clearing the field in
                // setSearchVisible(false) lands here too.
                if (findViewById<EditText>(R.id.toolbarLocationSearchEditText).text.toString().isNotEmpty()) {
                    // Replies can arrive in any order, and each one clears and replaces the list,
                    // so the last reply to arrive decides what is shown.
                    WebService.fetchPlacePredictions(findViewById<EditText>(R.id.toolbarLocationSearchEditText).text.toString(), object : FutureCallback<String> {
                        override fun onCompleted(e: Exception?, response: String?) {
                            // Cleared before the checks, so an error, a null reply or a non-OK
                            // status leaves the list empty.
                            predictions.clear()
                            if (e == null && response != null) {

                                val responseDict = JSONObject(response)

                                if (responseDict.has("status") && responseDict.has("predictions")) {
                                    val status = responseDict.getString("status")
                                    if (status == "OK") {
                                        // Gson maps each prediction object onto RecentSearch,
                                        // which gives placeId for the match below.
                                        val myPredictions: Array<RecentSearch> = Gson().fromJson(responseDict.getJSONArray("predictions").toString(), Array<RecentSearch>::class.java)  // Use of Gson library

                                        val predictionsList: List<RecentSearch> = myPredictions.toList()

                                        // Stored recent searches come from db.allUsers and are
                                        // compared by placeId.
                                        val db = UserDatabaseHelper(this@ChooseListingAddressActivity.applicationContext)
                                        val userRecord = db.allUsers

                                        // Mark predictions that are already stored as recent searches
                                        for (i in predictionsList.indices) {
                                            // Every prediction is compared with every stored
                                            // record. For example, 5 predictions and 3 records
                                            // make 15 comparisons, and each match sets recent to
                                            // "1" on that prediction.
                                            for (j in userRecord.indices) {
                                                Log.d("placeId", " " + predictionsList[i].placeId + " " + userRecord[j].placeId)
                                                if (predictionsList[i].placeId == userRecord[j].placeId) {
                                                    predictionsList[i].recent = "1"
                                                }
                                            }

                                        }

                                        predictions.addAll(predictionsList)

                                        // Only an OK reply that has both keys refreshes the list
                                        // with new items.
                                        searchAdapter.notifyDataSetChanged()

                                    }
                                }
                            }
                        }
                    })
                } else {
                    predictions.clear()
                    searchAdapter.notifyDataSetChanged()

                }

            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        // The close icon hides the search bar, which also clears the text and collapses the sheet
        // after a delay.
        findViewById<ImageView>(R.id.toolbarSearchCloseImageView).setOnClickListener {
            this@ChooseListingAddressActivity.setSearchVisible(false)
        }
    }


    /**
     * Latitude and longitude are stored as strings in latitude and longitude before the lookup
     * starts. Setting the loading state first disables save and clears the shown address, so a
     * stale address can never be saved for the new point.
     */
    private fun reverseGeocode(lng: LatLng) {

        // A fresh object means no street, city or zip from the previous point carries over when
        // the new reply lacks those components.
        listingAddress = Gallery.Listing()
        myListingAddress.latitude = lng.latitude.toString()
        myListingAddress.longitude = lng.longitude.toString()

        setLoadingState(false)

        // The callback can arrive after the user has picked another point. The guard below
        // compares the stored coordinates with this call's lng.
        WebService.reverseGeocode(lng, object : FutureCallback<String> {
            override fun onCompleted(e: Exception?, response: String?) {
                // A reply for a point picked before the current one is dropped.
                if (myListingAddress.latitude != lng.latitude.toString() || myListingAddress.longitude != lng.longitude.toString()) return

                // On an error, a null body, a non-OK status or no results, loading stays on and
                // save stays disabled.
                if (e == null) {

                    if (response != null) {

                        val responseDict = JSONObject(response)

                        if (responseDict.has("status")) {

                            val status = responseDict.getString("status")

                            if (status == "OK") {

                                if (responseDict.has("results")) {
                                    // Only the first result is used, for both the text and the
                                    // components.
                                    if (responseDict.getJSONArray("results").length() != 0) {

                                        if (responseDict.getJSONArray("results").getJSONObject(0).has("formatted_address")) {

                                            val address = responseDict.getJSONArray("results").getJSONObject(0).getString("formatted_address")

                                            myListingAddress.address = address
                                            findViewById<TextView>(R.id.addressTextView).text = address
                                            // This is the only place that enables save. It happens
                                            // after the address text is set and before the
                                            // components are parsed.
                                            setLoadingState(true)

                                            // Each address component becomes a Gallery object. Its
                                            // items are matched against the type strings below,
                                            // and its title is the value stored.
                                            val addressInfo: Array<Gallery> = Gson().fromJson(responseDict.getJSONArray("results").getJSONObject(0).getJSONArray("address_components").toString(), Array<Gallery>::class.java)  // Use of Gson library
                                            val list = addressInfo.toList()

                                            // Each component fills at most one field, checked in
                                            // this order, so a component listing both "route" and
                                            // "locality" sets only city. Components with none
                                            // of these six types are ignored, and a later
                                            // component of the same type overwrites an earlier
                                            // one.
                                            for (value in list) {

                                                if (value.items.contains("street_number")) {
                                                    listingAddress.streetNo = value.title
                                                } else if (value.items.contains("country")) {
                                                    listingAddress.county = value.title
                                                } else if (value.items.contains("postal_code")) {
                                                    listingAddress.zipcode = value.title
                                                } else if (value.items.contains("locality")) {
                                                    listingAddress.city = value.title
                                                } else if (value.items.contains("route")) {
                                                    listingAddress.street = value.title
                                                } else if (value.items.contains("administrative_area_level_1")) {
                                                    listingAddress.state = value.title
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Animates to the point at the given zoom. While googleMap is null it builds the update and
     * drops it.
     */
    fun moveCamera(latitude: Double, longitude: Double, zoom: Float) {
        var latLng = LatLng(latitude, longitude)
        var cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom)
        googleMap?.let {
            it.animateCamera(cameraUpdate)
        }

    }

    /**
     * Geocodes the point, adds a draggable marker there and moves the camera. Passing the current
     * zoom makes the camera only pan.
     */
    fun placeMarker(latitude: Double, longitude: Double, zoom: Float) {
        val latLng = LatLng(latitude, longitude)
        reverseGeocode(latLng)

        // Create a marker for the user's pick location
        if (googleMap != null) {

            val marker = MarkerOptions()

            marker.position(latLng)
            marker.draggable(true)
            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker))

            // Adding a marker does not remove earlier ones. The map-click handler clears the map
            // before calling this.
            googleMap!!.addMarker(marker)
        }

        moveCamera(latitude, longitude, zoom)
    }

    /**
     * Synchronized on the activity instance, so two calls cannot build clients at the same time.
     */
    @Synchronized
    fun initGoogleApiClient() {
        googleApiClient = GoogleApiClient.Builder(this)
            .addApi(LocationServices.API)
            .build()

        // connect is asynchronous, and requestLocationSettings uses the client right after this
        // returns.
        googleApiClient!!.connect()
    }

    /**
     * Shows or hides the toolbar search bar and drives the sheet and the keyboard with it.
     */
    fun setSearchVisible(visible: Boolean) {
        if (visible) {
            findViewById<LinearLayout>(R.id.toolbarSearchLayout).visibility = View.VISIBLE
            findViewById<EditText>(R.id.toolbarLocationSearchEditText).requestFocus()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(findViewById<EditText>(R.id.toolbarLocationSearchEditText), InputMethodManager.SHOW_IMPLICIT)
            expandSearchSheet()

        } else {

            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(findViewById<EditText>(R.id.toolbarLocationSearchEditText).windowToken, 0)
            // Clearing the text fires onTextChanged with an empty string, which empties the
            // suggestion list.
            findViewById<EditText>(R.id.toolbarLocationSearchEditText).setText("")

            // Collapses the sheet 300 ms later, after the 200 ms reveal animation below has
            // finished.
            Handler().postDelayed({ collapseSearchSheet() }, 300)

        }
        if (AppHelper.isLollipopOrLater()) {
            // The reveal radius is the toolbar's diagonal. A toolbar 168 px high and 1080 px wide
            // gives about 1093 px, which is enough to cover it from a corner.
            val finalRadius = Math.hypot(
                findViewById<Toolbar>(R.id.toolbar).height.toDouble(), findViewById<Toolbar>(R.id.toolbar).width.toDouble()
            ).toFloat()

            // Showing grows the circle from 0 to the diagonal, and hiding shrinks it back to 0.
            val startRadius = if (visible) 0f else finalRadius
            val endRadius = if (visible) finalRadius else 0f
            // Centered on the toolbar's right edge at top minus half the height.
            val anim = ViewAnimationUtils.createCircularReveal(
                findViewById<LinearLayout>(R.id.toolbarSearchLayout),
                findViewById<Toolbar>(R.id.toolbar).right, findViewById<Toolbar>(
                    R.id.toolbar
                ).top - findViewById<Toolbar>(R.id.toolbar).height / 2, startRadius, endRadius
            )
            anim.interpolator = AccelerateDecelerateInterpolator()
            anim.duration = 200
            anim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {

                }

                // The layout goes GONE only after the shrink finishes, so the animation stays
                // visible. Invalidating the menu lets onCreateOptionsMenu inflate it again once
                // the bar is hidden.
                override fun onAnimationEnd(animator: Animator) {

                    if (!visible)
                        findViewById<LinearLayout>(R.id.toolbarSearchLayout).visibility = View.GONE
                    invalidateOptionsMenu()
                    anim.removeAllListeners()
                }

                override fun onAnimationCancel(animator: Animator) {

                }

                override fun onAnimationRepeat(animator: Animator) {

                }
            })
            anim.start()
        } else {
            // Without the animation, hiding takes effect at once and showing needs no extra step.
            if (!visible)
                findViewById<LinearLayout>(R.id.toolbarSearchLayout).visibility = View.GONE
        }
    }

    /**
     * Delegates to toggleMyLocation and ignores the view.
     */
    fun showMyLocation(view: View) {
        toggleMyLocation()
    }

    private fun toggleMyLocation() {
        // Turning off resets the flag and the icon and stops any update still awaited.
        if (locationActive) {
            locationManager?.removeUpdates(locationListener)
            locationActive = false
            findViewById<ImageButton>(R.id.myLocationButton).setImageResource(R.drawable.ic_gps_off)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            // The user's answer comes back through onRequestPermissionsResult, which starts
            // updates only if permission was granted.
            requestLocationPermission()
        } else {
            startLocationUpdates()
        }
    }

    /**
     * Asks for fine location under permissionRequestCode, and only while it is not yet granted.
     */
    private fun requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            val showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)

            val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)

            if (showRationale) {

                ActivityCompat.requestPermissions(
                    this,
                    permissions,
                    permissionRequestCode
                )
            } else {

                ActivityCompat.requestPermissions(this, permissions, permissionRequestCode)
            }
        }
    }

    /**
     * Reached from a tap, a granted permission or a resolved settings dialog. Each path needs fine
     * location to be granted.
     */
    private fun startLocationUpdates() {
        // Shows the map's own location dot. The map's built-in location button stays disabled in
        // onMapReady.
        googleMap?.isMyLocationEnabled = true
        if (locationManager == null) {
            locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }
        // The updates come from this provider. When it is off, a settings check runs instead. A
        // successful resolution comes back through onActivityResult, which calls this method again.
        if (locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(this, resources.getString(R.string.WAIT_FOR_LOCATION), Toast.LENGTH_SHORT)
                .show()

            locationActive = true
            findViewById<ImageButton>(R.id.myLocationButton).setImageResource(R.drawable.ic_gps_on)

            if (locationManager != null) {

                // Zero time and zero distance mean the first fix comes as soon as possible. The
                // listener then unregisters after that fix.
                locationManager!!.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    0,
                    0f,
                    locationListener
                )
            }
        } else {
            // Nothing here sets locationActive, so the button stays off until the settings dialog
            // resolves and this method runs again.
            requestLocationSettings()
        }

    }

    /**
     * Called only from the listener, which is registered after locationManager is set. Setting it
     * to null makes the next start fetch the service again.
     */
    private fun removeLocationUpdates() {
        locationManager!!.removeUpdates(locationListener)
        locationManager = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // A fix still awaited when the screen closes must not reach it afterwards.
        locationManager?.removeUpdates(locationListener)
    }

    /**
     * The caller receives listingAddress under the key "listingAddress" with RESULT_OK.
     */
    private fun returnListingAddress() {
        // Pass the location's address to the Parent Activity
        val locationIntent = Intent()
        locationIntent.putExtra("listingAddress", listingAddress)
        setResult(Activity.RESULT_OK, locationIntent)
        finish()
        this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out)
    }

    /**
     * Opens the sheet and sets sheetCollapsed at once, without waiting for the sheet callback.
     */
    private fun expandSearchSheet() {

        // Each time the sheet opens, the suggestions start again from the stored recent searches.
        sheetCollapsed = false
        bottomSheetBehavior!!.setState(BottomSheetBehavior.STATE_EXPANDED)
        val db = UserDatabaseHelper(this)
        predictions.clear()
        predictions.addAll(db.allUsers)
        searchAdapter.notifyDataSetChanged()

    }

    /**
     * true means an address has loaded: save is enabled and the spinner is hidden. false means a
     * lookup is pending: save is grayed out and the spinner shows.
     */
    private fun setLoadingState(loaded: Boolean) {
        if (loaded) {

            findViewById<Button>(R.id.saveButton).setTextColor(ContextCompat.getColor(this, R.color.white))
            findViewById<Button>(R.id.saveButton).isEnabled = true
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.notificationImageView).visibility = View.VISIBLE
        } else {
            findViewById<Button>(R.id.saveButton).setTextColor(ContextCompat.getColor(this, R.color.text_gray))
            findViewById<Button>(R.id.saveButton).isEnabled = false
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.notificationImageView).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.addressTextView).text = ""
        }
    }

    /**
     * Acts only while the sheet is open, so a second delayed call does nothing.
     */
    private fun collapseSearchSheet() {
        if (!sheetCollapsed) {
            bottomSheetBehavior!!.setState(BottomSheetBehavior.STATE_COLLAPSED)
            predictions.clear()

            searchAdapter.notifyDataSetChanged()
            sheetCollapsed = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_listing_location)

        // All views, listeners and the map request are set up here, once per creation.
        setupWindowAndFonts()
    }

    /**
     * The main menu is inflated only while the search bar is not VISIBLE, so the search icon goes
     * away while searching.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        // Inflate the menu; this adds items to the action bar if it is present.
        if (findViewById<LinearLayout>(R.id.toolbarSearchLayout).visibility != View.VISIBLE)
            menuInflater.inflate(R.menu.main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Home closes an open search sheet, or else leaves with a slide animation. Any other item
     * toggles the search bar.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {

            if (!sheetCollapsed) {
                setSearchVisible(false)
            } else {
                super.onBackPressed()
                this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out)
            }
        } else {
            // The check is for GONE, so a bar that is still fading out counts as shown and the tap
            // hides it again.
            if (findViewById<LinearLayout>(R.id.toolbarSearchLayout).visibility == View.GONE)
                setSearchVisible(true)
            else
                setSearchVisible(false)
            invalidateOptionsMenu()
        }

        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful resolution of this code restarts updates. A declined dialog leaves
        // location off.
        if (resultCode == Activity.RESULT_OK && requestCode == resolutionRequestCode) {

            startLocationUpdates()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Once location is granted, the tap that asked for it goes on.
        if (requestCode == permissionRequestCode && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates()
        }
    }

    override fun onBackPressed() {
        // Back closes an open search sheet first. It leaves the screen only when the sheet is
        // collapsed.
        if (!sheetCollapsed) {

            setSearchVisible(false)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Runs when the GPS provider is off. It checks whether high-accuracy location is allowed, with
     * a 30 s interval and a 5 s fastest interval.
     */
    private fun requestLocationSettings() {
        if (googleApiClient == null) {
            initGoogleApiClient()
        }
        val mLocationRequest = LocationRequest.create()
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        mLocationRequest.setInterval((30 * 1000).toLong())
        mLocationRequest.setFastestInterval((5 * 1000).toLong())

        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(mLocationRequest)
        // Always show asks for the dialog to be shown even if the user dismissed it before.
        builder.setAlwaysShow(true)

        val result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())

        result.setResultCallback(object : ResultCallback<LocationSettingsResult> {
            override fun onResult(locationSettingsResult: LocationSettingsResult) {
                val status = locationSettingsResult.status
                // Only RESOLUTION_REQUIRED gets a response. Success or any other code does nothing
                // here, and updates start only after the dialog's result arrives.
                when (status.statusCode) {
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->
                        // Ask to turn on GPS automatically
                        status.startResolutionForResult(this@ChooseListingAddressActivity, resolutionRequestCode)
                }
            }
        })
    }

    override fun onMapReady(map: GoogleMap?) {
        googleMap = map

        googleMap?.let {
            it.uiSettings?.let {
                // Turns off the map's built-in button, since this screen uses its own
                // myLocationButton.
                it.isMyLocationButtonEnabled = false
            }
        }

        googleMap?.let {
            it.setOnMapClickListener(object : GoogleMap.OnMapClickListener {
                // Clearing removes the previous marker before a new one is placed. The zoom stays
                // where the camera already is.
                override fun onMapClick(latLng: LatLng) {
                    googleMap?.let {
                        it.clear()
                    }
                    reverseGeocode(LatLng(latLng.latitude, latLng.longitude))
                    placeMarker(latLng.latitude, latLng.longitude, googleMap?.cameraPosition?.zoom!!)
                }
            })
        }

        googleMap?.let {
            it.setOnMarkerDragListener(object : GoogleMap.OnMarkerDragListener {
                override fun onMarkerDragEnd(marker: Marker?) {
                    // The marker keeps its new position, and only the address is looked up again.
                    // Save stays disabled until that reply arrives.
                    reverseGeocode(LatLng(marker?.position!!.latitude, marker.position!!.longitude))
                }

                override fun onMarkerDragStart(marker: Marker?) {

                }

                override fun onMarkerDrag(marker: Marker?) {

                }
            })
        }

        // The first camera position comes from AppState, with startZoom as the zoom level.
        moveCamera(AppState.latitude, AppState.longitude, AppState.startZoom)
    }


}
