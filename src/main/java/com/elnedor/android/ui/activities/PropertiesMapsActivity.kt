/*
 * Shows property listings as clustered price markers on a Google map and reloads them whenever the
 * camera comes to rest over a new area. onCreate wires the map fragment, drawer, both bottom
 * sheets and the bottom menu. onMapReady installs the camera listeners and the cluster manager,
 * then moves the camera. Each camera idle runs onMapIdle, which posts refreshRunnable, which calls
 * loadProperties; its callback refills propertyItems, the single list behind both the markers and
 * the preview pager. The flags markerSelected, searching and loading decide whether a camera stop
 * reloads, and mMap exists only after onMapReady.
 */
package com.elnedor.android.ui.activities

import android.Manifest
import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.balysv.materialripple.MaterialRippleLayout
import com.bumptech.glide.Glide
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonPrimitive
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.ui.IconGenerator
import com.koushikdutta.async.future.FutureCallback
import com.elnedor.android.App
import com.elnedor.android.R
import com.elnedor.android.adapters.LocationSuggestionAdapter2
import com.elnedor.android.adapters.MenuAdapter
import com.elnedor.android.adapters.PropertyPagerAdapter
import com.elnedor.android.data.AppHelper
import com.elnedor.android.data.AppState
import com.elnedor.android.data.Constants
import com.elnedor.android.data.UserDatabaseHelper
import com.elnedor.android.data.WebService
import com.elnedor.android.model.RecentSearch as LocationStorage
import com.elnedor.android.model.MapBounds
import com.elnedor.android.model.MapMarker
import com.elnedor.android.model.PropertySummary as MapProperty
import com.elnedor.android.model.UiState
import com.elnedor.android.ui.customvievs.MapClusterRenderer

import org.json.JSONObject

/**
 * The activity is its own map-ready callback, registered in setupMapFragment, and its own cluster
 * and cluster-item click listener, registered in setupClusterManager.
 */
