/*
 * Shows a full-screen SOS button whose touches go to SosPointerInputHandler. onCreate asks for
 * fine location, reads the user fields from the launching intent and the device's ANDROID_ID, and
 * passes them to the handler with the activity, a coroutine scope and two flags. The first flag is
 * the pressed state, which also picks the button's colour.
 */
package com.dorvenex.sosapp

import android.os.Bundle
import android.provider.Settings.Secure
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput

// The SOS button, for the user that the intent's extras name.
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestPermissions(arrayOf("android.permission.ACCESS_FINE_LOCATION"), 0)
        // A missing extra becomes an empty string, so the handler never gets null user fields.
        val extra = { key: String -> intent.getStringExtra(key) ?: "" }
        val deviceId = Secure.getString(contentResolver, Secure.ANDROID_ID) ?: ""
        setContent {
            val pressed = remember { mutableStateOf(false) }
            val handler = SosPointerInputHandler(
                pressed, rememberCoroutineScope(), remember { mutableStateOf(false) }, this, deviceId,
                extra("name"), extra("email"), extra("phone"), extra("clientService"),
            )
            // Opaque ARGB: light red while pressed, strong red otherwise.
            val colour = Color(if (pressed.value) 0xFFFF9090 else 0xFFFF3030)
            BasicText("SOS", Modifier.fillMaxSize().background(colour).pointerInput(Unit, handler))
        }
    }
}
