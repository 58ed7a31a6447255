package com.dorvenex.sosapp

import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class CurrentLocationListener internal constructor(
    private val locationManager: LocationManager,
    private val continuation: CancellableContinuation<Location?>,
) : LocationListener {
    /**
     * Unregisters after the first fix. isActive skips resuming if the continuation was already
     * resumed or cancelled.
     */
    override fun onLocationChanged(location: Location) {
        try { locationManager.removeUpdates(this) } catch (_: Exception) {}
        if (continuation.isActive) continuation.resume(location)
    }

    override fun onProviderEnabled(provider: String) = Unit

    /**
     * A disabled provider cannot deliver a fix, so the wait ends with null instead of hanging.
     */
    override fun onProviderDisabled(provider: String) {
        try { locationManager.removeUpdates(this) } catch (_: Exception) {}
        if (continuation.isActive) continuation.resume(null)
    }

    @Deprecated("Deprecated in Android")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit
}