class PropertiesMapsActivity : BaseActivity(),
    OnMapReadyCallback,
    ClusterManager.OnClusterClickListener<MapMarker>,
    ClusterManager.OnClusterItemClickListener<MapMarker> {

    private lateinit var menuRecyclerViewAdapter: MenuAdapter
    private lateinit var locationSearchRecyclerViewAdapter: LocationSuggestionAdapter2
    lateinit var propertyPreviewViewPagerAdapter: PropertyPagerAdapter
    /**
     * Stays null until onMapReady calls setupClusterManager. The camera idle listener and the
     * loadProperties callback dereference it with !!, so both depend on the map being ready first.
     */
    private var clusterManager: ClusterManager<MapMarker>? = null
    /**
     * showLoading sets this to true when a camera move starts. While it is true, refreshRunnable
     * empties propertyItems, and a successful loadProperties response takes the empty-result
     * branch instead of showing its properties.
     */
    private var loading = false
    /**
     * True while a freehand or radius search is being set up or has been applied. showLoading and
     * onMapIdle do nothing while it is set, so panning the map does not replace the shape's
     * results.
     */
    private var searching = false
    /**
     * Set before the camera moves to a marker, cluster or preview page. The next camera idle
     * clears it instead of reloading, so browsing the current results keeps the current list.
     */
    private var markerSelected = false
    /**
     * Mirrors the GPS button. It is set by startLocationUpdates once the GPS provider is on, and
     * cleared by toggleGps.
     */
    private var gpsEnabled = false
    /**
     * The zoom of the last successful load. onMapIdle skips a reload only when the current zoom is
     * strictly greater, so zooming in over the loaded area keeps the list.
     */
    private var previousZoom = 0f
    /**
     * Assigned in onMapReady. setupAgentWidget checks isInitialized because onStart can run before
     * the map is ready.
     */
    private lateinit var mMap: GoogleMap
    /**
     * Set in setupPropertyPreview. hidePropertyPreview and showMarkerPreview use it with !!.
     */
    private var propertyPreviewBehavior: BottomSheetBehavior<*>? = null
    /**
     * Set in setupLocationsSheet. Its callback keeps locationsHidden in step with the sheet state.
     */
    private var locationsBottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Built lazily by requestLocationSettings the first time the GPS provider is found off.
     */
    private var googleApiClient: GoogleApiClient? = null
    /**
     * The area of the last load, written by loadProperties and by the first-load path of
     * onMapIdle. onMapIdle compares the new centre against it.
     */
    private var previousSearchBounds: MapBounds? = null
    /**
     * The area the next load asks for: the visible region after a camera stop, or the square
     * around an applied radius circle. It is created on demand wherever it is read while null.
     */
    private var currentSearchBounds: MapBounds? = null
    /**
     * Fetched by startLocationUpdates and set back to null by stopLocationUpdates after the first
     * fix, so each GPS request starts from a fresh lookup.
     */
    private var locationManager: LocationManager? = null
    /**
     * Set only by the one-shot map click in radius mode. The seek bar and the apply button read
     * it, and the radius controls become visible only in that click handler, so they cannot be
     * used before a point exists.
     */
    private lateinit var radiusSearchPoint: LatLng
    /**
     * The last touched point in draw mode. It is written on every touch but only logged.
     */
    private lateinit var latitude: LatLng
    /**
     * The pin placed at radiusSearchPoint. clearRadiusShapes removes it from the map and nulls it.
     */
    private var radiusMarker: Marker? = null
    /**
     * The circle being sized by the seek bar. It is removed and redrawn on every progress change,
     * and its radius in metres sets the applied search bounds.
     */
    private var radiusCircle: Circle? = null
    /**
     * The live freehand line. drawPolygon removes it once the finger lifts, and clearDrawnShapes
     * removes it and sets it to null.
     */
    private var drawnPolyline: Polyline? = null
    /**
     * The camera position of the last idle whose zoom differed from the one before. Idles at the
     * same zoom skip reclustering.
     */
    private var cameraPosition: CameraPosition? = null
    /**
     * The finished outline. While it is non-null, loadProperties sends its points, and the list
     * button hands it to the list screen through AppState.mapBounds.
     */
    private var drawnPolygon: PolygonOptions? = null
    /**
     * Created on first use by findCachedView. It is never cleared, so the cached views belong to
     * the single content view set in onCreate.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * The backing list of the drawer's MenuAdapter. buildNavigationMenu only appends, so callers
     * clear it first.
     */
    private var menuItems: ArrayList<UiState> = ArrayList()
    /**
     * The backing list of the location suggestion adapter. It holds either the saved places or the
     * latest predictions, never both.
     */
    private var locationSearchResults: ArrayList<LocationStorage> = ArrayList()
    /**
     * The backing list of the preview pager adapter, read from outside through the getter. The
     * pager index and the marker lookups in showMarkerPreview both refer to positions and ids in
     * this list.
     */
    var propertyItems: ArrayList<MapProperty> = ArrayList()
        private set
    /**
     * The map coordinates of every touch in the current freehand stroke, in order. drawPolyline
     * rebuilds the line from them.
     */
    private val drawnPoints: ArrayList<LatLng> = ArrayList()
    /**
     * Polygons added by drawPolygon. They are kept so clearDrawnShapes can remove them from the
     * map.
     */
    private val mapOverlays: ArrayList<Polygon> = ArrayList()
    /**
     * True until the first camera idle, which takes the immediate-load branch of onMapIdle.
     */
    private var firstLoad = true
    /**
     * Mirrors the preview sheet: false only while it is expanded. It is updated by the sheet
     * callback and by the show and hide methods.
     */
    private var previewHidden = true
    /**
     * Mirrors the locations sheet. onBackPressed and the search text watcher read it.
     */
    private var locationsHidden = true
    /**
     * The side the navigation drawer opens from. setupDrawer applies it to the NavigationView, and
     * every open, close and isDrawerOpen call passes it.
     */
    private var drawerGravity = Gravity.START

    /**
     * The request codes are distinct so onActivityResult and onRequestPermissionsResult can tell
     * the returning screens apart. Code 104 is not used by this class.
     */
    private var locationPermissionRequestCode = 101
    private var locationSettingsRequestCode = 102
    /**
     * Readable through its getter but set only here. onActivityResult rebuilds the menu when this
     * code returns RESULT_OK.
     */
    var loginRequestCode = 103
        private set
    private var filterRequestCode = 105
    /**
     * Readable through its getter but set only here. A RESULT_OK under this code moves the camera
     * to the returned lat/lon and reloads.
     */
    var propertyDetailRequestCode = 106
        private set
    private var addListingRequestCode = 107
    /**
     * Created when the activity is constructed, so refreshRunnable runs on the main thread, where
     * the views and map are touched.
     */
    private var handler: Handler = Handler()

    /**
     * Posted by onMapIdle and cancelled by showLoading, so a burst of camera moves ends in a
     * single load after the final idle.
     */
    private var refreshRunnable = object : Runnable {
        override fun run() {
            if (loading) {
                propertyItems.clear()
            }
            // The pager is refreshed even when the list was kept, and the preview is closed before
            // the new results arrive.
            propertyPreviewViewPagerAdapter.notifyDataSetChanged()
            hidePropertyPreview()
            // Every camera-driven reload resets the base URL to the listings endpoint before
            // calling loadProperties with it.
            AppState.baseUrl = WebService.getListingsEndpoint()
            loadProperties(
                AppState.listingTypeId,
                AppState.baseUrl,
                PropertyListActivity.getFirstLoad()
            )
        }
    }

    /**
     * Acts once: the first GPS fix centres the map at zoom 12, then the listener unregisters
     * itself.
     */
    private val locationListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            Log.d("onLocationChanged", " " + location.latitude)
            moveCameraTo(location.latitude, location.longitude, 12f)
            // Stopping here makes each press of the location button a single fix rather than a
            // follow mode.
            stopLocationUpdates()
        }

        override fun onStatusChanged(s: String, i: Int, bundle: Bundle?) {}

        override fun onProviderEnabled(s: String) {}

        override fun onProviderDisabled(s: String) {}
    }

    // Applies an alpha of the given percentage (0..100) to the colour.
    private fun colorWithOpacity(color: Int, percent: Double): Int {
        // The input colour is returned unchanged when percent is outside 0..100 or when parsing
        // throws.
        var result = color
        if (percent <= 100 && percent >= 0) {
            try {
                // Masking with 0xffffff drops any existing alpha, and %06X writes the remaining
                // RGB as six hex digits, e.g. "#3366CC".
                val hexColor = String.format("#%06X", 0xffffff and color)
                // For the 10 percent used by drawRadiusCircle: 10 / 100 * 255 = 25.5, truncated to
                // 25, which is "19" in base 16.
                val percentAfterCalculateInt = (percent / 100 * 255).toInt()
                val alphaHex = Integer.toString(percentAfterCalculateInt, 16)
                // Inserting the alpha after the hash gives #AARRGGBB, e.g. "#193366CC", a form
                // Color.parseColor accepts.
                result = Color.parseColor(hexColor.replace("#", "#$alphaHex"))
            } catch (e: Exception) {
            }
        }
        return result
    }

    private fun getZoomForCircle(circle: Circle?): Float {
        // 11 is the starting value when no circle exists; after the final subtraction it yields
        // zoom 10.
        var zoomLevel = 11f
        if (circle != null) {
            val radius = circle.radius
            // The scale is the radius relative to 500 m. Each doubling of the radius lowers the
            // zoom by one level.
            val scale = radius / 500.0
            // Worked values: a 500 m radius gives scale 1 and zoom 16; a 4000 m radius gives scale
            // 8, log2 3, and zoom 13. The returned value is one less than these.
            zoomLevel = (16 - Math.log(scale) / Math.log(2.toDouble())).toFloat()
        }
        // A computed zoom of exactly 0 is replaced by four levels below the map's maximum before
        // the final subtraction.
        if (zoomLevel == 0f) {
            zoomLevel = mMap.maxZoomLevel - 5
        }
        // The extra step out leaves margin around the circle, e.g. 13 for a 4000 m radius becomes
        // 12.
        return zoomLevel - 1
    }

    /**
     * Enters freehand draw mode. It swaps the bottom buttons for the draw toolbar and installs the
     * three toolbar handlers and the touch listener that turns finger movement into points.
     */
    private fun setupMapButtons() {
        (findCachedView(R.id.mapButtonsLayout) as LinearLayout).visibility = View.GONE
        // The drawer is locked closed while drawing. The close and apply handlers unlock it again.
        setDrawerLockedOrNot(false)
        (findCachedView(R.id.notificationBarStandardTextView) as TextView).text =
            resources.getString(R.string.USE_FINGER_TO_DRAW_OUTLINE)
        (findCachedView(R.id.notificationBarLeftLayout) as LinearLayout).visibility = View.GONE
        (findCachedView(R.id.circleRadiudToolbar) as Toolbar).visibility = View.VISIBLE

        (findCachedView(R.id.circleRadiudToolbarCloseButton) as ImageButton).setOnClickListener {
            // After clearing, drawPolyline(true) starts a fresh line from the now empty point
            // list.
            clearDrawnShapes()
            drawPolyline(true)
            (findCachedView(R.id.mapFrameLayout) as FrameLayout).setOnTouchListener(null)
            (findCachedView(R.id.mapButtonsLayout) as LinearLayout).visibility = View.VISIBLE
            (findCachedView(R.id.circleRadiudToolbar) as Toolbar).visibility = View.GONE
            (findCachedView(R.id.notificationBar) as RelativeLayout).visibility = View.VISIBLE
            (findCachedView(R.id.radiusControlLayout) as LinearLayout).visibility = View.GONE
            (findCachedView(R.id.notificationBarStandardTextView) as TextView).text = ""
            (findCachedView(R.id.notificationBarLeftLayout) as LinearLayout).visibility = View.VISIBLE
            setDrawerLockedOrNot(true)
            // Clearing searching lets camera stops reload the visible area again.
            searching = false
        }

        (findCachedView(R.id.circleRadiudToolbarClearButton) as TextView).setOnClickListener {
            // The clear button removes the outline but stays in draw mode with the touch listener
            // installed.
            clearDrawnShapes()
        }

        (findCachedView(R.id.applyButton) as TextView).setOnClickListener {
            (findCachedView(R.id.mapFrameLayout) as FrameLayout).setOnTouchListener(null)
            (findCachedView(R.id.mapButtonsLayout) as LinearLayout).visibility = View.VISIBLE
            (findCachedView(R.id.radiusControlLayout) as LinearLayout).visibility = View.GONE
            (findCachedView(R.id.circleRadiudToolbar) as Toolbar).visibility = View.GONE
            (findCachedView(R.id.notificationBar) as RelativeLayout).visibility = View.VISIBLE
            (findCachedView(R.id.notificationBarStandardTextView) as TextView).text = ""
            (findCachedView(R.id.notificationBarLeftLayout) as LinearLayout).visibility = View.VISIBLE
            setDrawerLockedOrNot(true)
            // The count reads 0 until the response arrives and updateListingsCount runs again.
            updateListingsCount("0")
            (findCachedView(R.id.drawButton) as ImageButton).setBackgroundColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.map_buttons_background_selected
                )
            )
            // currentSearchBounds is left as the last visible region; the outline travels as the
            // "points" parameter built from drawnPolygon.
            loadProperties(
                AppState.listingTypeId,
                AppState.baseUrl,
                PropertyListActivity.getFirstLoad()
            )
        }

        // Every touch on the map frame adds a point to the freehand outline.
        (findCachedView(R.id.mapFrameLayout) as FrameLayout).setOnTouchListener { _, event ->
            val x = event.x
            // Touch coordinates are relative to mapFrameLayout, and the projection converts them
            // to map coordinates.
            val y = event.y
            val screenX = Math.round(x)
            val screenY = Math.round(y)

            val point = Point(screenX, screenY)
            val touchedLatLng = mMap.projection.fromScreenLocation(point)
            latitude = LatLng(touchedLatLng.latitude, touchedLatLng.longitude)

            val action = event.action
            Log.d("OnTouchListener", " " + latitude)
            // ACTION_DOWN starts a new line, ACTION_MOVE extends it, and ACTION_UP adds the last
            // point and closes the stroke into a polygon. Other actions add nothing.
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    drawnPoints.add(
                        mMap.projection.fromScreenLocation(
                            Point(Math.round(event.x), Math.round(event.y))
                        )
                    )
                    drawPolyline(true)
                }
                MotionEvent.ACTION_MOVE -> {
                    drawnPoints.add(
                        mMap.projection.fromScreenLocation(
                            Point(Math.round(event.x), Math.round(event.y))
                        )
                    )
                    drawPolyline(false)
                }
                MotionEvent.ACTION_UP -> {
                    drawnPoints.add(
                        mMap.projection.fromScreenLocation(
                            Point(Math.round(event.x), Math.round(event.y))
                        )
                    )
                    drawPolyline(false)
                    drawPolygon()
                }
            }
            // Returning true consumes every touch, so the map cannot be panned or zoomed until the
            // listener is removed by the close or apply button.
            true
        }
    }

    /**
     * Acts only while the sheet is shown, so repeated calls, such as the delayed one from
     * toggleSearchBar, are harmless.
     */
    private fun hideLocationsSheet() {
        if (!locationsHidden) {
            locationsBottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
            locationSearchResults.clear()
            locationSearchRecyclerViewAdapter.notifyDataSetChanged()
            locationsHidden = true
        }
    }

    /**
     * Acts only while the preview is expanded. The sheet callback would set previewHidden as well,
     * but it is set here at once so later checks in the same pass see it.
     */
    private fun hidePropertyPreview() {
        if (!previewHidden) {
            propertyPreviewBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
            previewHidden = true
        }
    }

    /**
     * Runs on every onStart. It shows or hides the agent widget to match AppState.searchOption and
     * reloads when that changes the query.
     */
    private fun setupAgentWidget() {
        // When an agent is selected, the widget is shown and its tap and clear handlers are
        // reinstalled on each start.
        if (AppState.searchOption != null) {
            findCachedView(R.id.agentWidget)!!.visibility = View.VISIBLE
            // Glide loads the agent image into the round avatar, showing ic_user until the image
            // loads.
            Glide.with(this).load(AppState.searchOption!!.image)
                .placeholder(R.drawable.ic_user)
                .circleCrop()
                .into(findCachedView(R.id.agentWidget)!!.findViewById<ImageView>(R.id.imgAgentProfile))
            findCachedView(R.id.agentWidget)!!.findViewById<ImageView>(R.id.imgAgentProfile)
                .setOnClickListener {
                    val agentProfileActivity =
                        Intent(this@PropertiesMapsActivity, AgentProfileActivity::class.java)
                    // The agent is passed to the profile screen as JSON produced by Gson.
                    agentProfileActivity.putExtra(
                        "agent",
                        Gson().toJson(AppState.searchOption)
                    )
                    val options = ActivityOptions.makeCustomAnimation(
                        this@PropertiesMapsActivity,
                        R.anim.trans_left_in, R.anim.trans_left_out
                    )
                    ContextCompat.startActivity(this@PropertiesMapsActivity, agentProfileActivity, options.toBundle())
                }
            findCachedView(R.id.agentWidget)!!.findViewById<ImageView>(R.id.imgAgentClear)
                .setOnClickListener {
                    // Clearing the agent drops the user_id override in loadProperties, so the
                    // reload returns every owner's listings for the area.
                    AppState.searchOption = null
                    findCachedView(R.id.agentWidget)!!.visibility = View.GONE
                    loadProperties(
                        AppState.listingTypeId,
                        AppState.baseUrl,
                        PropertyListActivity.getFirstLoad()
                    )
                }
            // On the first start the map is not ready yet; in that case the first camera idle
            // performs the load instead.
            if (this::mMap.isInitialized) {
                loadProperties(
                    AppState.listingTypeId,
                    AppState.baseUrl,
                    PropertyListActivity.getFirstLoad()
                )
            }
        } else if (findCachedView(R.id.agentWidget)!!.visibility == View.VISIBLE && this::mMap.isInitialized) {
            // The agent was cleared on another screen: drop the widget and reload without it.
            findCachedView(R.id.agentWidget)!!.visibility = View.GONE
            loadProperties(AppState.listingTypeId, AppState.baseUrl, PropertyListActivity.getFirstLoad())
        }
    }

    /**
     * Wires the floating map buttons and the bottom menu. The draw and radius buttons keep their
     * on/off state only in their background colour.
     */
    @SuppressLint("RestrictedApi")
    private fun setupBottomMenu() {
        (findCachedView(R.id.notificationBarIcon) as ImageView).setColorFilter(
            ContextCompat.getColor(
                this@PropertiesMapsActivity,
                R.color.SETTING_MAIN_COLOR
            )
        )
        (findCachedView(R.id.layersButton) as ImageButton).setOnClickListener {
            // The dialog receives mMap, so the layers button works only after onMapReady.
            AppHelper.showMapTypeDialog(
                this@PropertiesMapsActivity,
                mMap
            )
        }

        (findCachedView(R.id.myLocationButton) as ImageButton).setOnClickListener {
            // The same button turns GPS tracking on or off; see toggleGps.
            toggleGps()
        }

        (findCachedView(R.id.drawButton) as ImageButton).setOnClickListener {
            // The background must be a ColorDrawable. The unselected colour means the mode is off
            // and will be entered; any other colour means it will be left.
            val buttonColor = ((findCachedView(R.id.drawButton) as ImageButton).background as ColorDrawable).color
            if (buttonColor == ContextCompat.getColor(applicationContext, R.color.map_buttons_background)) {
                // Entering draw mode first removes any radius pin and circle and resets the radius
                // button, so only one shape search is active at a time.
                clearRadiusShapes()
                setupMapButtons()
                (findCachedView(R.id.radiusButton) as ImageButton).setBackgroundColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.map_buttons_background
                    )
                )
                // The draw button only turns to the selected colour when the outline is applied.
                searching = true
            } else {
                // Leaving draw mode clears every map object, including cluster markers, then
                // reloads the visible region without points.
                drawnPolygon = null
                mMap.clear()
                clearDrawnShapes()
                (findCachedView(R.id.drawButton) as ImageButton).setBackgroundColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.map_buttons_background
                    )
                )
                // Search bounds go back to the visible region, replacing any radius square.
                currentSearchBounds = AppHelper.createStorage(mMap.projection.visibleRegion.latLngBounds)
                loadProperties(
                    AppState.listingTypeId,
                    AppState.baseUrl,
                    PropertyListActivity.getFirstLoad()
                )
                searching = false
            }
        }

        (findCachedView(R.id.radiusButton) as ImageButton).setOnClickListener {
            val buttonColor = ((findCachedView(R.id.radiusButton) as ImageButton).background as ColorDrawable).color
            if (buttonColor == ContextCompat.getColor(applicationContext, R.color.map_buttons_background)) {
                // Entering radius mode removes any outline first and resets the draw button's
                // colour.
                clearDrawnShapes()
                resetRadiusSearch()
                (findCachedView(R.id.drawButton) as ImageButton).setBackgroundColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.map_buttons_background
                    )
                )
                searching = true
            } else {
                (findCachedView(R.id.radiusButton) as ImageButton).setBackgroundColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.map_buttons_background
                    )
                )
                // Leaving radius mode removes the pin and circle, then reloads the visible region.
                clearRadiusShapes()
                (findCachedView(R.id.notificationBarLeftLayout) as LinearLayout).visibility = View.VISIBLE
                currentSearchBounds = AppHelper.createStorage(mMap.projection.visibleRegion.latLngBounds)
                loadProperties(
                    AppState.listingTypeId,
                    AppState.baseUrl,
                    PropertyListActivity.getFirstLoad()
                )
                // Clearing searching lets camera stops reload the visible area again.
                searching = false
            }
        }

        (findCachedView(R.id.bottomMenuAgentsMaterialRippleLayout) as MaterialRippleLayout).visibility = View.VISIBLE
        (findCachedView(R.id.bottomMenuleftButtonText) as TextView).text =
            resources.getString(R.string.FILTER)
        (findCachedView(R.id.bottomMenuCenterButtonText) as TextView).text =
            resources.getString(R.string.SAVE)
        (findCachedView(R.id.bottomMenuRightButtonText) as TextView).text =
            resources.getString(R.string.LIST)
        (findCachedView(R.id.bottomMenuAddListingText) as TextView).text =
            resources.getString(R.string.add_listing)
        (findCachedView(R.id.bottomMenuAgentsLayout) as LinearLayout).setOnClickListener {
            // The agents screen is started without a result, but onStart runs setupAgentWidget on
            // return to pick up any selection made there.
            val agentIntent = Intent(this@PropertiesMapsActivity, AgentsActivity::class.java)
            val options = ActivityOptions.makeCustomAnimation(
                this@PropertiesMapsActivity,
                R.anim.trans_left_in, R.anim.trans_left_out
            )
            startActivity(agentIntent, options.toBundle())
        }
        (findCachedView(R.id.bottomMenuleftButton) as LinearLayout).setOnClickListener {
            val filterActivity = Intent(this@PropertiesMapsActivity, FilterActivity::class.java)
            val options = ActivityOptions.makeCustomAnimation(
                this@PropertiesMapsActivity,
                R.anim.trans_right_in, R.anim.trans_right_out
            )
            // A RESULT_OK from the filter screen empties the list and reloads with the new
            // AppState.filterState.
            startActivityForResult(filterActivity, filterRequestCode, options.toBundle())
        }
        (findCachedView(R.id.bottomMenuCenterButton) as LinearLayout).setOnClickListener {
            // Saving and adding a listing require either a stored login email or a non-empty
            // AppState.userEmail; otherwise the login screen is opened.
            if (App.app.getPreference(Constants.loginEmailKey).isEmpty() && AppState.userEmail.isEmpty()
            ) {
                // The login screen is started for a result, so a successful login rebuilds the
                // drawer menu in onActivityResult.
                Toast.makeText(
                    this@PropertiesMapsActivity,
                    resources.getString(R.string.LOGIN_TO_YOUR_ACCOUNT),
                    Toast.LENGTH_SHORT
                ).show()
                val loginIntent = Intent(this@PropertiesMapsActivity, LoginActivity::class.java)
                startActivityForResult(loginIntent, loginRequestCode)
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
            } else {
                // When no camera stop has set the bounds yet, the visible region is used.
                if (currentSearchBounds == null) currentSearchBounds =
                    AppHelper.createStorage(mMap.projection.visibleRegion.latLngBounds)
                // The save dialog receives the centre of the search area and the current zoom.
                AppHelper.showSaveLocationDialog(
                    this@PropertiesMapsActivity,
                    currentSearchBounds!!.center,
                    mMap.cameraPosition.zoom
                )
            }
        }

        (findCachedView(R.id.bottomMenuAddListingLayout) as LinearLayout).setOnClickListener {
            // Adding a listing uses the same login check as saving.
            if (App.app.getPreference(Constants.loginEmailKey).isEmpty() && AppState.userEmail.isEmpty()
            ) {
                Toast.makeText(
                    this@PropertiesMapsActivity,
                    resources.getString(R.string.LOGIN_TO_YOUR_ACCOUNT),
                    Toast.LENGTH_SHORT
                ).show()
                val loginIntent = Intent(this@PropertiesMapsActivity, LoginActivity::class.java)
                startActivityForResult(loginIntent, loginRequestCode)
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
            } else {
                val addListingIntent =
                    Intent(this@PropertiesMapsActivity, AddListingActivity::class.java)
                val options = ActivityOptions.makeCustomAnimation(
                    this@PropertiesMapsActivity,
                    R.anim.trans_left_in, R.anim.trans_left_out
                )
                // A RESULT_OK from the add-listing screen reloads the map results.
                startActivityForResult(addListingIntent, addListingRequestCode, options.toBundle())
            }
        }

        (findCachedView(R.id.bottomMenuRightButton) as LinearLayout).setOnClickListener {
            // The list screen reads the search from AppState: the zoom, the drawn outline (or
            // null), the search area centre and the area itself.
            AppState.zoomLevel = mMap.cameraPosition.zoom
            AppState.mapBounds = drawnPolygon
            if (currentSearchBounds == null) currentSearchBounds =
                AppHelper.createStorage(mMap.projection.visibleRegion.latLngBounds)
            AppState.location = currentSearchBounds!!.center
            AppState.region = currentSearchBounds
            val propertiesListActivity =
                Intent(
                    this@PropertiesMapsActivity,
                    PropertyListActivity::class.java
                )
            startActivity(propertiesListActivity)
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
        }
    }

    /**
     * Must run after mMap is set. Routing marker clicks to the manager makes clicks reach
     * onClusterClick and onClusterItemClick, and the renderer draws each item with its price icon.
     */
    private fun setupClusterManager() {
        clusterManager = ClusterManager(this, mMap)
        clusterManager!!.setRenderer(MapClusterRenderer(applicationContext, mMap, clusterManager!!))
        mMap.setOnMarkerClickListener(clusterManager)
        clusterManager!!.setOnClusterClickListener(this)
        clusterManager!!.setOnClusterItemClickListener(this)
    }

    /**
     * The map arrives asynchronously in onMapReady; nothing here touches mMap.
     */
    private fun setupMapFragment() {
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment

        mapFragment.getMapAsync(this)
    }

    /**
     * Builds the drawer. The menu lives in a RecyclerView inside the NavigationView header, not in
     * NavigationView menu items.
     */
    private fun setupDrawer() {
        val params = DrawerLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The drawer's gravity comes from drawerGravity, which every open and close call uses too.
        params.gravity = drawerGravity
        (findCachedView(R.id.navigationView) as NavigationView).layoutParams = params
        setSupportActionBar(findCachedView(R.id.toolbar) as Toolbar)
        val drawerListener = ActionBarDrawerToggle(
            this@PropertiesMapsActivity,
            findCachedView(R.id.drawerLayout) as DrawerLayout,
            findCachedView(R.id.toolbar) as Toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        (findCachedView(R.id.drawerLayout) as DrawerLayout).addDrawerListener(drawerListener)
        // syncState draws the toggle icon to match the current drawer state.
        drawerListener.syncState()
        val navigationView = findCachedView(R.id.navigationView) as NavigationView
        // Header 0 holds the menu RecyclerView, and its top margin is set to the status bar
        // height.
        val headerView = navigationView.getHeaderView(0)
        val headerLP = headerView.layoutParams as LinearLayout.LayoutParams
        headerLP.setMargins(0, AppHelper.statusBarHeight, 0, 0)
        headerView.layoutParams = headerLP
        headerView.findViewById<RecyclerView>(R.id.menuRecyclerView)
            .layoutManager = LinearLayoutManager(this)
        // The adapter must exist before buildNavigationMenu, which calls notifyDataSetChanged on
        // it.
        menuRecyclerViewAdapter = MenuAdapter(menuItems, this@PropertiesMapsActivity)
        headerView.findViewById<RecyclerView>(R.id.menuRecyclerView).adapter =
            menuRecyclerViewAdapter

        val userEmail = App.app.getPreference(Constants.loginEmailKey)

        // The account row shows the login email, or AppState.userEmail when no email is stored.
        buildNavigationMenu(
            if (userEmail.isEmpty()) AppState.userEmail else userEmail,
            App.app.getPreference(Constants.userIdKey).isNotEmpty() || AppState.userId.isNotEmpty()
        )

        (findCachedView(R.id.toolbar) as Toolbar).setNavigationOnClickListener {
            // The toolbar icon toggles the drawer.
            if ((findCachedView(R.id.drawerLayout) as DrawerLayout).isDrawerOpen(
                    drawerGravity
                )
            ) {
                (findCachedView(R.id.drawerLayout) as DrawerLayout).closeDrawer(
                    drawerGravity
                )
            } else {
                (findCachedView(R.id.drawerLayout) as DrawerLayout).openDrawer(
                    drawerGravity
                )
            }
        }
    }

    /**
     * Three outcomes: if on, it only turns the flag and icon off; if the fine location permission
     * is missing on API 23 or later, it asks for it; otherwise it starts GPS updates.
     */
    private fun toggleGps() {
        if (gpsEnabled) {
            gpsEnabled = false
            (findCachedView(R.id.myLocationButton) as ImageButton).setImageResource(
                R.drawable.ic_gps_off
            )
        } else if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestLocationPermission()
        } else {
            startLocationUpdates()
        }
    }

    /**
     * Builds the hideable preview sheet with its pager over propertyItems and the next and
     * previous buttons.
     */
    private fun setupPropertyPreview() {
        val coordinatorLayout = findCachedView(R.id.coordinatorLayout) as CoordinatorLayout
        val behavior = BottomSheetBehavior.from(
            coordinatorLayout.findViewById<View>(R.id.propertyPreviewBottomSheet) as LinearLayout
        )
        propertyPreviewBehavior = behavior
        behavior.isHideable = true

        // The callback keeps previewHidden matched to the collapsed and expanded states; other
        // states leave it as it was.
        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, state: Int) {
                if (state == BottomSheetBehavior.STATE_COLLAPSED) {
                    previewHidden = true
                } else if (state == BottomSheetBehavior.STATE_EXPANDED) {
                    previewHidden = false
                }
            }
        })

        (findCachedView(R.id.propertyPreviewViewPager) as ViewPager).layoutParams.height =
            AppHelper.screenHeight / 3
        (findCachedView(R.id.propertyPreviewViewPager) as ViewPager).requestLayout()
        // The adapter holds propertyItems itself, so every clear or refill must be followed by
        // notifyDataSetChanged.
        propertyPreviewViewPagerAdapter = PropertyPagerAdapter(propertyItems, this@PropertiesMapsActivity)
        (findCachedView(R.id.propertyPreviewViewPager) as ViewPager).adapter = propertyPreviewViewPagerAdapter
        propertyPreviewViewPagerAdapter.notifyDataSetChanged()

        (findCachedView(R.id.previewNextButton) as ImageView).setOnClickListener {
            // markerSelected is set first so the camera idle after the move does not reload.
            markerSelected = true
            val currentItem = (findCachedView(R.id.propertyPreviewViewPager) as ViewPager).currentItem
            // On the last page the button does nothing, e.g. with 5 items and index 4.
            if (currentItem < propertyItems.size - 1) {
                moveCameraTo(
                    propertyItems[currentItem + 1].latitude.toDouble(),
                    propertyItems[currentItem + 1].longitude.toDouble(),
                    mMap.cameraPosition.zoom
                )
                (findCachedView(R.id.propertyPreviewViewPager) as ViewPager).currentItem = currentItem + 1
                propertyPreviewViewPagerAdapter.notifyDataSetChanged()
            }
        }

        (findCachedView(R.id.previewPrevButton) as ImageView).setOnClickListener {
            markerSelected = true
            val currentItem = (findCachedView(R.id.propertyPreviewViewPager) as ViewPager).currentItem
            // On the first page the button does nothing.
            if (currentItem > 0 && currentItem <= propertyItems.size - 1) {
                moveCameraTo(
                    propertyItems[currentItem - 1].latitude.toDouble(),
                    propertyItems[currentItem - 1].longitude.toDouble(),
                    mMap.cameraPosition.zoom
                )
                (findCachedView(R.id.propertyPreviewViewPager) as ViewPager).currentItem = currentItem - 1
                propertyPreviewViewPagerAdapter.notifyDataSetChanged()
            }
        }

        (findCachedView(R.id.propertyPreviewViewPager) as ViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // Swiping to a page centres the map on that property at the current zoom and flags the
            // move as a selection.
            override fun onPageSelected(selectedIndex: Int) {
                markerSelected = true
                moveCameraTo(
                    propertyItems[selectedIndex].latitude.toDouble(),
                    propertyItems[selectedIndex].longitude.toDouble(),
                    mMap.cameraPosition.zoom
                )
            }

            override fun onPageScrollStateChanged(p0: Int) {
            }
        })
    }

    // Turns the finished freehand outline into a polygon on the map.
    private fun drawPolygon() {
        // The polyline's points become the polygon, and the polyline itself is removed. The
        // polygon is tracked in mapOverlays so clearDrawnShapes can remove it. drawnPolygon stays
        // set until clearDrawnShapes and is sent by loadProperties.
        if (drawnPolyline != null) {
            drawnPolygon = PolygonOptions()
            drawnPolygon!!.addAll(drawnPolyline!!.points)
            drawnPolygon!!.strokeWidth(4f)
            drawnPolygon!!.strokeColor(Color.BLUE)
            drawnPolyline!!.remove()
            mapOverlays.add(mMap.addPolygon(drawnPolygon))
        }
    }

    /**
     * Must follow startLocationUpdates, since it dereferences locationManager. Nulling it makes
     * the next start fetch the service again.
     */
    private fun stopLocationUpdates() {
        locationManager!!.removeUpdates(locationListener)
        locationManager = null
    }

    /**
     * Opens the preview on the property behind a tapped marker and centres on it without changing
     * zoom.
     */
    private fun showMarkerPreview(marker: MapMarker) {
        markerSelected = true
        if (previewHidden) {
            propertyPreviewViewPagerAdapter.notifyDataSetChanged()
            previewHidden = false
            propertyPreviewBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
        }
        Log.d("markerIsClicked", " " + marker.type)

        // The lookup compares marker.type with each property's id. loadProperties builds each
        // MapMarker with the property id as its last argument; if nothing matches, the sheet opens
        // on its current page.
        val property = propertyItems.firstOrNull { it.id.toInt() == marker.type }

        if (property != null) {
            Log.d("markerIsClicked", " " + marker.type + " " + property.id.toInt())
            (findCachedView(R.id.propertyPreviewViewPager) as ViewPager).currentItem =
                propertyItems.indexOf(property)
            propertyPreviewViewPagerAdapter.notifyDataSetChanged()
            moveCameraTo(
                property.latitude.toDouble(), property.longitude.toDouble(),
                mMap.cameraPosition.zoom
            )
        }
    }

    /**
     * The label is the listing count as text. Exactly "500" is shown as "+500  " plus the listings
     * word; every other value, such as "0" or "12", is shown as is.
     */
    private fun updateListingsCount(label: String) {
        if (label == "500") {
            (findCachedView(R.id.notificationBarLeftTextView) as TextView).text =
                "+" + label + "  " + resources.getString(R.string.LISTINGS)
        } else {
            (findCachedView(R.id.notificationBarLeftTextView) as TextView).text =
                label + "  " + resources.getString(R.string.LISTINGS)
        }
    }

    /**
     * Opens the suggestion sheet and lists the saved places from UserDatabaseHelper; predictions
     * replace them once the search text returns results.
     */
    private fun showLocationsSheet() {
        locationsHidden = false
        locationsBottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
        val db = UserDatabaseHelper(this)
        // The list starts again from the saved searches on every show.
        locationSearchResults.clear()
        locationSearchResults.addAll(db.allUsers)
        locationSearchRecyclerViewAdapter.notifyDataSetChanged()
    }

    /**
     * Asks the system to turn location on. The request sets high accuracy, a 30 s interval and a 5
     * s fastest interval, but is used only for this settings check; the fixes themselves come from
     * LocationManager.
     */
    private fun requestLocationSettings() {
        if (googleApiClient == null) {
            buildGoogleApiClient()
        }
        val locationRequest = LocationRequest.create()
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        locationRequest.setInterval(30000)
        locationRequest.setFastestInterval(5000)
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        // setAlwaysShow asks for the dialog to be shown even when the user declined it before.
        builder.setAlwaysShow(true)
        val result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
        // Only RESOLUTION_REQUIRED shows the system dialog. Its RESULT_OK returns under
        // locationSettingsRequestCode and restarts the updates; other status codes end the request
        // silently.
        result.setResultCallback { p0 ->
            if (p0.status.statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                p0.status.startResolutionForResult(this@PropertiesMapsActivity, locationSettingsRequestCode)
            }
        }
    }

    /**
     * Runs when a camera move starts. Cancelling the pending refresh means only the final idle of
     * a series of moves triggers a load.
     */
    private fun showLoading() {
        if (!markerSelected && !searching) {
            loading = true
            hidePropertyPreview()
            // The "loading" label stays until the next load result or count update replaces it.
            handler.removeCallbacks(refreshRunnable)
            (findCachedView(R.id.notificationBarLeftTextView) as TextView).text =
                resources.getString(R.string.LOADING)
        }
    }

    /**
     * Rebuilds the drawer from AppState only, which is what the login screen's RESULT_OK leaves
     * behind.
     */
    private fun reloadMenu() {
        menuItems.clear()
        buildNavigationMenu(AppState.userEmail, AppState.userId.isNotEmpty())
    }

    private fun drawRadiusCircle(
        location: LatLng,
        radius: Double,
        color: Int,
        unit: String
    ) {
        // The seek bar value is in the configured unit. Example: 5 with the mile key gives 8045 m;
        // 5 in any other unit is treated as kilometres, giving 5000 m.
        val distanceInMeters: Double = if (unit == Constants.mileKey) {
            radius * 1609
        } else radius * 1000

        // The circle is filled with the main colour at 10 percent opacity, using colorWithOpacity.
        radiusCircle = mMap.addCircle(
            CircleOptions()
                .center(location)
                .radius(distanceInMeters)
                .fillColor(colorWithOpacity(ContextCompat.getColor(this, R.color.main_color), 10.0))
                .strokeColor(color)
                .strokeWidth(4f)
        )
    }

    /**
     * Appends the account row, a header, one row per AppState.results entry, and the fixed items,
     * in that order. The boolean parameter is not read.
     */
    private fun buildNavigationMenu(token: String, data: Boolean) {
        val constantUIState = UiState()

        // An empty token shows the sign-in/register row; otherwise the row shows the token text
        // with the user icon.
        if (token.isEmpty()) {
            constantUIState.count = R.drawable.ic_drawer_signin_register
            constantUIState.message = resources.getString(R.string.SIGNIN_REGISTER)
        } else {
            constantUIState.message = token
            constantUIState.count = R.drawable.ic_user
        }

        menuItems.add(constantUIState)
        // Rows built by addMenuItem with type 1, here SEARCH and MORE, carry code 1; the others
        // leave code at its default.
        addMenuItem(R.drawable.ic_drawer_home, R.string.SEARCH, 1)
        (0 until AppState.results.size).forEach {
            val uiState = UiState()
            uiState.count = R.drawable.ic_drawer_home
            uiState.isVisible = true
            uiState.message = AppState.results[it].name
            uiState.value = AppState.results[it].id

            menuItems.add(uiState)
        }
        addMenuItem(R.drawable.ic_drawer_favorite, R.string.FAVORITE)
        addMenuItem(R.drawable.ic_drawer_saved_searchs, R.string.SAVED_SEARCHES)
        addMenuItem(0, R.string.MORE, 1)
        addMenuItem(R.drawable.ic_drawer_about_us, R.string.about_us)
        addMenuItem(R.drawable.ic_drawer_share_this_app, R.string.SHARE_THIS_APP)
        addMenuItem(R.drawable.ic_drawer_setting, R.string.settings)

        // A single refresh after all rows are added.
        menuRecyclerViewAdapter.notifyDataSetChanged()
    }

    /**
     * The order matters: setupLocationsSheet and setupPropertyPreview create the adapters that
     * setupBottomMenu's handlers and the later load callbacks use, and the map fragment request is
     * made first so the map can load while the rest is built.
     */
    private fun setupViews() {
        val toolbarTitle = findCachedView(R.id.toolbarTitleLayout) as LinearLayout
        val titleTextView = toolbarTitle.findViewById<View>(R.id.titleTextView) as TextView
        titleTextView.text = resources.getString(R.string.MAP)

        AnimationUtils.loadAnimation(
            applicationContext,
            R.anim.abc_fade_out
        )
        AnimationUtils.loadAnimation(
            applicationContext,
            R.anim.abc_fade_in
        )

        // getMapAsync only queues the request; onMapReady fires after onCreate returns.
        setupMapFragment()
        setupDrawer()
        setupLocationsSheet()
        setupPropertyPreview()
        setupBottomMenu()
    }

    /**
     * Asks only when the permission is not granted yet. The answer arrives in
     * onRequestPermissionsResult under locationPermissionRequestCode.
     */
    private fun requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            val showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
            if (showRationale) {
                ActivityCompat.requestPermissions(this, permissions, locationPermissionRequestCode)
            } else {
                ActivityCompat.requestPermissions(this, permissions, locationPermissionRequestCode)
            }
        }
    }

    /**
     * Undoes the whole freehand search: the overlay polygons, the points, the outline options and
     * the live line. Calling it with nothing drawn does nothing.
     */
    private fun clearDrawnShapes() {
        for (polygon in mapOverlays) {
            polygon.remove()
        }
        mapOverlays.clear()
        drawnPoints.clear()
        drawnPolygon = null
        if (drawnPolyline != null) {
            drawnPolyline!!.remove()
            drawnPolyline = null
        }
    }

    /**
     * Removes the radius pin and circle from the map. Only the pin reference is set back to null.
     */
    private fun clearRadiusShapes() {
        if (radiusCircle != null) radiusCircle!!.remove()
        if (radiusMarker != null) {
            radiusMarker!!.remove()
            radiusMarker = null
        }
    }

    /**
     * Appends a menu row and returns it. A type or icon of 0 or less leaves code or count unset;
     * for example, (0, MORE, 1) gives a row with code 1 and no icon.
     */
    private fun addMenuItem(icon: Int, title: Int, type: Int = 0): UiState {
        val uiState = UiState()

        if (type > 0) {
            uiState.code = type
        }

        if (icon > 0) {
            uiState.count = icon
        }

        uiState.message = resources.getString(title)
        menuItems.add(uiState)

        return uiState
    }

    /**
     * Enters radius mode: it shows the radius toolbar, resets the seek bar and installs a one-shot
     * map click for the centre point.
     */
    private fun resetRadiusSearch() {
        // Radius searches never send outline points.
        drawnPolygon = null
        (findCachedView(R.id.mapButtonsLayout) as LinearLayout).visibility = View.GONE
        setDrawerLockedOrNot(false)
        (findCachedView(R.id.notificationBarStandardTextView) as TextView).text =
            resources.getString(R.string.TAP_A_POINT_ON_MAP)
        (findCachedView(R.id.notificationBarLeftLayout) as LinearLayout).visibility = View.GONE
        (findCachedView(R.id.circleRadiudToolbar) as Toolbar).visibility = View.VISIBLE
        (findCachedView(R.id.radiusSeekBar) as SeekBar).max =
            resources.getString(R.string.SETTING_RADIUS_SEARCH_MAX).toInt()
        (findCachedView(R.id.radiusSeekBar) as SeekBar).progress = 0
        (findCachedView(R.id.radiusSeekBar) as SeekBar).max =
            resources.getString(R.string.SETTING_RADIUS_SEARCH_MAX).toInt()
        (findCachedView(R.id.radiusSeekBar) as SeekBar).thumb =
            resources.getDrawable(R.drawable.ic_seek_thumb_normal)
        (findCachedView(R.id.radiusSeekBar) as SeekBar).progressDrawable.setColorFilter(
            ContextCompat.getColor(applicationContext, R.color.map_radius_search_seek_bar_background),
            PorterDuff.Mode.MULTIPLY
        )

        (findCachedView(R.id.radiusSeekBar) as SeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Each change redraws the circle at radiusSearchPoint with the new radius and updates
            // the label, e.g. "5 km" when the unit string reads "km".
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // A value of 0 draws nothing, which is also why apply requires progress above 0.
                if (progress == 0) return
                if (radiusCircle != null) radiusCircle!!.remove()
                drawRadiusCircle(
                    radiusSearchPoint,
                    progress.toDouble(),
                    ContextCompat.getColor(applicationContext, R.color.main_color),
                    resources.getString(R.string.SETTING_RADIUS_SEARCH_UNIT)
                )
                (findCachedView(R.id.radiusSearchLabel) as TextView).text =
                    "$progress ${resources.getString(R.string.SETTING_RADIUS_SEARCH_UNIT)}"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Touching the thumb zooms the map to fit the current circle, using
                // getZoomForCircle.
                if (radiusCircle != null) {
                    moveCameraTo(
                        radiusCircle!!.center.latitude,
                        radiusCircle!!.center.longitude,
                        getZoomForCircle(radiusCircle)
                    )
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // Only the first tap places the centre, because the handler removes itself. Clear installs
        // it again through resetRadiusSearch.
        mMap.setOnMapClickListener { latLng ->
            (findCachedView(R.id.radiusControlLayout) as LinearLayout).visibility = View.VISIBLE
            radiusSearchPoint = latLng

            val markerOptions = MarkerOptions()
            markerOptions.position(latLng)
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker))
            // The returned marker is kept so clearRadiusShapes can remove it.
            radiusMarker = mMap.addMarker(markerOptions)

            moveCameraTo(latLng.latitude, latLng.longitude, mMap.cameraPosition.zoom)
            mMap.setOnMapClickListener(null)
        }

        (findCachedView(R.id.circleRadiudToolbarCloseButton) as ImageButton).setOnClickListener {
            // This handler replaces the draw-mode one on the same button. Whichever mode was
            // entered last owns the close, clear and apply buttons.
            clearRadiusShapes()
            (findCachedView(R.id.mapButtonsLayout) as LinearLayout).visibility = View.VISIBLE
            (findCachedView(R.id.circleRadiudToolbar) as Toolbar).visibility = View.GONE
            (findCachedView(R.id.notificationBar) as RelativeLayout).visibility = View.VISIBLE
            (findCachedView(R.id.radiusControlLayout) as LinearLayout).visibility = View.GONE
            (findCachedView(R.id.notificationBarStandardTextView) as TextView).text = ""
            (findCachedView(R.id.notificationBarLeftLayout) as LinearLayout).visibility = View.GONE
            setDrawerLockedOrNot(true)
            // Clearing searching lets camera stops reload the visible area again.
            searching = false
            (findCachedView(R.id.notificationBarLeftLayout) as LinearLayout).visibility = View.VISIBLE
            mMap.setOnMapClickListener(null)
        }

        (findCachedView(R.id.circleRadiudToolbarClearButton) as TextView).setOnClickListener {
            // Removes the shapes, then calls resetRadiusSearch again, which reinstalls the
            // one-shot map click so a new centre can be chosen.
            clearRadiusShapes()
            resetRadiusSearch()
        }

        (findCachedView(R.id.applyButton) as TextView).setOnClickListener {
            (findCachedView(R.id.mapButtonsLayout) as LinearLayout).visibility = View.VISIBLE
            (findCachedView(R.id.radiusControlLayout) as LinearLayout).visibility = View.GONE
            (findCachedView(R.id.circleRadiudToolbar) as Toolbar).visibility = View.GONE
            (findCachedView(R.id.notificationBar) as RelativeLayout).visibility = View.VISIBLE
            (findCachedView(R.id.notificationBarStandardTextView) as TextView).text = ""
            (findCachedView(R.id.notificationBarLeftLayout) as LinearLayout).visibility = View.VISIBLE
            setDrawerLockedOrNot(true)
            // Progress above 0 implies a circle exists, since onProgressChanged draws one for
            // every non-zero value.
            if ((findCachedView(R.id.radiusSeekBar) as SeekBar).progress > 0) {
                // searching stays true after applying, so camera moves keep the radius results
                // until the radius button is pressed again.
                searching = true
                Log.d(
                    "radiusSeekBar",
                    " " + (findCachedView(R.id.radiusSeekBar) as SeekBar).progress + " " + radiusSearchPoint
                )
                (findCachedView(R.id.radiusButton) as ImageButton).setBackgroundColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.map_buttons_background_selected
                    )
                )
                // The search bounds enclose the drawn circle: its radius in metres (km, or miles
                // when the unit is "mile"), taken to the south-west and north-east corners.
                currentSearchBounds =
                    AppHelper.createStorage(
                        AppHelper.getBoundsAround(
                            radiusSearchPoint,
                            radiusCircle!!.radius * Math.sqrt(2.0)
                        )
                    )
                // The request uses the square around the circle built above, not the visible map.
                loadProperties(
                    AppState.listingTypeId,
                    AppState.baseUrl,
                    PropertyListActivity.getFirstLoad()
                )
            } else {
                // With no radius chosen, nothing loads and normal camera reloads resume.
                searching = false
            }
            // Also removes the centre-point handler if no point was tapped yet.
            mMap.setOnMapClickListener(null)
        }
    }

    /**
     * True unlocks the drawer, false locks it closed; the search and shape modes lock it while
     * active.
     */
    private fun setDrawerLockedOrNot(unlocked: Boolean) {
        if (unlocked) {
            (findCachedView(R.id.drawerLayout) as DrawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        } else {
            (findCachedView(R.id.drawerLayout) as DrawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
    }

    /**
     * Every caller checks the fine location permission first: toggleGps, the permission result,
     * and the settings result that follows a checked start.
     */
    @SuppressLint("MissingPermission")
    private fun startLocationUpdates() {
        // The blue location dot is shown even if GPS turns out to be off and the settings dialog
        // is requested instead.
        mMap.isMyLocationEnabled = true
        if (locationManager == null) locationManager =
            getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The updates come from the GPS provider that is checked here. If GPS is off, the settings
        // dialog is requested instead, and a RESULT_OK return calls this method again.
        if (locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(
                this@PropertiesMapsActivity,
                resources.getString(R.string.WAIT_FOR_LOCATION),
                Toast.LENGTH_SHORT
            ).show()
            gpsEnabled = true
            (findCachedView(R.id.myLocationButton) as ImageButton).setImageResource(
                R.drawable.ic_gps_on
            )

            // minTime 0 and minDistance 0 deliver the first available fix, after which the
            // listener unregisters.
            locationManager?.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                0L, 0f, locationListener
            )
        } else {
            requestLocationSettings()
        }
    }

    /**
     * Decides, after each camera stop, whether to reload. A selection or an active shape search
     * skips it; otherwise a load is posted, unless the centre is still in the loaded area and the
     * map was zoomed in.
     */
    private fun onMapIdle() {
        if (!markerSelected && !searching) {
            hidePropertyPreview()
            loading = false
            // Bounds are taken before the comparison so a reload uses the area now visible.
            currentSearchBounds =
                AppHelper.createStorage(mMap.projection.visibleRegion.latLngBounds)

            val delay: Long
            if (!firstLoad) {
                // The reload is skipped only when the new centre lies in the loaded area and the
                // zoom is strictly above previousZoom. In that case only the visible count is
                // refreshed. previousZoom is 20 after a failed or rejected load, so after one of
                // those this path needs a zoom above 20.
                if (AppHelper.isCenterInBounds(previousSearchBounds!!, currentSearchBounds!!) &&
                    !(mMap.cameraPosition.zoom <= previousZoom)
                ) {
                    updateListingsCount(
                        AppHelper.countVisiblePreviews(mMap, propertyItems).toString()
                    )
                    return
                }
                // The short delay lets a move that starts right away cancel the load through
                // showLoading.
                delay = 10L
            } else {
                firstLoad = false
                // showLoading shows the loading label, then loading is set back to false so
                // refreshRunnable keeps the list and loadProperties accepts the first response.
                showLoading()
                loading = false
                currentSearchBounds =
                    AppHelper.createStorage(mMap.projection.visibleRegion.latLngBounds)
                // Setting previousSearchBounds here means the first non-first idle has bounds to
                // compare.
                previousSearchBounds = currentSearchBounds
                delay = 1L
            }
            handler.postDelayed(refreshRunnable, delay)
        } else markerSelected = false
    }

    /**
     * Builds the suggestion sheet and the search text watcher. Closing the sheet also closes the
     * search bar, and each text change queries place predictions.
     */
    fun setupLocationsSheet() {
        val coordinatorLayout = findCachedView(R.id.coordinatorLayout) as CoordinatorLayout
        val behavior = BottomSheetBehavior.from(
            coordinatorLayout.findViewById<View>(R.id.locationsBottomSheet) as LinearLayout
        )
        locationsBottomSheetBehavior = behavior
        behavior.isHideable = true
        behavior.setBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, state: Int) {
                if (state == BottomSheetBehavior.STATE_COLLAPSED) {
                    locationsHidden = true
                    // A swipe that collapses the sheet also closes the search bar, clearing the
                    // text and hiding the keyboard.
                    toggleSearchBar(false)
                } else if (state == BottomSheetBehavior.STATE_EXPANDED) {
                    locationsHidden = false
                }
            }
        })

        (findCachedView(R.id.locationSearchRecyclerView) as RecyclerView).layoutManager = LinearLayoutManager(this)
        locationSearchRecyclerViewAdapter = LocationSuggestionAdapter2(locationSearchResults, this@PropertiesMapsActivity)
        (findCachedView(R.id.locationSearchRecyclerView) as RecyclerView).adapter = locationSearchRecyclerViewAdapter
        locationSearchRecyclerViewAdapter.notifyDataSetChanged()

        (findCachedView(R.id.toolbarLocationSearchEditText) as EditText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable) {}

            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                // While the sheet is open, each keystroke reloads the saved places first; the
                // prediction callback then clears them and shows the results.
                if (behavior.isHideable && !locationsHidden) {
                    showLocationsSheet()
                }
                if ((findCachedView(R.id.toolbarLocationSearchEditText) as EditText).text.toString().isNotEmpty()) {
                    // The callback clears the list first, so a failed request or a non-OK status
                    // leaves it empty.
                    WebService.fetchPlacePredictions((findCachedView(R.id.toolbarLocationSearchEditText) as EditText).text.toString(), object : FutureCallback<String> {
                        override fun onCompleted(e: Exception?, result: String?) {
                            locationSearchResults.clear()
                            locationSearchRecyclerViewAdapter.notifyDataSetChanged()
                            if (e == null && result != null) {
                                val jsonObject = JSONObject(result)
                                // Only a JSON reply with both keys and a "status" of "OK" is
                                // shown; any other reply keeps the list empty.
                                if (jsonObject.has("status") && jsonObject.has("predictions") &&
                                    jsonObject.getString("status") == "OK"
                                ) {
                                    // Gson maps each prediction onto a LocationStorage.
                                    val places = Gson().fromJson(
                                        jsonObject.getJSONArray("predictions").toString(),
                                        Array<LocationStorage>::class.java
                                    )
                                    val temps = places.asList()

                                    val users = UserDatabaseHelper(applicationContext).allUsers

                                    // Mark suggestions that are already stored as favourites.
                                    for (i in temps.indices) {
                                        for (j in users.indices) {
                                            Log.d("placeId", " " + temps[i].placeId + " " + users[j].placeId)
                                            if (temps[i].placeId == users[j].placeId) {
                                                temps[i].recent = "1"
                                            }
                                        }
                                    }

                                    // The predictions, with saved places marked recent = "1",
                                    // become the list.
                                    locationSearchResults.addAll(temps)
                                    locationSearchRecyclerViewAdapter.notifyDataSetChanged()
                                }
                            }
                        }
                    })
                } else {
                    // Emptying the text empties the list without a request.
                    locationSearchResults.clear()
                    locationSearchRecyclerViewAdapter.notifyDataSetChanged()
                }
            }
        })

        (findCachedView(R.id.toolbarSearchBackButton) as ImageView).setOnClickListener {
            // The back arrow closes the bar the same way a collapse does.
            toggleSearchBar(false)
        }
    }

    /**
     * Builds the query from the search area, the listing type, filters, outline and agent, then
     * posts it. The response replaces propertyItems and the markers or, on failure, shows an
     * alert.
     */
    fun loadProperties(listingID: String, method: String, firstPage: Boolean) {
        // The listing type is stored globally, so later reloads from refreshRunnable and the other
        // callers reuse it.
        AppState.listingTypeId = listingID
        hidePropertyPreview()
        if (currentSearchBounds == null) currentSearchBounds =
            AppHelper.createStorage(mMap.projection.visibleRegion.latLngBounds)
        // This area becomes the reference that onMapIdle compares later centres against.
        previousSearchBounds = currentSearchBounds

        (findCachedView(R.id.loadPropertyProgressBar) as ProgressBar).visibility = View.VISIBLE
        // Insertion order decides which value wins. user_id from userId is written only when
        // firstPage is false. AppState.filterState params then overwrite any key, and a selected
        // agent overwrites user_id last.
        val params = LinkedHashMap<String, String>()
        params["listing_type"] = listingID
        // Sent as a fixed value on every request.
        params["property_type"] = "-1"
        // The corners of the current search area: the visible region, or the radius bounds.
        params["nelat"] = currentSearchBounds!!.bounds.northeast.latitude.toString()
        params["nelng"] = currentSearchBounds!!.bounds.northeast.longitude.toString()
        params["swlat"] = currentSearchBounds!!.bounds.southwest.latitude.toString()
        params["swlng"] = currentSearchBounds!!.bounds.southwest.longitude.toString()
        if (!firstPage) {
            params["user_id"] = AppState.userId
        }
        if (AppState.filterState != null) {
            // Each filter record contributes its entry key as the parameter name and the value's
            // key as the parameter value. records must be non-null whenever filterState is set.
            val map = AppState.filterState!!.records!!
            for (next in map.entries) {
                params[next.key] = next.value.key
            }
        }
        if (drawnPolygon != null) {
            val jsonArray = JsonArray()

            // Each vertex becomes a "lat lng" string, e.g. ["52.1 4.3", "52.2 4.4"], and the array
            // is sent as its JSON text.
            for (point in drawnPolygon!!.points) {
                jsonArray.add(JsonPrimitive(point.latitude.toString() + " " + point.longitude.toString()))
            }
            params["points"] = jsonArray.toString()
        }

        if (AppState.searchOption != null) {
            params["user_id"] = AppState.searchOption!!.id.toString()
        }
        Log.i("hashMap", params.toString())
        WebService.postLocalized(object : FutureCallback<String> {
            override fun onCompleted(exception: Exception?, result: String?) {
                (findCachedView(R.id.loadPropertyProgressBar) as ProgressBar).visibility =
                    View.GONE

                // Set before parsing, so any failed, rejected or discarded response leaves 20,
                // which blocks the zoom-in skip in onMapIdle.
                previousZoom = 20f
                // A null, empty or failed response only hides the progress bar and shows an alert;
                // the old markers and list stay.
                if (exception == null && result != null && result.isNotEmpty()) {
                    Log.i("data", result)
                    val jsonObject = JSONObject(result)
                    // A response with success true is used only when no camera move has set
                    // loading since; otherwise the else branch empties the map.
                    if (!loading && jsonObject.has("success") && jsonObject.getBoolean("success")) {
                        val temp = Gson().fromJson(
                            jsonObject.getJSONObject("data").getJSONArray("properties").toString(),
                            Array<MapProperty>::class.java
                        )
                        val properties = temp.asList()
                        // The zoom at the time of the response becomes the reference for the skip
                        // test in onMapIdle.
                        previousZoom = mMap.cameraPosition.zoom

                        // The old markers and previews are removed before the new list is checked,
                        // so a successful but empty list shows an empty map and a count of 0.
                        propertyItems.clear()
                        propertyPreviewViewPagerAdapter.notifyDataSetChanged()
                        updateListingsCount("0")
                        clusterManager!!.clearItems()
                        clusterManager!!.cluster()
                        if (properties.isNotEmpty()) {
                            // One generator draws every marker's price bubble in the main colour.
                            val generator = IconGenerator(this@PropertiesMapsActivity)
                            generator.setStyle(3)
                            generator.setColor(
                                ContextCompat.getColor(
                                    applicationContext,
                                    R.color.main_color
                                )
                            )
                            // The list is cleared again just before the refill.
                            propertyItems.clear()
                            propertyItems.addAll(properties)
                            propertyPreviewViewPagerAdapter.notifyDataSetChanged()
                            for (item in properties) {
                                val latitude = item.latitude.toDouble()
                                val longitude = item.longitude.toDouble()
                                val icon = BitmapDescriptorFactory.fromBitmap(generator.makeIcon(item.price))
                                val id = item.id.toInt()

                                // Markers go to the cluster manager, not straight onto the map, so
                                // they can be grouped.
                                clusterManager!!.addItem(MapMarker(icon, latitude, longitude, id))
                            }
                            updateListingsCount(properties.size.toString())
                            // Clustering again renders the new items.
                            clusterManager!!.cluster()
                        }
                    } else {
                        // An unsuccessful reply empties the map and sets the count to 0, as for an
                        // empty list.
                        propertyItems.clear()
                        clusterManager!!.clearItems()
                        clusterManager!!.cluster()
                        propertyPreviewViewPagerAdapter.notifyDataSetChanged()
                        updateListingsCount("0")
                    }
                } else {
                    AppHelper.showAlert(
                        this@PropertiesMapsActivity,
                        resources.getString(R.string.ERROR_OCCURRED_TRY_AGAIN)
                    )
                }
            }
        }, method, params)
    }

    /**
     * Animates to the point at the given zoom. The move start and idle callbacks from onMapReady
     * fire for it too.
     */
    fun moveCameraTo(latitude: Double, longitude: Double, zoom: Float) {
        val cameraUpdate = CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), zoom)
        mMap.animateCamera(cameraUpdate)
    }

    /**
     * Returning true consumes the click, so the map's default marker behaviour does not run.
     */
    override fun onClusterItemClick(item: MapMarker?): Boolean {
        showMarkerPreview(item!!)
        return true
    }

    /**
     * true opens the search bar with the keyboard and the suggestion sheet; false closes them and
     * clears the text. Both directions lock or unlock the drawer and animate the bar on Lollipop
     * and later.
     */
    fun toggleSearchBar(toggle: Boolean) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        if (toggle) {
            // Opening search closes the preview so only one sheet is up.
            hidePropertyPreview()
            (findCachedView(R.id.toolbarSearchLayout) as LinearLayout).visibility = View.VISIBLE
            (findCachedView(R.id.toolbarLocationSearchEditText) as EditText).requestFocus()
            inputMethodManager.showSoftInput(
                findCachedView(R.id.toolbarLocationSearchEditText) as EditText,
                InputMethodManager.SHOW_IMPLICIT
            )
            showLocationsSheet()
            setDrawerLockedOrNot(false)
        } else {
            setDrawerLockedOrNot(true)
            inputMethodManager.hideSoftInputFromWindow((findCachedView(R.id.toolbarLocationSearchEditText) as EditText).windowToken, 0)
            (findCachedView(R.id.toolbarLocationSearchEditText) as EditText).setText("")
            // The sheet is hidden after 300 ms, once the keyboard has gone; hideLocationsSheet
            // ignores the call if the sheet is already hidden.
            Handler().postDelayed({ hideLocationsSheet() }, 300L)
        }

        if (AppHelper.isLollipopOrLater()) {
            // The reveal radius is the toolbar diagonal, so the circle covers it from the right
            // edge. Example: 1080 x 168 gives about 1093 px.
            val revealRadius = Math.hypot(
                (findCachedView(R.id.toolbar) as Toolbar).height.toDouble(),
                (findCachedView(R.id.toolbar) as Toolbar).width.toDouble()
            ).toFloat()
            // Opening grows from 0 to the diagonal; closing shrinks from the diagonal to 0.
            val startRadius = if (toggle) 0f else revealRadius
            val endRadius = if (!toggle) 0f else revealRadius

            val cx = (findCachedView(R.id.toolbar) as Toolbar).right
            val cy = (findCachedView(R.id.toolbar) as Toolbar).top - (findCachedView(R.id.toolbar) as Toolbar).height / 2

            val anim: Animator = ViewAnimationUtils.createCircularReveal(
                findCachedView(R.id.toolbarSearchLayout) as LinearLayout,
                cx,
                cy,
                startRadius,
                endRadius
            )
            anim.interpolator = AccelerateDecelerateInterpolator()
            anim.duration = 200L

            anim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {}

                // The bar is hidden only after the closing animation ends. invalidateOptionsMenu
                // lets onCreateOptionsMenu show the search icon again.
                override fun onAnimationEnd(animation: Animator) {
                    if (!toggle) {
                        (findCachedView(R.id.toolbarSearchLayout) as LinearLayout).visibility = View.GONE
                    }
                    invalidateOptionsMenu()
                    anim.removeAllListeners()
                }

                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })
            anim.start()
        } else if (!toggle) {
            (findCachedView(R.id.toolbarSearchLayout) as LinearLayout).visibility = View.GONE
        }
    }

    /**
     * Builds the client for the location settings check and starts connecting.
     */
    @Synchronized
    fun buildGoogleApiClient() {
        val client = GoogleApiClient.Builder(this)
            .addApi(LocationServices.API)
            .build()
        googleApiClient = client
        client.connect()
    }

    /**
     * Only RESULT_OK returns are handled; cancelled screens change nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == locationSettingsRequestCode) {
                startLocationUpdates()
            } else if (requestCode == loginRequestCode) {
                reloadMenu()
                // The login screen must return an "email" extra; a non-empty value shows the
                // success alert.
                if (data!!.extras?.getString("email")!!.isNotEmpty()) {
                    AppHelper.showSuccessAlert(this, resources.getString(R.string.SUCCESS_LOGIN))
                }
            } else if (requestCode == filterRequestCode || requestCode == addListingRequestCode) {
                // Filter and add-listing returns empty the list and reload with the same listing
                // type and URL.
                propertyItems.clear()
                propertyPreviewViewPagerAdapter.notifyDataSetChanged()
                (findCachedView(R.id.propertyPreviewViewPager) as ViewPager).adapter = propertyPreviewViewPagerAdapter
                loadProperties(AppState.listingTypeId, AppState.baseUrl, PropertyListActivity.getFirstLoad())
            } else if (requestCode == propertyDetailRequestCode) {
                propertyItems.clear()
                clusterManager!!.clearItems()
                clusterManager!!.cluster()

                // Missing extras fall back to the default latitude and longitude from resources
                // and a zoom of "5.0".
                val lat = data!!.extras
                    ?.getString("lat", resources.getString(R.string.SETTING_MAP_DEFAULT_LATITUDE))
                if (lat != null) {
                    val latitudeValue = lat.toDouble()
                    val lon = data.extras
                        ?.getString("lon", resources.getString(R.string.SETTING_MAP_DEFAULT_LONGITUDE))
                    if (lon != null) {
                        val longitudeValue = lon.toDouble()
                        val zoomLevel = data.extras!!.getString("zoomLevel", "5.0")
                        moveCameraTo(latitudeValue, longitudeValue, zoomLevel.toFloat())
                    }
                }
                // The load uses currentSearchBounds as it stands; the camera move above triggers
                // its own idle afterwards.
                loadProperties(AppState.listingTypeId, AppState.baseUrl, PropertyListActivity.getFirstLoad())
            }
        }
    }

    /**
     * Back closes, in order: the drawer, the search bar and sheet, then the preview. Only when all
     * are closed does the activity finish.
     */
    override fun onBackPressed() {
        if ((findCachedView(R.id.drawerLayout) as DrawerLayout).isDrawerOpen(drawerGravity)) {
            (findCachedView(R.id.drawerLayout) as DrawerLayout).closeDrawer(drawerGravity)
        } else if (!locationsHidden) {
            toggleSearchBar(false)
        } else if (!previewHidden) {
            hidePropertyPreview()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_properties_map)
        // The content view must be set before setupViews, because findCachedView caches lookups in
        // it.
        setupViews()

        // AppState.notificationPropertyId is passed as propertyID and AppState.notificationCover as
        // cover. Both are cleared before the start, so a recreated activity does not open the detail screen again.
        if (AppState.notificationPropertyId.isNotEmpty()) {
            val propertyDetailIntent =
                Intent(this@PropertiesMapsActivity, PropertyDetailActivity::class.java)
            propertyDetailIntent.putExtra("cover", AppState.notificationCover)
            propertyDetailIntent.putExtra("propertyID", AppState.notificationPropertyId)
            AppState.notificationCover = ""
            AppState.notificationPropertyId = ""
            // The detail screen opens over the map, which keeps loading underneath.
            startActivity(propertyDetailIntent)
        }
    }

    /**
     * The toolbar menu is inflated only while the search bar is hidden.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if ((findCachedView(R.id.toolbarSearchLayout) as LinearLayout).visibility != View.VISIBLE) {
            menuInflater.inflate(R.menu.main, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Any toolbar item toggles the search bar according to its visibility.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if ((findCachedView(R.id.toolbarSearchLayout) as LinearLayout).visibility == View.GONE) {
            toggleSearchBar(true)
        } else {
            toggleSearchBar(false)
        }
        invalidateOptionsMenu()
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == locationPermissionRequestCode) {
            // Updates start only if the first result is granted and the permission checks as
            // granted again.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    startLocationUpdates()
                }
            } else {
                // A denial only shows a toast; the GPS button stays off.
                Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Refreshing the agent widget on each start catches a selection made or cleared on another
        // screen.
        setupAgentWidget()
    }

    fun closeDrawer() {
        (findCachedView(R.id.drawerLayout) as DrawerLayout).closeDrawer(drawerGravity)
    }

    /**
     * Looks each id up once and caches the view. A missing view is cached as null and looked up
     * again on the next call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()

        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    // Extends the freehand outline, or starts a new line when asked to.
    fun drawPolyline(newLine: Boolean) {
        // An existing line is updated with the whole point list; newLine, or no line yet, adds a
        // new polyline from the points.
        if (drawnPolyline != null && !newLine) {
            drawnPolyline!!.points = drawnPoints
        } else {
            val polylineOptions = PolylineOptions()
            polylineOptions.color(Color.BLUE)
            polylineOptions.width(10f)
            polylineOptions.addAll(drawnPoints)
            drawnPolyline = mMap.addPolyline(polylineOptions)
        }
    }

    /**
     * Zooms two levels into a tapped cluster below zoom 19, e.g. 12 goes to 14; at 19 or above it
     * only re-centres. markerSelected stops the following idle from reloading.
     */
    override fun onClusterClick(cluster: Cluster<MapMarker>?): Boolean {
        markerSelected = true
        val zoom = if (mMap.cameraPosition.zoom < 19) {
            mMap.cameraPosition.zoom + 2
        } else {
            mMap.cameraPosition.zoom
        }
        moveCameraTo(cluster!!.position.latitude, cluster.position.longitude, zoom)
        return true
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // The built-in location button is off; the custom myLocationButton drives toggleGps
        // instead.
        mMap.uiSettings.isMyLocationButtonEnabled = false
        // The bottom padding keeps the map's controls and centre clear of the bottom menu.
        mMap.setPadding(0, 0, 0, AppHelper.inchesToPixels(50.0))
        mMap.uiSettings.isZoomControlsEnabled = true

        // Reclusters and recounts visible listings only when the zoom differs from the last idle;
        // both paths then run onMapIdle.
        mMap.setOnCameraIdleListener {
            val position = googleMap.cameraPosition
            if (cameraPosition != null && cameraPosition!!.zoom == position.zoom) {
                onMapIdle()
                return@setOnCameraIdleListener
            }
            cameraPosition = position

            clusterManager!!.cluster()

            updateListingsCount(
                AppHelper.countVisiblePreviews(mMap, propertyItems).toString()
            )

            onMapIdle()
        }

        // Every camera move start, including animated ones, may cancel the pending refresh through
        // showLoading.
        mMap.setOnCameraMoveStartedListener { showLoading() }

        // Initialize the manager with the context and the mMap.
        // (Activity extends context, so we can pass 'this' in the constructor.)
        setupClusterManager()

        // This first camera move produces the first idle, and that idle runs the first-load path
        // in onMapIdle. AppState.startZoom is the zoom level.
        moveCameraTo(AppState.latitude, AppState.longitude, AppState.startZoom)
    }
}
