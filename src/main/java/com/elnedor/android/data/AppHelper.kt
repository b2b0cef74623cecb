/*
 * Collects stateless helpers in a companion object: input validation, unit and screen
 * measurements, map geometry, dialogs, alerts, animations and a network call that saves a map
 * search. Several members read the application context through App.instance.getContext() with !!,
 * so they throw if that context is null. Calls chain in a few places. The save-location dialog
 * hands a non-empty name to saveSearch, whose server reply picks showSuccessAlert or showAlert.
 * revealCircularOnLayout defers revealCircular until layout. adjustVisibleImages runs
 * centerImageVertically over each visible RecyclerView row. No member stores state between calls.
 */
package com.elnedor.android.data

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.elnedor.android.App
import com.elnedor.android.R
import com.elnedor.android.model.MapBounds
import com.elnedor.android.model.PropertySummary
import com.tapadoo.alerter.Alerter
import com.google.maps.android.SphericalUtil
import com.koushikdutta.async.future.FutureCallback

import org.json.JSONObject

import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import java.util.regex.Pattern

/**
 * AppHelper has no instance members, so callers use the companion object and never need an
 * AppHelper instance.
 */
class AppHelper {
    enum class Language { AR, EN }

    companion object {
        /** Java and Kotlin callers reach these helpers as AppHelper.helper or AppHelper.instance. */
        @JvmField val helper = this
        @JvmField val instance = this

        /**
         * Read on every access from the stored preference. An empty value falls back to AR. Any
         * other value goes through Language.valueOf, which throws IllegalArgumentException unless
         * it is exactly "AR" or "EN".
         */
        val language: Language
            get() {
                val key = App.instance.getPreference(Constants.languageKey)
                return if (key.isEmpty()) Language.AR else Language.valueOf(key)
            }

        val currentYear: Int
            get() {
                // Calendar.getInstance uses the device's default time zone and locale, so the year
                // follows local time.
                val calendar = Calendar.getInstance()
                return calendar.get(Calendar.YEAR)
            }

        /**
         * Resources.getSystem() gives the system-wide display metrics, not those of a particular
         * activity or configuration.
         */
        val screenHeight: Int
            get() = Resources.getSystem().displayMetrics.heightPixels

        val sdkVersion: Int
            get() = Build.VERSION.SDK_INT

        //Returns mime type for a given file path
        fun getMimeType(pathName: String): String {
            // getFileExtensionFromUrl returns an empty string when the path has no usable
            // extension. The lookup then gives null and the fallback below applies. For example,
            // "photo.JPG" is lowercased to "jpg" before the lookup.
            val extension = MimeTypeMap.getFileExtensionFromUrl(pathName)
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase())

            // When no mime type is known, the file is sent as plain binary data.
            return mimeType ?: "application/octet-stream"
        }

        /**
         * Reports whether the package is known to the package manager. Only NameNotFoundException
         * is treated as "not installed", so any other exception propagates to the caller.
         */
        fun isPackageInstalled(context: Context, packageName: String): Boolean {
            val pm = context.packageManager
            var found = true
            try {
                pm.getPackageInfo(packageName, 1)
            } catch (e: PackageManager.NameNotFoundException) {
                found = false
            }

            return found
        }

        fun dialPhone(context: Context, phone: String) {
            var phone = phone

            // Only a leading "00" is rewritten, so "0012345" becomes "+12345" and numbers without
            // that prefix pass unchanged.
            if (phone.startsWith("00"))
                phone = phone.replaceFirst("00","+")

            val uri: String
            val intent: Intent

            // If the com.whatsapp package is present, the number opens as a wa.me link. Otherwise
            // ACTION_DIAL opens the dialer with the number filled in and places no call by itself.
            if (isPackageInstalled(context, "com.whatsapp")) {
                uri = "https://wa.me/$phone"
                intent = Intent(Intent.ACTION_VIEW)
            } else {
                uri = "tel:" + phone
                intent = Intent(Intent.ACTION_DIAL)
            }

            intent.data = Uri.parse(uri)
            context.startActivity(intent)
        }

        fun isValidSaudiPhone(phoneNumber: String): Boolean {

            // Spaces and dashes are removed before matching, so "055 123-4567" is tested as
            // "0551234567".
            val phoneNumber2 = phoneNumber.replace(" ", "").replace("-", "")

            if(phoneNumber2.isNotEmpty()){
                // The whole string must be one listed prefix, then one character from the
                // bracketed class, then exactly seven digits. "0551234567" matches as "05", "5"
                // and "1234567", while an extra trailing digit fails because matches() needs a
                // full match.
                val pattern = Pattern.compile("(009665|9665|\\+9665|05|5)([5|0|3|6|4|9|1|8|7])([0-9]{7})", Pattern.CASE_INSENSITIVE)
                return pattern.matcher(phoneNumber2).matches()
            }else {
                return false
            }
        }

