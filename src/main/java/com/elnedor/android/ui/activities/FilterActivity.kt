/*
 * Builds a search-filter form from a server-supplied description and records the user's choices as
 * keyed records. On first use the description is fetched and parsed into AppState.filter, and
 * later opens reuse it. buildFilterViews turns each dropdown, input, tab group and checkbox group
 * into widgets whose listeners write through saveFilterValue into the activity's working
 * filterState. Apply publishes that working store to AppState.filterState, Reset clears it and
 * rebuilds the form, and Cancel finishes without publishing. Nested animation classes open and
 * shut the checkbox groups by changing their height frame by frame.
 */
package com.elnedor.android.ui.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.google.gson.Gson
import com.elnedor.android.App
import com.elnedor.android.R
import com.elnedor.android.ResourceIds
import com.elnedor.android.data.AppHelper
import com.elnedor.android.data.AppState
import com.elnedor.android.data.Constants
import com.elnedor.android.data.WebService
import com.elnedor.android.model.KeyValueStore
import com.elnedor.android.model.SearchFilters
import com.koushikdutta.async.future.FutureCallback

import org.json.JSONObject

import java.util.LinkedHashMap
import java.util.Locale

class FilterActivity : BaseActivity() {

    /**
     * Working store of filter choices. Records hold a chosen key, and sometimes a value, per
     * column name; checkbox ticks are also kept as plain values keyed by type. Listeners reach it
     * only through saveFilterValue and replaceFilterValue, which read this field when they run, so
     * they write into whatever store is current at that moment.
     */
    protected var filterState = KeyValueStore()

    /**
     * Re-entry guard shared by both price watchers. It stays set while a watcher rewrites its own
     * field's text, so the nested text change that setText causes returns at once instead of
     * formatting again.
     */
    var filtering = false

