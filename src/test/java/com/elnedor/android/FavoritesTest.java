/*
 * Robolectric tests cover the favourites and saved-searches activity, whose two fragments are
 * found by type among its fragments. Each test sets English, seeds the server through the app's
 * own WebService with post, opens the activity with the "savedsearches" extra, and waits for the
 * expected number of rows. swipe fakes a finger drag that removes a row. settle gives
 * fire-and-forget requests a second to reach the server. Reopening a fresh activity then shows
 * what the server kept. StubServer.down makes the remove endpoints return error pages, and the row
 * must still go from the list.
 */
package com.elnedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnedor.android.data.AppState;
import com.elnedor.android.data.Constants;
import com.elnedor.android.data.WebService;
import com.elnedor.android.favorites.FavoritesFragment;
import com.elnedor.android.favorites.SavedSearchesFragment;
import com.elnedor.android.ui.activities.FavoritesAndSavedSearchesViewActivity;
import com.elnedor.android.ui.activities.PropertiesMapsActivity;
import com.elnedor.android.ui.activities.PropertyDetailActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** J21 favourites tab and J22 saved searches tab. */
public class FavoritesTest extends ServerTest {

    /** The server's texts in English, as for a user who chose English. */
    @Before
    public void english() {
        App.Companion.getApp().putPreference(Constants.languageKey, "EN");
    }

    /** Stores something for the user through the app's own request helper. */
    private static void post(String endpoint, String... kv) {
        HashMap<String, String> params = new HashMap<>();
        // Arguments are read in key-value pairs, so ("user_id","2","listing_id","1") becomes
        // {user_id=2, listing_id=1}. An odd count throws on the last key.
        for (int i = 0; i < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
        boolean[] done = {false};
        // The callback sets the flag whether or not it reports an error, so the wait ends either
        // way.
        WebService.INSTANCE.postWithLangAndParams((e, result) -> done[0] = true, endpoint, params);
        waitFor(endpoint, () -> done[0]);
    }

    private static FavoritesAndSavedSearchesViewActivity open(boolean savedSearches) {
        return Robolectric.buildActivity(FavoritesAndSavedSearchesViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FavoritesAndSavedSearchesViewActivity.class).putExtra("savedsearches", savedSearches)).setup().get();
    }

    private static View page(FavoritesAndSavedSearchesViewActivity activity, Class<?> type) {
        // The first fragment of the given type supplies its view, and an AssertionError is thrown
        // if there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError(type);
    }

