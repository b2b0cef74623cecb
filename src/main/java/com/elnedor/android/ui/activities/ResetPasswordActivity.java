/*
 * Runs a two-step password recovery on one screen with one button. In the first step the email and
 * phone are posted to the reset endpoint. A successful reply hides those two fields, reveals the
 * code and both password fields, and relabels the button. onClick tells the steps apart only by
 * whether the phone field is gone, so that visibility is the one piece of state linking them. In
 * the second step the email, code and new password pair are posted to the change-password
 * endpoint, and success closes the screen.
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

public final class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Id-to-view cache used by every lookup in this activity; findCachedView creates it on first
     * use.
     */
    private HashMap viewCache;

    private final void setupWindowAndFonts() {
        Toolbar toolbar = (Toolbar) this.findCachedView(R.id.toolbar);
        toolbar.setTitle("");
        this.setSupportActionBar((Toolbar) this.findCachedView(R.id.toolbar));
        androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        TextView titleTextView = (TextView) this.findCachedView(R.id.titleTextView);
        // The title reads as change password from the start, while the button label changes only
        // after the first step succeeds.
        titleTextView.setText(this.getResources().getString(R.string.change_password));
        ((Button) this.findCachedView(R.id.forgetPasswordButton)).setOnClickListener(this);
    }

    /**
     * Second step: sends the change only when all four fields are non-empty, and otherwise shows a
     * single fill-all-fields alert. Unlike registration, it does not compare the two passwords on
     * the device; both are sent and the server's reply decides.
     */
    private final void submitPasswordChange() {
        AppHelper.Companion helper = AppHelper.instance;
        helper.hideKeyboard(this);
        // By this point the email field is hidden, but it keeps the text typed in the first step,
        // and that text is what gets sent here.
        EditText emailEditText = (EditText) this.findCachedView(R.id.emailEditText);
        if (emailEditText.getText().length() != 0) {
            EditText codeEditText = (EditText) this.findCachedView(R.id.codeEditText);
            if (codeEditText.getText().length() != 0) {
                EditText passwordEditText = (EditText) this.findCachedView(R.id.passwordEdittext);
                if (passwordEditText.getText().length() != 0) {
                    EditText verifyEditText = (EditText) this.findCachedView(R.id.passwordEditTextVerify);
                    // The request is sent only from this innermost branch, which returns; any
                    // empty field falls through the nested checks to the alert at the end.
                    if (verifyEditText.getText().length() != 0) {
                        HashMap<String, String> parameters = new HashMap<>();
                        parameters.put("email", emailEditText.getText().toString());
                        parameters.put("code", codeEditText.getText().toString());
                        parameters.put("password", passwordEditText.getText().toString());
                        parameters.put("re-password", verifyEditText.getText().toString());
                        FrameLayout loadingLayout = (FrameLayout) this.findCachedView(R.id.loadingLayout);
                        // The overlay is shown only after the parameters are built, right before
                        // the request goes out.
                        loadingLayout.setVisibility(0);
                        WebService webService = WebService.instance;
                        webService.postWithLangAndParams(new FutureCallback<String>() {
                            @Override
                            public final void onCompleted(Exception e, String result) {
                                try {
                                    // Logs the raw reply, which prints "null" when the request
                                    // failed.
                                    Log.d("changePassword", " " + result);
                                    FrameLayout loadingLayout = (FrameLayout) ResetPasswordActivity.this.findCachedView(R.id.loadingLayout);
                                    loadingLayout.setVisibility(8);
                                    // A failed request, a null body, or a reply without a
                                    // "success" key all skip past this block to the generic error
                                    // below.
                                    if (e == null && result != null) {
                                        JSONObject passwordChangeJson = new JSONObject(result);
                                        if (passwordChangeJson.has("success")) {
                                            if (passwordChangeJson.getBoolean("success")) {
                                                AppHelper.instance.showSuccessAlert(ResetPasswordActivity.this,
                                                        passwordChangeJson.getJSONObject("data").getString("message"));
                                                // On success the server's message is shown and the
                                                // screen closes with the slide-out animation, ending
                                                // the flow.
                                                ResetPasswordActivity.this.onBackPressed();
                                                ResetPasswordActivity.this.overridePendingTransition(R.anim.trans_right_in,
                                                        R.anim.trans_right_out);
                                                return;
                                            }
                                            // A reply with "success" false shows the server's own
                                            // message from data and keeps the form as it is for
                                            // another try.
                                            AppHelper.instance.showAlert(ResetPasswordActivity.this,
                                                    passwordChangeJson.getJSONObject("data").getString("message"));
                                            return;
                                        }
                                    }
                                    ResetPasswordActivity activity = ResetPasswordActivity.this;
                                    AppHelper.instance.showAlert(activity,
                                            activity.getResources().getString(R.string.ERROR_OCCURRED_TRY_AGAIN));
                                } catch (JSONException jsonException) {
                                    // A reply without the "data" object or "message" gets the
                                    // generic error too. The overlay is already hidden by then.
                                    AppHelper.instance.showAlert(ResetPasswordActivity.this,
                                            ResetPasswordActivity.this.getResources().getString(R.string.ERROR_OCCURRED_TRY_AGAIN));
                                }
                            }
                        }, webService.getChangePasswordEndpoint(), parameters);
                        return;
                    }
                }
            }
        }
        helper.showAlert(this, this.getResources().getString(R.string.PLEASE_FILL_ALL_FIELDS));
    }

    /**
     * First step: needs a non-empty email and phone, with no format checks here, and posts just
     * those two values. If either field is empty, the fill-all-fields alert is shown instead.
     */
    private final void submitPasswordReset() {
        AppHelper.Companion helper = AppHelper.instance;
        helper.hideKeyboard(this);
        EditText emailEditText = (EditText) this.findCachedView(R.id.emailEditText);
        if (emailEditText.getText().length() != 0) {
            EditText phoneEditText = (EditText) this.findCachedView(R.id.phoneEditText);
            if (phoneEditText.getText().length() != 0) {
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("email", emailEditText.getText().toString());
                parameters.put("phone", phoneEditText.getText().toString());
                FrameLayout loadingLayout = (FrameLayout) this.findCachedView(R.id.loadingLayout);
                loadingLayout.setVisibility(0);
                WebService webService = WebService.instance;
                webService.postWithLangAndParams(new FutureCallback<String>() {
                    @Override
                    public final void onCompleted(Exception e, String result) {
                        try {
                            FrameLayout loadingLayout = (FrameLayout) ResetPasswordActivity.this.findCachedView(R.id.loadingLayout);
                            loadingLayout.setVisibility(8);
                            // Uses the same outcome rules as the change handler: a failed request
                            // or a reply lacking "success" gets the generic error, and false gets
                            // the server's message.
                            if (e == null && result != null) {
                                JSONObject passwordResetJson = new JSONObject(result);
                                if (passwordResetJson.has("success")) {
                                    if (passwordResetJson.getBoolean("success")) {
                                        AppHelper.instance.showSuccessAlert(ResetPasswordActivity.this,
                                                passwordResetJson.getJSONObject("data").getString("message"));
                                        // switch the form to entering the code and the new password
                                        EditText phoneEditText = (EditText) ResetPasswordActivity.this.findCachedView(R.id.phoneEditText);
                                        // Hiding the phone field is what makes the next click call
                                        // submitPasswordChange instead of repeating this step.
                                        phoneEditText.setVisibility(8);
                                        EditText emailEditText = (EditText) ResetPasswordActivity.this.findCachedView(R.id.emailEditText);
                                        emailEditText.setVisibility(8);
                                        EditText passwordEditText = (EditText) ResetPasswordActivity.this.findCachedView(R.id.passwordEdittext);
                                        passwordEditText.setVisibility(0);
                                        EditText verifyEditText = (EditText) ResetPasswordActivity.this.findCachedView(R.id.passwordEditTextVerify);
                                        verifyEditText.setVisibility(0);
                                        EditText codeEditText = (EditText) ResetPasswordActivity.this.findCachedView(R.id.codeEditText);
                                        codeEditText.setVisibility(0);
                                        Button forgetPasswordButton = (Button) ResetPasswordActivity.this.findCachedView(R.id.forgetPasswordButton);
                                        // The screen stays open after this success so the code can
                                        // be entered; only the change step closes it.
                                        forgetPasswordButton.setText(ResetPasswordActivity.this.getResources()
                                                .getString(R.string.change_password));
                                        return;
                                    }
                                    // On a false "success" the layout is left unchanged, so the
                                    // email and phone can be corrected and this step retried.
                                    AppHelper.instance.showAlert(ResetPasswordActivity.this,
                                            passwordResetJson.getJSONObject("data").getString("message"));
                                    return;
                                }
                            }
                            ResetPasswordActivity activity = ResetPasswordActivity.this;
                            AppHelper.instance.showAlert(activity,
                                    activity.getResources().getString(R.string.ERROR_OCCURRED_TRY_AGAIN));
                        } catch (JSONException jsonException) {
                            // As in the change-password handler, a reply without the expected
                            // keys gets the generic error.
                            AppHelper.instance.showAlert(ResetPasswordActivity.this,
                                    ResetPasswordActivity.this.getResources().getString(R.string.ERROR_OCCURRED_TRY_AGAIN));
                        }
                    }
                }, webService.getResetPasswordEndpoint(), parameters);
                return;
            }
        }
        helper.showAlert(this, this.getResources().getString(R.string.PLEASE_FILL_ALL_FIELDS));
    }

    @Override
    public void onClick(View view) {
        // Picks the step: a phone field with visibility 8 means the reset reply already succeeded
        // and switched the form.
        if (view.getId() == R.id.forgetPasswordButton) {
            EditText phoneEditText = (EditText) this.findCachedView(R.id.phoneEditText);
            if (phoneEditText.getVisibility() == 8) {
                this.submitPasswordChange();
            } else {
                this.submitPasswordReset();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_reset_password);
        this.setupWindowAndFonts();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen at either step with the slide animation, and the item is still
        // passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Same lookup cache as in the other activities: findViewById runs only on a miss, and a stored
     * null is searched for again on the next call.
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