        fun isValidEmail(email: String, ignoreEmpty: Boolean): Boolean {
            return if ("" == email) ignoreEmpty else Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE).matcher(email).matches()
        }

        fun isLollipopOrLater(): Boolean {
            return sdkVersion >= Build.VERSION_CODES.LOLLIPOP

        }

        val screenSize: Point
            get() {
                // getSize fills the Point with the default display's size in pixels, x as width
                // and y as height.
                val wm = App.instance.getContext()!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val size = Point()
                wm.defaultDisplay.getSize(size)
                return size
            }

        @get:SuppressLint("ObsoleteSdkInt")
        val sdkLevel: Int
            get() = Build.VERSION.SDK_INT

        val statusBarHeight: Int
            get() {
                var result = 0
                // Looks up the platform's own "status_bar_height" dimension by name. When it is
                // not found the identifier is 0 and the height stays 0.
                val resourceId =
                    App.instance.getContext()!!.resources.getIdentifier("status_bar_height", "dimen", "android")
                if (resourceId > 0) {
                    result = App.instance.getContext()!!.resources.getDimensionPixelSize(resourceId)
                }
                return result
            }

        fun dpToPx(dp: Float, context: Context): Float {
            // densityDpi divided by the 160 dpi baseline is the scale factor. At 480 dpi, 10 dp
            // gives 10 × 3 = 30 px.
            return dp * (context.resources.displayMetrics.densityDpi / 160f)
        }

        fun showMapTypeDialog(activity: Activity, mMap: GoogleMap) {
            val dialog = Dialog(activity)
            // The window background and title feature are set before setContentView, because
            // window features must be requested before content is added.
            dialog.window?.setBackgroundDrawableResource(R.color.transparent)
            dialog.window
                ?.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_change_map_type_layout)
            val lWindowParams = dialog.window?.attributes!!
            lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT
            dialog.window!!.attributes = lWindowParams
            dialog.setCancelable(true)


            // Pre-selects the map's current type. Any type other than normal or satellite, such as
            // terrain or none, shows the hybrid option checked.
            if (mMap.mapType == GoogleMap.MAP_TYPE_NORMAL)
                dialog.findViewById<RadioButton>(R.id.normalMap).isChecked = true

            else if (mMap.mapType == GoogleMap.MAP_TYPE_SATELLITE)
                dialog.findViewById<RadioButton>(R.id.sateliteMap).isChecked = true
            else
                dialog.findViewById<RadioButton>(R.id.hybridMap).isChecked = true


            // Each option sets all three buttons explicitly, applies its map type and closes the
            // dialog, so one tap both chooses and confirms.
            dialog.findViewById<RadioButton>(R.id.normalMap).setOnClickListener {
                dialog.findViewById<RadioButton>(R.id.normalMap).isChecked = true
                dialog.findViewById<RadioButton>(R.id.sateliteMap).isChecked = false
                dialog.findViewById<RadioButton>(R.id.hybridMap).isChecked = false
                mMap.mapType = GoogleMap.MAP_TYPE_NORMAL
                dialog.dismiss()
            }

            dialog.findViewById<RadioButton>(R.id.sateliteMap).setOnClickListener {
                dialog.findViewById<RadioButton>(R.id.normalMap).isChecked = false
                dialog.findViewById<RadioButton>(R.id.hybridMap).isChecked = false
                dialog.findViewById<RadioButton>(R.id.sateliteMap).isChecked = true
                mMap.mapType = GoogleMap.MAP_TYPE_SATELLITE
                dialog.dismiss()
            }

            dialog.findViewById<RadioButton>(R.id.hybridMap).setOnClickListener {
                dialog.findViewById<RadioButton>(R.id.hybridMap).isChecked = true
                dialog.findViewById<RadioButton>(R.id.normalMap).isChecked = false
                dialog.findViewById<RadioButton>(R.id.sateliteMap).isChecked = false
                mMap.mapType = GoogleMap.MAP_TYPE_HYBRID
                dialog.dismiss()
            }
            dialog.show()
        }

         /**
          * computeOffset takes the distance in meters and a heading in degrees clockwise from
          * north. The 225° and 45° corners sit on the diagonals, so each axis spans distance/√2
          * from the center. With 1000 m, the corners are about 707 m south and west and 707 m
          * north and east, and the box is not a 2000 m square.
          */
         fun getBoundsAround(center: LatLng, distance: Double): LatLngBounds {

            val dirSouthWest = 225.0
            val dirNorthEast = 45.0

             val southWest = SphericalUtil.computeOffset(center, distance, dirSouthWest)
             val northEast = SphericalUtil.computeOffset(center, distance, dirNorthEast)

            return LatLngBounds(southWest, northEast)
        }

        fun isNetworkConnected(): Boolean {
            val connectivityManager = App.instance.getContext()!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            var connected = false
            if (connectivityManager != null) {
                // Scans every network the deprecated allNetworkInfo API reports and returns true
                // as soon as any one is CONNECTED. No such network, or a null array, gives false.
                @Suppress("DEPRECATION") val networkInfo = connectivityManager.allNetworkInfo
                if (networkInfo != null) for (ni in networkInfo) {
                    @Suppress("DEPRECATION")
                    if (ni.state == NetworkInfo.State.CONNECTED) {
                        connected = true
                    }
                }
            }
            return connected
        }

        fun inchesToPixels(inches: Double): Int {
            // The scale is xdpi / DENSITY_DEFAULT (160), so at 320 xdpi an input of 1.5 gives 3.
            val xdpi = (App.instance.getContext()!!.resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT).toDouble()
            // Math.round rounds to the nearest whole pixel, half up.
            return Math.round(inches * xdpi).toInt()
        }

         fun shareText(body:String, title: String, activity: Activity){
            // The title is shown on the chooser, and only the body travels with the intent as
            // EXTRA_TEXT.
            val textIntent = Intent(Intent.ACTION_SEND)
            textIntent.type = "text/plain"
            textIntent.putExtra(Intent.EXTRA_TEXT, body)
            activity.startActivity(Intent.createChooser(textIntent, title))
        }

        fun centerImageVertically(v: View, image: View, bottom: Int) {
            val location = IntArray(2)
            v.getLocationOnScreen(location)
            val parallax = 0.5f
            // location[1] is the view's top edge on screen. centerV is the distance from that edge
            // to half of bottom. It is positive while the row is above that midpoint and negative
            // below it.
            val centerV = bottom * parallax - location[1]
            val containerHeight = v.height
            var imgHeight = image.height
            // parallaxHeight is how much taller the image is than its container, which is the
            // range the image may slide.
            val parallaxHeight = (imgHeight - containerHeight).toFloat()
            imgHeight = bottom
            // With bottom 2000, top 500, container 400 and image 600, parallaxHeight is 200 and
            // centerV is 500, so the offset is -100 + 500/2000×200 = -50. A row with its top at 0
            // gets 0, and one with its top at 2000 gets -200.
            val zazy =
                parallaxHeight * parallax * -1 + centerV / imgHeight.toFloat() * parallaxHeight
            // Positive offsets clamp to 0, so the image never moves below the container's top
            // edge.
            image.y = (if (zazy > 0) 0 else zazy).toFloat()
        }

        fun hideKeyboard(activity: Activity) {
            try {
                // The decor view's window token works whichever view holds focus. Any failure,
                // such as a missing service, is silently ignored.
                val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
            } catch (_: Exception) {

            }
        }

        fun showPlainText(editText: EditText) {
            // Clearing the transformation method shows an EditText that uses password masking as
            // readable text. The text locale is then fixed to English.
            editText.transformationMethod = null
            editText.setTextLocale(Locale.ENGLISH)
        }

        fun revealCircular(viev: View, activity: Activity, cx: Int, cy: Int) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The end radius is 10% larger than the view's longer side, so a 400×800 view
                // reveals up to 880 px. Width and height must already be laid out, otherwise the
                // radius is 0.
                val finalRadius = Math.max(viev.width, viev.height) * 1.1

                val anim = ViewAnimationUtils.createCircularReveal(viev,
                    cx, cy,
                        0F, finalRadius.toFloat()
                )
                anim.duration = 500
                anim.interpolator = AccelerateInterpolator()
                viev.visibility = View.VISIBLE
                anim.start()
            } else {
                // Below Lollipop there is no circular reveal, and this method finishes the
                // activity instead of showing the view.
                activity.finish()
            }
        }

        // Hides the view and starts the circular reveal once it has been laid out
        fun revealCircularOnLayout(view: View, cx: Int, cy: Int, activity: Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The view is hidden first so it does not appear before the animation starts, and
                // the reveal makes it visible again.
                view.visibility = View.INVISIBLE
                val viewTreeObserver = view.viewTreeObserver
                if (viewTreeObserver.isAlive) {
                    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            revealCircular(view, activity, cx, cy)
                            // The listener removes itself after the first layout pass, so the
                            // reveal runs once. It asks the view for a fresh observer because the
                            // one captured earlier may no longer be alive.
                            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    })
                }
            } else {
                view.visibility = View.VISIBLE
            }
        }

        fun showSaveLocationDialog(activity: Activity, latLng: LatLng, zoom: Float) {
            val dialog = Dialog(activity)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.save_location_dialog_layout)
            val lWindowParams = dialog.window?.attributes!!
            lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT
            dialog.window?.attributes = lWindowParams
            dialog.setCancelable(true)

            dialog.findViewById<Button>(R.id.cancelButton).setOnClickListener {
                dialog.dismiss()
            }

            dialog.findViewById<Button>(R.id.saveButton).setOnClickListener {
                // An empty name does nothing and leaves the dialog open. Only a non-empty name
                // dismisses it and starts the request.
                if (dialog.findViewById<EditText>(R.id.edittext).getText().toString() != "") {
                    dialog.dismiss()
                    // Posting to a Handler runs hideKeyboard after the current click has finished
                    // and the dismiss has been processed. The Handler binds to the clicking
                    // thread's looper, which is the main thread here.
                    Handler().post(Runnable { hideKeyboard(activity) })
                    // Zoom and coordinates are sent as their default toString forms, so latitude
                    // 24.5 becomes "24.5".
                    saveSearch(activity, zoom.toString(),
                        dialog.findViewById<EditText>(R.id.edittext).getText().toString(),
                        latLng.latitude.toString(),
                        latLng.longitude.toString())
                }
            }
            dialog.show()
        }

        protected fun saveSearch(activity: Activity, zoom: String, name: String, latitude: String, longitude: String) {
            val params: HashMap<String, String> = HashMap()
            // The request carries the current user id from AppState with the search's name, zoom
            // and center.
            params.put("user_id", AppState.userId)
            params.put("zoom", zoom)
            params.put("name", name)
            params.put("latitude", latitude)
            params.put("longitude", longitude)

            WebService.postWithLangAndParams(object : FutureCallback<String> {
                override fun onCompleted(e: Exception?, result: String?) {
                    Log.d("addSaveSearch"," "+result)
                    // A failed call, a null body or a reply without a data object shows the
                    // generic error. A body without a "success" key shows no alert.
                    if (e == null && result != null && JSONObject(result).optJSONObject("data") != null) {
                        val res  = JSONObject(result)
                        if (res.has("success")){
                            // Both branches show the server's data.message. The success flag only
                            // decides whether it appears as a success alert or an error alert.
                            if(res.getBoolean("success")){
                                val message =  res.getJSONObject("data").getString("message")
                                showSuccessAlert(activity, message)
                            } else {
                                val message =  res.getJSONObject("data").getString("message")
                                showAlert(activity, message)
                            }
                        }
                    } else {
                        val message = activity.resources.getString(R.string.ERROR_OCCURRED_TRY_AGAIN)
                        showAlert(activity, message)
                    }
                }
            } ,WebService.addSearchEndpoint, params)
        }

        fun showSuccessAlert(activity: Activity, text: String) {
            // A success alert uses the success background color and success icon. showAlert below
            // uses the default alert color without an icon.
            val alerter = Alerter.create(activity)
            alerter.setText(text)
            alerter.setBackgroundColorRes(R.color.alerter_default_success_background)
            alerter.setIcon(R.drawable.ic_success_icon)
            alerter.show()
        }

        fun showAlert(activity: Activity, text: String) {
            val alerter = Alerter.create(activity)
            alerter.setText(text)
            alerter.setBackgroundColorRes(R.color.alerter_color)
            alerter.show()
        }

        fun createGradient(orientation: String, color: IntArray, radius: Float): Drawable {
            // A two-value array makes radius apply to all corners through the two-value rule in
            // createGradientDrawable. No stroke is drawn, because strokeWidth is 0.
            return createGradientDrawable(orientation, color, 0, 0, floatArrayOf(radius, radius))
        }

        fun createGradientDrawable(orientation: String, color: IntArray, strokeColor: Int, strokeWidth: Int, cornerRadii: FloatArray?): Drawable {
            // orientation must be an exact GradientDrawable.Orientation name such as "TOP_BOTTOM",
            // or valueOf throws IllegalArgumentException.
            val drawable = GradientDrawable(GradientDrawable.Orientation.valueOf(orientation), color)
            if (strokeWidth > 0) {
                drawable.setStroke(strokeWidth, strokeColor)
            }

            // GradientDrawable wants 8 values, an x/y pair per corner in the order top-left,
            // top-right, bottom-right, bottom-left. An array of 2 gives [a,b] to the top corners
            // (a) and bottom corners (b). An array of 4 gives each corner one radius in that
            // order. An array of 8 is used as is. Any other size leaves the corners square.
            if (cornerRadii != null && cornerRadii.size != 0) {
                if (cornerRadii.size == 2) {
                    drawable.cornerRadii = floatArrayOf(
                        cornerRadii[0],
                        cornerRadii[0],
                        cornerRadii[0],
                        cornerRadii[0],
                        cornerRadii[1],
                        cornerRadii[1],
                        cornerRadii[1],
                        cornerRadii[1]
                    )
                }
                if (cornerRadii.size == 4) {
                    drawable.cornerRadii = floatArrayOf(
                        cornerRadii[0],
                        cornerRadii[0],
                        cornerRadii[1],
                        cornerRadii[1],
                        cornerRadii[2],
                        cornerRadii[2],
                        cornerRadii[3],
                        cornerRadii[3]
                    )
                }
                if (cornerRadii.size == 8) {
                    drawable.cornerRadii = cornerRadii
                }
            }

            return drawable
        }

        fun createStorage(latLngBounds: LatLngBounds): MapBounds {
            val southwest = latLngBounds.southwest
            val northeast = latLngBounds.northeast
            // MapBounds takes the north-east corner first (see MapBounds.getCenter).
            val mapBounds = MapBounds(
                    latLngBounds,
                    northeast.latitude,
                    northeast.longitude,
                    southwest.latitude,
                    southwest.longitude
            )


            // Both points share the center latitude and sit on the west and east edges, so their
            // distance is the horizontal width of the bounds through its middle.
            val locationA = Location("location_a")
            locationA.latitude = latLngBounds.center.latitude
            locationA.longitude = latLngBounds.southwest.longitude
            val locationB = Location("location_b")
            locationB.latitude = latLngBounds.center.latitude
            locationB.longitude = latLngBounds.northeast.longitude

            val width = locationB.distanceTo(locationA).toDouble()
            // distanceTo returns meters, so width × 0.001 passes kilometers to reset. A 5000 m
            // wide view gives 5.0.
            mapBounds.reset(width * 0.001)
            return mapBounds
        }

        fun isCenterInBounds (oldRCoordinatesStorage: MapBounds, currentRCoordinatesStorage: MapBounds): Boolean {
            Log.d("loadMarkers"," "+oldRCoordinatesStorage.bounds.contains(LatLng(currentRCoordinatesStorage.bounds.center.latitude, currentRCoordinatesStorage.bounds.center.longitude)))
            // True when the center of the current bounds still lies inside the previous bounds.
            return oldRCoordinatesStorage.bounds.contains(LatLng(currentRCoordinatesStorage.bounds.center.latitude, currentRCoordinatesStorage.bounds.center.longitude))
        }

        fun countVisiblePreviews(googleMap: GoogleMap, mapPropertyPreviewArrayList: ArrayList<PropertySummary>): Int {

            var visiblePreviews = 0
            // The visible region's latLngBounds is the smallest box around the viewport. On a
            // tilted or rotated map it can include points just outside the screen.
            val visibleBounds = googleMap.projection.visibleRegion.latLngBounds //Returns the bounds of the current viewport

            // An empty list makes the range 0..-1, which has no steps, so the count is 0.
            for (i in 0..mapPropertyPreviewArrayList.size - 1){
                val itemPosition = LatLng(mapPropertyPreviewArrayList[i].latitude.toDouble(), mapPropertyPreviewArrayList[i].longitude.toDouble())
                if(visibleBounds.contains(itemPosition)){
                    visiblePreviews += 1
                }
            }

            return visiblePreviews
        }

        fun adjustVisibleImages(recyclerView: RecyclerView, screenHeight: Int, isFare: Boolean) {

            // The cast throws ClassCastException unless the RecyclerView uses a
            // LinearLayoutManager.
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            // With no items, both positions are NO_POSITION (-1). The loop then visits only -1,
            // whose view is null, so nothing changes.
            for (i in firstVisibleItem..lastVisibleItem) {
                val view = layoutManager.findViewByPosition(i)
                if (view != null) {
                    try {
                        // isFare picks the favorites cover image. Otherwise the photo ViewPager is
                        // shifted. A row lacking that view throws inside the try and is skipped.
                        if (isFare)
                            centerImageVertically(view, view.findViewById<ImageView>(R.id.favoritesCoverImageview), screenHeight)
                        else
                            centerImageVertically(view, view.findViewById<ViewPager>(R.id.photoViewPager), screenHeight)
                    } catch (e: Exception) {
                    }
                }

            }
        }

    }
}
