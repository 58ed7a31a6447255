/*
 * Handles touch on the SOS control. A press sets pressed until release. A tap, when no send is
 * running, launches a coroutine that waits for a GPS fix and sends it if one arrives. It then
 * builds and sends the SOS payload and shows a long toast reporting whether sendSos returned true.
 * The shared sending flag lets only one send run at a time.
 */
package com.dorvenex.sosapp

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SosPointerInputHandler(
    private val pressed: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val sending: MutableState<Boolean>,
    private val context: Context,
    private val deviceId: String,
    private val name: String,
    private val email: String,
    private val phone: String,
    private val clientService: String,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onTap = {
                if (!sending.value) {
                    // The flag is set before launching, so taps during the up-to-30-second
                    // location wait are ignored.
                    sending.value = true
                    coroutineScope.launch {
                        val location = getCurrentLocation(context)
                        if (location != null) {
                            sendLocation(deviceId, location)
                        }
                        // The SOS is still sent when no location was obtained.
                        val payload = buildSosPayload(name, email, phone, clientService, deviceId)
                        val sentAndReceived = sendSos(payload)
                        Toast.makeText(
                            context,
                            if (sentAndReceived) {
                                "SOS enviado y recibido"
                            } else {
                                "No se pudo confirmar el envío del SOS"
                            },
                            Toast.LENGTH_LONG
                        ).show()
                        // Clearing the flag re-enables taps only after the toast has been shown.
                        sending.value = false
                    }
                }
            },
            onPress = {
                pressed.value = true
                // Keep the pressed state until the pointer is released or the gesture is cancelled.
                try {
                    awaitRelease()
                } finally {
                    pressed.value = false
                }
            }
        )
    }
}