    //////////////////////////////////////////
    // region Setup
    //////////////////////////////////////////

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter)

        // AppState.filter caches the parsed form description, so the network fetch runs only while
        // it is null. In that case loadSettings builds the views itself once the response arrives.
        if (AppState.filter == null) {
            loadSettings()
        } else {
            buildFilterViews()
        }

        // setupWindowAndFonts copies AppState.filterState into filterState once more, so listeners
        // that fire after this point write into that newer copy.
        setupWindowAndFonts()

    }

    private fun setupWindowAndFonts() {

        // Toolbar
        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // setSupportActionBar must run first, because supportActionBar is null until a toolbar has
        // been set.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.titleTextView).text = resources.getString(R.string.SCREEN_FILTER_TITLE)
        // When a saved filter exists, filterState is a copy of it, so edits reach
        // AppState.filterState only when Apply is pressed.
        filterState = AppState.filterState?.copy() ?: filterState

        // Show only for authenticated users
        findViewById<SwitchCompat>(R.id.myListings).typeface = ResourcesCompat.getFont(this, R.font.quicksand_bold)
        // The switch shows PropertyListActivity.firstLoad inverted: false shows it checked, while
        // true or any other value leaves it unchecked. applyFilters writes the opposite of the
        // switch back to firstLoad.
        if (PropertyListActivity.firstLoad == false) {
            findViewById<SwitchCompat>(R.id.myListings).isChecked = true
        } else {
            findViewById<SwitchCompat>(R.id.myListings).isChecked = false
        }
        // Without a stored login email and without a session email, the switch is hidden and
        // firstLoad is set to true.
        if (App.instance.getPreference(Constants.loginEmailKey).isEmpty() && AppState.userEmail.isEmpty()) {
            findViewById<SwitchCompat>(R.id.myListings).visibility = View.GONE
            PropertyListActivity.firstLoad = true
        }


        // Cancel
        findViewById<TextView>(R.id.bottomMenuleftButtonText).text = resources.getString(R.string.CANCEL)
        findViewById<ImageView>(R.id.bottomMenuLeftButtonImage).setImageDrawable(resources.getDrawable(R.drawable.ic_bottom_menu_cancel))

        // 3 Buttons
        findViewById<FrameLayout>(R.id.bottomMenuAddListingFrameLayout).visibility = View.GONE

        // Reset
        findViewById<TextView>(R.id.bottomMenuCenterButtonText).text = resources.getString(R.string.RESET)
        findViewById<ImageView>(R.id.bottomMenuCenterButtonImage).setImageDrawable(resources.getDrawable(R.drawable.ic_bottom_menu_reset))

        // Search
        findViewById<TextView>(R.id.bottomMenuRightButtonText).text = resources.getString(R.string.SEARCH)
        findViewById<ImageView>(R.id.bottomMenuRightButtonImage).setImageDrawable(resources.getDrawable(R.drawable.ic_bottom_menu_search))

        // Cancel
        findViewById<LinearLayout>(R.id.bottomMenuLeftButton).setOnClickListener { saveSearchAndFinish() }

        // Reset
        findViewById<LinearLayout>(R.id.bottomMenuCenterButton).setOnClickListener {

            // Clear filters
            AppState.baseUrl = WebService.listingsEndpoint
            // Clearing the published store as well as the working one makes buildFilterViews keep
            // the emptied filterState and store blank records for every input, so the rebuilt form
            // starts empty. The switch, the cached AppState.filter and the activity itself stay as
            // they are.
            AppState.filterState = null
            filterState.records!!.clear()
            filterState.value!!.clear()

            // Rebuild form
            findViewById<LinearLayout>(R.id.tabContent).removeAllViews()
            // The old widgets and their listeners are removed first, so the rebuild does not stack
            // a second copy of each section under the first.
            buildFilterViews()

            // Report the cleared filters as the result
            setResult(Activity.RESULT_OK, intent)

        }

        // Apply
        findViewById<LinearLayout>(R.id.bottomMenuRightButton).setOnClickListener { applyFilters() }

    }

    /**
     * Appends one section per filter element to tabContent in a fixed order: dropdowns, then
     * inputs, tab groups and checkbox groups. It then hides tabContent and schedules its reveal.
     * It needs AppState.filter to be set, and it presets each widget from filterState before
     * attaching that widget's listener.
     */
    private fun buildFilterViews() {

        // Starts from a copy of the published choices when there are any, so edits stay local
        // until Apply. After Reset the published store is null, and the emptied working store is
        // kept.
        this.filterState = AppState.filterState?.copy() ?: filterState

        val filters = AppState.filter!!
        for (dd in filters.dropDown) {

            // Layout
            val sectionLayout = layoutInflater.inflate(R.layout.filter_section_item, findViewById<RelativeLayout>(R.id.rootLayout), false) as LinearLayout
            val sectionHeading = (sectionLayout.findViewById<View>(R.id.filterSectionTitle) as TextView)
            sectionHeading.text = dd.name
            // A blank name hides the heading instead of leaving an empty line; the other sections
            // do the same.
            if (sectionHeading.text.toString() == "") sectionHeading.visibility = View.GONE
            // Insertion order keeps adapter position i lined up with dd.results[i], which the
            // selection listener relies on. A repeated id keeps its first slot but takes the later
            // type, which shifts every later position.
            val spinnerItems = LinkedHashMap<String, String>()
            for (result in dd.results) {
                spinnerItems[result.id] = result.type
            }
            val spinner = Spinner(this)
            spinner.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            )
            spinner.background = ContextCompat.getDrawable(this, R.drawable.shape_background_gray_triangle)
            spinner.adapter = ArrayAdapter(this, R.layout.spinner_item, ArrayList(spinnerItems.values))
            // The tag holds the dropdown's key. It lets the listener recognise listing_type and
            // lets setPricePeriodVisible find the price_period spinner with findViewWithTag.
            spinner.tag = dd.key

            // Restore saved values
            val selectedKey = filterState.getRecord(dd.key).key
            // The loop counts entries to turn the saved id into an adapter position. If the saved
            // id is the third entry, position 2 is selected. An empty or unmatched id leaves the
            // spinner at position 0.
            if (selectedKey.isNotEmpty()) {
                var i = 0
                for (record in spinnerItems) {
                    if (selectedKey == record.key) {
                        spinner.setSelection(i)
                    }
                    i++
                }
            }

            // Save selection
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                // Both key and value store the chosen result's id. A Spinner also reports its
                // initial selection once it is laid out, so every dropdown saves its starting
                // choice without any user input.
                override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View?, position: Int, id: Long) {
                    saveFilterValue(dd.key, KeyValueStore.Record().apply { key = dd.results[position].id; value = dd.results[position].id })
                    // A listing_type result whose parent is "2" or "3" shows the price period
                    // spinner. Any other parent hides it and resets it.
                    if (spinner.tag == "listing_type") {
                        setPricePeriodVisible((dd.results[position].parent == "2" || dd.results[position].parent == "3"))
                    }
                }

                override fun onNothingSelected(parentView: AdapterView<*>) {
                    // Saves the first result's id, which needs dd.results to hold at least one
                    // entry.
                    saveFilterValue(dd.key, KeyValueStore.Record().apply { key = dd.results[0].id; value = dd.results[0].id })
                }

            }
            sectionLayout.addView(spinner)
            findViewById<LinearLayout>(R.id.tabContent).addView(sectionLayout)

        }

        // Inputs
        for (input in filters.inputs) {

            // An input with two placeholders becomes a pair of min and max number fields. An input
            // with one placeholder becomes a free-text field, and any other count adds no section.
            if (input.placeholders.size == 2) {

                val sectionLayout = layoutInflater.inflate(R.layout.filter_section_item, findViewById<RelativeLayout>(R.id.rootLayout), false) as LinearLayout
                val sectionHeading = (sectionLayout.findViewById<View>(R.id.filterSectionTitle) as TextView)
                sectionHeading.text = input.name
                if (sectionHeading.text.toString() == "") sectionHeading.visibility = View.GONE

                val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.rightMargin = 0
                layoutParams.leftMargin = 0

                val helper = AppHelper.instance

                val minElement = EditText(this)
                minElement.typeface = getQuicksandFont()
                minElement.layoutParams = layoutParams
                minElement.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
                minElement.setPadding(helper.inchesToPixels(10.0), 25, 10, 25)
                minElement.hint = resources.getString(R.string.min)
                helper.showPlainText(minElement)

                layoutParams.topMargin = helper.dpToPx(10f, this).toInt()

                val maxElement = EditText(this)
                maxElement.typeface = getQuicksandFont()
                maxElement.layoutParams = layoutParams
                maxElement.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
                maxElement.setPadding(helper.inchesToPixels(10.0), 25, 10, 25)
                maxElement.hint = resources.getString(R.string.max)
                helper.showPlainText(maxElement)

                // Each field's column name is its placeholder with the input key appended. With
                // placeholders "min" and "max" and key "price", the records are "minprice" and
                // "maxprice", which matches the "min"/"max" naming the tab groups use.
                val minKey = input.placeholders[0] + input.key
                val maxKey = input.placeholders[1] + input.key

                // Restore saved values
                if (AppState.filterState == null) {
                    // With nothing published yet, blank records are stored so both columns exist
                    // in the working store. Otherwise the saved keys are shown as the fields'
                    // text.
                    saveFilterValue(minKey, KeyValueStore.Record())
                    saveFilterValue(maxKey, KeyValueStore.Record())
                } else {
                    // The text is set before the watchers are attached, so restoring a value
                    // neither saves it again nor runs the watcher's reformatting.
                    minElement.setText(filterState.getRecord(minKey).key)
                    maxElement.setText(filterState.getRecord(maxKey).key)
                }

                if (input.key == "price") {

                    // Saved prices are stored without commas and regrouped only for display, so a
                    // saved "2500000" shows as "2,500,000". Text that is not a whole number within
                    // Long range stays exactly as saved.
                    if (minElement.text.toString().toLongOrNull() != null) {
                        val formatted = String.format(Locale.ENGLISH, "%,d", minElement.text.toString().toLong())
                        minElement.setText(formatted)
                        minElement.setSelection(minElement.text.length) // move cursor to end
                    }

                    if (maxElement.text.toString().toLongOrNull() != null) {
                        val formatted =  String.format(Locale.ENGLISH, "%,d", maxElement.text.toString().toLong())
                        maxElement.setText(formatted)
                        maxElement.setSelection(maxElement.text.length)
                    }
                }

                minElement.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                        // Reformat price with thousands separators
                        if (input.key == "price") {
                            if (filtering == true) return
                            // The setText below re-enters this method. The flag makes that nested
                            // call return before it saves, and the outer call then saves the
                            // field's final text.
                            filtering = true
                            val clean = s.toString().trim().replace(",", "")
                            if (clean.toLongOrNull() != null) {
                                // Digits are regrouped with English separators, so typing
                                // "1234567" shows "1,234,567". The saved key strips the commas
                                // back to "1234567". Digits beyond Long's range are left as typed.
                                val formatted =  String.format(Locale.ENGLISH, "%,d", clean.toLong())
                                minElement.setText(formatted)
                                minElement.setSelection(minElement.text.length) // move cursor to end
                            }
                            filtering = false
                        }

                        // Save
                        saveFilterValue(minKey, KeyValueStore.Record().apply { key = minElement.text.toString().replace(",", "") })
                    }
                    override fun afterTextChanged(s: Editable) {}
                })

                maxElement.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                        // Reformat price with thousands separators
                        if (input.key == "price") {
                            // Uses the same guard and formatting as the minimum field but writes
                            // to maxKey. Both watchers share the one filtering flag, so a rewrite
                            // in either field suppresses nested calls in both.
                            if (filtering == true) return
                            filtering = true
                            val clean = s.toString().trim().replace(",", "")
                            if (clean.toLongOrNull() != null) {
                                val formatted =  String.format(Locale.ENGLISH, "%,d", clean.toLong())
                                maxElement.setText(formatted)
                                maxElement.setSelection(maxElement.text.length) // move cursor to end
                            }
                            filtering = false
                        }

                        // Save
                        saveFilterValue(maxKey, KeyValueStore.Record().apply { key = maxElement.text.toString().replace(",", "") })
                    }
                    override fun afterTextChanged(s: Editable) {}
                })

                minElement.background = ContextCompat.getDrawable(this, R.drawable.selector_textfield_buttom_border)
                maxElement.background = ContextCompat.getDrawable(this, R.drawable.selector_textfield_buttom_border)

                sectionLayout.addView(minElement)
                sectionLayout.addView(maxElement)
                findViewById<LinearLayout>(R.id.tabContent).addView(sectionLayout)

            } else if (input.placeholders.size == 1) {

                val sectionLayout = layoutInflater.inflate(R.layout.filter_section_item, findViewById<RelativeLayout>(R.id.rootLayout), false) as LinearLayout
                val sectionHeading = (sectionLayout.findViewById<View>(R.id.filterSectionTitle) as TextView)
                sectionHeading.text = input.name
                if (sectionHeading.text.toString() == "") sectionHeading.visibility = View.GONE

                val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.rightMargin = 0
                layoutParams.leftMargin = 0

                val stringInput = EditText(this)
                stringInput.typeface = getQuicksandFont()
                stringInput.layoutParams = layoutParams
                // Plain text is stored as typed, without the thousands grouping that the price
                // fields get.
                stringInput.inputType = InputType.TYPE_CLASS_TEXT
                stringInput.hint = input.name
                stringInput.setPadding(AppHelper.instance.inchesToPixels(10.0), 25, 10, 25)

                val key = input.key

                // Restore saved values
                if (AppState.filterState == null) {
                    saveFilterValue(key, KeyValueStore.Record())
                } else {
                    stringInput.setText(filterState.getRecord(key).key)
                }

                // Every keystroke overwrites the record with the field's whole current text, so
                // clearing the field leaves an empty key.
                stringInput.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        saveFilterValue(key, KeyValueStore.Record().apply { this.key = stringInput.text.toString() })
                    }
                    override fun afterTextChanged(s: Editable) {}
                })

                stringInput.background = ContextCompat.getDrawable(this, R.drawable.selector_textfield_buttom_border)

                sectionLayout.addView(stringInput)
                findViewById<LinearLayout>(R.id.tabContent).addView(sectionLayout)
            }

        }

        // Tabs
        for (tabs in filters.tabs) {

            // Layout
            val sectionLayout = layoutInflater.inflate(R.layout.filter_section_item, findViewById<RelativeLayout>(R.id.rootLayout), false) as LinearLayout
            val sectionHeading = (sectionLayout.findViewById<View>(R.id.filterSectionTitle) as TextView)
            sectionHeading.text = tabs.name
            if (sectionHeading.text.toString() == "") sectionHeading.visibility = View.GONE
            val linearLayout = LinearLayout(this)
            linearLayout.orientation = LinearLayout.HORIZONTAL
            // A fixed-height row. The buttons share its width equally through zero width and
            // weight 1.
            linearLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppHelper.instance.inchesToPixels(40.0))

            // Buttons
            val buttonLayoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
            // A saved min chooses the highlighted button. With none saved, the button whose min is
            // "0" is highlighted, which is the case on a fresh or reset form.
            var defaultSelectedButtonValue = "0"
            if (filterState.getRecord("min" + tabs.key).key.isNotEmpty()) {
                defaultSelectedButtonValue = filterState.getRecord("min" + tabs.key).key
            }
            buttonLayoutParams.weight = 1f
            // Maps each button to its range so the shared click handler can find what to save. The
            // map is only looked up and iterated, so its ordering does not affect the result.
            val buttonResultMapping = HashMap<Button, SearchFilters.Tab.TabResult>()
            for (result in tabs.results) {
                val button = Button(this)
                button.typeface = getQuicksandFont()
                button.layoutParams = buttonLayoutParams
                button.maxLines = 1
                button.setSingleLine(false)
                button.setPadding(AppHelper.instance.inchesToPixels(10.0), AppHelper.instance.inchesToPixels(10.0), AppHelper.instance.inchesToPixels(10.0), AppHelper.instance.inchesToPixels(10.0))
                button.text = result.text
                button.setTextColor(ContextCompat.getColor(this, R.color.text_gray))
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f) //fontsize set
                button.background = ContextCompat.getDrawable(this, R.drawable.shape_background_gray)
                // A preset match is highlighted, and its range is saved unless the result is
                // flagged isSelected. For example, with no saved min, a result with min "0" and
                // max "500" stores "500" under "max" plus key and "0" under "min" plus key.
                if (result.min == defaultSelectedButtonValue) {
                    if (!result.isSelected) {
                        var record = KeyValueStore.Record()
                        record.key = result.max
                        saveFilterValue("max" + tabs.key, record)
                        record = KeyValueStore.Record()
                        record.key = result.min
                        saveFilterValue("min" + tabs.key, record)
                    }
                    button.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color))
                    button.setTextColor(ContextCompat.getColor(this, R.color.filter_selected_button_text))
                }
                buttonResultMapping[button] = result
                linearLayout.addView(button)

            }

            for (button in buttonResultMapping.keys) {
                button.setOnClickListener {

                    // A click saves both ends of the range, max first and then min. It then
                    // restyles every button in the group as unselected before highlighting the
                    // clicked one, so only one button stays highlighted. After the first click,
                    // unselected buttons use the bordered drawable and the unselected text colour
                    // instead of the plain gray set at build time.
                    var record = KeyValueStore.Record()
                    record.key = buttonResultMapping[button]!!.max
                    saveFilterValue("max" + tabs.key, record)
                    record = KeyValueStore.Record()
                    record.key = buttonResultMapping[button]!!.min
                    saveFilterValue("min" + tabs.key, record)

                    for (btn in buttonResultMapping.keys) {
                        btn.background = ContextCompat.getDrawable(this, R.drawable.shape_background_gray_border_purple)
                        btn.setTextColor(ContextCompat.getColor(this, R.color.filter_unselected_button_text))
                    }
                    button.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color))
                    button.setTextColor(ContextCompat.getColor(this, R.color.filter_selected_button_text))

                }
            }

            sectionLayout.addView(linearLayout)
            findViewById<LinearLayout>(R.id.tabContent).addView(sectionLayout)

        }

        // Checkboxes
        for (checkbox in filters.checkbox) {

            // Checkbox groups with no results get no section.
            if (checkbox.result.isNotEmpty()) {

                val sectionLayout = layoutInflater.inflate(R.layout.filter_section_item, findViewById<RelativeLayout>(R.id.rootLayout), false) as LinearLayout
                val sectionHeading = (sectionLayout.findViewById<View>(R.id.filterSectionTitle) as TextView)
                sectionHeading.text = checkbox.name
                // The heading is always hidden, and the group name appears on the expandable
                // button instead.
                sectionHeading.visibility = View.GONE

                val helper = AppHelper.instance
                val expandableButton = Button(this)
                expandableButton.typeface = getQuicksandBoldFont()
                val buttonLayoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        helper.inchesToPixels(40.0)
                )
                buttonLayoutParams.bottomMargin = helper.inchesToPixels(1.0)
                expandableButton.layoutParams = buttonLayoutParams
                // Gives a solid background in the main colour, passed as two equal gradient stops.
                // The corner radius comes from inchesToPixels(3.0) and uses the two-value radius
                // form, so all four corners match.
                expandableButton.background = createGradientDrawable("TOP_BOTTOM", intArrayOf(ContextCompat.getColor(this, R.color.main_color), ContextCompat.getColor(this, R.color.main_color)), helper.inchesToPixels(3.0).toFloat())
                expandableButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.ic_arrow_down_white), null)
                expandableButton.gravity = Gravity.CENTER_VERTICAL
                expandableButton.setPadding(helper.inchesToPixels(20.0), expandableButton.paddingTop, helper.inchesToPixels(20.0), expandableButton.paddingBottom)
                expandableButton.text = checkbox.name
                expandableButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f) //fontsize set
                expandableButton.setTypeface(expandableButton.typeface, Typeface.BOLD) //fontsstyle set
                expandableButton.setTextColor(Color.WHITE)

                val checkboxLayout = LinearLayout(this)
                val checkboxLinearLayoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
                checkboxLinearLayoutParams.bottomMargin = helper.inchesToPixels(1.0)
                checkboxLayout.layoutParams = checkboxLinearLayoutParams
                checkboxLayout.orientation = LinearLayout.VERTICAL
                // The group starts collapsed, and the expandable button toggles it with the height
                // animations below.
                checkboxLayout.visibility = View.GONE
                checkboxLayout.setPadding(helper.inchesToPixels(10.0), 0, helper.inchesToPixels(10.0), 0)

                for (result in checkbox.result) {
                    val checkBox = CheckBox(this)
                    checkBox.typeface = getQuicksandFont()
                    val checkBoxLayoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    checkBoxLayoutParams.bottomMargin = AppHelper.instance.inchesToPixels(10.0)
                    checkBoxLayoutParams.topMargin = AppHelper.instance.inchesToPixels(10.0)
                    checkBox.text = result.type
                    checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f) //fontsize set
                    checkBox.setTextColor(Color.BLACK)
                    // A tick is restored from the per-type value "1" that the click handler
                    // stores.
                    if (filterState.getValue(result.type) == "1") {
                        checkBox.isChecked = true
                    }
                    checkBox.setOnClickListener {
                        if (checkBox.isChecked) {
                            Log.d("checkbox", " is selected")
                            filterState.putValue(result.type, "1")
                            // The group record's key collects ticked types as a comma list.
                            // Ticking "A" on an empty key gives "A", and ticking "B" next gives
                            // "A,B". Its value holds the id of the result changed most recently.
                            saveFilterValue(checkbox.key, KeyValueStore.Record().apply {
                                key = if (filterState.getRecord(checkbox.key).key == "")
                                    result.type
                                else
                                    filterState.getRecord(checkbox.key).key + "," + result.type
                                value = result.id
                            })
                        }
                        if (!checkBox.isChecked) {
                            Log.d("checkbox", " is unselected")
                            filterState.removeValue(result.type, "0")
                            // When the unchecked type is the only entry, the whole record is
                            // removed. Otherwise type is dropped from the list, so unchecking "B"
                            // from "A,B" leaves "A".
                            if (filterState.getRecord(checkbox.key).key == result.type) {
                                replaceFilterValue(checkbox.key, KeyValueStore.Record().apply {
                                    key = filterState.getRecord(checkbox.key).key.replace(result.type, "")
                                    value = result.id
                                })
                            } else {
                                saveFilterValue(checkbox.key, KeyValueStore.Record().apply {
                                    // Filtering on exact matches removes every copy of this type
                                    // from the list and keeps the other entries in their order.
                                    key = filterState.getRecord(checkbox.key).key.split(",").filter { it != result.type }.joinToString(",")
                                    value = result.id
                                })
                            }
                        }
                    }
                    checkboxLayout.addView(checkBox)
                }

                expandableButton.setOnClickListener {
                    // The two checks are not an either/or pair. A collapse sets GONE only on its
                    // last frame, so right after collapseView starts the view is still VISIBLE and
                    // the second check does not fire.
                    if (checkboxLayout.visibility == View.VISIBLE) {
                        collapseView(checkboxLayout, 100)
                        expandableButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.ic_arrow_down_white), null)
                    }
                    if (checkboxLayout.visibility == View.GONE) {
                        expandView(checkboxLayout, 100)
                        expandableButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.ic_arrow_up_white), null)
                    }
                }

                sectionLayout.addView(expandableButton)
                sectionLayout.addView(checkboxLayout)
                findViewById<LinearLayout>(R.id.tabContent).addView(sectionLayout)

            }
        }

        // tabContent is hidden once it is filled, and the call below hands it to
        // revealCircularOnLayout.
        findViewById<LinearLayout>(R.id.tabContent).visibility = View.GONE

        scrollTabIntoView(findViewById(R.id.tabContent), findViewById(R.id.tabContentScroll))

    }

    /**
     * Posts the reveal of view 300 ms later through a Handler bound to the calling thread's
     * looper. AppHelper.revealCircularOnLayout receives 0, 0 as its coordinates.
     */
    private fun scrollTabIntoView(view: View, parent: View) {
        val x = (parent.x + parent.width / 2).toInt()
        val y = (parent.y + parent.height / 2).toInt()
        Handler().postDelayed({ AppHelper.instance.revealCircularOnLayout(view, 0, 0, this@FilterActivity) }, 300)
    }

    /**
     * Called from the listing_type spinner's listener. It finds the spinner tagged price_period
     * inside the scroll view, so that dropdown must already be built.
     */
    fun setPricePeriodVisible(visible: Boolean) {
        val spinner = findViewById<ScrollView>(R.id.tabContentScroll).findViewWithTag<Spinner>("price_period")
        spinner.visibility = if (visible) View.VISIBLE else View.GONE
        // a hidden price period goes back to its first choice and is not sent
        if (!visible) { spinner.setSelection(0); saveFilterValue("price_period", KeyValueStore.Record()) }
    }

    //endregion

    //////////////////////////////////////////
    // region Storage
    //////////////////////////////////////////

    fun saveFilterValue(columnName: String, value: KeyValueStore.Record) {
        // Replaces any record stored under columnName. Every widget listener stores its choices
        // through here.
        filterState.putRecord(columnName, value)
    }

    /**
     * Delegates to removeRecord with both the column and the record. Only the checkbox handler
     * calls it, when the type being unticked is the group's whole list.
     */
    protected fun replaceFilterValue(columnName: String, value: KeyValueStore.Record) {
        filterState.removeRecord(columnName, value)
    }

    //endregion

    //////////////////////////////////////////
    // region Filter actions
    //////////////////////////////////////////

    private fun saveSearchAndFinish() {
        // Cancel reports RESULT_OK with the extra "search" set to "1". It never assigns
        // AppState.filterState.
        val intent = Intent().apply {
            putExtra("search", "1")
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
    }

    private fun applyFilters() {

        AppState.baseUrl = WebService.listingsEndpoint
        val intent = Intent()
        // Publishes the working store object itself. The next time the screen opens,
        // buildFilterViews and setupWindowAndFonts work on copies of it.
        AppState.filterState = filterState


        // firstLoad becomes false when the My listings switch is on and true otherwise, the
        // reverse of how setupWindowAndFonts reads it.
        if(findViewById<SwitchCompat>(R.id.myListings).isChecked){
            PropertyListActivity.firstLoad=false
        }else{
            PropertyListActivity.firstLoad=true
        }

        // The result intent carries no extras, so the caller receives only RESULT_OK.
        setResult(Activity.RESULT_OK, intent)
        finish()
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)


    }

    //endregion

    //////////////////////////////////////////
    // region API
    //////////////////////////////////////////

    fun loadSettings() {

        // The loading overlay is shown here and hidden at the start of the callback through
        // runOnUiThread, before the response is examined.
        findViewById<FrameLayout>(R.id.loadingLayout).visibility = View.VISIBLE

        val functionName = "loadSettings"
        val webService = WebService

        // getWithLang receives this callback together with WebService.filterEndpoint.
        webService.getWithLang(object : FutureCallback<String> {
            override fun onCompleted(e: Exception?, result: String?) {

                runOnUiThread { findViewById<FrameLayout>(R.id.loadingLayout).visibility = View.GONE }

                Log.d(functionName, " " + result)
                // Only a response with success set to true reaches buildFilterViews and returns. A
                // transport error, a null body, a missing success field or success false each fall
                // through to the error alert.
                if (e == null && result != null) {
                    val response = JSONObject(result)
                    if (response.has("success")) {
                        val isSuccess = response.getBoolean("success")
                        if (isSuccess) {

                            val gson = Gson()
                            // Items are read from data.items in order. Each item's type chooses
                            // which Gson model parses it and which list of AppState.filter it
                            // joins, and items of any other type are skipped.
                            val json = response.getJSONObject("data").getJSONArray("items")
                            for (i in 0..json.length()-1) {
                                val item = json.getJSONObject(i)
                                when {
                                    (item.getString("type") == Constants.dropDownKey) -> {
                                        val dropDown = gson.fromJson(item.toString(), SearchFilters.DropDown::class.java)
                                        // AppState.filter is created on the first item with a
                                        // known type, so it stays null when no item matches.
                                        if (AppState.filter == null) AppState.filter = SearchFilters()
                                        AppState.filter!!.dropDown.add(dropDown)
                                    }
                                    (item.getString("type") == Constants.tabsKey) -> {
                                        val tabs = gson.fromJson(item.toString(), SearchFilters.Tab::class.java)
                                        if (AppState.filter == null) AppState.filter = SearchFilters()
                                        AppState.filter!!.tabs.add(tabs)
                                    }
                                    (item.getString("type") == Constants.inputKey) -> {
                                        val inputs = gson.fromJson(item.toString(), SearchFilters.Input::class.java)
                                        if (AppState.filter == null) AppState.filter = SearchFilters()
                                        AppState.filter!!.inputs.add(inputs)
                                    }
                                    (item.getString("type") == Constants.checkboxKey) -> {
                                        val checkBoxes = gson.fromJson(item.toString(), SearchFilters.Checkbox::class.java)
                                        if (AppState.filter == null) AppState.filter = SearchFilters()
                                        AppState.filter!!.checkbox.add(checkBoxes)
                                    }
                                }
                            }

                            buildFilterViews()
                            return

                        }
                    }
                }

                AppHelper.instance.showAlert(this@FilterActivity, this@FilterActivity.resources.getString(R.string.ERROR_OCCURRED_TRY_AGAIN))

            }
        }, WebService.filterEndpoint)

    }

    //endregion

    //////////////////////////////////////////
    // region Helpers
    //////////////////////////////////////////

    fun collapseView(v: View, duration: Int) {
        // Collapses with no listener, and the wrapper below turns that null into callbacks that do
        // nothing.
        animateCollapse(v, duration, null)
    }
    fun expandView(v: View, duration:Int) {
        animateExpand(v, duration, 0)
    }
    /**
     * A targetHeight of 0 means the measured height is used. The view is set to 1 pixel high and
     * made visible before the animation starts, so it grows from almost nothing. Afterwards its
     * height stays fixed at the target instead of going back to wrap content.
     */
    fun animateExpand(v: View, duration: Int, targetHeight : Int) {
        v.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val targetHeight = if (targetHeight == 0) {
            v.measuredHeight
        } else {
            targetHeight
        }
        v.layoutParams.height = 1
        v.visibility = View.VISIBLE
        val animation = ExpandAnimation(v, targetHeight)
        animation.duration = duration.toLong()
        v.startAnimation(animation)
    }
    /**
     * Each frame sets the height to targetHeight times the interpolated time, so a 300 px target
     * at time 0.5 gives 150 px. willChangeBounds returning true tells the animation framework that
     * the view's bounds change.
     */
    class ExpandAnimation(private val view: View, private val targetHeight: Int) : Animation() {
        override fun applyTransformation(interpolatedTime : Float, transformation : Transformation) {
            super.applyTransformation(interpolatedTime, transformation)
            val layoutParams = view.layoutParams
            layoutParams.height = (targetHeight * interpolatedTime).toInt()
            view.requestLayout()
        }

        override fun willChangeBounds(): Boolean = true
    }


    /**
     * The collapse starts from the view's last measured height.
     */
    fun animateCollapse(v : View, duration: Int, target : Animation.AnimationListener?) {
        val targetHeight = v.measuredHeight
        val animation = CollapseAnimation(v, targetHeight)
        animation.setAnimationListener(AnimationListenerWrapper(target))
        animation.duration = duration.toLong()
        v.startAnimation(animation)
    }



    /**
     * Each frame sets the height to targetHeight minus its interpolated share, so a 300 px start
     * at time 0.25 gives 225 px. On the final frame it sets GONE instead of height 0, and the last
     * height stays in the layout params until the next expand resets it to 1.
     */
    class CollapseAnimation(private val view : View, private val targetHeight : Int) : Animation() {
        override fun applyTransformation(interpolatedTime : Float, transformation : Transformation) {
            if (interpolatedTime == 1.0f) {
                view.visibility = View.GONE
            } else {
                val newVisibleHeight = targetHeight - (targetHeight * interpolatedTime).toInt()
                val layoutParams = view.layoutParams
                layoutParams.height = newVisibleHeight
                view.requestLayout()
            }
        }

        override fun willChangeBounds(): Boolean = true
    }



    /**
     * Forwards each callback when a listener was given and does nothing otherwise.
     */
    class AnimationListenerWrapper(private val listener : Animation.AnimationListener?) : Animation.AnimationListener {

        override fun onAnimationStart(animation : Animation) {
            if (listener != null)
                listener.onAnimationStart(animation)
        }

        override fun onAnimationEnd(animation : Animation) {
            if (listener != null)
                listener.onAnimationEnd(animation)
        }

        override fun onAnimationRepeat(animation : Animation) {
            if (listener != null)
                listener.onAnimationRepeat(animation)
        }
    }
    /**
     * Uses the two-radius form, where the first value rounds both top corners and the second both
     * bottom corners; here both are the same radius. No border is drawn because the width passed
     * is 0.
     */
    fun createGradientDrawable(orientation: String, color: IntArray, radius: Float): Drawable {
        return buildGradientDrawable(orientation, color, 0, 0, floatArrayOf(radius, radius))
    }
    /**
     * orientation must be the exact name of a GradientDrawable.Orientation constant, or valueOf
     * throws IllegalArgumentException. A stroke is added only when the width is positive.
     */
    fun buildGradientDrawable(orientation: String, color: IntArray, borderColor: Int, borderWidth: Int, cornerRadii: FloatArray?): Drawable {
        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.valueOf(orientation), color)
        if (borderWidth > 0) {
            gradientDrawable.setStroke(borderWidth, borderColor)
        }
        // With 2 values the first sets the top radii and the second the bottom radii. With 4
        // values each corner gets one radius, in the order top-left, top-right, bottom-right,
        // bottom-left. With 8 values they are used directly as x and y pairs, and any other length
        // leaves the corners square.
        if (cornerRadii != null && cornerRadii.isNotEmpty()) {
            if (cornerRadii.size == 2) {
                gradientDrawable.cornerRadii = floatArrayOf(cornerRadii[0], cornerRadii[0], cornerRadii[0], cornerRadii[0], cornerRadii[1], cornerRadii[1], cornerRadii[1], cornerRadii[1])
            }
            if (cornerRadii.size == 4) {
                gradientDrawable.cornerRadii = floatArrayOf(cornerRadii[0], cornerRadii[0], cornerRadii[1], cornerRadii[1], cornerRadii[2], cornerRadii[2], cornerRadii[3], cornerRadii[3])
            }
            if (cornerRadii.size == 8) {
                gradientDrawable.cornerRadii = cornerRadii
            }
        }
        return gradientDrawable
    }
    //endregion

    //////////////////////////////////////////
    // region User actions
    //////////////////////////////////////////

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow behaves like Back: the activity closes without publishing filterState and
        // plays the slide transition. The event is then also passed to the superclass.
        if (item.itemId == android.R.id.home) {
            super.onBackPressed()
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
        }
        return super.onOptionsItemSelected(item)
    }

    //endregion

}
