/*
 * Base class for this app's activities. Before the activity is attached, its context is replaced
 * by the one LocaleHelper returns. onCreate then locks portrait orientation, records the activity
 * in a static slot and loads the two Quicksand fonts for subclasses. Between onStart and onStop, a
 * broadcast receiver watches connectivity changes and shows or dismisses a full-screen no-internet
 * dialog. Subclasses also get keyboard-hiding helpers and a slide transition on back.
 */
package com.elnedor.android.ui.activities

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import com.elnedor.android.R
import com.elnedor.android.data.AppHelper
import com.elnedor.android.data.LocaleHelper

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Holds the last dialog shown by showNoInternetDialog, so the receiver can dismiss it on each
     * connectivity change. It is null until no connection has been seen once.
     */
    private var internetDialog: Dialog? = null
    private var quicksandFont: Typeface? = null
    private var quicksandBoldFont: Typeface? = null

    companion object {

        /**
         * Points to the most recently created BaseActivity. Each onCreate overwrites it, and its
         * own onDestroy clears it.
         */
        private var instance: BaseActivity? = null

        fun getActivity(): BaseActivity? {
            return instance
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setupWindowAndFonts()
    }

    override fun attachBaseContext(newBase: Context?) {
        // newBase must not be null, because the !! throws otherwise. The wrapped context becomes
        // the base, so strings and fonts loaded later resolve through it.
        super.attachBaseContext(LocaleHelper.INSTANCE.onAttach(newBase!!))
    }

    private fun setupWindowAndFonts() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        BaseActivity.instance = this
        quicksandFont = ResourcesCompat.getFont(this, R.font.quicksand)
        quicksandBoldFont = ResourcesCompat.getFont(this, R.font.quicksand_bold)
    }

    override fun onStart() {
        super.onStart()
        this.registerConnectivityReceiver()
    }

    /**
     * Both font getters return null until onCreate has run setupWindowAndFonts.
     */
    protected fun getQuicksandFont(): Typeface? {
        return quicksandFont
    }

    protected fun getQuicksandBoldFont(): Typeface? {
        return quicksandBoldFont
    }

    /**
     * Runs on every connectivity broadcast while registered. Any open dialog is dismissed first in
     * both branches. So when AppHelper.isNetworkConnected returns false, the old dialog is
     * replaced by a fresh one rather than a second being stacked on it.
     */
    private inner class ConnectivityReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if (AppHelper.isNetworkConnected()) {
                if (internetDialog != null) {
                    internetDialog!!.dismiss()
                }
            } else {
                if (internetDialog != null) {
                    internetDialog!!.dismiss()
                }
                this@BaseActivity.showNoInternetDialog()
            }
        }

    }

    /**
     * One receiver object per activity means the register in onStart and the unregister in onStop
     * refer to the same instance. Unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private val connectivityReceiver = ConnectivityReceiver()

    private fun registerConnectivityReceiver() {
        val intent = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        this.registerReceiver(connectivityReceiver, intent)
    }

    // onStart registers the receiver again, so it is let go at each stop.
    override fun onStop() {
        super.onStop()
        unregisterReceiver(connectivityReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check keeps a newer activity's entry when an older activity is destroyed
        // after the newer one was created.
        if (BaseActivity.instance === this) BaseActivity.instance = null
    }

    protected fun hideKeyboard() {
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(this.currentFocus?.windowToken, 0)
    }

    protected fun showNoInternetDialog() {
        // A new Dialog is built on every call and stored, so the receiver can dismiss it later.
        internetDialog = Dialog(this)
        internetDialog!!.window!!.setBackgroundDrawableResource(R.color.transparent)
        internetDialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        internetDialog!!.setContentView(R.layout.no_intenret_connection_dialog_layout)
        val lp = internetDialog!!.window!!.attributes
        // MATCH_PARENT in both directions, together with the transparent background, makes the
        // layout cover the whole window.
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        internetDialog!!.setCancelable(true)
        internetDialog!!.window!!.attributes = lp
        internetDialog!!.show()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Set after super, so the right-slide animation replaces the default finish transition.
        this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out)
    }

    /**
     * When given a view id, that view gets the listener. When given null, the view with id
     * mainContent is used, or the window's content root if the layout has no mainContent. Each
     * listener reacts to every touch event: it hides the keyboard and returns whatever
     * performClick returns as the consumed flag.
     */
    fun setupHideKeyboardOnTouch(integer: Int?) {
        if (integer != null) {
            findViewById<View>(integer)
                .setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(view: View, event: MotionEvent): Boolean {
                        this@BaseActivity.hideKeyboard()
                        return view.performClick()
                    }
                })
        } else {
            var mainContentView = findViewById<View>(R.id.mainContent)
            if (mainContentView == null) {
                mainContentView = findViewById(android.R.id.content)
            }
            mainContentView.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    this@BaseActivity.hideKeyboard()
                    return view.performClick()
                }
            })
        }
    }

}
