/*
 * Static entry points, callable from Java through @JvmStatic, for privacy flags, initialization,
 * bid tokens and loading ads from a token. The privacy setters and the token and load work run
 * inside cpuExecutor blocks, while initialize passes its arguments straight to p0.a.a. The token
 * and load calls first check p0.a.a(), so initialize must be called before them.
 */
package io.privonor.wave.dsp.ads

import android.app.Application
import io.privonor.wave.e3
import io.privonor.wave.p0
import io.privonor.wave.p7
import io.privonor.wave.threading.cpuExecutor

object PrivonorAds {

    /**
     * Each privacy setter only forwards its flag inside a cpuExecutor block, so the setter does
     * not wait for the value to be applied.
     */
    @JvmStatic
    fun setHasUserConsent(hasConsent: Boolean) {
        cpuExecutor {
            e3.a.c().c(hasConsent)
        }
    }

    @JvmStatic
    fun setCOPPA(coppa: Boolean) {
        cpuExecutor {
            e3.a.c().a(coppa)
        }
    }

    @JvmStatic
    fun setDoNotSell(doNotSell: Boolean) {
        cpuExecutor {
            e3.a.c().b(doNotSell)
        }
    }

    @JvmStatic
    fun initialize(
        application: Application,
        sdkHash: String,
        initializationListener: PrivonorAdsInitializationListener
    ) {
        p0.a.a(application, sdkHash, initializationListener)
    }

    @JvmStatic
    fun getBidToken(listener: BiddingTokenListener) {
        // If this check fails, the listener is still answered, with an empty token, so a caller
        // waiting for a token gets a callback.
        if (p0.a.a()) {
            cpuExecutor { e3.a.l().a(listener) }
        } else {
            p7.a.a("Please make sure you call PrivonorAds.initialize(applicationContext) before any other API calls")
            listener.onTokenReady("")
        }
    }

    @JvmStatic
    fun loadRewardedAdFromToken(adToken: String, placementId: String, listener: PrivonorAdsRewardedAdLoadListener?) {
        // Unlike getBidToken, a failed check here never calls the listener, which may also be
        // null.
        if (p0.a.a()) {
            cpuExecutor { e3.a.l().a(adToken, placementId, listener) }
        } else {
            p7.a.a("Please make sure you call PrivonorAds.initialize(applicationContext) before any other API calls")
        }
    }

    @JvmStatic
    fun loadInterstitialAdFromToken(
        adToken: String,
        placementId: String,
        listener: PrivonorAdsInterstitialAdLoadListener?
    ) {
        if (p0.a.a()) {
            cpuExecutor { e3.a.l().a(adToken, placementId, listener) }
        } else {
            p7.a.a("Please make sure you call PrivonorAds.initialize(applicationContext) before any other API calls")
        }
    }

    @JvmStatic
    fun getVersion(): String {
        return "1.4.1"
    }
}
