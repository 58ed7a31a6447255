/*
 * Turns a one-shot GPS request into a suspending call that gives up after 30 seconds.
 * getCurrentLocation registers a CurrentLocationListener on the main looper, and the listener
 * resumes the waiting coroutine with the first fix, or with null if the provider is disabled. A
 * missing permission also gives null. On cancellation, including the timeout,
 * RemoveLocationUpdates unregisters the listener.
 */
package com.dorvenex.sosapp

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

class CurrentLocationListener internal constructor(
    private val locationManager: LocationManager,
    private val continuation: CancellableContinuation<Location?>,
) : LocationListener {
    override fun onLocationChanged(location: Location) {
        // Unregistering first stops further fixes from arriving after the single result has been
        // delivered.
        try { locationManager.removeUpdates(this) } catch (_: Exception) {}
        // The isActive check prevents a second resume after a timeout or an earlier callback has
        // already finished the continuation.
        if (continuation.isActive) continuation.resume(location)
    }

    override fun onProviderEnabled(provider: String) = Unit

    override fun onProviderDisabled(provider: String) {
        try { locationManager.removeUpdates(this) } catch (_: Exception) {}
        if (continuation.isActive) continuation.resume(null)
    }

    @Deprecated("Deprecated in Android")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit
}

/** The first GPS fix; null when GPS is disabled or not permitted, or gives no fix within 30 s. */
suspend fun getCurrentLocation(context: Context): Location? = withTimeoutOrNull(30_000) {
    // The !! throws if the system gives no LocationManager.
    val locationManager = context.getSystemService(LocationManager::class.java)!!
    suspendCancellableCoroutine { continuation ->
        val listener = CurrentLocationListener(locationManager, continuation)
        continuation.invokeOnCancellation(RemoveLocationUpdates(locationManager, listener))
        try {
            // A minimum time of 0 and distance of 0 request the first fix as soon as possible.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, context.mainLooper)
        } catch (_: SecurityException) {
            continuation.resume(null)
        }
    }
}
