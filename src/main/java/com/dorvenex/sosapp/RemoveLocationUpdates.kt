/*
 * Runs as the cancellation handler, unregistering the listener and ignoring any exception thrown
 * by removeUpdates.
 */
package com.dorvenex.sosapp

import android.location.LocationManager

internal class RemoveLocationUpdates(
    private val locationManager: LocationManager,
    private val listener: CurrentLocationListener,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        try { locationManager.removeUpdates(listener) } catch (_: Exception) {}
    }
}
