/*
 * sendLocation and sendSos post JSON to the SOS server through post, which yields true only on a
 * 200 answer. serverUrl is read on every call, so tests can point it elsewhere first.
 */
package com.dorvenex.sosapp

import android.location.Location
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

// The SOS server; the default is the development machine as the Android emulator sees it.
var serverUrl = "http://10.0.2.2:8080"

fun buildSosPayload(name: String, email: String, phone: String, clientService: String, deviceId: String) =
    JSONObject().put("name", name).put("email", email).put("phone", phone)
        .put("clientService", clientService).put("deviceId", deviceId)

suspend fun sendLocation(deviceId: String, location: Location) = post(
    "/location",
    JSONObject().put("deviceId", deviceId).put("latitude", location.latitude)
        .put("longitude", location.longitude),
)

suspend fun sendSos(payload: JSONObject) = post("/sos", payload)

private suspend fun post(path: String, body: JSONObject) = withContext(Dispatchers.IO) {
    // Any exception, such as a refused connection or a malformed URL, becomes false instead of
    // propagating.
    runCatching {
        (URL(serverUrl + path).openConnection() as HttpURLConnection).run {
            // Enabling output makes the connection send a POST.
            doOutput = true
            outputStream.use { it.write(body.toString().toByteArray()) }
            responseCode == 200
        }
    }.getOrDefault(false)
}