    private static RecyclerView rows(View page, int listId, int count) {
        RecyclerView list = page.findViewById(listId);
        // The laid-out child count must also match the item count, so that getChildAt works for
        // every row.
        waitFor(count + " rows", () -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        return list;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Drags a row to the left with a finger, as far as a swipe goes. */
    private static void swipe(RecyclerView list, int row) {
        View child = list.getChildAt(row);
        // The drag starts 10 px from the right edge, halfway down the row.
        float y = child.getTop() + child.getHeight() / 2f, x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Six 30 ms steps each move one seventh of the width left, and the sixth step lifts the
        // finger. For a width of 700 the drag runs from 690 down to 90.
        for (int i = 1; i <= 6; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, i < 6 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x - i * list.getWidth() / 7f, y, 0));
    }

    /** Gives a request the app sends without waiting for the answer the time to reach the server. */
    private static void settle() {
        long end = System.currentTimeMillis() + 1000;
        waitFor("the request to land", () -> System.currentTimeMillis() > end);
    }

    /** J21: the user's favourites are listed; a cover opens the detail; a swipe removes one. */
    @Test
    public void favouritesListOpenAndRemove() {
        logIn();
        // Listings 1 and 3 are stored as favourites of user 2, whom logIn is expected to match.
        post("add-favorite", "user_id", "2", "listing_id", "1");
        post("add-favorite", "user_id", "2", "listing_id", "3");
        FavoritesAndSavedSearchesViewActivity activity = open(false);
        RecyclerView list = rows(page(activity, FavoritesFragment.class), R.id.favoritesList, 2);
        assertEquals("Family villa in Al Malqa", text(list.getChildAt(0), R.id.descriptionTextView));
        // The second row is listing 3, so its cover must open the detail with propertyID "3".
        list.getChildAt(1).findViewById(R.id.favoritesCoverImageview).performClick();
        Intent detail = nextStarted(activity);
        assertEquals(PropertyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("propertyID"));

        // The swipe removes the row at once. After settle, a fresh activity shows whether the
        // server dropped listing 1 too.
        swipe(list, 0);
        waitFor("the row to go", () -> list.getAdapter().getItemCount() == 1);
        settle();
        RecyclerView again = rows(page(open(false), FavoritesFragment.class), R.id.favoritesList, 1);
        assertEquals("New apartment in Al Nakheel", text(again.getChildAt(0), R.id.descriptionTextView));
        StubServer.down.add("remove-favorite");             // behind a broken proxy: an HTML error page
        swipe(again, 0);
        // Even with the remove request failing, the row leaves the list and nothing crashes.
        waitFor("the row to go", () -> again.getAdapter().getItemCount() == 0);
        settle();
    }

    /** J22: saved searches are listed; a swipe deletes one; a tap moves the map there. */
    @Test
    public void savedSearchesDeleteAndOpenOnMap() {
        logIn();
        // Each saved search carries a name, coordinates and a zoom, which are later read back from
        // the map camera.
        post("add-search", "user_id", "2", "name", "Olaya", "latitude", "24.69", "longitude", "46.68", "zoom", "14");
        post("add-search", "user_id", "2", "name", "Malqa", "latitude", "24.80", "longitude", "46.61", "zoom", "12");
        RecyclerView list = rows(page(open(true), SavedSearchesFragment.class), R.id.savedSearchesList, 2);
        assertEquals("Olaya", ((TextView) list.getChildAt(0)).getText().toString());
        swipe(list, 0);
        waitFor("the row to go", () -> list.getAdapter().getItemCount() == 1);
        settle();
        StubServer.down.add("search-list");                 // behind a broken proxy, and left before the answer
        Robolectric.buildActivity(FavoritesAndSavedSearchesViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FavoritesAndSavedSearchesViewActivity.class).putExtra("savedsearches", true)).setup().pause().stop().destroy();
        settle();
        // Clearing the list lets the rest of the test reach the server normally.
        StubServer.down.clear();

        AppState.latitude = 24.7136;   // the start point the splash hands on
        AppState.longitude = 46.6753;
        PropertiesMapsActivity map = Robolectric.buildActivity(PropertiesMapsActivity.class).setup().get();
        GoogleMap[] camera = {null};
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> camera[0] = m);
        waitFor("the map", () -> camera[0] != null);
        // as the drawer's saved-searches row does
        map.startActivityForResult(new Intent(map, FavoritesAndSavedSearchesViewActivity.class).putExtra("savedsearches", true),
                map.getPropertyDetailRequestCode());
        // The same intent builds the activity and goes into receiveResult, so the request code of
        // the result matches the one that started it.
        Intent request = nextStarted(map);
        FavoritesAndSavedSearchesViewActivity activity = Robolectric.buildActivity(FavoritesAndSavedSearchesViewActivity.class, request).setup().get();
        RecyclerView again = rows(page(activity, SavedSearchesFragment.class), R.id.savedSearchesList, 1);
        assertEquals("Malqa", ((TextView) again.getChildAt(0)).getText().toString());
        again.getChildAt(0).performClick();
        // Tapping a saved search finishes the activity with a result.
        assertTrue(activity.isFinishing());
        // Robolectric does not deliver the result by itself, so the finished activity's code and
        // intent are handed to the map.
        shadowOf(map).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        // The camera moves to the Malqa search: zoom 12 at 24.80, 46.61.
        waitFor("the camera", () -> camera[0].getCameraPosition().zoom == 12);
        assertEquals(24.80, camera[0].getCameraPosition().target.latitude, 1e-6);
        assertEquals(46.61, camera[0].getCameraPosition().target.longitude, 1e-6);
        StubServer.down.add("remove-save-search");          // behind a broken proxy: an HTML error page
        // The last saved search is swiped in a fresh activity while its remove endpoint returns an
        // error page.
        RecyclerView last = rows(page(open(true), SavedSearchesFragment.class), R.id.savedSearchesList, 1);
        swipe(last, 0);
        waitFor("the row to go", () -> last.getAdapter().getItemCount() == 0);
        settle();
    }

    /** Logged out, both tabs say that login comes first. */
    @Test
    public void loggedOutBothTabsAskForLogin() {
        FavoritesAndSavedSearchesViewActivity activity = open(false);
        String login = activity.getString(R.string.you_need_to_login_first);
        // The "savedsearches" extra is false here, yet both fragments exist, so both can be
        // checked.
        assertEquals(login, text(page(activity, FavoritesFragment.class), R.id.messageText));
        assertEquals(login, text(page(activity, SavedSearchesFragment.class), R.id.messageText));
    }

    /** Logged in without "remember" (nothing stored), the saved-searches tab does not ask for login. */
    @Test
    public void loggedInUserWithNoSavedSearchesIsNotAskedToLogIn() {
        logIn();
        FavoritesAndSavedSearchesViewActivity activity = open(true);
        View page = page(activity, SavedSearchesFragment.class);
        settle();
        // After settle the saved-searches tab shows its empty layout and message, not the login
        // text.
        assertEquals(View.VISIBLE, page.findViewById(R.id.emptyLayout).getVisibility());
        assertEquals(activity.getString(R.string.saved_searches_empty), text(page, R.id.messageText));
    }
}
