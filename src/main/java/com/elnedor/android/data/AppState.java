/*
 * Holds process-wide application state in public static fields: the signed-in user's details, the
 * map's position, zoom and drawn bounds, the current search filter and listing results, and values
 * carried in from a notification. Each static setter and getter reads or writes one field
 * directly, with no validation and no copying. The nested Companion exposes the same accessors as
 * instance methods on its single object. Its setters for String and list fields reject null before
 * forwarding, while the static setters and direct field writes accept anything. All state is
 * static, so every caller in the process shares it.
 */
package com.elnedor.android.data;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.elnedor.android.model.Category;
import com.elnedor.android.model.KeyValueStore;
import com.elnedor.android.model.MapBounds;
import com.elnedor.android.model.Option;
import com.elnedor.android.model.Property2;
import com.elnedor.android.model.SearchFilters;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * Holds the shared state of the application.
 */
public final class AppState {
	/**
	 * filterState, filter, mapBounds, location, searchOption and region start as null and stay
	 * null until their setter runs, so readers must allow for null.
	 */
	public static KeyValueStore filterState;
	public static SearchFilters filter;
	public static PolygonOptions mapBounds;
	public static LatLng location;
	public static Property2.AgentInfo searchOption;
	/**
	 * Latitude, longitude and startZoom are zero until set. Nothing here tells an unset position
	 * apart from one at 0, 0.
	 */
	public static double latitude;
	public static double longitude;
	public static float startZoom;
	/**
	 * Unlike startZoom, which stays 0 until set, zoomLevel starts with a non-zero default of 11.
	 */
	public static float zoomLevel = 11.0F;
	/**
	 * The String fields start as empty strings rather than null, so length checks such as the
	 * userId test in SavedSearchesFragment work before anything is stored.
	 */
	public static String listingTypeId = "";
	/**
	 * Evaluated once, when AppState is first initialised. A later change to what WebService
	 * reports is not seen here unless setBaseUrl is called.
	 */
	public static String baseUrl = WebService.INSTANCE.getListingsEndpoint();
	public static String userEmail = "";
	public static String notificationCover = "";
	public static String notificationPropertyId = "";
	/**
	 * The logged-in user's id: set at login, restored from the user-id preference in App.onCreate,
	 * empty when logged out. SavedSearchesFragment skips its request while this is empty, and
	 * otherwise sends it as user_id, as every request that names the user does.
	 */
	public static String userId = "";
	public static String userPhone = "";
	public static String userFirstName = "";
	/**
	 * Both lists are shared by reference: the getters hand back these same objects, so an item
	 * added through a returned list changes the shared state. A setter swaps the reference, and
	 * anyone holding the earlier list keeps the old one.
	 */
	public static ArrayList<Option> results = new ArrayList();
	public static ArrayList<Category> sortOptions = new ArrayList();
	/**
	 * False until setAdmin is called.
	 */
	public static boolean isAdmin;
	public static MapBounds region;
    /**
     * The one Companion instance. It holds no state of its own and forwards each call to the
     * matching static member.
     */
    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

	public static final void setStartZoom(float value) {
		startZoom = value;
	}

	public static final void setFilterState(KeyValueStore value) {
		filterState = value;
	}

	public static final void setListingTypeId(String value) {
		listingTypeId = value;
	}

	public static final void setBaseUrl(String value) {
		baseUrl = value;
	}

	public static final void setUserEmail(String value) {
		userEmail = value;
	}

	public static final void setMapBounds(PolygonOptions value) {
		mapBounds = value;
	}

	/**
	 * Takes a raw ArrayList, so this path accepts null and lists of any element type; only
	 * Companion.setResults checks for null and types the list as Option.
	 */
	public static final void setResults(ArrayList value) {
		results = value;
	}

	public static final void setNotificationCover(String value) {
		notificationCover = value;
	}

	public static final void setNotificationPropertyId(String value) {
		notificationPropertyId = value;
	}

	public static final void setSearchOption(Property2.AgentInfo value) {
		searchOption = value;
	}

	public static final void setFilter(SearchFilters value) {
		filter = value;
	}

	/**
	 * Raw list as in setResults; Companion.setSortOptions adds the null check and the Category
	 * element type.
	 */
	public static final void setSortOptions(ArrayList value) {
		sortOptions = value;
	}

	public static final void setUserId(String value) {
		userId = value;
	}

	public static final void setUserFirstName(String value) {
		userFirstName = value;
	}

	public static final void setUserPhone(String value) {
		userPhone = value;
	}

	public static final void setZoomLevel(float value) {
		zoomLevel = value;
	}

	public static final LatLng getLocation() {
		return location;
	}

	public static final MapBounds getRegion() {
		return region;
	}

	public static final double getLatitude() {
		return latitude;
	}

	public static final double getLongitude() {
		return longitude;
	}

	public static final float getStartZoom() {
		return startZoom;
	}

	public static final KeyValueStore getFilterState() {
		return filterState;
	}

	public static final String getListingTypeId() {
		return listingTypeId;
	}

	public static final String getBaseUrl() {
		return baseUrl;
	}

	public static final String getUserEmail() {
		return userEmail;
	}

	public static final PolygonOptions getMapBounds() {
		return mapBounds;
	}

