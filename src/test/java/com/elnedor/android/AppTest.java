/*
 * A single Robolectric test writes a saved login into the "data_preferences" store, runs
 * App.onCreate again, and checks that each value appears in the matching static AppState field.
 */
package com.elnedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elnedor.android.data.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** J1: the start restores the saved login into AppState. */
    @Test
    public void onCreateRestoresSavedLogin() {
        App app = (App) RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the values are stored before onCreate reads them.
        app.getSharedPreferences("data_preferences", Context.MODE_PRIVATE).edit()
                .putString("USER_ID", "2").putString("LOGIN_EMAIL", "test@example.com")
                .putString("user_firstname", "Test").putString("user_phone", "0501234567")
                .putString("IS_ADMIN", "true").commit();
        // The application already exists under Robolectric, so onCreate is called a second time to
        // read the preferences that were just written.
        app.onCreate();
        assertEquals("2", AppState.userId);
        assertEquals("test@example.com", AppState.userEmail);
        assertEquals("Test", AppState.userFirstName);
        assertEquals("0501234567", AppState.userPhone);
        // The string "true" stored under IS_ADMIN comes back as the boolean flag.
        assertTrue(AppState.isAdmin);
    }
}
