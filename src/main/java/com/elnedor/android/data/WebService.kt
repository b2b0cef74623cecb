/*
 * Builds Ion HTTP requests for the app's backend and for Google Maps web endpoints, and loads the
 * user's profile photo with Glide. Most backend calls follow the same path: read the current
 * language from AppHelper, join the domain from string resources with an endpoint path, add the
 * Authorization header from the TOKEN resource, copy the map entries into the body, then request
 * the reply as a String. Every request hands its callback through jsonReply, so callers get either
 * a body that parses as a JSON object or an exception. The endpoint paths are constants, and the
 * getters below return them to callers.
 */
package com.elnedor.android.data

import android.content.Context
import android.util.Log
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.google.android.gms.maps.model.LatLng
import com.elnedor.android.App
import com.elnedor.android.R
import com.elnedor.android.model.FileItem

import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.ProgressCallback
import com.koushikdutta.ion.builder.Builders

import org.json.JSONException
import org.json.JSONObject

import java.io.File
import java.net.URLEncoder
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.Random

object WebService {
	/**
	 * Gives Java callers a static field, WebService.instance, that points at this object.
	 */
	@JvmField val instance = this
	
	// api endpoint paths
	private const val agentsEndpoint = "agents?public=1"
	private const val loginEndpoint = "login"
	private const val registerEndpoint = "register2"
	const val readAgreementEndpoint = "read-agreement"
	const val setAgreementEndpoint = "set-agreement"
	private const val resetPasswordEndpoint = "reset-password"
	const val listingsEndpoint = "listings"
	private const val listPropertiesEndpoint = "list-properties"
	const val detailedEndpoint = "detailed"
	const val addFavoriteEndpoint = "add-favorite"
	private const val removeFavoriteEndpoint = "remove-favorite"
	private const val favoriteListEndpoint = "favorite-list"
	private const val listingTypesEndpoint = "listing_types"
	const val listCurrencyEndpoint = "list-currency"
	const val listAreaUnitEndpoint = "list-area-unit"
	const val addSearchEndpoint = "add-search"
	private const val searchListEndpoint = "search-list"
	const val removeSaveSearchEndpoint = "remove-save-search"
	private const val sortOptionsEndpoint = "sort-options"
	private const val editProfileEndpoint = "edit-profile"
	const val filterEndpoint = "filter"
	private const val changePasswordEndpoint = "change-password"
	const val sendMailEndpoint = "send-mail"
	private const val mapSettingsEndpoint = "map-settings"
	private const val aboutEndpoint = "get-about"
	private const val addListingEndpoint = "add-listing"
	private const val deleteListingsEndpoint = "delete-listings"
	private const val editListingEndpoint = "edit-listing"
	/**
	 * This is a sub-path under add-listing. uploadListingFiles posts to it directly.
	 */
	const val addListingFilesEndpoint = "add-listing/files"
	private const val removeFileEndpoint = "add-listing/remove-file"

	
	/**
	 * Each getter returns its constant unchanged. For the private constants, these getters are the
	 * only way other classes can read the path.
	 */
	fun getRegisterEndpoint ( ): String  {
		return registerEndpoint
	}
	
	
	fun getRemoveFavoriteEndpoint ( ): String  {
		return removeFavoriteEndpoint
	}
	
	
	fun getRemoveFileEndpoint ( ): String  {
		return removeFileEndpoint
	}
	
	
	fun getRemoveSaveSearchEndpoint ( ): String  {
		return removeSaveSearchEndpoint
	}
	
	
	fun getResetPasswordEndpoint ( ): String  {
		return resetPasswordEndpoint
	}
	
	
	fun getSearchListEndpoint ( ): String  {
		return searchListEndpoint
	}
	
	
	fun getSendMailEndpoint ( ): String  {
		return sendMailEndpoint
	}
	
	
	fun getFilterEndpoint ( ): String  {
		return filterEndpoint
	}
	
	
	fun getSetAgreementEndpoint ( ): String  {
		return setAgreementEndpoint
	}
	
	
	fun getSortOptionsEndpoint ( ): String  {
		return sortOptionsEndpoint
	}
	
	
	/**
	 * The URL is built from the photo host, a fixed uploads path and AppState.userId. nextInt(100)
	 * adds a value from 0 to 99, for example "profile.jpg?42", so consecutive loads usually
	 * differ. The default drawable shows while the image loads.
	 */
	fun loadProfileImage ( context: Context, imageView: ImageView ) {
		// random query value so a fresh image is requested
		var imageURL = context.getString ( R.string.SETTING_PROFILE_PHOTO_HOST ) + "wp-content/uploads/WPL/users/" + AppState.userId + "/profile.jpg?" + Random ( ).nextInt ( 100 )
		(Glide.with ( context ).load ( imageURL ).placeholder ( R.drawable.ic_profile_default ) as RequestBuilder<*>).into ( imageView )
	}
	
	
	/**
	 * Every reply the app reads is a JSON object. Any other body, such as a server's or a proxy's
	 * error page, reaches the callback as a failed request, which each caller already handles.
	 */
	private fun jsonReply ( callBack: FutureCallback<String> ) = FutureCallback<String> { e, result ->
		if ( e == null && result != null && runCatching { JSONObject ( result ) }.isFailure )
			// A body such as "[1,2]" or an HTML page fails the JSONObject parse. The callback then
			// gets a JSONException holding at most the first 100 characters, and the result is
			// null. When e is non-null or the result is null, both values pass through unchanged.
			callBack.onCompleted ( JSONException ( "Not a JSON object: " + result.take ( 100 ) ), null )
		else
			callBack.onCompleted ( e, result )
	}
	
	
	fun postWithLangAndParams ( callBack: FutureCallback<String>, method: String, hashMap: Map<out String?, String?> ) {
		// The language value is the enum constant's name, lowercased. It is sent both as the
		// "lang" query value and as the Accept-Language header.
		var headerLanguage = AppHelper.instance.language.name.lowercase ( Locale.getDefault ( ) )
		Log.d ( "headerLangauge ", headerLanguage )
		
		// The URL is domain + method + "?lang=" + language. A method that already contains '?'
		// would get a second '?', so such paths go through postLocalized.
		var kRESTCall = Ion.with ( App.instance.getContext ( ) )
		                .load ( "POST", App.instance.getContext ( ).resources.getString ( R.string.SETTING_DOMAIN_NAME ) + method + "?lang=" + headerLanguage )
		
		
		// The cast throws ClassCastException if the builder is not a Builders.Any.B.
		var kParam: Builders.Any.B = (kRESTCall as Builders.Any.B).setHeader ( "Authorization", App.instance.getContext ( ).resources.getString ( R.string.TOKEN ) ).setHeader ( "Accept-Language", headerLanguage )
		// Each map entry becomes one url-encoded form field, added in the map's iteration order.
		for ( i in hashMap.entries ) {
			kParam.setBodyParameter ( i.key, i.value )
		}
		
		
		// Wrapping the callback here means the caller sees a non-JSON reply as a failure.
		kParam.asString ( ).setCallback ( jsonReply ( callBack ) )
	}
	
	
	fun getAddFavoriteEndpoint ( ): String  {
		return addFavoriteEndpoint
	}
	
	
	fun getAddListingFilesEndpoint ( ): String  {
		return addListingFilesEndpoint
	}
	
	
	fun getAddSearchEndpoint ( ): String  {
		return addSearchEndpoint
	}
	
	
	fun getListAreaUnitEndpoint ( ): String  {
		return listAreaUnitEndpoint
	}
	
	
	fun getChangePasswordEndpoint ( ): String  {
		return changePasswordEndpoint
	}
	
	
	fun getListCurrencyEndpoint ( ): String  {
		return listCurrencyEndpoint
	}
	
