/*
 * Records the Application and sdkHash when initialize runs and calls the listener before
 * returning. a() reports initialized once application is set.
 */
package io.privonor.wave

import android.app.Application
import io.privonor.wave.dsp.ads.PrivonorAdsInitializationListener

/** The SDK's initialization: `a(application, sdkHash, listener)` does it, `a()` tells if done. */
internal class p0 {
    companion object a {
        @Volatile
        private var application: Application? = null

        /** The sdkHash given to initialize, "" before it. */
        @Volatile
        var sdkHash = ""
            private set

        fun a(application: Application, sdkHash: String, listener: PrivonorAdsInitializationListener) {
            // The hash is written before the volatile application, so any thread that sees a()
            // true also sees the hash.
            this.sdkHash = sdkHash
            this.application = application
            listener.onInitializationFinished()
        }

        fun a(): Boolean = application != null
    }
}
