/*
 * Writes SDK messages to the Android log at warning level, tagged PrivonorWave.
 */
package io.privonor.wave

import android.util.Log

/** The SDK's log: `p7.a.a(message)` writes a log line. */
internal class p7 {
    companion object a {
        fun a(message: String) {
            Log.w("PrivonorWave", message)
        }
    }
}
