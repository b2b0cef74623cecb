/*
 * Robolectric tests of adding a listing, choosing its address on the map, and editing a listing.
 * Each test starts logged in with AppState.filter cleared. Activities started by a screen are
 * built from nextStarted's intent, and their results are fed back with receiveResult. Permission
 * prompts are answered by grantAsked, and results are passed through viaSystem so that parcelable
 * extras really go through a Parcel. What the server stored is then checked by parsing ask's JSON
 * replies. openAdd accepts the agreement and waits for the form to be filled from the server
 * before a test uses it.
 */
package com.elnedor.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.elnedor.android.data.AppState;
import com.elnedor.android.model.Gallery;
import com.elnedor.android.ui.activities.AddListingActivity;
import com.elnedor.android.ui.activities.ChooseListingAddressActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import stubserver.StubServer;

/** Jobs J31-J33: add a listing, choose its address on the map, edit a listing. */
public class AddListingTest extends ServerTest {

    @Before
    public void signedIn() {
        // Logged in before each test, because adding and editing listings are tied to a user.
        logIn();
        // AppState is static, so a filter left by an earlier test would otherwise carry over.
        AppState.filter = null;
    }

    /** J31: agreement, form from the server, address from the map, price, voice, features, two photos and a video. */
    @Test
    public void addedListingIsFoundByTheMapAndTheList() throws Exception {
        AddListingActivity a = openAdd();
        // Tapping the address starts the chooser, and the chooser is then built from that exact
        // intent.
        a.findViewById(R.id.addressTextView).performClick();
        Intent pick = nextStarted(a);
        ChooseListingAddressActivity c = Robolectric.buildActivity(ChooseListingAddressActivity.class, pick).setup().get();
        mapOf(c).clickMap(new LatLng(24.78, 46.58));
        // Save becomes enabled only once the tapped point has an address.
        waitFor("the address", () -> c.findViewById(R.id.saveButton).isEnabled());
        String shown = ((TextView) c.findViewById(R.id.addressTextView)).getText().toString();
        c.findViewById(R.id.saveButton).performClick();
        // Passing the result through viaSystem makes the Gallery.Listing extra go through a
        // Parcel, as it would between real activities.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, viaSystem(shadowOf(c).getResultIntent()));
        assertEquals(shown, ((TextView) a.findViewById(R.id.addressTextView)).getText().toString());

        EditText price = a.findViewById(R.id.priceEditText);
        price.setText("12345678901234567890");                  // past a Long: left as typed
        assertEquals("12345678901234567890", price.getText().toString());
        price.setText("1250000");
        // The field reformats as text is set: 1250000 reads back as 1,250,000, yet the stored
        // price_numeric below has no commas.
        assertEquals("1,250,000", price.getText().toString());
        ((EditText) a.findViewById(R.id.lotAreaEditText)).setText("300");
        a.findViewById(R.id.microphoneButton).performClick();
        // The microphone first asks for a permission, and the recognizer runs only after it is
        // granted.
        grantAsked(a);
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("sea view")));
        // The recognized "sea view" ends up as the stored description, as asserted below.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        View features = a.findViewById(R.id.scrollView).findViewWithTag("features");
        // Tapping tag 1 twice turns it back off, which leaves only tag 2; hence one feature, with
        // id 2.
        for (String id : new String[]{"1", "2", "1"}) features.findViewWithTag(id).performClick();

        clickAddCell(a, AlertDialog.BUTTON_POSITIVE);
        grantAsked(a);
        Intent images = nextStarted(a);
        // The positive button of the add-cell dialog opens an image picker after a permission
        // grant.
        assertEquals("image/*", images.getType());
        Intent two = new Intent();
        // Two file URIs in one ClipData stand in for picking two images at once.
        two.setClipData(ClipData.newRawUri("", Uri.fromFile(photo(a, "front.png"))));
        two.getClipData().addItem(new ClipData.Item(Uri.fromFile(photo(a, "garden.png"))));
        shadowOf(a).receiveResult(images, Activity.RESULT_OK, two);
        clickAddCell(a, AlertDialog.BUTTON_NEUTRAL);
        Intent videos = nextStarted(a);
        // The neutral button opens a video picker instead.
        assertEquals("video/*", videos.getType());
        File tour = new File(a.getCacheDir(), "tour.mp4");
        Files.copy(Paths.get("stubs/server/tour.mp4"), tour.toPath());
        shadowOf(a).receiveResult(videos, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(tour)));
        // Four items: the add cell, the two photos and the video.
        assertEquals(4, a.getMediaItems().size());

        a.findViewById(R.id.submitButton).performClick();
        // Finishing alone is not enough; the upload progress view must also be gone before the
        // files count as sent.
        waitFor("the listing and its files", () -> a.isFinishing() && a.findViewById(R.id.tvUploadingProgress).getVisibility() == View.GONE);
        // The box from 24.6 to 24.9 by 46.5 to 46.8 contains the tapped point 24.78, 46.58, so the
        // new listing 9 is inside it.
        assertTrue(ask("listings", "listing_type", "1", "nelat", "24.9", "nelng", "46.8", "swlat", "24.6", "swlng", "46.5").contains("\"id\":\"9\""));
        assertTrue(ask("list-properties", "listing_type", "1", "page", "1").contains("\"id\":\"9\""));
        JSONObject stored = new JSONObject(ask("detailed", "listing_id", "9")).getJSONObject("data");
        assertEquals(shown, stored.getString("address"));
        assertEquals("24.78", stored.getString("latitude"));
        // The zip code is never typed; it arrives with the address picked on the map.
        assertEquals("13512", stored.getString("zipcode"));
        assertEquals("1250000", stored.getString("price_numeric"));
        assertEquals("sea view", stored.getString("description"));
        assertEquals("2", stored.getJSONArray("features").getJSONObject(0).getString("id"));
        assertEquals(1, stored.getJSONArray("features").length());
        // Three, the four media items less the add cell.
        assertEquals("3", stored.getString("images_count"));
    }

    /** J32: tap, drag, place search and my location move the map; Save returns the address parts. */
    @Test
    public void addressComesFromTheMap() {
        ChooseListingAddressActivity c = Robolectric.buildActivity(ChooseListingAddressActivity.class).setup().get();
        GoogleMap map = mapOf(c);
        TextView address = c.findViewById(R.id.addressTextView);
        map.clickMap(new LatLng(24.69, 46.685));
        // The zip code in the address text shows that the reverse lookup for the tapped point has
        // come back.
        waitFor("the tapped address", () -> address.getText().toString().contains("12214"));
        map.dragMarker(map.getMarkers().get(0), new LatLng(24.8, 46.61));
        // Dragging the marker replaces the address with the one for the new point.
        waitFor("the dragged-to address", () -> address.getText().toString().contains("13521"));

        c.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        ((EditText) c.findViewById(R.id.toolbarLocationSearchEditText)).setText("Hittin");
        RecyclerView results = c.findViewById(R.id.locationSearchRecyclerView);
        waitFor("a suggestion", () -> results.getChildCount() > 0);
        results.getChildAt(0).performClick();
        // Picking the first suggestion moves the camera to the place's latitude, 24.7627.
        waitFor("the map at the place", () -> Math.abs(map.getCameraPosition().target.latitude - 24.7627) < 1e-4);
        c.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        ((EditText) c.findViewById(R.id.toolbarLocationSearchEditText)).setText("Olaya");
        waitFor("a suggestion", () -> results.getChildCount() > 0);
        StubServer.down.add("maps/api/place/details/json");     // behind a broken proxy: an HTML error page
        results.getChildAt(0).performClick();
        // A fixed pause, because a map that stays put gives no change to wait for.
        ListFilterTest.pause(500);
        assertEquals(24.7627, map.getCameraPosition().target.latitude, 1e-4);   // the map stays

        LocationManager manager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);   // satellites only
        c.findViewById(R.id.myLocationButton).performClick();
        // The button asks for a location permission first, so the grant comes after the click.
        grantAsked(c);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(24.75);
        here.setLongitude(46.65);
        shadowOf(manager).simulateLocation(here);
        // Exact equality works because the simulated fix sets the latitude directly.
        waitFor("the map at my location", () -> map.getCameraPosition().target.latitude == 24.75);

        c.findViewById(R.id.saveButton).performClick();
        Gallery.Listing picked = viaSystem(shadowOf(c).getResultIntent()).getParcelableExtra("listingAddress");
        assertEquals(address.getText().toString(), picked.getAddress());
        // Searching and my location only moved the camera; the saved point is still the dragged
        // marker, so latitude is 24.8 and the zip code is 13521.
        assertEquals("24.8", picked.latitude);
        assertEquals("13521", picked.zipcode);
        assertEquals("8120", picked.streetNo);
    }

    /** J33: the form is filled from listing 6; two server photos are deleted; the change is saved. */
    @Test
    public void editedListingKeepsItsFeaturesAndLosesDeletedPhotos() throws Exception {
        // The propertyID extra opens the form in edit mode for listing 6.
        AddListingActivity a = Robolectric.buildActivity(AddListingActivity.class, new Intent().putExtra("propertyID", "6")).setup().get();
        EditText price = a.findViewById(R.id.priceEditText);
        // Waits for the loaded price and for four photo cells.
        waitFor("the listing", () -> price.length() > 0 && photos(a).getChildCount() == 4);
        assertEquals("450", price.getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.addressTextView)).getText().toString().contains("13512"));
        for (int row : new int[]{1, 2}) {                       // the second asked before the first is answered
            photos(a).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.libraryCancelImageView).performClick();
            // Each delete goes through a confirmation dialog.
            ShadowDialog.getLatestDialog().findViewById(R.id.deleteButton).performClick();
        }
        // Four cells become two once both deletions are answered.
        waitFor("two photos to go", () -> a.getMediaItems().size() == 2);
        price.setText("500");
        a.findViewById(R.id.scrollView).findViewWithTag("features").findViewWithTag("5").performClick();
        a.findViewById(R.id.submitButton).performClick();
        waitFor("the change to be saved", a::isFinishing);
        JSONObject stored = new JSONObject(ask("detailed", "listing_id", "6")).getJSONObject("data");
        assertEquals("500", stored.getString("price_numeric"));
        assertEquals(2, stored.getJSONArray("features").length());
        assertEquals(4, stored.getJSONArray("appliances").length());
        // One stored image remains, and its url must be the link of media item 1; item 0 is the
        // add cell.
        assertEquals(1, stored.getJSONArray("images").length());
        assertEquals(stored.getJSONArray("images").getJSONObject(0).getString("url"), a.getMediaItems().get(1).getLink());
        AppState.userId = "1";                           // the owner of listing 7, rented yearly
        AddListingActivity y = Robolectric.buildActivity(AddListingActivity.class, new Intent().putExtra("propertyID", "7")).setup().get();
        waitFor("listing 7", () -> ((EditText) y.findViewById(R.id.priceEditText)).length() > 0);
        // The period spinner shows the stored Arabic yearly title, and the unchanged save below
        // must keep that title.
        assertEquals("سنوي", ((Spinner) y.findViewById(R.id.pricePeriodSpinner)).getSelectedItem());
        y.findViewById(R.id.submitButton).performClick();   // saved unchanged, the period stays
        waitFor("the unchanged form to be saved", y::isFinishing);
        assertEquals("سنوي", new JSONObject(ask("detailed", "listing_id", "7")).getJSONObject("data").getString("price_period_title"));
    }

    /** Another user's listing: the server's refusal is shown and the form is freed. */
    @Test
    public void refusedEditShowsTheServersMessage() {
        AddListingActivity a = Robolectric.buildActivity(AddListingActivity.class, new Intent().putExtra("propertyID", "1")).setup().get();
        waitFor("the listing", () -> ((EditText) a.findViewById(R.id.priceEditText)).length() > 0);
        a.findViewById(R.id.submitButton).performClick();
        // The refusal is checked right after the click and shows the server's Arabic message.
        assertEquals("يمكنك تعديل إعلاناتك فقط", alertText(a));
        // The overlay is hidden again, so the form stays usable.
        assertEquals(View.GONE, a.findViewById(R.id.loadingLayout).getVisibility());
    }

    /** An empty address is refused before anything is sent; Reset keeps the add-photo cell. */
    @Test
    public void emptyAddressIsRefused() {
        AddListingActivity a = openAdd();
        ((EditText) a.findViewById(R.id.priceEditText)).setText("1000");
        ((EditText) a.findViewById(R.id.lotAreaEditText)).setText("100");
        a.findViewById(R.id.submitButton).performClick();
        // Price and lot area are filled but the address is not, and the fill-all-fields alert is
        // shown.
        assertEquals(a.getString(R.string.PLEASE_FILL_ALL_FIELDS), alertText(a));
        a.findViewById(R.id.resetFormButton).performClick();
        assertEquals(1, a.getMediaItems().size());
        // After reset only the add cell remains, with item type 0.
        assertEquals(0, a.getMediaItems().get(0).getItemType());
    }

    private static AddListingActivity openAdd() {
        AddListingActivity a = Robolectric.buildActivity(AddListingActivity.class).setup().get();
        // The agreement dialog comes up on its own, so the test waits for it before anything else.
        waitFor("the agreement", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        // Only the start of the Arabic agreement text is checked.
        assertTrue(shadowOf(agreement).getMessage().toString().startsWith("بنشر هذا الإعلان"));
        agreement.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Spinner types = a.findViewById(R.id.listingTypeSpinner);
        Spinner units = a.findViewById(R.id.lotArreaSpinner);
        // The form is ready when the server's choices have filled the spinners: three listing
        // types and two area units, plus the single add cell.
        waitFor("the form", () -> types.getCount() == 3 && units.getCount() == 2 && photos(a).getChildCount() == 1);
        return a;
    }

    /** Grants what the activity last asked for, as the user does in the system's dialog. */
    private static void grantAsked(Activity a) {
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        shadowOf(a.getApplication()).grantPermissions(asked.requestedPermissions);
        // new int[n] is all zeros, which is PackageManager.PERMISSION_GRANTED, so every permission
        // asked for is reported as granted.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
    }

    private static RecyclerView photos(Activity a) {
        return a.findViewById(R.id.listingPhotosRecyclerView);
    }

    private static void clickAddCell(AddListingActivity a, int button) {
        // Child 0 is the add cell, the only cell that has the add button.
        photos(a).getChildAt(0).findViewById(R.id.addPhotoButton).performClick();
        AlertDialog kind = ShadowAlertDialog.getLatestAlertDialog();
        kind.getButton(button).performClick();
        // Waits until the chosen button has dismissed the dialog.
        waitFor("the choice", () -> !kind.isShowing());
    }

    private static File photo(Activity a, String name) throws Exception {
        // A four-byte file is enough to give the picker result a real file URI.
        return Files.write(new File(a.getCacheDir(), name).toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'}).toFile();
    }

    private static GoogleMap mapOf(ChooseListingAddressActivity c) {
        // A one-element array holds the map, because the callback lambda cannot assign to a local
        // variable.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) c.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // getMapAsync calls back later, so the test waits until the map arrives.
        waitFor("the map", () -> map[0] != null);
        return map[0];
    }

    /** The intent as the system hands it on: parcelled and read back. */
    private static Intent viaSystem(Intent intent) {
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        // Rewinds the parcel so the intent is read back from the start.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        // Without this class loader, getParcelableExtra could not rebuild Gallery.Listing from the
        // parcelled extras.
        copy.setExtrasClassLoader(Gallery.Listing.class.getClassLoader());
        return copy;
    }
}
