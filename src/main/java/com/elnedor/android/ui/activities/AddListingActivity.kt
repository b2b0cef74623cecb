/*
 * Drives a form that creates a new property listing or edits an existing one, then sends the
 * listing, its media and an agreement acceptance to the server. onCreate picks the mode from the
 * intent: with extras it edits the listing named by "propertyID", otherwise it adds a listing and
 * first shows an agreement that must be accepted. Building the form needs AppState.filter, so when
 * it is absent loadFormSettings fetches it before setupViews and, in edit mode, loadPropertyDetail
 * run. populateForm depends on the views that setupViews creates. When submit is pressed,
 * buildRequestParams and getMediaToUpload gather the spinner choices, the checkbox records kept in
 * formData, the address and mediaItems. A successful save starts the media upload and the
 * agreement request, and a successful agreement reply closes the activity with RESULT_OK.
 */
package com.elnedor.android.ui.activities

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.ActivityOptions
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.elnedor.android.R
import com.elnedor.android.adapters.PhotosAdapter
import com.elnedor.android.adapters.RecognitionListenerBase
import com.elnedor.android.data.AppHelper
import com.elnedor.android.data.AppState
import com.elnedor.android.data.Constants
import com.elnedor.android.data.WebService
import com.elnedor.android.model.FileItem
import com.elnedor.android.model.SearchFilters
import com.elnedor.android.model.Gallery
import com.elnedor.android.model.KeyValueStore
import com.elnedor.android.model.MediaUtils
import com.elnedor.android.model.Property2
import com.elnedor.android.model.Setting
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.ProgressCallback

import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale

import kotlinx.android.synthetic.main.activity_add_listing.*

import org.json.JSONObject

/**
 * Holds the form state for one listing. propertyId decides add versus edit mode, and the
 * LinkedHashMaps below turn spinner display names back into server keys.
 */
class AddListingActivity : BaseActivity() {

    /**
     * Adapter for the photo grid, created in setupPhotoSection. It stays null until setupViews has
     * run, which is why later calls use ?. on it.
     */
    private var photoAdapter: PhotosAdapter? = null

    /**
     * Last listing loaded from the server in edit mode. It stays null in add mode and is only
     * exposed through getPropertyDetail.
     */
    private var propertyDetail: Property2? = null

    //speech recognition
    private var speechRecognizer: SpeechRecognizer? = null

    /**
     * Request codes keep the two permission flows and the two activity results apart.
     * onRequestPermissionsResult branches on the permission codes, and onActivityResult branches
     * on the pick and address codes.
     */
    private val storagePermissionRequestCode = 1
    private val pickMediaRequestCode: Int = 11
    private val addressRequestCode: Int = 21
    private val audioPermissionRequestCode: Int = 111
    /**
     * Media types chosen in showMediaTypeDialog. They are held while the storage and camera prompt
     * is open, so onRequestPermissionsResult can open the picker with them.
     */
    private var pendingMimeTypes: Set<MimeType?>? = null

    /**
     * Items shown in the photo grid. Index 0 holds the entry with no file that setupPhotoSection
     * adds, and server images and newly picked files are appended after it. Only entries that hold
     * a file are uploaded.
     */
    private var mediaItems = arrayListOf<FileItem>()
    /**
     * Holds selections that are not read straight from widgets: a spinner record per dropdown key,
     * a comma-joined checkbox record per group key, and per-option flags. buildRequestParams
     * copies every record into the request.
     */
    private var formData = KeyValueStore()

    /**
     * Address sent with the listing. It is replaced by the chooser result in onActivityResult or
     * filled field by field in populateForm.
     */
    private var address = Gallery.Listing()

    /**
     * Null means add mode, and any other value names the listing being edited. onCreate sets it
     * before any response can read it.
     */
    private var propertyId: String? = ""

    /**
     * Guard for the price TextWatcher, set while the watcher rewrites the text itself.
     */
    private var isFormatting: Boolean = false
    //spinner values keyed by id
    private val lotAreaUnits = LinkedHashMap<String, String>()
    /**
     * Keyed by each entry's extra field rather than by an id. That key is what price_unit is sent
     * as, and what populateForm looks up with priceUnitExtra.
     */
    private val priceTypes = LinkedHashMap<String, String>()
    private val listingTypes = LinkedHashMap<String, String>()
    private val propertyTypes = LinkedHashMap<String, String>()
    private val pricePeriods = LinkedHashMap<String, String>()



    /**
     * Receives speech results for the description field. Only onResults acts; the other callbacks
     * are empty, and errors are only logged.
     */
    private var speechListener = object : RecognitionListenerBase() {
        override fun onBeginningOfSpeech() {
        }

        override fun onBufferReceived(buffer: ByteArray) {
        }

        override fun onEndOfSpeech() {
        }

        override fun onError(error: Int) {
            Log.d("onError", " ")
        }

        override fun onEvent(eventType: Int, params: Bundle) {
        }

        override fun onPartialResults(partialResults: Bundle) {
        }

        override fun onReadyForSpeech(params: Bundle) {
        }

        override fun onResults(results: Bundle) {
            // The result list is asserted non-null, and matches[0] is read without a size check,
            // so the recognizer is expected to deliver at least one candidate.
            val matches = results
                    .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)!!
            if (matches[0] != null) {
                // Appends the top candidate after a space and then moves the cursor to the end.
                // Example: the text "Large yard" plus the match "with pool" becomes "Large yard
                // with pool". With an empty field the text starts with the space.
                descriptionEditText.setText(descriptionEditText.text.toString() + " " + matches[0])
                descriptionEditText.setSelection(descriptionEditText.text.toString().length)
            }

        }

