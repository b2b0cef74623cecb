/*
 * Exercises PropertiesMapsActivity under Robolectric: search by visible area, drawer listing
 * types, drawn outline, radius, place search, agent and stored filters, markers and clusters,
 * preview paging, map type, my location, saved searches and owner delete. The open method seeds
 * AppState with a start point, a zoom and two listing types, builds the activity, and takes the
 * GoogleMap from getMapAsync; every test calls it first. Loaded listings are read from
 * getPropertyItems as a sorted, comma-joined id string and polled with waitFor, because loads are
 * asynchronous. The fields controller, act and map carry the state the helpers share within one
 * test.
 */
package com.elnedor.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elnedor.android.data.AppState;
import com.elnedor.android.model.*;
import com.elnedor.android.ui.activities.*;
import com.google.android.gms.maps.*;
import com.google.android.gms.maps.model.*;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import java.util.*;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Jobs J5-J14: the map screen against the stand-in server and the map stand-in. */
public class MapScreenTest extends ServerTest {
    /**
     * The point that the zoom, outline and radius tests search around. Each such search expects
     * listing 3 alone.
     */
    static final LatLng NAKHEEL = new LatLng(24.7452, 46.6382);   // listing 3
    /**
     * Kept so tests can pause, stop, restart and resume the same activity.
     */
    ActivityController<PropertiesMapsActivity> controller;
    PropertiesMapsActivity act;
    /**
     * Set by the getMapAsync callback and null until the map is ready, which is why open waits for
     * it.
     */
    GoogleMap map;

