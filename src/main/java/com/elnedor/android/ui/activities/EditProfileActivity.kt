/*
 * Profile editing screen. It fills the name, email and phone fields from AppState and loads the
 * current profile image through WebService. Tapping the image checks permissions on API 23 and
 * above, then opens the Matisse picker; the chosen image is shown and re-encoded as JPEG into
 * profile.jpg in the external cache, and that File is kept for upload. Saving validates the fields
 * and posts them with the file. On success it copies the values into preferences and AppState,
 * deletes the temporary image and goes back.
 */
package com.elnedor.android.ui.activities

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.elnedor.android.App
import com.elnedor.android.R
import com.elnedor.android.ResourceIds
import com.elnedor.android.data.AppHelper
import com.elnedor.android.data.AppState
import com.elnedor.android.data.Constants
import com.elnedor.android.data.WebService
import com.elnedor.android.model.MediaUtils
import com.elnedor.android.ui.customvievs.RoundedView
import com.koushikdutta.async.future.FutureCallback
import java.io.File
import java.io.FileOutputStream
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

class EditProfileActivity : BaseActivity(), View.OnClickListener {

    /**
     * These two request codes tell the picker result apart from the permission result in their
     * callbacks.
     */
    private val imageRequestCode: Int = 1
    private val permissionRequestCode: Int = 2
    /**
     * Set in onCreate. The re-encoded image is written to this path and later deleted from it.
     */
    private lateinit var profilePhotoFullPath: String
    /**
     * Stays null until an image is picked, in which case postProfileUpdate receives null as the
     * file.
     */
    private var profileImageFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        this.setupViews()
        // Plain string concatenation of the cache directory, the platform separator and
        // profile.jpg.
        this.profilePhotoFullPath =
            "" + externalCacheDir + File.separatorChar + "profile.jpg"
    }

    private fun setupViews() {
        // Touches on the scroll content hide the keyboard.
        this.setupHideKeyboardOnTouch(R.id.tabContentScroll)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The toolbar's own title is blanked so only titleTextView shows the screen name. The up
        // button enabled below is handled in onOptionsItemSelected as android.R.id.home.
        toolbar.title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val toolbarTitle = findViewById<TextView>(R.id.titleTextView)
        toolbarTitle.text = resources.getString(R.string.EDIT_PROFILE);

        val profileImageView = findViewById<RoundedView>(R.id.ivProfileImage)

        WebService.loadProfileImage(this, profileImageView)

        findViewById<EditText>(R.id.editNameEditText)
            .setText(AppState.userFirstName)
        findViewById<EditText>(R.id.editEmailEditText)
            .setText(AppState.userEmail)
        findViewById<EditText>(R.id.editPhoneEditText)
            .setText(AppState.userPhone)

        val actionSubmit = findViewById<Button>(R.id.saveChangesButton)
        actionSubmit.setOnClickListener(this)

        // This is the same view as profileImageView; its clicks reach onClick, which opens the
        // picker.
        val saveImage = findViewById<RoundedView>(R.id.ivProfileImage)
        saveImage.setOnClickListener(this)
    }

    fun deleteTempProfileImage() {
        // Removes the re-encoded upload copy once the profile is saved; nothing happens if that
        // copy was never written.
        val photoFile = File(this.profilePhotoFullPath)
        if (photoFile.exists()) {
            photoFile.delete()
        }
    }

    private fun onSaveChanges() {
        AppHelper.hideKeyboard(this)

        // The checks run in order. Any empty field shows PLEASE_FILL_ALL_FIELDS, then an email
        // that AppHelper rejects shows PLEASE_ENTER_VALID_EMAIL, and only after both pass is the
        // request sent.
        if (findViewById<EditText>(R.id.editNameEditText).text.isNotEmpty()
            && findViewById<EditText>(R.id.editEmailEditText).text.isNotEmpty()
            && findViewById<EditText>(R.id.editPhoneEditText).text.isNotEmpty()
        ) {
            if (AppHelper.isValidEmail(
                    findViewById<EditText>(R.id.editEmailEditText).text.toString(),
                    false
                )
            ) {

                val pd = findViewById<FrameLayout>(R.id.loadingLayout)
                // The loading overlay stays visible until the callback runs; the callback hides it
                // first, whatever the outcome.
                pd.visibility = FrameLayout.VISIBLE

                // user_id is taken from AppState; the other three values are the form text at the
                // moment of sending.
                val params = HashMap<String, String>()
                params["user_id"] = AppState.userId
                params["name"] = findViewById<EditText>(R.id.editNameEditText).text.toString()
                params["email"] = findViewById<EditText>(R.id.editEmailEditText).text.toString()
                params["phone"] = findViewById<EditText>(R.id.editPhoneEditText).text.toString()

                WebService.postProfileUpdate(
                    object : FutureCallback<String> {

                        override fun onCompleted(e: Exception?, response: String?) {

                            Log.d("editProfile", " $response")

                            pd.visibility = FrameLayout.GONE

                            // A transport error or a null body shows the generic
                            // ERROR_OCCURRED_TRY_AGAIN alert.
                            if (e == null && response != null) {
                                try {
                                    val rootObject = JSONObject(response)
                                    // The reply must carry success, and data.message is read
                                    // before success is tested. A reply without data or message
                                    // therefore throws JSONException and ends in the generic
                                    // alert, even when success is true. For example,
                                    // {"success":false,"data":{"message":"m"}} shows m in a plain
                                    // alert, while a reply with no success key only hides the
                                    // overlay.
                                    if (rootObject.has("success")) {
                                        val msgData = rootObject.getJSONObject("data");
                                        val message = msgData.getString("message");
                                        if (rootObject.getBoolean("success")) {
                                            // The stored preferences (only for a remembered
                                            // login) and the in-memory AppState are updated from the current form values.
                                            if (App.app.getPreference(Constants.loginEmailKey).isNotEmpty()) {
                                            App.app.putPreference(
                                                Constants.loginEmailKey,
                                                findViewById<EditText>(R.id.editEmailEditText).text.toString()
                                            )

                                            App.app.putPreference(
                                                Constants.userFirstNameKey,
                                                findViewById<EditText>(R.id.editNameEditText).text.toString()
                                            )

                                            App.app.putPreference(
                                                Constants.userPhoneKey,
                                                findViewById<EditText>(R.id.editPhoneEditText).text.toString()
                                            )
                                            }

                                            // These values are read from the fields again when the
                                            // response arrives, not taken from the params that
                                            // were sent.
                                            AppState.userEmail =
                                                findViewById<EditText>(R.id.editEmailEditText).text
                                                    .toString()
                                            AppState.userFirstName =
                                                findViewById<EditText>(R.id.editNameEditText).text
                                                    .toString()
                                            AppState.userPhone =
                                                findViewById<EditText>(R.id.editPhoneEditText).text
                                                    .toString()

                                            // The uploaded copy is no longer needed once the
                                            // server has accepted it.
                                            this@EditProfileActivity.deleteTempProfileImage()

                                            AppHelper.showSuccessAlert(
                                                this@EditProfileActivity,
                                                message
                                            )

                                            // BaseActivity.onBackPressed closes the screen and
                                            // already applies this same right-slide transition.
                                            this@EditProfileActivity.onBackPressed()
                                            this@EditProfileActivity.overridePendingTransition(
                                                R.anim.trans_right_in,
                                                R.anim.trans_right_out
                                            )
                                        } else {
                                            AppHelper.showAlert(
                                                this@EditProfileActivity,
                                                message
                                            )
                                        }
                                    }
                                } catch (error: JSONException) {
                                    AppHelper.showAlert(
                                        this@EditProfileActivity,
                                        resources.getString(R.string.ERROR_OCCURRED_TRY_AGAIN)
                                    )
                                }

                            } else {
                                AppHelper.showAlert(
                                    this@EditProfileActivity,
                                    resources.getString(R.string.ERROR_OCCURRED_TRY_AGAIN)
                                )
                            }
                        }

                    }, params, profileImageFile
                )
            } else if (!AppHelper.isValidEmail(
                    findViewById<EditText>(R.id.editEmailEditText).text.toString(),
                    false
                )
            ) {
                AppHelper.showAlert(
                    this,
                    resources.getString(R.string.PLEASE_ENTER_VALID_EMAIL)
                )
            }
        } else {
            AppHelper.showAlert(
                this,
                resources.getString(R.string.PLEASE_FILL_ALL_FIELDS)
            )
        }
    }

    /**
     * checkSelfPermission and requestPermissions on Activity need API 23. openImagePicker calls
     * this only when AppHelper.sdkLevel is at least 23.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun requestMediaPermissions() {
        val readPermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val cameraPermission = checkSelfPermission(Manifest.permission.CAMERA)

        val listPermissionsNeeded = ArrayList<String>()

        // Only permissions not yet granted are asked for. If any are missing, the request is sent
        // and the flow continues in onRequestPermissionsResult.
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA)
        }

        if (!listPermissionsNeeded.isEmpty()) {
            this.requestPermissions(listPermissionsNeeded.toTypedArray(), permissionRequestCode)
            return
        }

        // This is reached only when nothing was missing, so both permissions are already granted.
        if (cameraPermission == PackageManager.PERMISSION_GRANTED &&
            readPermission == PackageManager.PERMISSION_GRANTED
        ) {
            this.launchImagePicker()
        }
    }

    fun openImagePicker() {
        if (AppHelper.sdkLevel >= 23)
            requestMediaPermissions()
        else {
            launchImagePicker()
        }
    }

    fun launchImagePicker() {
        // Sets up single-type image selection with camera capture. The CaptureStrategy's second
        // argument is the content provider authority used for captured photos, and the result
        // comes back to onActivityResult under imageRequestCode.
        val selectionSpec = com.zhihu.matisse.Matisse.from(this).choose(com.zhihu.matisse.MimeType.ofImage())
        selectionSpec.countable(false)
        selectionSpec.showSingleMediaType(true)
        selectionSpec.restrictOrientation(-1)
        selectionSpec.thumbnailScale(0.85f)
        selectionSpec.imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
        selectionSpec.showPreview(false)
        selectionSpec.theme(R.style.Matisse_Dracula)
        selectionSpec.capture(true)
        selectionSpec.captureStrategy(com.zhihu.matisse.internal.entity.CaptureStrategy(false, "com.elnedor.android.provider"))
        selectionSpec.forResult(imageRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == Activity.RESULT_OK && requestCode == imageRequestCode) {
            // Only the first selected item is used. resolvePath must return a path, because the !!
            // throws on null. A file that BitmapFactory cannot decode yields a null bitmap, which
            // clears the image view.
            val selectedImageUris = com.zhihu.matisse.Matisse.obtainResult(intent)
            val path = MediaUtils.resolvePath(this, selectedImageUris[0])
            val photoFile = File(path!!)

            val myBitmap = BitmapFactory.decodeFile(photoFile.absolutePath)
            val imageView = this.findViewById<RoundedView>(R.id.ivProfileImage)
            imageView.setImageBitmap(myBitmap)
            // The picked file itself is not uploaded. saveProfileImage copies it as JPEG to
            // profilePhotoFullPath, and that copy is what onSaveChanges sends.
            this.saveProfileImage(photoFile)
        }
    }

    override fun onClick(view: View?) {

        // The image and the save button both route through this one listener, chosen by view id;
        // other ids are ignored.
        when(view!!.id) {

            R.id.ivProfileImage -> {
                this.onProfileImageClick()
            }

            R.id.saveChangesButton -> {
                this.onSaveChanges()
            }
        }
    }

    private fun onProfileImageClick() {
        this.openImagePicker()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // super here is BaseActivity.onBackPressed, which finishes the screen and applies the
            // right-slide transition. The event is then still passed on to the superclass handler.
            super.onBackPressed()
            this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            permissionRequestCode -> {
                // The picker, which can also take a photo, opens only when every asked permission
                // is granted.
                if (grantResults.size > 0 && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    this.launchImagePicker()
                } else {
                    // An empty result array, as when the request is interrupted, also lands here.
                    Toast.makeText(
                        this,
                        getString(R.string.PERMISSION_DENIED), Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    /**
     * Re-encodes fromFile as a quality-100 JPEG into the receiver file and returns the receiver. A
     * file that cannot be decoded leaves the receiver unwritten; a write failure is only logged,
     * and the receiver is still returned.
     */
    fun File.convertToJPEG(fromFile: File): File {
        val myBitmap: Bitmap = BitmapFactory.decodeFile(fromFile.absolutePath) ?: return this
        try {
            val fOut = FileOutputStream(this)
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
            fOut.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }

    fun saveProfileImage(file: File) {
        // profileImageFile is set before the conversion, so it points at profile.jpg even when the
        // source could not be decoded and nothing new was written. A later pick overwrites the
        // same file.
        profileImageFile = File(this.profilePhotoFullPath)
        this.profileImageFile!!.convertToJPEG(file)
    }
}
