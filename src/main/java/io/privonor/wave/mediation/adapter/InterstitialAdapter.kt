/*
 * Narrows the preloading adapter to interstitials. The type is fixed, and the generic loadAd is
 * final: it checks the configuration's class and then passes it to an abstract overload.
 * Subclasses implement that overload and showAd.
 */
package io.privonor.wave.mediation.adapter

import android.app.Activity
import io.privonor.wave.ad.AdType
import io.privonor.wave.mediation.MediationAdLoadConfiguration
import io.privonor.wave.mediation.MediationAdLoadListener
import io.privonor.wave.mediation.MediationAdStateListener

abstract class InterstitialAdapter : PreloadingAdAdapter() {

    final override val type = AdType.INTERSTITIAL

    final override fun loadAd(
        id: String,
        config: MediationAdLoadConfiguration,
        activity: Activity,
        listener: MediationAdLoadListener.Preloading
    ) {
        // Any other configuration class calls onAdLoadFailed with InvalidAdapter, so no load is
        // attempted.
        if (config is MediationAdLoadConfiguration.Interstitial) {
            // The smart cast makes this call the abstract Interstitial overload, not this method
            // again.
            loadAd(id, config, activity, listener)
        } else {
            invokeInvalidAdapterError(listener)
        }
    }

    abstract fun loadAd(
        id: String,
        config: MediationAdLoadConfiguration.Interstitial,
        activity: Activity,
        listener: MediationAdLoadListener.Preloading
    )

    abstract fun showAd(
        id: String,
        activity: Activity,
        listener: MediationAdStateListener.Interstitial
    )
}
