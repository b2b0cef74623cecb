/*
 * Drives PropertyListActivity and FilterActivity under Robolectric against the server that
 * ServerTest provides. It checks row order after paging and sorting, filter results through
 * Search, Cancel and Reset, owner and admin edit and delete, a refresh during paging, and error
 * and empty replies. Each test builds the list with openList and polls its rows through
 * waitFor-based helpers, because loading is asynchronous. The static first-load flag and
 * AppState.filter are shared by every test, so they are reset before and after each one. Filters
 * go through openFilter and then finishFilter, which hands FilterActivity's result back to the
 * list.
 */
package com.elnedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnedor.android.data.AppHelper;
import com.elnedor.android.data.AppState;
import com.elnedor.android.data.Constants;
import com.elnedor.android.model.Property;
import com.elnedor.android.model.Property2;
import com.elnedor.android.ui.activities.AddListingActivity;
import com.elnedor.android.ui.activities.FilterActivity;
import com.elnedor.android.ui.activities.PropertyDetailActivity;
import com.elnedor.android.ui.activities.PropertyListActivity;
import com.elnedor.android.ui.activities.SpalshActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Issue 8: J15 the property list, J16 the filter. */
public class ListFilterTest extends ServerTest {

    /**
     * Resetting the static first-load flag and the filter makes each test start from the full
     * listing set whatever an earlier test left. The language is fixed to EN so the English texts
     * asserted below match.
     */
    @Before
    public void allListings() {
        PropertyListActivity.setFirstLoad(true);
        App.Companion.getApp().putPreference(Constants.languageKey, "EN");
        AppState.filter = null;
    }

    @After
    public void leaveNoState() {
        PropertyListActivity.setFirstLoad(true);
        AppState.filter = null;
    }

    static PropertyListActivity openList() {
        return Robolectric.buildActivity(PropertyListActivity.class).setup().get();
    }

    /** The listing ids the list holds, in row order (the loading row left out). */
    static List<String> ids(PropertyListActivity list) {
        List<String> out = new ArrayList<>();
        // Entries with isLast true are the loading row added while a next page is on its way, so
        // they are skipped. The result holds only ids, such as [8, 6, 3, ...].
        for (Property p : list.getProperties()) if (!p.isLast()) out.add(p.getId());
        return out;
    }

    static void waitForIds(PropertyListActivity list, String... want) {
        // The whole list is compared in order, so an extra, missing, duplicated or reordered row
        // keeps the wait going. The message is built once, so it shows the rows present when the
        // wait began.
        waitFor("rows " + Arrays.toString(want) + ", have " + ids(list), () -> ids(list).equals(Arrays.asList(want)));
    }

    static void pause(long ms) {
        // Waits until wall-clock time passes end. The tests call it after the rows already match,
        // to show that later replies leave them unchanged.
        long end = System.currentTimeMillis() + ms;
        waitFor("time to pass", () -> System.currentTimeMillis() > end);
    }