	/**
	 * Returns the live list rather than a copy.
	 */
	public static final ArrayList getResults() {
		return results;
	}

	public static final String getNotificationCover() {
		return notificationCover;
	}

	public static final String getNotificationPropertyId() {
		return notificationPropertyId;
	}

	public static final Property2.AgentInfo getSearchOption() {
		return searchOption;
	}

	public static final SearchFilters getFilter() {
		return filter;
	}

	public static final ArrayList getSortOptions() {
		return sortOptions;
	}

	public static final String getUserId() {
		return userId;
	}

	public static final String getUserFirstName() {
		return userFirstName;
	}

	public static final String getUserPhone() {
		return userPhone;
	}

	public static final float getZoomLevel() {
		return zoomLevel;
	}

	public static final boolean isAdmin() {
		return isAdmin;
	}

	public static final void setAdmin(boolean value) {
		isAdmin = value;
	}

	public static final void setLocation(LatLng value) {
		location = value;
	}

	public static final void setRegion(MapBounds value) {
		region = value;
	}

	public static final void setLatitude(double value) {
		latitude = value;
	}

	public static final void setLongitude(double value) {
		longitude = value;
	}

    /**
     * Instance-style mirror of the static accessors above; each method forwards in a single call
     * and adds nothing but the null checks on some setters.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; this constructor only delegates to the private one, and
         * the Companion field passes null for it.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public void setStartZoom(float value) {
            AppState.setStartZoom(value);
        }

        public void setFilterState(KeyValueStore value) {
            AppState.setFilterState(value);
        }

        public void setListingTypeId(String value) {
            // checkNotNullParameter throws when value is null, so null never reaches listingTypeId
            // through this path. The same check guards each String and list setter here, while the
            // setters for object types such as KeyValueStore, PolygonOptions or MapBounds have
            // none and store null as given.
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            AppState.setListingTypeId(value);
        }

        public void setBaseUrl(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            AppState.setBaseUrl(value);
        }

        public void setUserEmail(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            AppState.setUserEmail(value);
        }

        public void setMapBounds(PolygonOptions value) {
            AppState.setMapBounds(value);
        }

        /**
         * The Option element type is checked only at compile time: the field beneath is a raw list
         * that the static setter can also replace.
         */
        public void setResults(ArrayList<Option> value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            AppState.setResults(value);
        }

        public void setNotificationCover(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            AppState.setNotificationCover(value);
        }

        public void setNotificationPropertyId(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            AppState.setNotificationPropertyId(value);
        }

        public void setSearchOption(Property2.AgentInfo value) {
            AppState.setSearchOption(value);
        }

        public void setFilter(SearchFilters value) {
            AppState.setFilter(value);
        }

        public void setSortOptions(ArrayList<Category> value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            AppState.setSortOptions(value);
        }

        public void setUserId(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            AppState.setUserId(value);
        }

        public void setUserFirstName(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            AppState.setUserFirstName(value);
        }

        public void setUserPhone(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            AppState.setUserPhone(value);
        }

        public void setZoomLevel(float value) {
            AppState.setZoomLevel(value);
        }

        public LatLng getLocation() {
            return AppState.getLocation();
        }

        public MapBounds getRegion() {
            return AppState.getRegion();
        }

        public double getLatitude() {
            return AppState.getLatitude();
        }

        public double getLongitude() {
            return AppState.getLongitude();
        }

        public float getStartZoom() {
            return AppState.getStartZoom();
        }

        public KeyValueStore getFilterState() {
            return AppState.getFilterState();
        }

        public String getListingTypeId() {
            return AppState.getListingTypeId();
        }

        public String getBaseUrl() {
            return AppState.getBaseUrl();
        }

        public String getUserEmail() {
            return AppState.getUserEmail();
        }

        public PolygonOptions getMapBounds() {
            return AppState.getMapBounds();
        }

        /**
         * Unchecked conversion from the raw static getter; the list returned is the shared object
         * itself.
         */
        public ArrayList<Option> getResults() {
            return AppState.getResults();
        }

        public String getNotificationCover() {
            return AppState.getNotificationCover();
        }

        public String getNotificationPropertyId() {
            return AppState.getNotificationPropertyId();
        }

        public Property2.AgentInfo getSearchOption() {
            return AppState.getSearchOption();
        }

        public SearchFilters getFilter() {
            return AppState.getFilter();
        }

        public ArrayList<Category> getSortOptions() {
            return AppState.getSortOptions();
        }

        public String getUserId() {
            return AppState.getUserId();
        }

        public String getUserFirstName() {
            return AppState.getUserFirstName();
        }

        public String getUserPhone() {
            return AppState.getUserPhone();
        }

        public float getZoomLevel() {
            return AppState.getZoomLevel();
        }

        public boolean isAdmin() {
            return AppState.isAdmin();
        }

        public void setAdmin(boolean value) {
            AppState.setAdmin(value);
        }

        public void setLocation(LatLng value) {
            AppState.setLocation(value);
        }

        public void setRegion(MapBounds value) {
            AppState.setRegion(value);
        }

        public void setLatitude(double value) {
            AppState.setLatitude(value);
        }

        public void setLongitude(double value) {
            AppState.setLongitude(value);
        }

    }
}
