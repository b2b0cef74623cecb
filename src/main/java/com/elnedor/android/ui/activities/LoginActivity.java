/*
 * Drives the sign-in screen, which doubles as the profile screen once a user is known. onCreate
 * inflates the layout and calls setupWindowAndFonts, which picks the visible panel through
 * updateLoginState and routes every button to onClick. onStart fills the profile texts from
 * AppState. login checks the form, posts the credentials, and on success writes the user into
 * AppState (and into preferences when "remember" is ticked) before finishing with the typed email
 * as the result. logout removes those same preference keys, blanks AppState and finishes, and
 * findCachedView memoizes every view lookup the rest of the class performs.
 */
package com.elnedor.android.ui.activities;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elnedor.android.App;
import com.elnedor.android.R;
import com.elnedor.android.data.AppHelper;
import com.elnedor.android.data.AppState;
import com.elnedor.android.data.Constants;
import com.elnedor.android.data.WebService;
import com.elnedor.android.ui.customvievs.RoundedView;

import com.koushikdutta.async.future.FutureCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Serves as its own click listener, so a button only reacts if setupWindowAndFonts registered it
 * and onClick has a case for its id.
 */
public final class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Raw map from view id to the View found for it, filled lazily by findCachedView and left null
     * until the first lookup.
     */
    private HashMap cachedViews;

    /**
     * Undoes a sign-in by removing each preference key that login may write, resetting AppState's
     * user fields, then finishing with an empty email in the result.
     */
    private final void logout() {
        App.Companion.getApp().removePreference(Constants.Companion.getLoginEmailKey());
        App.Companion.getApp().removePreference(Constants.Companion.getLoginPasswordKey());
        App.Companion.getApp().removePreference(Constants.Companion.getUserIdKey());
        App.Companion.getApp().removePreference(Constants.Companion.getIsAdminKey());
        App.Companion.getApp().removePreference(Constants.Companion.getUserFirstNameKey());
        App.Companion.getApp().removePreference(Constants.Companion.getUserPhoneKey());
        AppState.Companion.setUserEmail("");
        AppState.Companion.setUserFirstName("");
        AppState.Companion.setUserPhone("");
        AppState.Companion.setUserId("");
        AppState.Companion.setAdmin(false);
        // Passing false keeps the email extra as "", so the caller receives no address after a
        // logout.
        LoginActivity.this.setResultAndFinish(false);
    }

    /**
     * Opens registration with the same slide-in animation used by the other forward navigations on
     * this screen.
     */
    private final void startRegister() {
        Intent intent = new Intent(this, RegisterActivity.class);
        ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.trans_left_in, R.anim.trans_left_out);
        startActivity(intent, options.toBundle());
    }

    @SuppressLint("RestrictedApi")
    private final void startResetPassword() {
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.trans_left_in, R.anim.trans_left_out);
        startActivity(intent, options.toBundle());
    }

    /**
     * Chooses between the sign-in panel and the signed-in panel; a user counts as signed in if
     * either the stored email or AppState's email is non-empty.
     */
    private final void updateLoginState() {
        // Both sources have to be empty for the form to show, so a remembered login from
        // preferences keeps the profile panel visible even when AppState is blank.
        if (App.Companion.getApp().getPreference(Constants.Companion.getLoginEmailKey()).length() == 0 && AppState.Companion.getUserEmail().length() == 0) {
            LinearLayout logInLayout = (LinearLayout) this.findCachedView(R.id.logInLayout);
            logInLayout.setVisibility(View.VISIBLE);
            LinearLayout logOutLayout = (LinearLayout) this.findCachedView(R.id.logOutLayout);
            logOutLayout.setVisibility(View.GONE);
            return;
        }
        LinearLayout logInLayout = (LinearLayout) this.findCachedView(R.id.logInLayout);
        logInLayout.setVisibility(View.GONE);
        LinearLayout logOutLayout = (LinearLayout) this.findCachedView(R.id.logOutLayout);
        logOutLayout.setVisibility(View.VISIBLE);
        // Overrides the title that setupWindowAndFonts set just before, which is why that method
        // calls this one only after writing its own title.
        TextView titleTextView = (TextView) this.findCachedView(R.id.titleTextView);
        titleTextView.setText(LoginActivity.this.getResources().getString(R.string.PROFILE));
    }

    /**
     * Sets up the toolbar, the default title and the visible panel, and registers this activity as
     * the listener for all seven buttons; it relies on setContentView having run first.
     */
    @SuppressLint("SetTextI18n")
    private final void setupWindowAndFonts() {
        Toolbar toolbar = (Toolbar) this.findCachedView(R.id.toolbar);
        // An empty toolbar title leaves titleTextView as the only visible heading.
        toolbar.setTitle("");
        this.setSupportActionBar((Toolbar) this.findCachedView(R.id.toolbar));
        androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        TextView titleTextView = (TextView) this.findCachedView(R.id.titleTextView);
        titleTextView.setText(LoginActivity.this.getResources().getString(R.string.SIGNIN_REGISTER));
        updateLoginState();
        ((Button) this.findCachedView(R.id.logoutButton)).setOnClickListener(this);
        ((Button) this.findCachedView(R.id.loginButton)).setOnClickListener(this);
        ((Button) this.findCachedView(R.id.registerRutton)).setOnClickListener(this);
        ((Button) this.findCachedView(R.id.forgotButton)).setOnClickListener(this);
        ((Button) this.findCachedView(R.id.btnAddListing)).setOnClickListener(this);
        ((Button) this.findCachedView(R.id.btnEditListing)).setOnClickListener(this);
        ((Button) this.findCachedView(R.id.editProfileButton)).setOnClickListener(this);
    }

    /**
     * Static route into setResultAndFinish, used by the login callback; true makes the result
     * carry the email field's text.
     */
    public static final void finishWithEmail(LoginActivity activity, boolean withEmail) {
        activity.setResultAndFinish(withEmail);
    }

    /**
     * Static route that lets other code re-run the panel selection on a given instance.
     */
    public static final void refreshLoginState(LoginActivity activity) {
        activity.updateLoginState();
    }

    /**
     * Opens the add-listing screen with the forward slide animation.
     */
    private final void startAddListing() {
        Intent intent = new Intent(this, AddListingActivity.class);
        ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.trans_left_in, R.anim.trans_left_out);
        startActivity(intent, options.toBundle());
    }

    /**
     * Ends the screen with result code -1 and an "email" extra: the email field's current text
     * when withEmail is true, otherwise "".
     */
    private final void setResultAndFinish(boolean withEmail) {
        Intent intent = new Intent();
        String email = "";
        if (withEmail) {
            EditText loginEmailEdittext = (EditText) this.findCachedView(R.id.loginEmailEdittext);
            email = loginEmailEdittext.getText().toString();
        }
        intent.putExtra("email", email);
        setResult(-1, intent);
        finish();
        // Applied after finish so the closing animation slides right, the mirror of the left slide
        // used when opening screens.
        this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Launches the listing screen with a plain intent, applying the slide animation afterwards
     * instead of through ActivityOptions.
     */
    private final void startPropertyList() {
        // Clears the listing screen's first-load flag before it starts.
        PropertyListActivity.Companion2.setFirstLoad(false);
        Intent intent = new Intent(this, PropertyListActivity.class);
        startActivity(intent);
        this.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
    }

    /**
     * Opens profile editing; onStart refreshes the profile texts each time this screen becomes
     * visible again.
     */
    private final void startEditProfile() {
        Intent intent = new Intent(this, EditProfileActivity.class);
        ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.trans_left_in, R.anim.trans_left_out);
        startActivity(intent, options.toBundle());
    }

    /**
     * Validates the form, then posts email and password and handles the reply asynchronously; an
     * empty email or empty password falls through to the "fill all fields" alert at the end.
     */
    private final void login() {
        AppHelper.Companion.hideKeyboard(this);
        EditText loginEmailEdittext = (EditText) this.findCachedView(R.id.loginEmailEdittext);
        // Only an exactly empty string fails this check, so a field holding just spaces moves on
        // to the email-format test.
        if (!loginEmailEdittext.getText().toString().equals("")) {
            EditText loginPasswordEdittext = (EditText) this.findCachedView(R.id.loginPasswordEdittext);
            if (!loginPasswordEdittext.getText().toString().equals("")) {
                EditText loginEmailEdittext2 = (EditText) this.findCachedView(R.id.loginEmailEdittext);
                // A non-empty but malformed email shows its own alert and moves focus back to the
                // email field without sending any request.
                if (!AppHelper.Companion.isValidEmail(loginEmailEdittext2.getText().toString(), false)) {
                    AppHelper.Companion appHelper = AppHelper.Companion;
                    LoginActivity mActivity2 = LoginActivity.this;
                    String string = mActivity2.getResources().getString(R.string.PLEASE_ENTER_VALID_EMAIL);
                    appHelper.showAlert(mActivity2, string);
                    ((EditText) this.findCachedView(R.id.loginEmailEdittext)).requestFocus();
                    return;
                }
                // Request body for the login endpoint, holding the two typed values under the keys
                // "email" and "password".
                java.util.HashMap<String, String> paramLogin = new java.util.HashMap<String, String>();
                EditText loginEmailEdittext3 = (EditText) this.findCachedView(R.id.loginEmailEdittext);
                paramLogin.put("email", loginEmailEdittext3.getText().toString());
                EditText loginPasswordEdittext2 = (EditText) this.findCachedView(R.id.loginPasswordEdittext);
                paramLogin.put("password", loginPasswordEdittext2.getText().toString());
                FrameLayout loadingLayout = (FrameLayout) this.findCachedView(R.id.loadingLayout);
                // The loading overlay stays visible until the callback hides it, whatever the
                // outcome.
                loadingLayout.setVisibility(View.VISIBLE);
                WebService.INSTANCE.postWithLangAndParams(new FutureCallback<String>() {
                    @Override
                    public final void onCompleted(Exception error, String result) {
                        Log.i("resultLogin", String.valueOf(result));
                        // Hidden before any branching, so success, a server refusal, a parse
                        // failure and a network error all remove the spinner.
                        FrameLayout loadingLayout = (FrameLayout) findCachedView(R.id.loadingLayout);
                        loadingLayout.setVisibility(View.GONE);
                        // A transport error or a null body skips parsing and shows the generic
                        // error alert.
                        if (error == null && result != null) {
                            try {
                                JSONObject loginJson = new JSONObject(result);
                                // Successful replies must carry data.is_admin, data.user_id (an
                                // int), data.name, data.phone, data.email and data.message; any
                                // missing field throws and ends in the catch below.
                                if (loginJson.has("success")) {
                                    if (loginJson.getBoolean("success")) {
                                        AppHelper.Companion appHelper = AppHelper.Companion;
                                        LoginActivity mActivity2 = LoginActivity.this;
                                        String string = loginJson.getJSONObject("data").getString("message");
                                        appHelper.showSuccessAlert(mActivity2, string);
                                        boolean isAdmin = loginJson.getJSONObject("data").getBoolean("is_admin");
                                        // The numeric id is stored as text, e.g. 42 becomes "42",
                                        // matching the String fields of AppState and preferences.
                                        String id = String.valueOf(loginJson.getJSONObject("data").getInt("user_id"));
                                        String name = loginJson.getJSONObject("data").getString("name");
                                        String phone = loginJson.getJSONObject("data").getString("phone");
                                        String email = loginJson.getJSONObject("data").getString("email");
                                        // Whether the box is ticked only controls the preference
                                        // writes; AppState is filled on every successful login.
                                        CheckBox remember = (CheckBox) findCachedView(R.id.remember);
                                        // Persist the credentials only when "remember" is checked
                                        if (remember.isChecked()) {
                                            App app = App.Companion.getApp();
                                            String loginEmailKey = Constants.Companion.getLoginEmailKey();
                                            // The stored email is the one returned by the server,
                                            // while the password comes from the typed field.
                                            app.putPreference(loginEmailKey, email);
                                            String loginPasswordKey = Constants.Companion.getLoginPasswordKey();
                                            EditText passwordText = (EditText) findCachedView(R.id.loginPasswordEdittext);
                                            app.putPreference(loginPasswordKey, passwordText.getText().toString());
                                            app.putPreference(Constants.Companion.getUserIdKey(), id);
                                            app.putPreference(Constants.Companion.getUserFirstNameKey(), name);
                                            app.putPreference(Constants.Companion.getUserPhoneKey(), phone);
                                            // The admin flag is kept as the text "true" or
                                            // "false".
                                            app.putPreference(Constants.Companion.getIsAdminKey(), String.valueOf(isAdmin));
                                        }
                                        AppState.Companion.setAdmin(isAdmin);
                                        AppState.Companion.setUserEmail(email);
                                        AppState.Companion.setUserId(id);
                                        AppState.Companion.setUserFirstName(name);
                                        AppState.Companion.setUserPhone(phone);
                                        // Switches the panels and title before finishing;
                                        // finishWithEmail then returns the typed email, not the
                                        // server's.
                                        LoginActivity.this.updateLoginState();
                                        finishWithEmail(LoginActivity.this, true);
                                    } else {
                                        AppHelper.Companion appHelper = AppHelper.Companion;
                                        LoginActivity mActivity2 = LoginActivity.this;
                                        String string = loginJson.getJSONObject("data").getString("message");
                                        appHelper.showAlert(mActivity2, string);
                                    }
                                } else {
                                    // A reply without "success" is still expected to hold
                                    // data.message; if that is absent too, the catch shows the
                                    // generic error.
                                    AppHelper.Companion appHelper2 = AppHelper.Companion;
                                    LoginActivity mActivity3 = LoginActivity.this;
                                    String string2 = loginJson.getJSONObject("data").getString("message");
                                    appHelper2.showAlert(mActivity3, string2);
                                }
                            } catch (Exception exception) {
                                // A malformed reply, or one missing a field, gets the generic error.
                                AppHelper.Companion.showAlert(LoginActivity.this,
                                        LoginActivity.this.getResources().getString(R.string.ERROR_OCCURRED_TRY_AGAIN));
                            }

                        } else {
                            AppHelper.Companion appHelper2 = AppHelper.Companion;
                            LoginActivity mActivity2 = LoginActivity.this;
                            String string2 = mActivity2.getResources().getString(R.string.ERROR_OCCURRED_TRY_AGAIN);
                            appHelper2.showAlert(mActivity2, string2);
                        }
                    }
                }, WebService.INSTANCE.getLoginEndpoint(), paramLogin);
                // Returning here skips the "fill all fields" alert, which is reached only when one
                // of the two fields is empty.
                return;
            }
        }
        AppHelper.Companion appHelper = AppHelper.Companion;
        LoginActivity mActivity = LoginActivity.this;
        String string = mActivity.getResources().getString(R.string.PLEASE_FILL_ALL_FIELDS);
        appHelper.showAlert(mActivity, string);
    }

    /**
     * Fills the profile texts from AppState and loads the profile image; each template's
     * placeholder is replaced by the value wrapped in bold tags.
     */
    public final void updateProfileViews() {
        WebService.INSTANCE.loadProfileImage(this, (RoundedView) this.findCachedView(R.id.tvProfileImage));
        String strName = getResources().getString(R.string.PROFILE_NAME);
        // For example, with the name "Ana", "{FULL_NAME}" becomes "<b>Ana</b>"; if the string
        // resource lacks the placeholder, replace leaves it unchanged.
        String display_name = strName.replace("{FULL_NAME}",
                "<b>" + AppState.Companion.getUserFirstName() + "</b>");

        String strEmail = getResources().getString(R.string.PROFILE_EMAIL);
        String email = strEmail.replace("{EMAIL}",
                "<b>" + AppState.Companion.getUserEmail() + "</b>");

        String strPhone = getResources().getString(R.string.PROFILE_PHONE);
        String phone = strPhone.replace("{PHONE}",
                "<b>" + AppState.Companion.getUserPhone() + "</b>");

        TextView tvFullName = (TextView) findCachedView(R.id.tvFullName);
        // Html.fromHtml turns the inserted tags into bold styling instead of showing them as text.
        tvFullName.setText(Html.fromHtml(display_name));
        TextView tvEmail = (TextView) findCachedView(R.id.tvEmail);
        tvEmail.setText(Html.fromHtml(email));
        TextView tvPhoneNumber = (TextView) this.findCachedView(R.id.tvPhoneNumber);
        tvPhoneNumber.setText(Html.fromHtml(phone));
    }

    /**
     * <p>Called when a view has been clicked.</p>
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {
        // Maps each registered button id to its action; each one either starts another screen,
        // runs login, or finishes this one through logout.
        switch (view.getId()) {
            case R.id.forgotButton:
                this.startResetPassword();
                break;
            case R.id.loginButton:
                this.login();
                break;
            case R.id.registerRutton:
                this.startRegister();
                break;
            case R.id.logoutButton:
                this.logout();
                break;
            case R.id.btnEditListing:
                this.startPropertyList();
                break;
            case R.id.btnAddListing:
                this.startAddListing();
                break;
            case R.id.editProfileButton:
                this.startEditProfile();
                break;
            // Any other view id does nothing.
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        // setContentView has to come before setupWindowAndFonts, because every findCachedView call
        // there depends on the inflated layout.
        super.onCreate(savedInstance);
        this.setContentView(R.layout.activity_login);
        this.setupWindowAndFonts();
    }

    /**
     * Handles the toolbar's home button by going back with the exit animation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For this item id, goes back and plays the right-slide exit; the method then still hands
        // the item to the superclass.
        if (item.getItemId() == 16908332) {
            super.onBackPressed();
            this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * <p>Called when the activity is becoming visible to the user.</p>
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to visibility, so profile changes made in AppState while another
        // screen was on top appear here.
        this.updateProfileViews();
    }

    // Looks up a view by id once and caches it for later calls
    public View findCachedView(int cacheId) {
        // The map is created on first use, so it can be called before any other setup.
        if (cachedViews == null) {
            cachedViews = new HashMap();
        }
        View viewInMap = (View) cachedViews.get(cacheId);
        // A missing entry and a cached null look the same, so an id that findViewById did not
        // resolve is looked up again on the next call.
        if (viewInMap == null) {
            View newView = findViewById(cacheId);
            cachedViews.put(cacheId, newView);
            return newView;
        }
        return viewInMap;
    }
}
