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
	public static KeyValueStore listener;
	public static SearchFilters filter;
	public static PolygonOptions mapBounds;
	/**
	 * Location, region, mapBounds and searchOption stay null until something sets them.
	 */
	public static LatLng location;
	public static Property2.AgentInfo searchOption;
	/**
	 * Latitude, longitude and accuracy are zero until set. Nothing here tells an unset position
	 * apart from one at 0, 0.
	 */
	public static double latitude;
	public static double longitude;
	public static float accuracy;
	/**
	 * Default map zoom until something changes it.
	 */
	public static float zoomLevel = 11.0F;
	public static String searchTerm = "";
	/**
	 * Read from WebService once, when AppState is first loaded, not on every access. Later changes
	 * go through setBaseUrl.
	 */
	public static String baseUrl = WebService.INSTANCE.getListingsEndpoint();
	public static String address = "";
	public static String city = "";
	public static String country = "";
	/**
	 * The logged-in user's id: set at login, restored from the user-id preference in App.onCreate,
	 * empty when logged out. SavedSearchesFragment skips its request while this is empty, and
	 * otherwise sends it as user_id, as every request that names the user does.
	 */
	public static String sortOrder = "";
	public static String currency = "";
	public static String language = "";
	/**
	 * These lists are shared and mutable. The getters return the list itself, so a caller that
	 * modifies it changes the shared state.
	 */
	public static ArrayList<Option> results = new ArrayList();
	public static ArrayList<Category> filters = new ArrayList();
	public static boolean loading;
	public static MapBounds region;
    /**
     * Forwards to the static members. Its String and list setters throw on null, while the static
     * setters accept null.
     */
    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

	public static final void setAccuracy(float value) {
		accuracy = value;
	}

	public static final void setListener(KeyValueStore value) {
		listener = value;
	}

	public static final void setSearchTerm(String value) {
		searchTerm = value;
	}

	public static final void setBaseUrl(String value) {
		baseUrl = value;
	}

	public static final void setAddress(String value) {
		address = value;
	}

	public static final void setMapBounds(PolygonOptions value) {
		mapBounds = value;
	}

	/**
	 * Stores the given list itself, not a copy.
	 */
	public static final void setResults(ArrayList value) {
		results = value;
	}

	public static final void setCity(String value) {
		city = value;
	}

	public static final void setCountry(String value) {
		country = value;
	}

	public static final void setSearchOption(Property2.AgentInfo value) {
		searchOption = value;
	}

	public static final void setFilter(SearchFilters value) {
		filter = value;
	}

	public static final void setFilters(ArrayList value) {
		filters = value;
	}

	public static final void setSortOrder(String value) {
		sortOrder = value;
	}

	public static final void setLanguage(String value) {
		language = value;
	}

	public static final void setCurrency(String value) {
		currency = value;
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

	public static final float getAccuracy() {
		return accuracy;
	}

	public static final KeyValueStore getListener() {
		return listener;
	}

	public static final String getSearchTerm() {
		return searchTerm;
	}

	public static final String getBaseUrl() {
		return baseUrl;
	}

	public static final String getAddress() {
		return address;
	}

	public static final PolygonOptions getMapBounds() {
		return mapBounds;
	}

	public static final ArrayList getResults() {
		return results;
	}

	public static final String getCity() {
		return city;
	}

	public static final String getCountry() {
		return country;
	}

	public static final Property2.AgentInfo getSearchOption() {
		return searchOption;
	}

	public static final SearchFilters getFilter() {
		return filter;
	}

	public static final ArrayList getFilters() {
		return filters;
	}

	public static final String getSortOrder() {
		return sortOrder;
	}

	public static final String getLanguage() {
		return language;
	}

	public static final String getCurrency() {
		return currency;
	}

	public static final float getZoomLevel() {
		return zoomLevel;
	}

	public static final boolean isLoading() {
		return loading;
	}

	public static final void setLoading(boolean value) {
		loading = value;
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
     * Accessor object that forwards every call to the static members of AppState.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public void setAccuracy(float value) {
            AppState.setAccuracy(value);
        }

        public void setListener(KeyValueStore value) {
            AppState.setListener(value);
        }

        public void setSearchTerm(String value) {
            // Rejects null with an exception before the value reaches the static field.
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            AppState.setSearchTerm(value);
        }

        public void setBaseUrl(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            AppState.setBaseUrl(value);
        }

        public void setAddress(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            AppState.setAddress(value);
        }

        public void setMapBounds(PolygonOptions value) {
            AppState.setMapBounds(value);
        }

        public void setResults(ArrayList<Option> value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            AppState.setResults(value);
        }

        public void setCity(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            AppState.setCity(value);
        }

        public void setCountry(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            AppState.setCountry(value);
        }

        public void setSearchOption(Property2.AgentInfo value) {
            AppState.setSearchOption(value);
        }

        public void setFilter(SearchFilters value) {
            AppState.setFilter(value);
        }

        public void setFilters(ArrayList<Category> value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            AppState.setFilters(value);
        }

        public void setSortOrder(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            AppState.setSortOrder(value);
        }

        public void setLanguage(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            AppState.setLanguage(value);
        }

        public void setCurrency(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            AppState.setCurrency(value);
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

        public float getAccuracy() {
            return AppState.getAccuracy();
        }

        public KeyValueStore getListener() {
            return AppState.getListener();
        }

        public String getSearchTerm() {
            return AppState.getSearchTerm();
        }

        public String getBaseUrl() {
            return AppState.getBaseUrl();
        }

        public String getAddress() {
            return AppState.getAddress();
        }

        public PolygonOptions getMapBounds() {
            return AppState.getMapBounds();
        }

        public ArrayList<Option> getResults() {
            return AppState.getResults();
        }

        public String getCity() {
            return AppState.getCity();
        }

        public String getCountry() {
            return AppState.getCountry();
        }

        public Property2.AgentInfo getSearchOption() {
            return AppState.getSearchOption();
        }

        public SearchFilters getFilter() {
            return AppState.getFilter();
        }

        public ArrayList<Category> getFilters() {
            return AppState.getFilters();
        }

        public String getSortOrder() {
            return AppState.getSortOrder();
        }

        public String getLanguage() {
            return AppState.getLanguage();
        }

        public String getCurrency() {
            return AppState.getCurrency();
        }

        public float getZoomLevel() {
            return AppState.getZoomLevel();
        }

        public boolean isLoading() {
            return AppState.isLoading();
        }

        public void setLoading(boolean value) {
            AppState.setLoading(value);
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
