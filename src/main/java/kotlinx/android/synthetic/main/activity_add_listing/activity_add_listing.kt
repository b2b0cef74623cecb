/*
 * Extension properties on Activity that look up the add-listing form's views by id. Each read
 * calls findViewById again, and nothing is cached between reads. A property therefore finds its
 * view only after the activity has set a content view that contains that id. The declared types
 * fix what callers can do with each view: spinners for the choice fields, EditTexts for typed
 * values, and plain View or LinearLayout for containers.
 */
package kotlinx.android.synthetic.main.activity_add_listing

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.elnedor.android.R

/**
 * Typed as the androidx Toolbar, so the view with this id must be that class for the cast to hold.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.titleTextView: TextView get() = findViewById(R.id.titleTextView)
val Activity.scrollView: ScrollView get() = findViewById(R.id.scrollView)
val Activity.containerLayout: LinearLayout get() = findViewById(R.id.containerLayout)
val Activity.addressTextView: TextView get() = findViewById(R.id.addressTextView)
val Activity.listingTypeSpinner: Spinner get() = findViewById(R.id.listingTypeSpinner)
val Activity.propertyTypeSpinner: Spinner get() = findViewById(R.id.propertyTypeSpinner)
val Activity.pricePeriodLayout: LinearLayout get() = findViewById(R.id.pricePeriodLayout)
val Activity.pricePeriodSpinner: Spinner get() = findViewById(R.id.pricePeriodSpinner)
val Activity.priceEditText: EditText get() = findViewById(R.id.priceEditText)
val Activity.priceTypeSpinner: Spinner get() = findViewById(R.id.priceTypeSpinner)
val Activity.lotAreaEditText: EditText get() = findViewById(R.id.lotAreaEditText)
val Activity.lotArreaSpinner: Spinner get() = findViewById(R.id.lotArreaSpinner)
val Activity.bedroomsEditText: EditText get() = findViewById(R.id.bedroomsEditText)
val Activity.bathroomsEditText: EditText get() = findViewById(R.id.bathroomsEditText)
val Activity.buildYearSpinner: Spinner get() = findViewById(R.id.buildYearSpinner)
val Activity.descriptionEditText: EditText get() = findViewById(R.id.descriptionEditText)
val Activity.microphoneButton: Button get() = findViewById(R.id.microphoneButton)
val Activity.filterSectionsLayout: LinearLayout get() = findViewById(R.id.filterSectionsLayout)
/**
 * AddListingTest waits for this view to become GONE as part of the sign that the upload has
 * finished.
 */
val Activity.tvUploadingProgress: TextView get() = findViewById(R.id.tvUploadingProgress)
val Activity.cancelButton: Button get() = findViewById(R.id.cancelButton)
val Activity.resetFormButton: Button get() = findViewById(R.id.resetFormButton)
val Activity.submitButton: Button get() = findViewById(R.id.submitButton)
/**
 * Declared with the same id as its namesakes in the sibling packages, so whichever package a
 * caller imports resolves the same view.
 */
val Activity.loadingLayout: View get() = findViewById(R.id.loadingLayout)
