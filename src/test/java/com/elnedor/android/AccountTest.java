/*
 * Robolectric tests that drive the account screens through their views: they type into EditTexts,
 * click by id, and wait with waitFor for replies that come back later. AppState's static user
 * fields and the App preference store persist across all activities opened within a test, so a
 * login in one activity is seen by the next. restart stands in for relaunching the app and shows
 * what only the stored preferences bring back. Some tests alter state that outlives them, such as
 * PropertyListActivity's first-load flag, and undo it in a finally block.
 */
package com.elnedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnedor.android.data.AppState;
import com.elnedor.android.data.Constants;
import com.elnedor.android.ui.activities.EditProfileActivity;
import com.elnedor.android.ui.activities.LoginActivity;
import com.elnedor.android.ui.activities.PropertyListActivity;
import com.elnedor.android.ui.activities.RegisterActivity;
import com.elnedor.android.ui.activities.ResetPasswordActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Jobs J26-J30: login/logout and profile, register, reset password, edit profile, my listings. */
public class AccountTest extends ServerTest {

    /**
     * Sets the language before each test so the English strings asserted, such as "Name: Test
     * User", come out as expected; the Arabic reset test sets its own.
     */
    @Before
    public void inEnglish() {
        App.Companion.getApp().putPreference(Constants.languageKey, "EN");
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so
     * listeners are attached before the test touches any view.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * setText still fires the field's TextWatchers, so any formatting or validation they do takes
     * effect.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Works for EditTexts too, since EditText extends TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The click listener runs synchronously, but any server reply it triggers must still be waited
     * for.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Reads the same preference store the screens write, so remembered values can be checked
     * directly.
     */
    static String pref(String key) {
        return App.Companion.getApp().getPreference(key);
    }

    static void restart() {
        // Clearing the in-memory fields first means only what App.onCreate restores from
        // preferences survives, which is how the tests tell a remembered login from a forgotten
        // one.
        AppState.userEmail = AppState.userId = AppState.userPhone = "";
        ((App) RuntimeEnvironment.getApplication()).onCreate();
    }

    /** Types the email and password into the login screen and taps login. */
    static LoginActivity login(String email, String password, boolean remember) {
        // Opened with an empty intent, the same way each test opens it.
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.loginEmailEdittext, email);
        type(login, R.id.loginPasswordEdittext, password);
        // A single click turns remembering on; callers passing false leave it alone and get a
        // login that restart forgets.
        if (remember) click(login, R.id.remember);
        // Returns right after the click, so callers wait on isFinishing themselves.
        click(login, R.id.loginButton);
        return login;
    }

