/*
 * Taps the SOS button twice under Robolectric, feeds a GPS fix and waits for the toast. It then
 * checks that the listener was removed and that the local server got one fix, then one SOS.
 */
package com.dorvenex.sosapp

import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper.getMainLooper
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun twoTapsSendTheFixThenOneSos() {
        val server = SosServer().also { serverUrl = it.url }
        val activity = buildActivity(MainActivity::class.java, Intent().putExtra("name", "Ana")).setup().get()
        val content = activity.findViewById<View>(android.R.id.content)!!
        // Two taps: down, up, down, up.
        repeat(4) { content.dispatchTouchEvent(MotionEvent.obtain(0, 0, it % 2, 9f, 9f, 0)) }
        shadowOf(getMainLooper()).idle()
        val gps = shadowOf(activity.getSystemService(LocationManager::class.java))
        gps.simulateLocation(Location("gps").apply { latitude = 40.4 })
        // The posts finish off the main thread, so this idles the looper until a toast appears.
        while (getTextOfLatestToast() == null) shadowOf(getMainLooper()).idle()
        assertEquals("SOS enviado y recibido", getTextOfLatestToast())
        assertEquals(0, gps.locationUpdateListeners.size)
        // opt gives null when there is no latitude, so each entry shows the latitude or else the
        // name.
        assertEquals("/location 40.4, /sos Ana", server.received.joinToString {
            "${it.first} ${it.second.opt("latitude") ?: it.second["name"]}"
        })
    }
}