	fun getDetailedEndpoint ( ): String  {
		return detailedEndpoint
	}
	
	
	fun getFavoriteListEndpoint ( ): String  {
		return favoriteListEndpoint
	}
	
	
	fun getAboutEndpoint ( ): String  {
		return aboutEndpoint
	}
	
	
	fun getListingsEndpoint ( ): String  {
		return listingsEndpoint
	}



	fun getListingTypesEndpoint ( ): String  {
		return listingTypesEndpoint
	}



	fun getAgentsEndpoint ( ): String  {
		return agentsEndpoint
	}
	
	
	fun getListPropertiesEndpoint ( ): String  {
		return listPropertiesEndpoint
	}
	
	
	fun getLoginEndpoint ( ): String  {
		return loginEndpoint
	}
	
	
	fun getMapSettingsEndpoint ( ): String  {
		return mapSettingsEndpoint
	}
	
	
	/**
	 * The placeId argument is sent as the autocomplete input text and URL-encoded as UTF-8. The
	 * results are limited to geocode types, and the reply language is fixed to Arabic. Because it
	 * goes through getUrl, no Authorization or language header is sent.
	 */
	fun fetchPlacePredictions ( placeId: String, callBack: FutureCallback<String> ) {
		val key = App.instance.getContext ( ).resources.getString( R.string.SETTING_GOOGLE_MAP_PLACES_API_KEY )

		this.getUrl ( App.instance.getContext ( ).getString ( R.string.SETTING_GOOGLE_MAPS_API_HOST ) + "maps/api/place/autocomplete/json?input=" + URLEncoder.encode ( placeId, "UTF-8" ) + "&types=geocode&language=ar&sensor=true&key=" + key, callBack )
	}
	
	
	/**
	 * This works the same way as postWithLangAndParams, but always targets the add-listing path.
	 */
	fun postAddListing ( callback: FutureCallback<String>, hashMap: Map<out String?, String?> ) {
		var headerLanguage = AppHelper.instance.language.name.lowercase ( Locale.getDefault ( ) )
		Log.d ( "headerLangauge ", headerLanguage )
		
		var kRESTCall = Ion.with ( App.instance.getContext ( ) ).load ( "POST", App.instance.getContext ( ).resources.getString( R.string.SETTING_DOMAIN_NAME ) + addListingEndpoint + "?lang=" + headerLanguage )
		var kParam = (kRESTCall as Builders.Any.B).setHeader ( "Authorization", App.instance.getContext ( ).resources.getString ( R.string.TOKEN ) ).setHeader ( "Accept-Language", headerLanguage )
		
		for ( i in hashMap.entries ) {
			kParam.setBodyParameter ( i.key, i.value )
		}
		
		kParam.asString ( ).setCallback ( jsonReply ( callback ) )
	}

	
	/**
	 * The !! throws NullPointerException if the app context is null, before any request is made.
	 * The place id is URL-encoded, and the reply language is fixed to Arabic.
	 */
	fun fetchPlaceDetails ( placeId: String, callBack: FutureCallback<String> ) {
		val context = App.instance.getContext ( )
		val key = context!!.resources.getString ( R.string.SETTING_GOOGLE_MAP_PLACES_API_KEY )

		this.getUrl ( context.getString ( R.string.SETTING_GOOGLE_MAPS_API_HOST ) + "maps/api/place/details/json?placeid=" + URLEncoder.encode ( placeId, "UTF-8" ) + "&key=" + key + "&language=ar", callBack )
	}
	
	
	/**
	 * This delete call sends no "lang" query parameter. The language reaches the server only
	 * through the Accept-Language header.
	 */
	fun postDeleteListings ( callback: FutureCallback<String>, hashMap: Map<out String?, String?> ) {
		var headerLanguage = AppHelper.instance.language.name.lowercase ( Locale.getDefault ( ) )
		Log.d ( "headerLangauge ", headerLanguage )
		
		var kRESTCall = Ion.with ( App.instance.getContext ( ) ).load ( "POST", App.instance.getContext ( ).resources.getString( R.string.SETTING_DOMAIN_NAME ) + deleteListingsEndpoint  )
		var kParam = (kRESTCall as Builders.Any.B).setHeader ( "Authorization", App.instance.getContext ( ).resources.getString ( R.string.TOKEN ) ).setHeader ( "Accept-Language", headerLanguage )
		
		for ( i in hashMap.entries ) {
			kParam.setBodyParameter ( i.key, i.value )
		}
		
		kParam.asString ( ).setCallback ( jsonReply ( callback ) )
	}
	
	
	/**
	 * load without a method name issues a GET. Only the two headers are added and no body is sent,
	 * so any parameters must already be part of method.
	 */
	fun getWithLang ( callBack: FutureCallback<String>, method: String ) {
		var headerLanguage = AppHelper.instance.language.name.lowercase ( Locale.getDefault ( ) )
		Log.d ( "headerLangauge ", headerLanguage )
		
		var kRESTCall = Ion.with ( App.instance.getContext ( ) ).load ( App.instance.getContext ( ).resources.getString ( R.string.SETTING_DOMAIN_NAME ) + method + "?lang=" + headerLanguage )
		
		var kParam: Builders.Any.B
		kParam = (kRESTCall as Builders.Any.B).setHeader ( "Authorization", App.instance.getContext ( ).resources.getString ( R.string.TOKEN ) ).setHeader ( "Accept-Language", headerLanguage )

		kParam.asString ( ).setCallback ( jsonReply ( callBack ) )
	}
	
	
	/**
	 * This sends a bare GET with no Authorization or language headers. The Google Maps helpers
	 * rely on this, since their key travels in the URL.
	 */
	fun getUrl ( url: String, callBack: FutureCallback<String> ) {
		var x = Ion.with ( App.instance.getContext ( ) ).load ( url )
		x.asString ( ).setCallback ( jsonReply ( callBack ) )
	}
	
	
	/**
	 * Like postDeleteListings, this sends the language only in the header, not in the query.
	 */
	fun postEditListing ( callback: FutureCallback<String>, hashMap: Map<out String?, String?> ) {
		var headerLanguage = AppHelper.instance.language.name.lowercase ( Locale.getDefault ( ) )
		Log.d ( "headerLangauge ", headerLanguage )
		
		var kRESTCall = Ion.with ( App.instance.getContext ( ) ).load ( "POST", App.instance.getContext ( ).resources.getString( R.string.SETTING_DOMAIN_NAME ) + editListingEndpoint  )
		var kParam: Builders.Any.B = (kRESTCall as Builders.Any.B).setHeader ( "Authorization", App.instance.getContext ( ).resources.getString ( R.string.TOKEN ) ).setHeader ( "Accept-Language", headerLanguage )
		
		for ( i in hashMap.entries ) {
			kParam.setBodyParameter ( i.key, i.value )
		}
		
		
		kParam.asString ( ).setCallback ( jsonReply ( callback ) )
	}
	
	
	/**
	 * This sends a multipart body and not form fields, with no language header or query. The text
	 * fields go in first, in map order, then the optional file.
	 */
	fun postProfileUpdate ( callBack: FutureCallback<String>, hashMap: Map<out String?, String?>, file: File? ) {
		var kRESTCall = Ion.with ( App.instance.getContext ( ) ).load ( "POST", App.instance.getContext ( ).resources.getString( R.string.SETTING_DOMAIN_NAME ) + editProfileEndpoint  )
		var kParam: Builders.Any.B = (kRESTCall as Builders.Any.B).setHeader ( "Authorization", App.instance.getContext ( ).resources.getString ( R.string.TOKEN ) )

		for ( i in hashMap.entries ) {
			kParam.setMultipartParameter ( i.key, i.value )
		}
		
		if ( file != null ) {
			var fileName = file.path
			// The MIME type is derived from the file path. When file is null, only the text fields
			// are sent.
			var mimeType = AppHelper.instance.getMimeType ( fileName )

			kParam.setMultipartFile ( "image", mimeType, file )
		}

		kParam.asString ( ).setCallback ( jsonReply ( callBack ) )
	}
	
	
	fun postLocalized ( callBack: FutureCallback<String>, method: String, hashMap: Map<out String?, String?> ) {
		var headerLanguage = AppHelper.instance.language.name.lowercase ( Locale.getDefault ( ) )
		Log.d ( "headerLangauge ", headerLanguage )
		
		// The separator is chosen from the path. For example, "agents?public=1" becomes
		// "agents?public=1&lang=<language>", while "listings" becomes "listings?lang=<language>".
		var kRESTCall = Ion.with ( App.instance.getContext ( ) ).load ( "POST", App.instance.getContext ( ).resources.getString ( R.string.SETTING_DOMAIN_NAME ) + method + (if ( '?' in method ) "&lang=" else "?lang=") + headerLanguage )
		var kParam = (kRESTCall as Builders.Any.B).setHeader ( "Authorization", App.instance.getContext ( ).resources.getString ( R.string.TOKEN ) ).setHeader ( "Accept-Language", headerLanguage )
		
		for ( i in hashMap.entries ) {
			kParam.setBodyParameter ( i.key, i.value )
		}
		
		kParam.asString ( ).setCallback ( jsonReply ( callBack ) )
	}
	
	
	fun uploadListingFiles ( callback: FutureCallback<String>, filesArrayList: ArrayList<FileItem>, method: String, lastInsterId: String, progressCallback: ProgressCallback ) {
		var kRESTCall = Ion.with ( App.instance.getContext ( ) ).load ( "POST", App.instance.getContext ( ).resources.getString( R.string.SETTING_DOMAIN_NAME ) + addListingFilesEndpoint  )
		// uploadProgress reports bytes sent to progressCallback while the body uploads. The
		// listing id is sent as the "listing_id" multipart field next to the files.
		var kParam = (kRESTCall as Builders.Any.B).setHeader ( "Authorization", App.instance.getContext ( ).resources.getString ( R.string.TOKEN ) ).uploadProgress ( progressCallback ).setMultipartParameter ( "listing_id", lastInsterId )
		
		var i = 0
		var len = filesArrayList.size
		while ( i < len ) {

			var item = filesArrayList[ i ]
			var file = item.file
			// Part names use the list index, counted over every item including those without a
			// file. So items [a, no file, b] produce parts "file0" and "file2", with no "file1".
			if ( file != null ) {
				var mimeType = AppHelper.instance.getMimeType ( file.path )
				kParam.setMultipartFile ( "file" + i, mimeType, file )
			}
			i++
		}
		// The upload runs as a single request, so there is one callback for all files together.
		kParam.asString ( ).setCallback ( jsonReply ( callback ) )
	}
	
	
	fun reverseGeocode ( latLng: LatLng, callBack: FutureCallback<String> ) {
		var key = App.instance.getContext ( ).resources.getString( R.string.SETTING_GOOGLE_MAP_PLACES_API_KEY )

		// The coordinates are written as Kotlin's default Double text. For example, 24.7 and 46.6
		// give "latlng=24.7,46.6". Results are returned in Arabic.
		this.getUrl ( App.instance.getContext ( ).getString ( R.string.SETTING_GOOGLE_MAPS_API_HOST ) + "maps/api/geocode/json?latlng=" + latLng.latitude + "," + latLng.longitude + "&sensor=true&key=" + key + "&language=ar", callBack )
	}
	
	
	/**
	 * Returns the same value as the public readAgreementEndpoint constant.
	 */
	fun getReadAgreementEndpoint ( ): String  {
		return readAgreementEndpoint
	}

}