        override fun onRmsChanged(rmsdB: Float) {
        }
    }

    /**
     * Builds every form section in order. The price type and lot unit requests fill their spinners
     * only when their answers arrive, so those spinners can still be empty when this returns. The
     * container is hidden here and then revealed by the delayed call in scrollToView.
     */
    private fun setupViews() {
        setupSpinners()
        setupAddressClick()
        loadPriceTypes()
        loadLotAreaUnits()

        setupFilterSections()

        setupPhotoSection()

        setupBuildYearSpinner()
        containerLayout.visibility = View.GONE

        scrollToView(containerLayout, scrollView)
    }

    /**
     * Fetches the currencies and fills priceTypeSpinner. Each entry maps its extra field to its
     * name, so the spinner follows the response order. A repeated extra keeps the last name but
     * the first position.
     */
    private fun loadPriceTypes() {
        WebService
                .getWithLang(object : FutureCallback<String> {
                    override fun onCompleted(e: Exception?, d: String?) {
                        //if there was an error then return
                        runOnUiThread {
                            loadingLayout.visibility = View.GONE
                        }
                        // A transport error or a null body ends here with a generic alert, and the
                        // spinner is left without an adapter.
                        if (e != null || d == null) {

                            AppHelper.showAlert(
                                    this@AddListingActivity,
                                    resources.getString(R.string.ERROR_OCCURRED_TRY_AGAIN)
                            )
                            return
                        }

                        val json = JSONObject(d)

                        //status is a boolean
                        if (!json.has("success") || !json.getBoolean("success")) {
                            // A missing or false success flag is handled the same way as a
                            // transport error.
                            AppHelper.showAlert(
                                    this@AddListingActivity,
                                    resources.getString(R.string.ERROR_OCCURRED_TRY_AGAIN)
                            )
                            return
                        }

                        val data = json.getJSONArray("data")

                        for (i in 0 until data.length()) {
                            val extra = data.getJSONObject(i).getString("extra")
                            val name = data.getJSONObject(i).getString("name")
                            priceTypes[extra] = name
                        }

                        // The adapter is built from a copy of the map values, so later changes to
                        // priceTypes do not reach it. buildRequestParams turns the chosen text
                        // back into its extra by scanning the map.
                        val typeAdapter = ArrayAdapter(
                                this@AddListingActivity,
                                R.layout.spinner_item, ArrayList(priceTypes.values)
                        )
                        priceTypeSpinner.adapter = typeAdapter

                    }
                }, WebService.listCurrencyEndpoint)

    }

    /**
     * Finishes with the slide-right transition. Used after a successful agreement reply, after the
     * agreement is refused, and after the agreement fails to load.
     */
    private fun closeActivity() {
        finish()
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out)
    }

    /**
     * The nested ifs return true only when address, price and lot area are all non-empty; any
     * empty field falls through to the alert. Bedrooms and bathrooms are never required: on
     * success an empty one is written back as "0", so buildRequestParams sends "0".
     */
    private fun validateForm(): Boolean {
        if (addressTextView.text.toString().isNotEmpty())
            if (priceEditText.text.toString().isNotEmpty())
                if (lotAreaEditText.text.toString().isNotEmpty()) {
                    //make sure we have zero as a default value
                    if (bedroomsEditText.text.toString().isEmpty()) {
                        bedroomsEditText.setText("0")
                    }

                    //make sure we have zero as a default value
                    if (bathroomsEditText.text.toString().isEmpty()) {
                        bathroomsEditText.setText("0")
                    }

                    return true
                }


        AppHelper.showAlert(
                this,
                resources.getString(R.string.PLEASE_FILL_ALL_FIELDS)
        )

        return false
    }

    /**
     * Offers every year from 1800 up to AppHelper.currentYear in ascending order, then "---" as
     * the last entry. Example: with currentYear 1802 the list is 1800, 1801, 1802, ---. Position 0
     * is therefore 1800, which resetForm selects.
     */
    private fun setupBuildYearSpinner() {
        //seed build year spinner

        val buildYears = ArrayList<String>()
        val currentYear = AppHelper.currentYear
        for (year in 1800..currentYear) {
            buildYears.add(year.toString())
        }

        // buildRequestParams sends "---" as "0", and populateForm turns a stored "0" back into
        // "---".
        buildYears.add("---")

        val adapter = ArrayAdapter(
                this@AddListingActivity,
                R.layout.spinner_item,
                buildYears.toList()
        )

        buildYearSpinner.adapter = adapter
    }

    /**
     * Assembles the body for both add and edit. The formData records go in first, then the fixed
     * keys. A fixed key that matches a record key overwrites the value but keeps the record's
     * earlier position in the LinkedHashMap.
     */
    private fun buildRequestParams(): HashMap<String, String> {
        val params = LinkedHashMap<String, String>()

        // listing_id is sent only in edit mode, when propertyId is non-null.
        propertyId?.let {
            params["listing_id"] = "$propertyId"
        }
        //add form data from the keyvaluestore
        for (item in formData.records!!) {
            params[item.key] = item.value.value
        }

        //selected listing type

        val _listingType = LinkedHashMap<String, String>()

        // The spinners hold only names, so the id is found by scanning the map for every entry
        // whose name equals the selected text.
        for (key in listingTypes) {
            if (key.value == listingTypeSpinner.selectedItem.toString()) {
                _listingType[key.key] = key.value
            }
        }

        // joinToString uses ", " as its separator. If two ids share the selected name, both are
        // sent, e.g. "4, 9"; if none match, the value is empty.
        params["listing_type"] = _listingType.keys.joinToString()


        //selected property type

        val _propertyType = LinkedHashMap<String, String>()

        for (key in propertyTypes) {
            if (key.value == propertyTypeSpinner.selectedItem.toString()) {
                _propertyType[key.key] = key.value
            }
        }

        params["property_type"] = _propertyType.keys.joinToString()


        //add the listing price
        params["price"] = priceEditText.text.toString().replace(",", "")


        //pick the selected value price type
        val _priceType: MutableMap<String, String> = mutableMapOf()

        // The price above has its grouping commas stripped, so "1,250,000" from the watcher is
        // sent as "1250000". The currency scan uses priceTypes, whose keys are extra values, so
        // price_unit carries the extra and not an id.
        for (key in priceTypes) {
            if (key.value == priceTypeSpinner.selectedItem.toString()) {
                _priceType[key.key] = key.value
            }
        }

        params["price_unit"] = _priceType.keys.joinToString()


        params["description"] = descriptionEditText.text.toString()

        //pick the selected value price period
        val _pricePeriod: MutableMap<String, String> = mutableMapOf()

        for (key in pricePeriods) {
            if (key.value == pricePeriodSpinner.selectedItem.toString()) {
                _pricePeriod[key.key] = key.value
            }
        }

        // price_period is sent even while pricePeriodLayout is hidden, and then holds whatever the
        // period spinner shows.
        params["price_period"] = _pricePeriod.keys.joinToString()

        params["bedrooms"] = bedroomsEditText.text.toString()

        params["bathrooms"] = bathroomsEditText.text.toString()

        params["lot_area"] = lotAreaEditText.text.toString()

        //pick the selected value lot type
        val _lotUnit: MutableMap<String, String> = mutableMapOf()

        for (key in lotAreaUnits) {
            // Lot unit names were stored with "m²" rewritten to "m2", so the selected text and the
            // map values are in the same form.
            if (key.value == lotArreaSpinner.selectedItem.toString()) {
                _lotUnit[key.key] = key.value
            }
        }

        params["lot_unit_id"] = _lotUnit.keys.joinToString()

        // The unknown-year placeholder is sent as "0".
        params["year_built"] = if (buildYearSpinner.selectedItem.toString() == "---") "0" else buildYearSpinner.selectedItem.toString()

        // The address parts come from the address object, not from addressTextView. The text view
        // only has to be non-empty for validateForm.
        params["county"] = address.county
        params["state"] = address.state
        params["city"] = address.city
        params["zipcode"] = address.zipcode

        params["street"] = address.street
        params["street_no"] = address.streetNo

        params["latitude"] = address.latitude
        params["longitude"] = address.longitude
        params["address"] = address.address

        // AppState.userId is attached last, after all the form fields.
        params["user_id"] = AppState.userId
        Log.i("FULL", params.toString())

        // The LinkedHashMap is returned as its HashMap supertype, so callers that iterate it still
        // see insertion order.
        return params

    }
    /**
     * Runs in add mode only and fetches the agreement text. Success shows the dialog and returns.
     * Every other outcome shows an alert and then closes the activity, so the form cannot be used
     * without the agreement.
     */
    private fun loadAgreement() {
        loadingLayout.visibility = View.VISIBLE


        WebService
                .getWithLang(object : FutureCallback<String> {
                    override fun onCompleted(e: Exception?, d: String?) {
                        //hide the progress
                        loadingLayout.visibility = View.GONE

                        var data: JSONObject? = null
                        if (e == null && d != null) {
                            data = JSONObject(d)
                        }

                        // A false success flag shows the server's data.message. An error, a null
                        // body or a missing success field shows the generic error instead.
                        if (data != null && data.has("success")) {
                            if (data.getBoolean("success")) {
                                val agreement = Gson().fromJson(
                                        data.getJSONObject("data").toString(),
                                        Setting::class.java
                                )

                                showAgreementDialog(agreement)
                                return
                            }
                            AppHelper.showAlert(
                                    this@AddListingActivity,
                                    data.getJSONObject("data").getString("message")
                            )

                        } else {
                            AppHelper.showAlert(
                                    this@AddListingActivity,
                                    resources.getString(R.string.ERROR_OCCURRED_TRY_AGAIN)
                            )
                        }
                        // Reached from both failure branches, after the alert has been shown.
                        closeActivity()
                    }
                }, WebService.readAgreementEndpoint)


    }

    /**
     * Copies only the entries that hold a local file into new FileItem(file, 1) objects. The first
     * entry, which has no file, and server images added by populateForm, which have a URL but no
     * file, are left out. Example: [empty entry, server image, photo A, video B] gives [A, B].
     */
    private fun getMediaToUpload(): ArrayList<FileItem> {
        val mediaToUpload = arrayListOf<FileItem>()

        for (file in mediaItems) {
            if (file.file != null) {
                mediaToUpload.add(FileItem(file.file, 1))

            }
        }

        return mediaToUpload
    }

    /**
     * Returns the first position whose item text equals value, ignoring case. It returns 0 when
     * nothing matches or value is null, so a missing value selects the first item. Example: items
     * ["Sale", "Rent"] and value "rent" give 1.
     */
    private fun findSpinnerPosition(spinner: Spinner, value: String?): Int {

        for (i in 0 until spinner.count) {
            if (spinner.getItemAtPosition(i).toString().equals(value, ignoreCase = true)) {
                return i
            }
        }

        return 0
    }

    /**
     * Opens the address chooser for a result. onActivityResult reads its "listingAddress" extra
     * under addressRequestCode.
     */
    private fun setupAddressClick() {
        addressTextView?.let {
            it
                    .setOnClickListener {
                        startActivityForResult(
                                Intent(this@AddListingActivity, ChooseListingAddressActivity::class.java),
                                addressRequestCode,

                                ActivityOptions.makeCustomAnimation(
                                        this@AddListingActivity, R.anim.trans_left_in,
                                        R.anim.trans_left_out
                                ).toBundle()
                        )
                    }
        }
    }

    /**
     * Fetches the lot area units into lotAreaUnits, keyed by id, and fills lotArreaSpinner. Names
     * have "m²" replaced by "m2", the same rewrite populateForm applies to the stored unit before
     * matching.
     */
    private fun loadLotAreaUnits() {
        WebService
                .getWithLang(object : FutureCallback<String> {
                    override fun onCompleted(e: Exception?, d: String?) {
                        //if there was an error then return
                        runOnUiThread {
                            loadingLayout.visibility = View.GONE
                        }
                        if (e != null || d == null) {

                            AppHelper.showAlert(
                                    this@AddListingActivity,
                                    resources.getString(R.string.ERROR_OCCURRED_TRY_AGAIN)
                            )
                            return
                        }

                        val json = JSONObject(d)

                        //status is a boolean
                        if (!json.has("success") || !json.getBoolean("success")) {
                            AppHelper.showAlert(
                                    this@AddListingActivity,
                                    resources.getString(R.string.ERROR_OCCURRED_TRY_AGAIN)
                            )
                            return
                        }

                        val data = json.getJSONArray("data")

                        for (i in 0 until data.length()) {
                            val id = data.getJSONObject(i).getString("id")
                            val name = data.getJSONObject(i).getString("name")
                            val cleanName = name.replace("m²", "m2")
                            lotAreaUnits[id] = cleanName
                        }


                        val typeAdapter = ArrayAdapter(
                                this@AddListingActivity,
                                R.layout.spinner_item, ArrayList(lotAreaUnits.values)
                        )
                        lotArreaSpinner.adapter = typeAdapter

                        // Preselects the unit whose id is "2", scanning from position 1. With
                        // fewer than two units the loop is skipped and position 0 stays selected.
                        // Example: units {"1":"A", "2":"B"} give the adapter ["A", "B"] and select
                        // position 1.
                        if (lotArreaSpinner.adapter.count - 1 >= 1) {
                            for (i in 1..(lotArreaSpinner.adapter.count - 1)) {
                                if (typeAdapter.getItem(i) as String == lotAreaUnits["2"]) {
                                    lotArreaSpinner.setSelection(i)
                                    break
                                }
                            }

                        }
                    }
                }, WebService.listAreaUnitEndpoint)
    }

    /**
     * Builds one collapsible section per checkbox group in AppState.filter, which must be
     * non-null. Each section is tagged with its group key and each checkbox with its option id;
     * populateForm relies on both tags to find and tick saved options.
     */
    private fun setupFilterSections() {

        val filters = AppState.filter!!

        for (item in filters.checkbox) {
            val layout = layoutInflater.inflate(
                    R.layout.filter_section_item,
                    containerLayout,
                    false
            ) as LinearLayout

            //title
            val title = layout.findViewById<TextView>(R.id.filterSectionTitle)
            title.text = item.name
            // The title view is hidden; the group name is shown on the button instead.
            title.visibility = View.GONE
            Log.i("LoadInfo", item.name)

            //button
            val filterButton = Button(this).apply {

                typeface = getQuicksandBoldFont()
            }

            filterButton.layoutParams =
                    LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            AppHelper.inchesToPixels(40.0).toInt()
                    )

            (filterButton.layoutParams as LinearLayout.LayoutParams).bottomMargin =
                    AppHelper.inchesToPixels(1.0).toInt()

            // Both gradient stops use the same main colour, so the button looks flat.
            filterButton.background = AppHelper.createGradient(
                    "TOP_BOTTOM",
                    intArrayOf(
                            ContextCompat.getColor(this, R.color.main_color),
                            ContextCompat.getColor(this@AddListingActivity, R.color.main_color)
                    ),
                    AppHelper.inchesToPixels(3.0).toFloat()
            )

            filterButton.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(this, R.drawable.ic_arrow_down_white),
                    null
            )
            filterButton.gravity = Gravity.CENTER_VERTICAL
            filterButton.setPadding(
                    AppHelper.inchesToPixels(20.0).toInt(),
                    filterButton.paddingTop,
                    AppHelper.inchesToPixels(20.0).toInt(),
                    filterButton.paddingBottom
            )
            filterButton.text = item.name
            filterButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            filterButton.setTypeface(filterButton.typeface, Typeface.BOLD)
            filterButton.setTextColor(Color.WHITE)

            //options
            val optionsLayout = LinearLayout(this)
            optionsLayout.layoutParams =
                    LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    )

            (optionsLayout.layoutParams as LinearLayout.LayoutParams).bottomMargin =
                    AppHelper.inchesToPixels(1.0).toInt()

            optionsLayout.orientation = LinearLayout.VERTICAL
            // The options start hidden and are shown by the button's expand animation.
            optionsLayout.visibility = View.GONE

            optionsLayout.setPadding(
                    AppHelper.inchesToPixels(10.0).toInt(),
                    0,
                    AppHelper.inchesToPixels(10.0).toInt(),
                    0
            )

            // A group without options keeps its section but hides its button, so its empty options
            // layout can never be opened.
            if (item.result.isEmpty()){
                filterButton.visibility = View.GONE

            }
            for (option in item.result) {

                val checkBox = CheckBox(this).apply {
                    typeface = getQuicksandFont()
                }

                checkBox.layoutParams =
                        LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        )

                (checkBox.layoutParams as LinearLayout.LayoutParams).bottomMargin =
                        AppHelper.inchesToPixels(10.0).toInt()
                (checkBox.layoutParams as LinearLayout.LayoutParams).topMargin =
                        AppHelper.inchesToPixels(10.0).toInt()

                checkBox.text = option.type

                checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                checkBox.setTextColor(Color.BLACK)

                // The option id is used as the tag so that populateForm can find this box with
                // findViewWithTag.
                checkBox.tag = option.id

                if (formData.getValue(option.type) === "1") {
                    checkBox.isChecked = true
                }

                // The listener runs after the box has toggled, so isChecked is the new state.
                // Checking and unchecking both update the per-option flag and the group's joined
                // record.
                checkBox.setOnClickListener() {
                    // Is the view now checked?
                    if (checkBox.isChecked) {
                        //Operation performed when the Item is selected
                        Log.d("checkbox", " is selected")
                        formData.putValue(option.type, "1")
                        val a = KeyValueStore.Record().apply {
                            // Extends the group's record: an empty key starts it with this option,
                            // otherwise the type and id are appended after commas. Example: the
                            // record "A"/"5" plus option B with id 7 becomes "A,B"/"5,7". A record
                            // must already exist for item.key.
                            if (formData.getRecord(item.key)!!.key == "") {
                                key = option.type
                                value = option.id
                            } else {
                                key = formData.getRecord(item.key)!!.key.plus(",").plus(option.type)
                                value = formData.getRecord(item.key)!!.value.plus(",").plus(option.id)
                            }
                        }


                        setFormValue(
                                item.key,
                                a
                        )
                    }

                    // Is the view now is not checked?
                    if (!checkBox.isChecked) {
                        //Operation performed when the Item is deselected
                        Log.d("checkbox", " is unselected")
                        // Clears the per-option flag before the group record is rebuilt.
                        formData.removeValue(
                                option.type,
                                "0"
                        )


                        val a = KeyValueStore.Record()

                        // When the record equals the option object, the type and id are cut out
                        // with replace, and the result goes to replaceFormValue, which calls
                        // removeRecord.
                        if (formData.getRecord(item.key)!!.equals(option)) {
                            a.key = formData.getRecord(item.key)!!.key.replace(option.type, "")
                            a.value = formData.getRecord(item.key)!!.value.replace(option.id, "")
                            replaceFormValue(
                                    item.key,
                                    a
                            )
                        } else {
                            // Removes type and id from the joined lists. For example, with
                            // key "A,B" and value "5,7", unchecking B leaves "A" and "5".
                            a.key = formData.getRecord(item.key)!!.key.split(",").minus(option.type).joinToString(",")
                            // List.minus drops only the first equal entry, so an id listed twice
                            // stays in the list once.
                            a.value = formData.getRecord(item.key)!!.value.split(",").minus(option.id).joinToString(",")
                            setFormValue(
                                    item.key,
                                    a
                            )
                        }
                    }

                }

                optionsLayout.addView(checkBox)
            }

            // Toggles the section. The two checks run in sequence. Collapsing leaves the layout
            // VISIBLE until its last frame, so the second check does not reopen it in the same
            // click. Expanding sets VISIBLE itself, after the first check has already been passed.
            filterButton.setOnClickListener {
                if (optionsLayout.visibility == View.VISIBLE) {
                    collapseView(optionsLayout, 100)

                    filterButton.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            ContextCompat.getDrawable(
                                    this@AddListingActivity,
                                    R.drawable.ic_arrow_down_white
                            ),
                            null
                    )
                }
                if (optionsLayout.visibility == View.GONE) {
                    expandView(optionsLayout, 100)

                    filterButton.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            ContextCompat.getDrawable(
                                    this@AddListingActivity,
                                    R.drawable.ic_arrow_up_white
                            ),
                            null
                    )
                }
            }

            layout.addView(filterButton)
            layout.addView(optionsLayout)
            // The group key tag is what populateForm searches for, e.g. "neighborhoods".
            layout.tag = item.key

            // The sections go into filterSectionsLayout before the photo section, which
            // setupPhotoSection appends afterwards.
            filterSectionsLayout.addView(layout)
        }

    }

    /**
     * Appends a header and a three-column photo grid under the filter sections. mediaItems is
     * handed to PhotosAdapter and afterwards changed in place, never reassigned, so each change is
     * followed only by notifyDataSetChanged.
     */
    private fun setupPhotoSection() {

        val headerTitle = TextView(this)
        headerTitle.text = getString(R.string.UPLOAD_VIDEO_IMAGES)
        headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        headerTitle.setTextColor(Color.BLACK)
        headerTitle.typeface = ResourcesCompat.getFont(
                this, R.font.quicksand_bold
        )


        headerTitle.layoutParams =
                LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )

        (headerTitle.layoutParams as LinearLayout.LayoutParams).bottomMargin =
                AppHelper.inchesToPixels(-10.0).toInt()

        (headerTitle.layoutParams as LinearLayout.LayoutParams).topMargin =
                AppHelper.inchesToPixels(10.0).toInt()


        filterSectionsLayout.addView(headerTitle)

        val layout = layoutInflater.inflate(
                R.layout.listing_photos_recyclerview_layout,
                containerLayout,
                false
        ) as LinearLayout

        //photo listing

        val photosRecyclerView =
                layout.findViewById<RecyclerView>(R.id.listingPhotosRecyclerView)

        photosRecyclerView.layoutManager =
                GridLayoutManager(this, 3)
        photosRecyclerView.setHasFixedSize(true)

        photoAdapter = PhotosAdapter(
                mediaItems,
                this
        )

        photosRecyclerView.adapter = photoAdapter

        //add an empty item to the media list
        mediaItems.add(FileItem(null, 0))
        // The grid starts with this single entry, and resetFormButton restores the same single
        // entry.
        photoAdapter!!.notifyDataSetChanged()

        filterSectionsLayout.addView(layout)
    }


    /**
     * Fills the listing type, property type and price period spinners from the dropdown groups in
     * AppState.filter. Entry 0 of each results list is skipped, so spinner position p maps to
     * results[p + 1]. Example: results [x, a, b] show [a, b], and position 1 means b. This holds
     * only while the ids in results[1..] are distinct, because each map keeps one entry per id.
     */
    private fun setupSpinners() {

        val filters = AppState.filter!!

        for (item in filters.dropDown) {
            if (item.key == Constants.listingTypeKey) {

                for (type in 1..(item.results.size - 1)) {
                    listingTypes[item.results[type].id] = item.results[type].type
                }

                //make sure that for and the adapter remain the same size
                val objects = ArrayList(listingTypes.values)

                val adapter = ArrayAdapter(
                        this,
                        R.layout.spinner_item,
                        objects
                )
                listingTypeSpinner.adapter = adapter
                var idx = 0
                // Restores a saved choice by matching the record key against the ids in map order.
                // idx counts positions, so it equals the spinner position while the map and the
                // adapter hold the same entries.
                if (formData.getRecord(item.key)!!.key.isNotEmpty()) {

                    for ((key) in listingTypes) {
                        if (formData.getRecord(item.key)!!.key == key)
                            listingTypeSpinner.setSelection(idx)
                        idx += 1
                    }
                }

                // A Spinner also reports its first selection once it is laid out, so this usually
                // writes a record without any user touch.
                listingTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                            parentView: AdapterView<*>,
                            selectedItemView: View?,
                            position: Int,
                            id: Long
                    ) {
                        val a = KeyValueStore.Record().apply {
                            key = item.results[position + 1].id
                            value = item.results[position + 1].id
                        }
                        setFormValue(
                                item.key,
                                a
                        )
                        // The price period row is shown only when the chosen type's parent is "2"
                        // or "3".
                        if (item.results[position + 1].parent == "2" || item.results[position + 1].parent == "3") {
                            pricePeriodLayout.visibility = View.VISIBLE

                        } else {
                            pricePeriodLayout.visibility = View.GONE

                        }

                    }

                    // With nothing selected, the first shown entry, results[1], is recorded.
                    override fun onNothingSelected(parentView: AdapterView<*>) {
                        val a = KeyValueStore.Record().apply {
                            key = item.results[1].id
                            value = item.results[1].id
                        }
                        setFormValue(
                                item.key,
                                a
                        )
                    }
                }
            }
            // Same pattern as the listing type block, without the price period toggle. The record
            // holds the id as both key and value.
            if (item.key == Constants.propertyTypeKey) {

                for (type in 1..(item.results.size - 1)) {
                    propertyTypes[item.results[type].id] = item.results[type].type
                }

                //make sure that for and the adapter remain the same size
                val objects = ArrayList(propertyTypes.values)

                val adapter = ArrayAdapter(
                        this,
                        R.layout.spinner_item,
                        objects
                )
                propertyTypeSpinner.adapter = adapter

                var idx = 0
                if (formData.getRecord(item.key)!!.key.isNotEmpty()) {
                    for ((key) in propertyTypes) {
                        if (formData.getRecord(item.key)!!.key == key)
                            propertyTypeSpinner.setSelection(idx)
                        idx += 1
                    }
                }
                propertyTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                            parentView: AdapterView<*>,
                            selectedItemView: View?,
                            position: Int,
                            id: Long
                    ) {
                        val a = KeyValueStore.Record().apply {
                            value = item.results[position + 1].id
                            key = item.results[position + 1].id
                        }
                        setFormValue(
                                item.key,
                                a
                        )
                    }

                    override fun onNothingSelected(parentView: AdapterView<*>) {
                        val a = KeyValueStore.Record().apply {
                            value = item.results[1].id
                            key = item.results[1].id
                        }
                        setFormValue(
                                item.key,
                                a
                        )
                    }
                }
            }

            // This spinner sits inside pricePeriodLayout, which the listing type listener shows or
            // hides.
            if (item.key == Constants.pricePeriodKey) {

                for (type in 1..(item.results.size - 1)) {
                    pricePeriods[item.results[type].id] = item.results[type].type
                }

                //make sure that for and the adapter remain the same size
                val objects = ArrayList(pricePeriods.values)

                val adapter = ArrayAdapter(
                        this,
                        R.layout.spinner_item,
                        objects
                )
                pricePeriodSpinner.adapter = adapter

                var idx = 0

                if (formData.getRecord(item.key)!!.key.isNotEmpty()) {
                    for ((key) in pricePeriods) {
                        // This record keeps the period's id as its value and its name as its key.
                        if (formData.getRecord(item.key)!!.value == key)
                            pricePeriodSpinner.setSelection(idx)
                        idx += 1
                    }
                }

                pricePeriodSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                            parentView: AdapterView<*>,
                            selectedItemView: View?,
                            position: Int,
                            id: Long
                    ) {
                        val a = KeyValueStore.Record().apply {
                            value = item.results[position + 1].id
                            key = item.results[position + 1].type
                        }
                        setFormValue(
                                item.key,
                                a
                        )
                    }

                    override fun onNothingSelected(parentView: AdapterView<*>) {
                        val a = KeyValueStore.Record().apply {
                            value = item.results[1].id
                            key = item.results[1].type
                        }
                        setFormValue(
                                item.key,
                                a
                        )
                    }

                }
            }
        }
        // Both spinners are put back to their first entry after the loop, whatever the restore
        // above selected.
        listingTypeSpinner.setSelection(0)
        propertyTypeSpinner.setSelection(0)

    }

    /**
     * After 300 ms, posted through a Handler, passes view to AppHelper.revealCircularOnLayout with
     * 0, 0; child only serves as the receiver of apply. setupViews hides the container just before
     * calling this, so the reveal brings it in after the delay.
     */
    private fun scrollToView(view: View, child: View) {
        Handler().postDelayed({
            child.apply {
                AppHelper.revealCircularOnLayout(
                        view, 0, 0,
                        this@AddListingActivity
                )
            }
        }, 300)
    }

    /**
     * Saves in add mode and runs only when validateForm passes. On success, the new listing_id
     * drives both uploadMedia and submitAgreement, which are started back to back without waiting
     * for each other.
     */
    private fun submitListing() {
        if (validateForm()) {

            //show the progress
            loadingLayout.visibility = View.VISIBLE

            WebService.postAddListing(object : FutureCallback<String> {
                override fun onCompleted(e: Exception?, d: String?) {
                    //hide the progress
                    loadingLayout.visibility = View.GONE

                    //error
                    if (e != null || d == null) {
                        AppHelper.showAlert(
                                this@AddListingActivity,
                                resources.getString(R.string.ERROR_OCCURRED_TRY_AGAIN)
                        )

                        return
                    }
                    Log.i("AddListing", d)
                    val json = JSONObject(d)

                    //error
                    if (!json.has("success")) {
                        AppHelper.showAlert(
                                this@AddListingActivity,
                                resources.getString(R.string.ERROR_OCCURRED_TRY_AGAIN)
                        )

                        return
                    }

                    //response message
                    val message = json.getJSONObject("data").getString("message")

                    //error message
                    if (!json.getBoolean("success")) {
                        // data.message is read before the success flag is checked, so both success
                        // and failure replies must carry it. A false flag shows that message.
                        AppHelper.showAlert(
                                this@AddListingActivity,
                                message
                        )
                    } else {
                        val listingId = json.getJSONObject("data").getString("listing_id")
                        Log.i("addListing", json.toString())

                        // uploadMedia's own success alert reuses this message.
                        uploadMedia(listingId, message)
                        submitAgreement(listingId)
                    }

                    Log.i("addListing", message)
                }
            }, buildRequestParams())
        }

    }

    /**
     * Stores or replaces the record for a column. Called from the spinner and checkbox listeners,
     * and read back in buildRequestParams.
     */
    fun setFormValue(columnName: String, value: KeyValueStore.Record) {
        formData.putRecord(columnName, value)
    }


    /**
     * Offers videos on the neutral button or images on the positive button. Either choice goes
     * through the permission check before the picker opens, and the picker is set to one media
     * type, so a single pick holds only videos or only images.
     */
    fun showMediaTypeDialog() {

        val dialog = AlertDialog
                .Builder(this).create()

        dialog.setButton(
                AlertDialog.BUTTON_NEUTRAL,
                getString(R.string.ADD_VIDEOS)
        ) { _, _ ->
            // Pick video
            pickMediaAfterPermission(
                    MimeType.ofVideo()
            )
        }
        dialog.setButton(
                AlertDialog.BUTTON_POSITIVE,
                getString(R.string.ADD_IMAGES)
        ) { _, _ ->
            // Pick images
            pickMediaAfterPermission(
                    MimeType.ofImage()
            )
        }

        dialog.show()
    }

    /**
     * Collapses without a listener. The filter sections pass 100 ms as the duration.
     */
    fun collapseView(v: View, duration: Int) {
        animateCollapse(
                v,
                duration,
                null
        )
    }

    /**
     * Shrinks the view from its measured height towards 0 in step with the animation, then sets it
     * GONE on the last frame. Example: height 300 at interpolatedTime 0.25 gives 300 - 75 = 225.
     * The height in the layout params stays at the last frame's value until animateExpand resets
     * it.
     */
    fun animateCollapse(v: View, duration: Int, aniLis: Animation.AnimationListener?) {
        val initialHeight = v.measuredHeight

        val anim = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                if (interpolatedTime == 1f) {
                    v.visibility = View.GONE
                } else {
                    v.layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                    v.requestLayout()
                }
            }

            // Returning true tells the framework that the bounds change, so layout is redone on
            // each frame.
            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        // Forwards every event to the optional listener, so callers can react when the collapse
        // ends.
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                aniLis?.onAnimationStart(animation)
            }

            override fun onAnimationEnd(animation: Animation) {
                aniLis?.onAnimationEnd(animation)
            }

            override fun onAnimationRepeat(animation: Animation) {
                aniLis?.onAnimationRepeat(animation)
            }
        })
        anim.duration = duration.toLong()
        v.startAnimation(anim)
    }

    /**
     * Saves in edit mode, with the same form and validation as submitListing but posting to the
     * edit endpoint. buildRequestParams adds listing_id because propertyId is set. On success the
     * uploads and the agreement use propertyId rather than an id from the reply.
     */
    fun updateListing() {
        if (validateForm()) {

            //show the progress
            loadingLayout.visibility = View.VISIBLE


            WebService.postEditListing(object : FutureCallback<String> {
                override fun onCompleted(e: Exception?, d: String?) {
                    loadingLayout.visibility = View.GONE
                    if (e == null && d != null) {
                        Log.i("editListing", d)
                        val json = JSONObject(d)

                        if (json.has("success")) {
                            //response message
                            val message = json.getJSONObject("data").getString("message")
                            if (json.getBoolean("success")) {
                                Log.i("editListing", json.toString())
                                // propertyId is non-null here, because submitButton calls
                                // updateListing only when it is.
                                uploadMedia(propertyId!!, message)
                                submitAgreement(propertyId!!)

                            } else {
                                AppHelper.showAlert(this@AddListingActivity, message)
                            }

                            Log.i("editListing", message)
                        } else {
                            AppHelper.showAlert(
                                    this@AddListingActivity,
                                    resources.getString(R.string.ERROR_OCCURRED_TRY_AGAIN)
                            )
                        }
                    } else {
                        AppHelper.showAlert(
                                this@AddListingActivity,
                                resources.getString(R.string.ERROR_OCCURRED_TRY_AGAIN)
                        )
                        Log.i("ERROR EDIT", e.toString())
                    }
                }
            }, buildRequestParams())

        }
    }

    /**
     * Passes targetHeight 0, so animateExpand uses the measured height.
     */
    fun expandView(v: View, duration: Int) {
        animateExpand(
                v,
                duration,
                0
        )
    }

    /**
     * Grows the view from 1 px to its target height, then switches to WRAP_CONTENT on the last
     * frame so that later content changes resize it. A nonzero targetHeight replaces the measured
     * one. Example: finalHeight 400 at interpolatedTime 0.5 gives 200.
     */
    fun animateExpand(v: View, duration: Int, targetHeight: Int) {
        v.measure(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val prevHeight = 1

        val finalHeight = if (targetHeight == 0) v.measuredHeight else targetHeight

        // The view is made VISIBLE at 1 px before the animation starts, so the filter button's
        // following visibility check already reads VISIBLE.
        v.layoutParams.height = prevHeight
        v.visibility = View.VISIBLE
        val anim = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                v.layoutParams.height = if (interpolatedTime == 1f)
                    ViewGroup.LayoutParams.WRAP_CONTENT
                else
                    (finalHeight * interpolatedTime).toInt()
                v.requestLayout()
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        anim.duration = duration.toLong()
        v.startAnimation(anim)
    }

    /**
     * Posts listing_id to the detail endpoint and hands the parsed Property2 to populateForm. It
     * must run after setupViews, because populateForm looks up spinners and tagged checkboxes that
     * setupViews creates; both callers keep that order.
     */
    private fun loadPropertyDetail() {
        val params = HashMap<String, String>()

        // propertyId must be non-null here; only edit mode reaches this call.
        params["listing_id"] = propertyId!!
        Log.d("propertyID", " " + propertyId)
        WebService.postWithLangAndParams(object : FutureCallback<String> {
            override fun onCompleted(e: Exception?, d: String?) {
                //hide the progress
                loadingLayout.visibility = View.GONE
                Log.d("loadPripertyDetail", " " + d)
                //if there was an error then return
                if (e != null || d == null) {
                    AppHelper.showAlert(
                            this@AddListingActivity,
                            resources.getString(R.string.ERROR_OCCURRED_TRY_AGAIN)
                    )

                    return
                }

                val json = JSONObject(d)

                //status is a boolean
                if (!json.has("success")) {
                    AppHelper.showAlert(
                            this@AddListingActivity,
                            resources.getString(R.string.ERROR_OCCURRED_TRY_AGAIN)
                    )
                    return
                }

                if (json.getBoolean("success")) {


                    val property = Gson().fromJson(
                            json.getJSONObject("data").toString(),
                            Property2::class.java
                    )

                    //set the property detail
                    populateForm(property)

                } else {
                    AppHelper.showAlert(
                            this@AddListingActivity,
                            json.getJSONObject("data").getString("message")
                    )

                }

            }
        }, WebService.detailedEndpoint, params)
    }

    /**
     * Collects the storage and camera permissions that are not yet granted and asks for them in a
     * single prompt; when both are granted it opens the picker at once. The mime types are stored
     * first so that the permission answer can reuse them.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun checkStoragePermissions(mimeTypes: Set<MimeType?>) {
        val writeStatus = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val cameraStatus = checkSelfPermission(Manifest.permission.CAMERA)

        val permissions = ArrayList<String>()

        if (writeStatus != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (cameraStatus != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA)
        }

        pendingMimeTypes = mimeTypes
        if (permissions.size > 0) {
            requestPermissions(
                    permissions.toTypedArray(), storagePermissionRequestCode
            )
        } else if (cameraStatus == PackageManager.PERMISSION_GRANTED && writeStatus == PackageManager.PERMISSION_GRANTED) {
            openMediaPicker(mimeTypes)
        }

    }

    /**
     * Starts dictation when RECORD_AUDIO is already granted; otherwise requests it, and both
     * rationale branches make the same request. The answer is handled under
     * audioPermissionRequestCode.
     */
    private fun requestRecordAudioPermission() {

        if (ContextCompat.checkSelfPermission(
                this, android.Manifest.permission.RECORD_AUDIO
            )
            != PackageManager.PERMISSION_GRANTED
        ) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    android.Manifest.permission.RECORD_AUDIO
                )
            ) {
                ActivityCompat.requestPermissions(
                    this, arrayOf<String>(android.Manifest.permission.RECORD_AUDIO),
                    audioPermissionRequestCode
                        )
            } else {
                ActivityCompat.requestPermissions(
                    this, arrayOf<String>(android.Manifest.permission.RECORD_AUDIO),
                    audioPermissionRequestCode
                        )
            }
        } else if (ContextCompat.checkSelfPermission(
                this, android.Manifest.permission.RECORD_AUDIO
            )
            == PackageManager.PERMISSION_GRANTED
        ) {
            startSpeechRecognition()
        }
    }

    /**
     * Sets up the toolbar, the speech recognizer, the buttons, the number fields and the price
     * formatter. Called last in onCreate, after the form build has been started.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupWindowAndFonts() {
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        titleTextView.text = resources.getString(R.string.add_listing)

        //keep the parent from scrolling while the description is touched
        descriptionEditText.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            // Parent interception is switched back on when the finger lifts. Returning false
            // leaves the event to the text field itself.
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
            }

            false
        }

        //initialize speech API
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this)
        // The recognizer is created once per activity and released in onDestroy.
        speechRecognizer?.setRecognitionListener(speechListener)

        cancelButton.setOnClickListener {
            // Goes back directly through super.onBackPressed, with the same slide-out transition
            // as closeActivity.
            super.onBackPressed()
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out)
        }

        // The position 0 placeholder is put back after clearing.
        resetFormButton.setOnClickListener {
            //reset form data
            resetForm()

            //remove all media items
            getMediaItems().clear()
            getMediaItems().add(FileItem(null, 0))
            photoAdapter?.notifyDataSetChanged()

        }

        // Chooses the save path by mode: a null propertyId adds a listing, and any other value
        // edits one.
        submitButton.setOnClickListener {
            if (propertyId == null)
                submitListing()
            else
                updateListing()
        }
        val helper = AppHelper

        helper.showPlainText(priceEditText)
        helper.showPlainText(bathroomsEditText)
        helper.showPlainText(bedroomsEditText)
        helper.showPlainText(lotAreaEditText)

        //price text

        priceEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {
                // setText below fires this watcher again, and the flag makes that nested call
                // return at once.
                if (isFormatting())
                    return

                setFormatting(true)

                val userInput = text.toString().trim().replace(",", "")

                // Text that is not a whole number within Long's range, such as "1500.50", is
                // left as typed.
                if (userInput.toLongOrNull() != null) {
                    // Locale.ENGLISH fixes the grouping mark to a comma, the same mark that
                    // buildRequestParams strips. Example: "1234567" becomes "1,234,567".
                    priceEditText.setText(
                            String.format(
                                    Locale.ENGLISH, "%,d",
                                    userInput.toLong()
                            )
                    )
                    // The cursor is moved to the end because setText resets it.
                    priceEditText.setSelection(priceEditText.text.length)
                }

                //re-enable formatting for the next user edit
                setFormatting(false)
            }

            override fun beforeTextChanged(
                    text: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
            ) {
            }

            override fun onTextChanged(
                    text: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
            ) {
            }

        })
        //microphone

        microphoneButton.setOnClickListener {
            // A tap starts listening only once RECORD_AUDIO is granted.
            requestRecordAudioPermission()
        }

    }

    /**
     * Returns the main widgets to their first entries and to empty text. formData, address, the
     * description and the checkboxes are not touched here, and the reset button clears the media
     * list itself.
     */
    private fun resetForm() {
        listingTypeSpinner.setSelection(0)

        propertyTypeSpinner.setSelection(0)

        addressTextView.text = ""

        priceTypeSpinner.setSelection(0)

        priceEditText.setText("")

        lotAreaEditText.setText("")

        lotArreaSpinner.setSelection(0)

        buildYearSpinner.setSelection(0)

        bedroomsEditText.setText("")

        bathroomsEditText.setText("")
    }

    /**
     * Runs on the UI thread. From Android 6.0 (M) the runtime permissions are checked first; older
     * versions grant them at install and go straight to the picker.
     */
    private fun pickMediaAfterPermission(mimeTypes: Set<MimeType?>) {
        runOnUiThread {
            if (AppHelper.sdkLevel >= Build.VERSION_CODES.M) {
                checkStoragePermissions(mimeTypes)
            } else {
                openMediaPicker(mimeTypes)
            }
        }
    }

    /**
     * The toolbar up arrow behaves like back, with the slide-out transition; the super call still
     * runs for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null && item.itemId == android.R.id.home) {
            super.onBackPressed()
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Posts the listing id as pid to the agreement endpoint. Unlike the other replies, this one
     * reads message from the top level. Success shows a success alert, sets RESULT_OK and closes;
     * failure only alerts and leaves the activity open.
     */
    private fun submitAgreement(propertyID: String) {
        loadingLayout.visibility = View.VISIBLE
        val params = LinkedHashMap<String, String>()
        params["pid"] = propertyID

        WebService.postWithLangAndParams(object : FutureCallback<String> {
            override fun onCompleted(e: Exception?, d: String?) {
                Log.d("setAgreement", " $d")
                loadingLayout.visibility = View.GONE
                // Short-circuit || means JSONObject(d) is built only after the null checks have
                // passed.
                if (e != null || d == null || !JSONObject(d).has("success")) {
                    AppHelper.showAlert(
                        this@AddListingActivity,
                        resources.getString(R.string.ERROR_OCCURRED_TRY_AGAIN)
                    )

                } else {
                    val json = JSONObject(d)
                    val successMessage = json.getString("message")
                    if (json.getBoolean("success")) {
                        AppHelper.showSuccessAlert(this@AddListingActivity, successMessage)
                        val returnIntent = Intent()
                        setResult(RESULT_OK, returnIntent)
                        closeActivity()
                    } else {
                        AppHelper.showAlert(this@AddListingActivity, successMessage)
                    }
                }
            }
        },
            WebService.setAgreementEndpoint, params)

    }

    /**
     * Listens with the free-form model in US English and delivers the results to speechListener.
     * The minimum length extra is given in milliseconds.
     */
    private fun startSpeechRecognition() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)

        intent.putExtra(
            RecognizerIntent.EXTRA_CALLING_PACKAGE,
            packageName
                       )
        intent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE_MODEL,
            "free_form"
                       )
        intent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE,
            "en-US"
                       )
        intent.putExtra(
            RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS,
            2000000
                       )
        speechRecognizer?.startListening(intent)
    }

    /**
     * Stops and releases the recognizer so it does not outlive the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        speechRecognizer?.stopListening()
        speechRecognizer?.destroy()
    }

    /**
     * Sends every local file from getMediaToUpload to the upload endpoint for the given listing.
     * The progress text appears only when there are files, yet the request is made even when there
     * are none. Success shows successMessage from the save reply and hides the progress text.
     */
    private fun uploadMedia(propertyID: String, successMessage: String) {
        loadingLayout.visibility = View.GONE

        if (getMediaToUpload().size != 0) {
            tvUploadingProgress.visibility = View.VISIBLE
        }

        //uploading
        WebService.uploadListingFiles(object : FutureCallback<String> {
            override fun onCompleted(e: Exception?, d: String?) {
                Log.d("uploadMedia", " $d")
                if (e != null || d == null) {
                    Log.i("Upload error", "${e?.message}")
                    AppHelper.showAlert(
                            this@AddListingActivity,
                            resources.getString(R.string.ERROR_OCCURRED_TRY_AGAIN)
                    )
                } else {
                    if (JSONObject(d).has("success")) {
                        val json = JSONObject(d)
                        if (json.getBoolean("success")) {
                            AppHelper.showSuccessAlert(
                                this@AddListingActivity,
                                successMessage
                            )
                            tvUploadingProgress.visibility = View.GONE
                        } else {
                            AppHelper.showAlert(
                                this@AddListingActivity,
                                resources.getString(R.string.ERROR_OCCURRED_TRY_AGAIN)
                            )
                        }
                    } else {
                        AppHelper.showAlert(
                            this@AddListingActivity,
                            resources.getString(R.string.ERROR_OCCURRED_TRY_AGAIN)
                        )


                    }
                }

            }

        },
            getMediaToUpload(),
            WebService.addListingFilesEndpoint, propertyID,
            object : ProgressCallback {
                // Integer percent of bytes written: 250 of 1000 gives 25. The text is updated
                // through runOnUiThread.
                override fun onProgress(written: Long, total: Long) {
                    //update progress text
                    val percent = (written * 100) / total
                    runOnUiThread {
                        tvUploadingProgress
                            .text =
                            "${resources.getString(R.string.UPLOADING_PHOTOS)}$percent"
                    }
                }

            })
    }

    /**
     * Shows the agreement text with agree and cancel buttons. Agreeing only dismisses the dialog
     * and leaves the form open; cancelling closes the activity. setCancelable(false) blocks back
     * and outside taps, so one of the two buttons must be chosen.
     */
    private fun showAgreementDialog(agreement: Setting) {
        //show the dialog
        AlertDialog
            .Builder(this)
            .setMessage(agreement.value)
            .setPositiveButton(
                getString(R.string.AgreeWithAgreement),
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
                              )
            .setNegativeButton(
                getString(R.string.CANCEL),
                object: DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        closeActivity()

                    }
                }
                              ).setCancelable(false)
            .show()
    }

    /**
     * Fills the form from a loaded listing. Images are appended as URL-only entries after the
     * existing ones, and spinners are matched by text through findSpinnerPosition, which falls
     * back to position 0. The address fields are copied into address, so an edit that leaves them
     * unchanged sends them again.
     */
    private fun populateForm(property: Property2) {
        this.propertyDetail = property


        for (item in property.images) {
            mediaItems.add(FileItem(null, 1, item.url))
            Log.i("image list#", item.url)
        }
        photoAdapter?.notifyDataSetChanged()

        buildYearSpinner.setSelection(
                findSpinnerPosition(
                        buildYearSpinner,
                        if (property.yearBuilt == "0") {
                            "---"
                        } else {
                            property.yearBuilt
                        }
                )
        )

        listingTypeSpinner.setSelection(
                findSpinnerPosition(
                        listingTypeSpinner,
                        property.listingType
                )
        )

        propertyTypeSpinner.setSelection(
                findSpinnerPosition(
                        propertyTypeSpinner,
                        property.propertyType
                )
        )

        pricePeriodSpinner.setSelection(
                findSpinnerPosition(
                        pricePeriodSpinner,
                        property.pricePeriodTitle
                )
        )

        // The currency is found through priceTypes, which is keyed by extra, so the stored extra
        // becomes the displayed name before matching. If priceTypes is still empty, the lookup
        // gives null and position 0.
        priceTypeSpinner.setSelection(
                findSpinnerPosition(
                        priceTypeSpinner,
                        priceTypes[property.priceUnitExtra]
                )
        )


        // Applies the same "m²" to "m2" rewrite as loadLotAreaUnits, so the names compare equal.
        lotArreaSpinner.setSelection(
                findSpinnerPosition(
                        lotArreaSpinner,
                        property.lotUnit.replace("m²", "m2")
                )
        )

        Log.i("units", "lot: ${property.lotUnit}, sqft: ${property.sqftUnit}")

        addressTextView.text = property.locationText

        descriptionEditText.setText(property.description)
        // Setting the price fires the formatting watcher, so the field shows grouped digits.
        priceEditText.setText(property.priceNumeric)
        lotAreaEditText.setText(property.lotSizeNumeric)
        bedroomsEditText.setText(property.bedrooms)
        bathroomsEditText.setText(property.bathrooms)


        // Checkboxes are found in their group's section by the option id set as their tag in
        // setupFilterSections. The click ticks them and records them in formData.
        for (type in property.neighborhoods) {
            // Looks up the section tagged "neighborhoods", then the box tagged with the option id
            // inside it.
            val checkBox = scrollView.findViewWithTag<View>("neighborhoods").findViewWithTag<CheckBox>(type.id)

            if (scrollView.findViewWithTag<View>(type.id) != null) {
                Log.i("set data", type.title)
                checkBox.performClick()
            }



        }

        for (type in property.appliances) {
            val checkBox = scrollView.findViewWithTag<View>("appliances").findViewWithTag<CheckBox>(type.id)

            if (scrollView.findViewWithTag<View>(type.id) != null) {

                checkBox.performClick()
            }

        }

        for (type in property.features) {
            val checkBox = scrollView.findViewWithTag<View>("features").findViewWithTag<CheckBox>(type.id)

            if (scrollView.findViewWithTag<View>(type.id) != null) {
                checkBox.performClick()
            }
        }

        // These copies feed the county, state, city, zipcode, street, coordinates and address
        // parameters in buildRequestParams.
        address.county = property.country
        address.state = property.state
        address.city = property.city
        address.zipcode = property.zipcode

        address.street = property.street
        address.streetNo = property.streetNo

        address.latitude = property.latitude
        address.longitude = property.longitude
        address.address = property.address
    }

    /**
     * Storage: the picker opens only when every requested permission was granted, using
     * pendingMimeTypes saved by checkStoragePermissions; a denial does nothing. Audio: a grant
     * starts listening, and any other answer shows a toast.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {


        if (requestCode == storagePermissionRequestCode && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            openMediaPicker(pendingMimeTypes!!)
        }
        if (requestCode == audioPermissionRequestCode) {

            // Note: If request is cancelled, the result arrays are empty.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startSpeechRecognition()
            } else {
                //Displaying a toast if permission is not granted
                Toast.makeText(
                    this
                    ,
                    "Permissions Denied to record audio",
                    Toast.LENGTH_LONG
                              ).show()
            }

        }

    }

    /**
     * Returns the live list, not a copy, so a caller's changes reach the grid after
     * notifyDataSetChanged.
     */
    fun getMediaItems(): ArrayList<FileItem> {
        return this.mediaItems
    }

    /**
     * Live map keyed by extra, filled by loadPriceTypes.
     */
    fun getPriceTypes(): LinkedHashMap<String, String> {
        return this.priceTypes
    }

    /**
     * Read and written only by the price TextWatcher.
     */
    fun isFormatting(): Boolean {
        return this.isFormatting
    }

    fun setFormatting(valueBoolean: Boolean) {
        this.isFormatting = valueBoolean
    }

    /**
     * Null until populateForm runs in edit mode.
     */
    fun getPropertyDetail(): Property2? {
        return this.propertyDetail
    }

     /**
      * Live map from lot unit id to its rewritten name.
      */
     fun getLotAreaUnitsValue(): LinkedHashMap<String, String> {
        return lotAreaUnits
    }

    /**
     * Clears AppState.filter and rebuilds it from data.items. SearchFilters is created on the
     * first recognised item, and types matching none of the four keys are ignored. setupViews runs
     * only after the whole array is parsed.
     */
    fun loadFormSettings() {
        // The response hides this again through runOnUiThread.
        loadingLayout.visibility = View.VISIBLE

        WebService.getWithLang(object : FutureCallback<String> {
            override fun onCompleted(e: Exception?, d: String?) {
                runOnUiThread {
                    loadingLayout.visibility = View.GONE
                }
                if (e != null || d == null) {
                    AppHelper.showAlert(
                        this@AddListingActivity,
                        resources.getString(R.string.ERROR_OCCURRED_TRY_AGAIN)
                    )

                } else {
                    val json = JSONObject(d)
                    if (!json.has("success") || !json.getBoolean("success")) {
                        AppHelper.showAlert(
                            this@AddListingActivity,
                            resources.getString(R.string.ERROR_OCCURRED_TRY_AGAIN)
                        )

                    } else {

                        val gson = Gson()
                        val items = json.getJSONObject("data").getJSONArray("items")

                        // setupSpinners and setupFilterSections read this with !!, so the reply
                        // must contain at least one item of a known type before setupViews runs.
                        AppState.filter = null

                        for (i in 0 until items.length()) {
                            val obj = items.getJSONObject(i)
                            // The type string decides which SearchFilters list the parsed item
                            // joins.
                            val type = obj.getString("type")
                            if (type == Constants.dropDownKey) {
                                // load drop down data
                                val dd: SearchFilters.DropDown = gson.fromJson(
                                    items.getJSONObject(i).toString(),
                                    SearchFilters.DropDown::class.java
                                )

                                if (AppState.filter == null) {
                                    AppState.filter = SearchFilters()
                                }

                                AppState.filter!!.dropDown.add(dd)

                            } else if (items.getJSONObject(i).getString("type") == Constants.tabsKey) {
                                // load tabs data
                                val tabs: SearchFilters.Tab = gson.fromJson(
                                    items.getJSONObject(i).toString(),
                                    SearchFilters.Tab::class.java
                                )

                                if (AppState.filter == null) {
                                    AppState.filter = SearchFilters()
                                }

                                AppState.filter!!.tabs.add(tabs)

                            } else if (items.getJSONObject(i).getString("type") == Constants.inputKey) {
                                // load inputs data
                                val dd: SearchFilters.Input = gson.fromJson(
                                    items.getJSONObject(i).toString(),
                                    SearchFilters.Input::class.java
                                )

                                if (AppState.filter == null) {
                                    AppState.filter = SearchFilters()
                                }

                                AppState.filter!!.inputs.add(dd)

                            } else if (items.getJSONObject(i).getString("type") == Constants.checkboxKey) {
                                // load checkbox data
                                val dd: SearchFilters.Checkbox = gson.fromJson(
                                    items.getJSONObject(i).toString(),
                                    SearchFilters.Checkbox::class.java
                                )

                                if (AppState.filter == null) {
                                    AppState.filter = SearchFilters()
                                }

                                AppState.filter!!.checkbox.add(dd)
                            }
                        }
                        setupViews()
                        // In edit mode the detail load waits for this point, because onCreate
                        // skips it while AppState.filter is null. onCreate sets propertyId right
                        // after starting this request.
                        if (propertyId != null) loadPropertyDetail()
                    }
                }
            }
        },
            WebService.filterEndpoint)
    }

    /**
     * Passes both the name and the record to removeRecord. Used when an unchecked option's record
     * equals that option.
     */
    protected fun replaceFormValue(columnName: String, value: KeyValueStore.Record) {
        formData.removeRecord(columnName, value)
    }

    //handle picked media and the chosen address
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or chooser changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == pickMediaRequestCode) {
                // Each returned Uri is resolved to a file path and appended, and the path is
                // asserted non-null. The grid is refreshed once, after all the files have been
                // added.
                val returnValue = Matisse.obtainResult(data)

                for (i in 0..(returnValue.size - 1)) {
                    val filePath = MediaUtils.resolvePath(
                            this@AddListingActivity,
                            returnValue[i]
                    )

                    val file = File(filePath!!)

                    Log.d("File Added", file.path)

                    mediaItems.add(FileItem(file, 1))

                }
                photoAdapter?.notifyDataSetChanged()
            } else if (requestCode == addressRequestCode) {
                // The chosen address replaces the whole address object, and the extra is asserted
                // to be present.
                address = data?.extras?.getParcelable<Gallery.Listing>("listingAddress")!!

                addressTextView.text = address.address
            }
        }
    }

    //override the onCreate method
    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout is set before anything else, because the synthetic view properties used below
        // need it.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_listing)
        //if filter is not loaded
        if (AppState.filter == null) {
            //begin loading filter
            loadFormSettings()
        } else {
            // Filter data cached in AppState from an earlier load is reused without a new request.
            setupViews()
        }

        //make sure we have an intent of property
        //indicates edit property
        if (intent.extras != null) {
            //this is the property we are editing
            propertyId = intent.getStringExtra("propertyID")

            //fetch property detail from the server
            if (AppState.filter != null) loadPropertyDetail()
        } else {
            //add listing flag
            propertyId = null

            //load user agreement
            loadAgreement()
        }
        // Called last. The button listeners read propertyId only when they are clicked.
        setupWindowAndFonts()
    }

    /**
     * Opens the Matisse picker for the given types: one media type per pick, up to 200 items with
     * a running count, no preview, and camera capture stored through a FileProvider authority. The
     * result arrives in onActivityResult under pickMediaRequestCode.
     */
    fun openMediaPicker(mimeType: Set<MimeType?>) {
        Matisse
                .from(this)
                .choose(
                        mimeType
                )
                .countable(true)// Showing selectable items' count or checkbox
                .showSingleMediaType(true)
                .maxSelectable(200)
                .restrictOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                )
                .thumbnailScale(0.85f)
                .imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
                .showPreview(false)
                .theme(
                        R.style.Matisse_Dracula
                )
                .capture(true)
                .captureStrategy(
                        CaptureStrategy(
                                true,
                                "com.elnedor.android.provider"
                        )
                )
                .forResult(
                        pickMediaRequestCode
                          )
    }

}
