package com.elnedor.android.adapters

import com.koushikdutta.async.future.FutureCallback

import org.json.JSONObject

internal class RemoveFavoriteCallback<T> : FutureCallback<String> {
    override fun onCompleted(exception: Exception?, result: String?) {
        // Only a non-null reply with no exception is parsed; WebService hands on JSON objects only.
        if (exception == null && result != null) {
            val jsonResponse = JSONObject(result)
            if (jsonResponse.has("success")) {
                jsonResponse.getBoolean("success")
            }
        }
    }

    companion object {
        /**
         * One shared instance serves every remove request.
         */
        val instance = RemoveFavoriteCallback<Any>()
    }
}
