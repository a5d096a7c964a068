/*
 * Posts the token as the form field "token" to Config.register using a new OkHttpClient, and
 * parses the reply with a generated Moshi adapter. The parsed result is only logged. Network
 * errors and malformed replies are caught and logged, so the caller receives neither a value nor
 * those exceptions.
 */
package com.evmelin.wallpaper.walls.and.paper.services.fcm

import Config.Config
import android.content.Context
import android.util.Log
import com.evmelin.wallpaper.walls.and.paper.services.fcm.model.RegisterResponseJsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import java.io.IOException
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

// Registers the push token with the server; blocking, so it is called on Dispatchers.IO.
fun sendToken(context: Context, token: String) {
    val request = Request.Builder()
        .url(Config.register)
        .post(FormBody.Builder().add("token", token).build())
        .build()
    try {
        // execute() blocks until the reply arrives. use closes the response even if parsing
        // throws.
        OkHttpClient().newCall(request).execute().use { response ->
            val answer = RegisterResponseJsonAdapter(Moshi.Builder().build()).fromJson(response.body!!.string())
            Log.e("FirebaseMessagingService", "sendToken: $answer")
        }
    } catch (e: IOException) {
        Log.e("FirebaseMessagingService", "sendToken failed: $e")
    } catch (e: JsonDataException) {
        Log.e("FirebaseMessagingService", "sendToken failed: $e")
    }
}