    static View row(PropertyListActivity list, int position) {
        RecyclerView rv = list.findViewById(R.id.propertyRecyclerView);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the row is scrolled into view and its holder is polled for before use.
        rv.scrollToPosition(position);
        waitFor("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first view under root showing text. */
    static TextView withText(View root, String text) {
        // Depth-first search that checks the root before its children and needs the whole text to
        // be equal, not just contained. It returns null when no view matches.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Opens the filter from the list as the Filter button does. */
    static FilterActivity openFilter(PropertyListActivity list, Intent[] started) {
        // The view with id bottomMenuAddListingButton opens the filter on this screen. The intent
        // it starts is kept in started[0] so finishFilter can hand the same request back with the
        // result.
        list.findViewById(R.id.bottomMenuAddListingButton).performClick();
        started[0] = nextStarted(list);
        FilterActivity f = Robolectric.buildActivity(FilterActivity.class, started[0]).setup().get();
        // The "Bedrooms" label appearing shows that the form has been built.
        waitFor("the filter form", () -> withText(f.getWindow().getDecorView(), "Bedrooms") != null);
        return f;
    }

    static void finishFilter(PropertyListActivity list, FilterActivity f, Intent started, int button) {
        f.findViewById(button).performClick();
        // Each bottom button must finish the activity. Its result code and data are then delivered
        // to the list through receiveResult, as onActivityResult would receive them.
        assertTrue(f.isFinishing());
        shadowOf(list).receiveResult(started, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
    }

    /** J15: both pages of listings load, and again after a sort is chosen, in the sorted order; a photo opens the detail. */
    @Test
    public void listPagesAndSorts() {
        // The splash runs first because it loads AppState.sortOptions, which the sort dialog
        // lists.
        Robolectric.buildActivity(SpalshActivity.class).setup();
        waitFor("sort options", () -> !AppState.sortOptions.isEmpty());
        PropertyListActivity list = openList();
        // Eight ids means both pages are in.
        waitForIds(list, "8", "6", "3", "2", "1", "5", "4", "7");
        list.findViewById(R.id.bottomMenuLeftButton).performClick();
        RecyclerView options = list.getSortDialog().findViewById(R.id.sortOptionRecyclerview);
        waitFor("the sort options", () -> options.findViewHolderForAdapterPosition(2) != null);
        options.findViewHolderForAdapterPosition(2).itemView.performClick();   // Price: low to high
        // Every row is reordered, including rows from the second page, so the sorted reload covers
        // both pages.
        waitForIds(list, "6", "2", "5", "7", "3", "4", "1", "8");
        assertEquals("Furnished flat in Hittin", ((TextView) row(list, 0).findViewById(R.id.descriptionTextView)).getText().toString());
        ViewGroup photos = row(list, 0).findViewById(R.id.photoViewPager);
        photos.getChildAt(0).findViewById(R.id.coverImageView).performClick();
        Intent detail = nextStarted(list);
        assertEquals(PropertyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("6", detail.getStringExtra("propertyID"));
        // After 1.5 s there are still eight rows, so opening the detail neither reloads nor
        // duplicates the list.
        pause(1500);
        assertEquals(8, ids(list).size());
    }

    /** J14 on the list: the agent's listings in the map's region, each once; removing the agent shows the region's. */
    @Test
    public void agentInRegionLoadsOnce() {
        // The map region and the agent are both set before the list opens. Together they must
        // narrow the result to listing 1 alone.
        AppState.region = AppHelper.helper.createStorage(new LatLngBounds(new LatLng(24.75, 46.55), new LatLng(24.85, 46.70)));
        AppState.searchOption = new Gson().fromJson("{\"id\":3,\"agent\":\"Khalid\",\"image\":\"\"}", Property2.AgentInfo.class);
        PropertyListActivity list = openList();
        waitForIds(list, "1");
        // The count is checked again after a pause to show a late reply adds no second copy.
        pause(1500);
        assertEquals(Arrays.asList("1"), ids(list));
        list.findViewById(R.id.agentRemoveButton).performClick();
        // Without the agent, the region alone gives 6, 1 and 4.
        waitForIds(list, "6", "1", "4");
    }

    /** J16: dropdown, min/max input, tabs and checkboxes are sent to the list; Cancel keeps them; Reset clears. */
    @Test
    public void filterSearchCancelReset() {
        PropertyListActivity list = openList();
        waitForIds(list, "8", "6", "3", "2", "1", "5", "4", "7");
        Intent[] started = new Intent[1];
        FilterActivity f = openFilter(list, started);
        View form = f.findViewById(R.id.tabContent);
        // The Search button must show its icon.
        assertNotNull(((ImageView) f.findViewById(R.id.bottomMenuRightButtonImage)).getDrawable());
        ((Spinner) form.findViewWithTag("property_type")).setSelection(2);                 // Villa
        // The minimum-price field is the second child of the row that holds the "Price" label.
        // Typing 100000 must appear as 100,000, so the field formats its input with thousands
        // separators.
        EditText minPrice = (EditText) ((ViewGroup) withText(form, "Price").getParent()).getChildAt(1);
        minPrice.setText("100000");
        assertEquals("100,000", minPrice.getText().toString());
        // "3+" is searched only inside the Bedrooms row, so that row's option is clicked and no
        // other "3+".
        withText((View) withText(form, "Bedrooms").getParent(), "3+").performClick();
        withText(form, "Swimming pool").performClick();
        withText(form, "Maid's room").performClick();
        // The pool is checked and then unchecked, so maid's room is the only checkbox still set.
        withText(form, "Swimming pool").performClick();                                   // unchecked again
        pause(300);                                                                        // the spinner reports its choice
        finishFilter(list, f, started[0], R.id.bottomMenuRightButton);                     // Search
        // Villa, a minimum price of 100000, 3+ bedrooms and maid's room together leave listings 8
        // and 7.
        waitForIds(list, "8", "7");

        FilterActivity f2 = openFilter(list, started);
        withText(f2.findViewById(R.id.tabContent), "Maid's room").performClick();            // unchecked, then Cancel
        finishFilter(list, f2, started[0], R.id.bottomMenuLeftButton);
        // After Cancel the rows are unchanged, so the maid's-room change was not applied.
        waitForIds(list, "8", "7");

        FilterActivity f3 = openFilter(list, started);
        f3.findViewById(R.id.bottomMenuCenterButton).performClick();                        // Reset
        // Reset must null AppState.filterState even before Search is pressed.
        assertTrue(AppState.filterState == null);
        finishFilter(list, f3, started[0], R.id.bottomMenuRightButton);
        // Search after Reset brings back all eight rows.
        waitForIds(list, "8", "6", "3", "2", "1", "5", "4", "7");
    }

    /** J15 from the profile's "my listings": only the user's listing; Save stores the search with no map location set. */
    @Test
    public void myListingsSave() {
        logIn();
        // With the first-load flag false and a user logged in, the list holds only listing 6.
        PropertyListActivity.setFirstLoad(false);
        PropertyListActivity list = openList();
        waitForIds(list, "6");
        // The centre bottom button opens the save dialog.
        list.findViewById(R.id.bottomMenuCenterButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText("Mine");
        dialog.findViewById(R.id.saveButton).performClick();
        assertEquals("Your search has been saved", alertText(list));
    }

    /** J15: only the owner's row offers edit (AddListingActivity with the listing) and delete (the row goes after the server's answer). */
    @Test
    public void ownerEditsAndDeletes() {
        logIn();
        PropertyListActivity list = openList();
        waitForIds(list, "8", "6", "3", "2", "1", "5", "4", "7");
        // Row 0 is listing 8, which the logged-in user does not own, so it has no settings. Row 1
        // is listing 6, which is theirs.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.listingSettingsLayout).getVisibility());
        View mine = row(list, 1);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.listingSettingsLayout).getVisibility());
        mine.findViewById(R.id.editListingImageView).performClick();
        Intent edit = nextStarted(list);
        assertEquals(AddListingActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("6", edit.getStringExtra("propertyID"));
        mine.findViewById(R.id.deleteListingImageView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteButton).performClick();
        assertEquals("The listing has been deleted", alertText(list));
        // Listing 6 leaves the list only after the deletion succeeds.
        waitForIds(list, "8", "3", "2", "1", "5", "4", "7");

        // Switches to user 1 with the admin flag, so the settings show on every row.
        AppState.userId = "1";                                            // the admin, who may delete any row
        AppState.isAdmin = true;
        list.loadProperties(true, 1, PropertyListActivity.getFirstLoad());   // as a pull to refresh does
        waitForIds(list, "8", "3", "2", "1", "5", "4", "7");
        row(list, 0).findViewById(R.id.deleteListingImageView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteButton).performClick();
        // This second refresh starts before the delete reply arrives. The expected rows still lack
        // 8, so the refresh must not bring back the row being deleted.
        list.loadProperties(true, 1, PropertyListActivity.getFirstLoad());   // pulled again before the answer
        waitForIds(list, "3", "2", "1", "5", "4", "7");
    }

    /** J15: a pull to refresh while the next page is on its way keeps every listing, once. */
    @Test
    public void refreshWhilePagingKeepsEveryListing() {
        PropertyListActivity list = openList();
        // The last entry being the loading row means the next page has been asked for but not yet
        // answered.
        waitFor("the next page's loading row", () -> !list.getProperties().isEmpty()
                && list.getProperties().get(list.getProperties().size() - 1).isLast());
        // The refresh is started while that page is still pending. The first wait, then the one
        // after 1.5 s, require all eight ids exactly once.
        list.loadProperties(true, 1, PropertyListActivity.getFirstLoad());   // as a pull to refresh does
        waitForIds(list, "8", "6", "3", "2", "1", "5", "4", "7");
        pause(1500);
        waitForIds(list, "8", "6", "3", "2", "1", "5", "4", "7");
    }

    /** J15 behind a broken proxy: an HTML error page gets the retry message and stops the spinner. */
    @Test
    public void listErrorPageShowsRetryMessage() {
        // Adding "list-properties" to StubServer.down makes the list request fail.
        StubServer.down.add("list-properties");
        PropertyListActivity list = openList();
        // The retry message appears at once, before any wait.
        assertEquals(list.getString(R.string.ERROR_OCCURRED_TRY_AGAIN), alertText(list));
        waitFor("the spinner to stop", () -> !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout)
                list.findViewById(R.id.propertySwipeRefreshLayout)).isRefreshing());
    }

    /** A region with no listings shows the server's message. */
    @Test
    public void emptyRegionShowsServerMessage() {
        // A box between 10 and 11 degrees holds none of the listings, so the list stays empty and
        // the server's message is shown.
        AppState.region = AppHelper.helper.createStorage(new LatLngBounds(new LatLng(10, 10), new LatLng(11, 11)));
        PropertyListActivity list = openList();
        assertEquals("No listings match your search", alertText(list));
        assertTrue(ids(list).isEmpty());
    }
}
