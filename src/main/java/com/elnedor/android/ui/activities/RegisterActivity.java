/*
 * Collects a new account's name, email, phone and two password entries, checks them on the device,
 * and posts them to the registration endpoint through WebService. onCreate inflates the layout and
 * wires the toolbar and the register button, and clicks on that button reach submitRegistration
 * through onClick. The reply is handled in an anonymous callback that first hides the loading
 * overlay. It then either shows the server's message and leaves the screen, or shows an alert and
 * stays. Every view lookup goes through findCachedView, so each view is found by id once and then
 * reused from viewCache.
 */
package com.elnedor.android.ui.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elnedor.android.R;
import com.elnedor.android.ResourceIds;
import com.elnedor.android.data.AppHelper;
import com.elnedor.android.data.WebService;

import com.koushikdutta.async.future.FutureCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Maps view ids, boxed as Integer keys, to the views found for them; findCachedView creates it
     * on first use.
     */
    private HashMap viewCache;

    private final void setupWindowAndFonts() {
        Toolbar toolbar = (Toolbar) this.findCachedView(R.id.toolbar);
        toolbar.setTitle("");
        // The same cached toolbar becomes the support action bar, so the Up arrow enabled next
        // arrives in onOptionsItemSelected as android.R.id.home.
        this.setSupportActionBar((Toolbar) this.findCachedView(R.id.toolbar));
        androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        TextView titleTextView = (TextView) this.findCachedView(R.id.titleTextView);
        titleTextView.setText(this.getResources().getString(R.string.REGISTER));
        ((Button) this.findCachedView(R.id.registerRutton)).setOnClickListener(this);
    }

    /**
     * Validates the form in a fixed order: name, email, phone, password present, then passwords
     * matching. It shows one alert for the first check that fails, or sends the request if none
     * fail. For example, a filled name, an email the helper rejects and an empty phone show only
     * the email message.
     */
    private final void submitRegistration() {
        AppHelper.Companion helper = AppHelper.instance;
        helper.hideKeyboard(this);
        EditText nameEditText = (EditText) this.findCachedView(R.id.registerNameEditText);
        boolean nameMissing = nameEditText.getText().length() == 0;
        EditText emailEditText = (EditText) this.findCachedView(R.id.registerEmailEditText);
        boolean emailInvalid;
        // An empty field counts as invalid without calling the helper; only non-empty text is
        // passed to isValidEmail, with false as its second argument.
        if (emailEditText.getText().length() != 0) {
            emailInvalid = !helper.isValidEmail(emailEditText.getText().toString(), false);
        } else {
            emailInvalid = true;
        }
        EditText phoneEditText = (EditText) this.findCachedView(R.id.registerPhoneEditText);
        boolean phoneInvalid;
        if (phoneEditText.getText().length() != 0) {
            phoneInvalid = !helper.isValidSaudiPhone(phoneEditText.getText().toString());
        } else {
            phoneInvalid = true;
        }
        EditText passwordEditText = (EditText) this.findCachedView(R.id.registerPasswordEdittext);
        boolean passwordMissing = passwordEditText.getText().length() == 0;
        String password = passwordEditText.getText().toString();
        EditText verifyEditText = (EditText) this.findCachedView(R.id.registerPasswordEditTextVerify);
        // An empty confirmation next to a filled password counts as a mismatch, so it yields the
        // same-password message rather than a missing-field one.
        boolean passwordsDiffer = !password.equals(verifyEditText.getText().toString());
        String message;
        if (nameMissing) {
            message = this.getResources().getString(R.string.PLEASE_ENTER_FULL_NAME);
        } else if (emailInvalid) {
            message = this.getResources().getString(R.string.PLEASE_ENTER_VALID_EMAIL);
        } else if (phoneInvalid) {
            message = this.getResources().getString(R.string.PLEASE_ENTER_VALID_MOBILE_NUMBER);
        } else if (passwordMissing) {
            message = this.getResources().getString(R.string.PLEASE_ENTER_PASSWORD);
        } else {
            // The request is built only when every earlier check passed; a mismatch falls through
            // to the message set after this block.
            if (!passwordsDiffer) {
                FrameLayout loadingLayout = (FrameLayout) this.findCachedView(R.id.loadingLayout);
                // Shows the loading overlay, which the callback hides again before it reads the
                // reply.
                loadingLayout.setVisibility(0);
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("name", nameEditText.getText().toString());
                parameters.put("email", emailEditText.getText().toString());
                parameters.put("phone", phoneEditText.getText().toString());
                parameters.put("password", passwordEditText.getText().toString());
                // Both password entries are sent, the confirmation under the key "re-password".
                parameters.put("re-password", verifyEditText.getText().toString());
                WebService webService = WebService.instance;
                webService.postWithLangAndParams(new FutureCallback<String>() {
                    @Override
                    public final void onCompleted(Exception e, String result) {
                        // Logs the raw reply, which prints "null" when the request failed.
                        Log.d("register", " " + result);
                        FrameLayout loadingLayout = (FrameLayout) RegisterActivity.this.findCachedView(R.id.loadingLayout);
                        loadingLayout.setVisibility(8);
                        if (e == null && result != null) {
                            try {
                                JSONObject registerJSON = new JSONObject(result);
                                // A reply without a "success" key leads to no alert at all; only
                                // the overlay has been hidden.
                                if (registerJSON.has("success")) {
                                    if (registerJSON.getBoolean("success")) {
                                        AppHelper.instance.showSuccessAlert(RegisterActivity.this,
                                                registerJSON.getJSONObject("data").getString("message"));
                                        // After a successful registration the screen closes as
                                        // with the back key, sliding out with the same animation
                                        // pair the Up button uses.
                                        RegisterActivity.this.onBackPressed();
                                        RegisterActivity.this.overridePendingTransition(R.anim.trans_right_in,
                                                R.anim.trans_right_out);
                                    } else {
                                        AppHelper.instance.showAlert(RegisterActivity.this,
                                                registerJSON.getJSONObject("data").getString("message"));
                                    }
                                }
                            } catch (JSONException jsonException) {
                                // a malformed response gets the generic retry message
                                AppHelper.instance.showAlert(RegisterActivity.this,
                                        RegisterActivity.this.getResources().getString(R.string.ERROR_OCCURRED_TRY_AGAIN));
                            }
                        } else {
                            RegisterActivity activity = RegisterActivity.this;
                            AppHelper.instance.showAlert(activity,
                                    activity.getResources().getString(R.string.ERROR_OCCURRED_TRY_AGAIN));
                        }
                    }
                }, webService.getRegisterEndpoint(), parameters);
                // Returning here means the alert at the end runs only for validation failures.
                return;
            }
            message = this.getResources().getString(R.string.PASSWORD_AND_REPASSWORD_SHOULD_BE_SAME);
        }
        helper.showAlert(this, message);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.registerRutton) {
            this.submitRegistration();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_register);
        this.setupWindowAndFonts();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the screen with the slide animation, and the item is still passed on
        // to the superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Calls findViewById only on a cache miss. A lookup that finds nothing stores null, and
     * because null reads back as a miss, the next call for that id searches again.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