    /** J26: a remembered login, the profile view, then logout. */
    @Test
    public void loginShowsProfileAndLogoutForgetsIt() {
        LoginActivity login = login("test@example.com", "secret123", true);
        // The login screen finishes once it is accepted, leaving a result intent that carries the
        // email.
        waitFor("login", login::isFinishing);
        assertEquals("test@example.com", shadowOf(login).getResultIntent().getStringExtra("email"));
        assertEquals("2", AppState.userId);
        // Because the login was remembered, the id is also in the stored preferences, not just in
        // AppState.
        assertEquals("2", pref(Constants.userIdKey));

        // Opening the login activity while logged in shows the profile layout instead of the form.
        LoginActivity profile = open(LoginActivity.class, new Intent());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.logOutLayout).getVisibility());
        assertEquals("Name: Test User", text(profile, R.id.tvFullName));
        assertEquals("Email: test@example.com", text(profile, R.id.tvEmail));
        assertEquals("Phone: 0551234567", text(profile, R.id.tvPhoneNumber));
        // Logging out finishes the screen and clears both AppState.userId and the stored email, so
        // the next opening shows the login layout.
        click(profile, R.id.logoutButton);
        assertTrue(profile.isFinishing());
        assertEquals("", AppState.userId);
        assertEquals("", pref(Constants.loginEmailKey));
        assertEquals(View.VISIBLE, open(LoginActivity.class, new Intent()).findViewById(R.id.logInLayout).getVisibility());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = login("test@example.com", "wrong", false);
        // The alert shows the server's own message text, and the user id stays empty.
        assertEquals("Wrong email or password", alertText(login));
        assertEquals("", AppState.userId);
    }

    /** J27: a new account, then logging in with it. */
    @Test
    public void registerCreatesAnAccountThatLogsIn() {
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        type(register, R.id.registerNameEditText, "New Person");
        type(register, R.id.registerEmailEditText, "new@example.com");
        type(register, R.id.registerPhoneEditText, "0559876543");
        type(register, R.id.registerPasswordEdittext, "pw12345");
        type(register, R.id.registerPasswordEditTextVerify, "pw12345");
        click(register, R.id.registerRutton);
        waitFor("registration", register::isFinishing);
        // The method reference binds the activity that login(...) returns, so waitFor polls the
        // new login screen.
        waitFor("login", login("new@example.com", "pw12345", false)::isFinishing);
        // The first name comes back from the server with the login and matches the name typed at
        // registration.
        assertEquals("New Person", AppState.userFirstName);
    }

    @Test
    public void registerRefusesInvalidEmailAndMismatchedPasswords() {
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        type(register, R.id.registerNameEditText, "New Person");
        // The email has no dot after its domain, and the repeated password is one character short.
        type(register, R.id.registerEmailEditText, "new@example");
        type(register, R.id.registerPhoneEditText, "0559876543");
        type(register, R.id.registerPasswordEdittext, "pw12345");
        type(register, R.id.registerPasswordEditTextVerify, "pw1234");
        click(register, R.id.registerRutton);
        // The email check is reported first; only after the email is fixed does the mismatch
        // message appear.
        assertEquals("Please enter a valid email", alertText(register));
        type(register, R.id.registerEmailEditText, "new@example.com");
        click(register, R.id.registerRutton);
        assertEquals("Password and repeated password should be the same", alertText(register));
        // The loading overlay never showed, so nothing was sent.
        assertEquals(View.GONE, register.findViewById(R.id.loadingLayout).getVisibility());
    }

    /** J28: request a code, set a new password with it, log in with the new password. */
    @Test
    @Config(qualifiers = "ar")
    public void resetPasswordWithTheMailedCode() {
        // Sets both the resource qualifier and the app's language preference to Arabic, overriding
        // the English from inEnglish.
        App.Companion.getApp().putPreference(Constants.languageKey, "AR");   // in an Arabic session
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.forgotButton);
        // Building the reset screen from the intent the login screen started carries over whatever
        // extras that intent holds.
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, nextStarted(login));
        type(reset, R.id.emailEditText, "test@example.com");
        type(reset, R.id.phoneEditText, "0551234567");
        click(reset, R.id.forgetPasswordButton);
        // The code field becomes visible only after the first step succeeds; the same button then
        // submits the second step.
        waitFor("the code step", () -> reset.findViewById(R.id.codeEditText).getVisibility() == View.VISIBLE);
        type(reset, R.id.codeEditText, "x");
        type(reset, R.id.passwordEdittext, "fresh456");
        type(reset, R.id.passwordEditTextVerify, "fresh456");
        click(reset, R.id.forgetPasswordButton);
        // The wrong code "x" brings back the server's Arabic refusal, which proves the second step
        // is checked by the server.
        waitFor("the server's refusal", () -> alertText(reset).equals("رمز الاستعادة غير صحيح"));
        // [0-9] accepts only ASCII digits, so a code stored in other digit forms would fail here.
        assertTrue(StubServer.resetCodes.get("test@example.com").matches("[0-9]{6}"));   // typed with ordinary digits
        type(reset, R.id.codeEditText, StubServer.resetCodes.get("test@example.com"));
        click(reset, R.id.forgetPasswordButton);
        waitFor("the change", reset::isFinishing);
        // A finished login with the new password shows the change was stored.
        waitFor("login with the new password", login("test@example.com", "fresh456", false)::isFinishing);
    }

    /** J28 behind a broken proxy: each step answered with an HTML error page gets the retry message. */
    @Test
    public void resetPasswordErrorPagesShowTheRetryMessage() {
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, new Intent());
        String retry = reset.getString(R.string.ERROR_OCCURRED_TRY_AGAIN);
        type(reset, R.id.emailEditText, "test@example.com");
        type(reset, R.id.phoneEditText, "0551234567");
        // Listing the endpoint in StubServer.down makes the first step fail; clearing the list
        // lets the next click succeed with the same fields.
        StubServer.down.add("reset-password");
        click(reset, R.id.forgetPasswordButton);
        // Checked right after the click, with no wait.
        assertEquals(retry, alertText(reset));
        StubServer.down.clear();
        click(reset, R.id.forgetPasswordButton);
        waitFor("the code step", () -> reset.findViewById(R.id.codeEditText).getVisibility() == View.VISIBLE);
        type(reset, R.id.codeEditText, StubServer.resetCodes.get("test@example.com"));
        type(reset, R.id.passwordEdittext, "fresh456");
        type(reset, R.id.passwordEditTextVerify, "fresh456");
        // Now the second step's endpoint fails, after the code field has appeared.
        StubServer.down.add("change-password");
        click(reset, R.id.forgetPasswordButton);
        waitFor("the retry message", () -> alertText(reset).equals(retry));
        // After the failure the loading overlay is hidden again, so the form can be sent once
        // more.
        assertEquals(View.GONE, reset.findViewById(R.id.loadingLayout).getVisibility());
    }

    /** J29: new name and a photo picked from the device; the profile then shows both. */
    @Test
    public void editProfileUploadsThePickedPhoto() throws Exception {
        // Not remembered, which is why restart at the end logs out.
        waitFor("login", login("test@example.com", "secret123", false)::isFinishing);
        LoginActivity profile = open(LoginActivity.class, new Intent());
        click(profile, R.id.editProfileButton);
        EditProfileActivity edit = open(EditProfileActivity.class, nextStarted(profile));
        // The edit screen opens with the account's email already filled in.
        assertEquals("test@example.com", text(edit, R.id.editEmailEditText));

        // Granting these before the tap lets it go on to the picker intent checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(edit, R.id.ivProfileImage);
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A real 24x24 red PNG in the cache gives the screen a file URI it can decode and upload.
        File photo = new File(edit.getCacheDir(), "picked.png");
        Bitmap red = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the file URI as if the picker had returned it.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        type(edit, R.id.editNameEditText, "Renamed User");
        click(edit, R.id.saveChangesButton);
        waitFor("the update", edit::isFinishing);

        LoginActivity shown = open(LoginActivity.class, new Intent());
        assertEquals("Name: Renamed User", text(shown, R.id.tvFullName));
        ImageView image = shown.findViewById(R.id.tvProfileImage);
        // Waits until the image is a bitmap that did not come from the default profile resource,
        // meaning the uploaded photo has loaded.
        waitFor("the uploaded photo", () -> image.getDrawable() instanceof BitmapDrawable
                && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.ic_profile_default);
        restart();   // the login was not remembered, so the restart is logged out
        assertEquals("", AppState.userEmail);
        assertEquals("", AppState.userId);
    }

    /** After an edit, a remembered login stays remembered with the new values. */
    @Test
    public void editProfileKeepsARememberedLogin() {
        waitFor("login", login("test@example.com", "secret123", true)::isFinishing);
        // Opened directly with an empty intent, after the remembered login.
        EditProfileActivity edit = open(EditProfileActivity.class, new Intent());
        type(edit, R.id.editPhoneEditText, "0550000099");
        click(edit, R.id.saveChangesButton);
        waitFor("the update", edit::isFinishing);
        restart();
        // restart restores the new phone number, so the edit also updated the stored values.
        assertEquals("0550000099", AppState.userPhone);
        assertEquals("2", AppState.userId);
    }

    /** J30: "my listings" from the profile lists only the user's own listing. */
    @Test
    public void myListingsShowsOnlyTheUsersListings() {
        // Logs in through the base class helper, not through the login screen.
        logIn();
        LoginActivity profile = open(LoginActivity.class, new Intent());
        click(profile, R.id.btnEditListing);
        try {
            PropertyListActivity list = open(PropertyListActivity.class, nextStarted(profile));
            RecyclerView rows = list.findViewById(R.id.propertyRecyclerView);
            List<String> titles = new ArrayList<>();
            // The titles are cleared on every poll, so rows seen on an earlier try are not counted
            // twice; polling goes on until at least one row is bound.
            waitFor("the rows", () -> {
                titles.clear();
                for (int i = 0; i < rows.getChildCount(); i++) {
                    TextView t = rows.getChildAt(i).findViewById(R.id.descriptionTextView);
                    if (t != null) titles.add(t.getText().toString());
                }
                return !titles.isEmpty();
            });
            // Exactly one title, so no other user's listing shows up.
            assertEquals(List.of("Furnished flat in Hittin"), titles);
        } finally {
            // The first-load flag is static and outlives the test, so it is reset even when an
            // assertion fails.
            PropertyListActivity.setFirstLoad(true);
        }
    }
}
