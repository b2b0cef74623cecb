/*
 * Looks up the view with id loadingLayout on every read, uncached.
 */
package kotlinx.android.synthetic.main.activity_full_screen_photo

import android.app.Activity
import android.view.View
import com.elnedor.android.R

val Activity.loadingLayout: View get() = findViewById(R.id.loadingLayout)