    /** Opens the map at the server's start point and zoom, as the splash does, and waits for its listings. */
    void open() {
        AppState.latitude = 24.7136;
        AppState.longitude = 46.6753;
        AppState.startZoom = 10;
        // An empty listingTypeId applies no type. The two options added next are the drawer rows
        // that row("For Rent") later finds.
        AppState.listingTypeId = "";
        // Gson accepts these lenient JSON strings, with unquoted keys and single quotes.
        AppState.results = new ArrayList<>(Arrays.asList(
                new Gson().fromJson("{id:'1',name:'For Sale'}", Option.class),
                new Gson().fromJson("{id:'2',name:'For Rent'}", Option.class)));
        controller = Robolectric.buildActivity(PropertiesMapsActivity.class).setup();
        act = controller.get();
        ((SupportMapFragment) act.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
        // The pattern matches counts such as "8  LISTINGS", which have two spaces. So open returns
        // only after the map exists and a first count is shown.
        waitFor("the first listings", () -> map != null && text(R.id.notificationBarLeftTextView).matches("\\d+ +LISTINGS"));
    }

    String ids() {
        // Sorting makes the string independent of load order. No listings gives "".
        return act.getPropertyItems().stream().map(PropertySummary::getId).sorted().collect(Collectors.joining(","));
    }

    void waitIds(String expected) {
        waitFor("listings " + expected, () -> ids().equals(expected));
    }

    String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    void moveTo(LatLng at, float zoom) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(at, zoom));
    }

    View row(String title) {
        // The drawer rows are in a RecyclerView inside the NavigationView header. Only attached
        // children are searched, so a row that is not laid out is reported as missing.
        RecyclerView rows = ((NavigationView) act.findViewById(R.id.navigationView)).getHeaderView(0).findViewById(R.id.menuRecyclerView);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (((TextView) rows.getChildAt(i).findViewById(R.id.menuItemTitle)).getText().toString().equals(title)) return rows.getChildAt(i);
        throw new AssertionError("no drawer row " + title);
    }

    /** Zooms in on a listing and clicks its price marker. */
    void clickListing(LatLng at) {
        // Zoom 14 shows the listing as its own marker instead of a cluster. Markers are matched by
        // exact LatLng equality, so at must equal the listing's coordinates exactly.
        moveTo(at, 14);
        waitFor("its marker", () -> map.getMarkers().stream().anyMatch(m -> m.getPosition().equals(at)));
        map.clickMarker(map.getMarkers().stream().filter(m -> m.getPosition().equals(at)).findFirst().get());
    }

    String shown(int page) {
        // getChildAt takes an index among the pager's attached child views, not an adapter
        // position.
        return ((TextView) ((ViewPager) act.findViewById(R.id.propertyPreviewViewPager)).getChildAt(page).findViewById(R.id.titleTextView)).getText().toString();
    }

    PropertySummary current() {
        // The pager's current item indexes getPropertyItems, so pages and items share one order.
        return act.getPropertyItems().get(((ViewPager) act.findViewById(R.id.propertyPreviewViewPager)).getCurrentItem());
    }

    String started() {
        return nextStarted(act).getComponent().getClassName();
    }

    @Test
    public void mapSearchSendsTheVisibleAreaAndTheDrawerTypes() {
        open();
        assertEquals("1,2,3,4,5,6,7,8", ids());
        // Eight listings are in the start area.
        assertEquals("8  LISTINGS", text(R.id.notificationBarLeftTextView));
        assertFalse(map.getMarkers().isEmpty());
        // Panning alone, with no other action, must start a reload.
        moveTo(new LatLng(24.95, 46.95), 15);          // panning to an empty area reloads
        waitFor("an empty area", () -> text(R.id.notificationBarLeftTextView).equals("0  LISTINGS"));
        assertEquals("", ids());
        moveTo(NAKHEEL, 15);
        waitIds("3");
        moveTo(new LatLng(24.7136, 46.6753), 10);
        waitIds("1,2,3,4,5,6,7,8");
        // The For Rent row narrows the results to 2, 5 and 7.
        row("For Rent").performClick();
        waitIds("2,5,7");
        ViewGroup pager = act.findViewById(R.id.propertyPreviewViewPager);
        waitFor("the preview pages", () -> pager.getChildCount() > 0);
        // Every attached page must show a title from the new results, so no page is left over from
        // the earlier eight.
        for (int i = 0; i < pager.getChildCount(); i++) {   // the pages show the new results
            String title = shown(i);
            assertTrue(title, act.getPropertyItems().stream().anyMatch(p -> p.getTitle().equals(title)));
        }
    }

    @Test
    public void markerOpensItsPreviewThenNextThenDetailAndClusterZoomsIn() {
        open();
        // A marker whose position matches no listing's coordinates is taken as the cluster.
        Marker cluster = map.getMarkers().stream().filter(m -> act.getPropertyItems().stream()
                .noneMatch(p -> m.getPosition().equals(new LatLng(Double.parseDouble(p.getLatitude()), Double.parseDouble(p.getLongitude())))))
                .findFirst().orElseThrow(AssertionError::new);
        map.clickMarker(cluster);
        // Clicking the cluster moves the camera from zoom 10 to 12.
        waitFor("the zoom", () -> map.getCameraPosition().zoom == 12);
        clickListing(NAKHEEL);
        waitFor("the preview", () -> current().getId().equals("3"));
        act.findViewById(R.id.previewNextButton).performClick();
        // Idling the main looper runs the posted page change before the current item is read.
        shadowOf(Looper.getMainLooper()).idle();
        PropertySummary next = current();
        assertNotEquals("3", next.getId());
        // The camera follows the next listing, with its latitude matching to within 1e-6.
        assertEquals(Double.parseDouble(next.getLatitude()), map.getCameraPosition().target.latitude, 1e-6);
        ViewGroup pager = act.findViewById(R.id.propertyPreviewViewPager);
        for (int i = 0; i < pager.getChildCount(); i++)
            if (shown(i).equals(next.getTitle())) pager.getChildAt(i).findViewById(R.id.coverImageview).performClick();
        Intent detail = nextStarted(act);
        assertEquals(PropertyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(next.getId(), detail.getStringExtra("propertyID"));
    }

    @Test
    public void mapTypeDialogChangesTheMapType() {
        open();
        act.findViewById(R.id.layersButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sateliteMap).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
    }

    @Test
    public void myLocationAsksPermissionThenMovesToTheDevice() {
        open();
        LocationManager manager = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
        // With only the gps provider enabled, the fine-location permission is what must be
        // requested.
        shadowOf(manager).setProviderEnabled("gps", true);
        shadowOf(manager).setProviderEnabled("network", false);   // satellites only
        act.findViewById(R.id.myLocationButton).performClick();
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
        assertArrayEquals(fine, shadowOf(act).getLastRequestedPermission().requestedPermissions);
        shadowOf(act.getApplication()).grantPermissions(fine);
        // The grant is delivered by calling the callback directly. A grant result of 0 equals
        // PackageManager.PERMISSION_GRANTED.
        act.onRequestPermissionsResult(101, fine, new int[] {0});
        Location here = new Location("gps");
        here.setLatitude(24.8266);
        here.setLongitude(46.6416);
        // The simulated fix must move the camera to its latitude at zoom 12.
        shadowOf(manager).simulateLocation(here);
        waitFor("the camera", () -> map.getCameraPosition().zoom == 12);
        assertEquals(24.8266, map.getCameraPosition().target.latitude, 1e-6);
    }

    /** Draws a small outline around NAKHEEL with a finger. */
    void drawAroundNakheel() {
        View frame = act.findViewById(R.id.mapFrameLayout);
        // The outline is drawn in screen pixels around NAKHEEL's point on the screen, as the
        // current projection gives it.
        Point c = map.getProjection().toScreenLocation(NAKHEEL);
        // The offsets trace a 16-pixel square, and the last point lands one pixel short of the
        // first, closing the loop.
        int[][] path = {{-8, -8}, {8, -8}, {8, 8}, {-8, 8}, {-8, -7}};
        for (int i = 0; i < path.length; i++) {
            // The first point is a DOWN event, the last an UP event, and those in between are MOVE
            // events.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == path.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            long t = SystemClock.uptimeMillis();
            // Touches go to mapFrameLayout, where the drawing is captured.
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, action, c.x + path[i][0], c.y + path[i][1], 0));
        }
    }

    @Test
    public void drawnOutlineSearchesInsideIt() {
        open();
        act.findViewById(R.id.drawButton).performClick();
        drawAroundNakheel();
        // After Clear, the second outline is the only polygon on the map.
        act.findViewById(R.id.circleRadiudToolbarClearButton).performClick();
        drawAroundNakheel();                                 // a new outline after Clear
        assertEquals(1, map.getPolygons().size());
        act.findViewById(R.id.applyButton).performClick();
        waitIds("3");
        // Tapping Draw again drops the outline and reloads the whole area.
        act.findViewById(R.id.drawButton).performClick();   // tapping it again drops the outline
        waitIds("1,2,3,4,5,6,7,8");
        assertEquals(0, map.getPolygons().size());
        // An outline cleared before Apply searches nothing narrower, so all eight return.
        act.findViewById(R.id.drawButton).performClick();   // Clear, then Apply with nothing drawn
        drawAroundNakheel();
        act.findViewById(R.id.circleRadiudToolbarClearButton).performClick();
        act.findViewById(R.id.applyButton).performClick();
        waitFor("all listings", () -> text(R.id.notificationBarLeftTextView).equals("8  LISTINGS"));
        assertEquals("1,2,3,4,5,6,7,8", ids());
        act.findViewById(R.id.drawButton).performClick();
        // Waiting for the progress bar to hide lets the reload from closing draw mode finish
        // before the next step.
        waitFor("the reload", () -> act.findViewById(R.id.loadPropertyProgressBar).getVisibility() == View.GONE);
        act.findViewById(R.id.drawButton).performClick();   // Close, then a pan
        drawAroundNakheel();
        // Close discards the outline, so the pan afterwards searches the whole visible area.
        act.findViewById(R.id.circleRadiudToolbarCloseButton).performClick();
        moveTo(new LatLng(24.72, 46.68), 10);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("all listings", () -> text(R.id.notificationBarLeftTextView).equals("8  LISTINGS"));
        assertEquals("1,2,3,4,5,6,7,8", ids());
    }

    @Test
    public void radiusSearchSearchesAroundThePoint() {
        open();
        act.findViewById(R.id.radiusButton).performClick();
        // The map click sets the circle's centre. Idling lets it be placed before the seek bar
        // moves.
        map.clickMap(NAKHEEL);
        shadowOf(Looper.getMainLooper()).idle();
        ((SeekBar) act.findViewById(R.id.radiusSeekBar)).setProgress(2);
        // Progress 2 yields a circle of 2000 m radius.
        assertEquals(2000, map.getCircles().get(0).getRadius(), 0.1);
        act.findViewById(R.id.applyButton).performClick();
        waitIds("3");
    }

    @Test
    public void placeSearchMovesTheMapAndMarksRecentPlaces() {
        open();
        // The search menu item opens the toolbar search bar.
        shadowOf(act).clickMenuItem(R.id.action_search);
        EditText field = act.findViewById(R.id.toolbarLocationSearchEditText);
        field.setText("Olaya");
        RecyclerView list = act.findViewById(R.id.locationSearchRecyclerView);
        waitFor("suggestions", () -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        waitFor("the camera", () -> map.getCameraPosition().zoom == 12);
        // The first suggestion for "Olaya" moves the camera to about 24.6907 latitude at zoom 12,
        // and then the bar closes.
        assertEquals(24.6907, map.getCameraPosition().target.latitude, 1e-4);
        waitFor("the bar to close", () -> act.findViewById(R.id.toolbarSearchLayout).getVisibility() == View.GONE);
        // The chosen place is now kept as recent.
        shadowOf(act).clickMenuItem(R.id.action_search);   // the saved place is listed once per keystroke
        field.setText("O");
        field.setText("Ol");
        // After the keystrokes "O" and "Ol" it is listed once, not once per keystroke, and carries
        // the ic_recent image.
        assertEquals(1, list.getAdapter().getItemCount());
        waitFor("the recent mark", () -> list.getChildCount() > 0 && list.getAdapter().getItemCount() == 1);
        assertEquals(R.drawable.ic_recent, shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.imageView)).getBackground()).getCreatedFromResId());
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        open();
        Class<?> favs = FavoritesAndSavedSearchesViewActivity.class;
        // Each pair is a drawer title and the activity it must start. Favorite and Saved searches
        // share one activity, and with no login the first row reads Sign in / Register.
        Object[][] rows = {{"Sign in / Register", LoginActivity.class}, {"Favorite", favs}, {"Saved searches", favs},
                {"About us", AboutUsActivity.class}, {"Settings", SettingsActivity.class}};
        for (Object[] r : rows) {
            row((String) r[0]).performClick();
            assertEquals(((Class<?>) r[1]).getName(), started());
        }
        row("Share this app").performClick();
        // Share this app starts a chooser rather than a named activity.
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(act).getAction());
    }

    @Test
    public void saveSearchRefusesAnEmptyNameThenStoresIt() throws Exception {
        logIn();
        open();
        moveTo(map.getCameraPosition().target, 11);          // the server's start zoom
        // Idling lets the camera move take effect before the save reads the position.
        shadowOf(Looper.getMainLooper()).idle();
        act.findViewById(R.id.bottomMenuCenterButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.saveButton).performClick();
        // An empty name keeps the dialog open.
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edittext)).setText("Riyadh centre");
        dialog.findViewById(R.id.saveButton).performClick();
        // Either the English or the Arabic text is accepted, since this class does not fix the
        // language.
        assertTrue(Arrays.asList("Your search has been saved", "تم حفظ البحث").contains(alertText(act)));
        // stored at the camera target, where opening it puts the map back
        JSONObject search = new JSONObject(ask("search-list", "user_id", "2")).getJSONArray("data").getJSONObject(0);
        assertEquals(map.getCameraPosition().target.latitude, search.getDouble("latitude"), 1e-4);
        assertEquals(map.getCameraPosition().target.longitude, search.getDouble("longitude"), 1e-4);

        // With add-search failing, the second save must end in the retry message.
        StubServer.down.add("add-search");                  // behind a broken proxy: an HTML error page
        act.findViewById(R.id.bottomMenuCenterButton).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.edittext)).setText("Olaya");
        again.findViewById(R.id.saveButton).performClick();
        waitFor("the retry message", () -> alertText(act).equals(act.getString(R.string.ERROR_OCCURRED_TRY_AGAIN)));
    }

    @Test
    public void agentFilterShowsOnlyTheAgentsListingsUntilCleared() {
        // Agent 3 set before the map opens limits the results to listings 1 and 2 and shows the
        // agent widget.
        AppState.searchOption = new Gson().fromJson("{id:3,agent:'Khalid',image:''}", Property2.AgentInfo.class);
        open();
        waitIds("1,2");
        View widget = act.findViewById(R.id.agentWidget);
        assertEquals(View.VISIBLE, widget.getVisibility());
        act.findViewById(R.id.imgAgentProfile).performClick();
        // The agent's picture opens AgentProfileActivity.
        assertEquals(AgentProfileActivity.class.getName(), started());
        // Clearing the agent reloads all eight listings and hides the widget.
        act.findViewById(R.id.imgAgentClear).performClick();
        waitIds("1,2,3,4,5,6,7,8");
        assertEquals(View.GONE, widget.getVisibility());
        AppState.searchOption = new Gson().fromJson("{id:3,agent:'Khalid',image:''}", Property2.AgentInfo.class);
        // The agent is set again while the screen is in the background. Bringing it back to the
        // front must apply it.
        controller.pause().stop().restart().start().resume();
        waitIds("1,2");
        // With the agent cleared elsewhere, returning to the screen restores all listings and
        // keeps the widget hidden.
        AppState.searchOption = null;                      // cleared on the list screen
        controller.pause().stop().restart().start().resume();
        waitIds("1,2,3,4,5,6,7,8");
        assertEquals(View.GONE, widget.getVisibility());
    }

    @Test
    public void mapSendsTheValueTheFilterStored() {
        KeyValueStore.Record keyword = new KeyValueStore.Record();
        // The keyword "villa", stored as the record's key under "keyword", must narrow the map to
        // 1, 7 and 8.
        keyword.setKey("villa");                           // FilterActivity keeps the value in key
        AppState.filterState = new KeyValueStore();
        AppState.filterState.putRecord("keyword", keyword);
        open();
        waitIds("1,7,8");
    }

    @Test
    public void ownerDeletesAListingFromItsPreview() {
        logIn();                                           // user 2 owns listing 6
        open();
        // These coordinates are listing 6's, which the preview wait below confirms.
        clickListing(new LatLng(24.7627, 46.6006));
        waitFor("the preview", () -> current().getId().equals("6"));
        ViewGroup pager = act.findViewById(R.id.propertyPreviewViewPager);
        View page = null;                                  // only the owner's page has the settings
        // The page with visible settings must be the one showing the current listing.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).findViewById(R.id.listingSettingsLayout).getVisibility() == View.VISIBLE) page = pager.getChildAt(i);
        assertEquals(current().getTitle(), ((TextView) page.findViewById(R.id.titleTextView)).getText().toString());
        // With delete-listings failing, the first delete shows the retry message and the listing
        // stays.
        StubServer.down.add("delete-listings");            // behind a broken proxy: an HTML error page
        page.findViewById(R.id.listingDelateImageView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteButton).performClick();
        assertEquals(App.getAppResources().getString(R.string.ERROR_OCCURRED_TRY_AGAIN), alertText(act));
        // Once the endpoint is answering again, the same delete succeeds. Either the English or
        // the Arabic confirmation is accepted.
        StubServer.down.clear();
        page.findViewById(R.id.listingDelateImageView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteButton).performClick();
        waitFor("the deletion", () -> Arrays.asList("The listing has been deleted", "تم حذف الإعلان").contains(alertText(act)));
        // Back over the whole area, only listing 6 is missing.
        moveTo(new LatLng(24.7136, 46.6753), 10);
        waitIds("1,2,3,4,5,7,8");
    }
}
