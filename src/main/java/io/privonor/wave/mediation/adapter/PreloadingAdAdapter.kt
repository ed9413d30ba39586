package io.privonor.wave.mediation.adapter

import android.app.Activity
import io.privonor.wave.mediation.AdapterAdLoadFailureException
import io.privonor.wave.mediation.MediationAdLoadConfiguration
import io.privonor.wave.mediation.MediationAdLoadListener

/**
 * Sealed, so direct subclasses must live in this module and package. Integrations extend
 * InterstitialAdapter or VideoRewardedAdapter instead.
 */
sealed class PreloadingAdAdapter : Adapter() {

    /**
     * This reports a config mismatch through the listener rather than throwing, so a load still
     * ends in a failure callback.
     */
    protected fun invokeInvalidAdapterError(listener: MediationAdLoadListener) {
        listener.onAdLoadFailed(AdapterAdLoadFailureException.InvalidAdapter)
    }

    /**
     * Loads an Advertisement with the provided information. When the ad is loaded,
     * either [MediationAdLoadListener.onAdLoaded] or [MediationAdLoadListener.onAdLoadFailed] needs to be invoked.
     *
     * @param id The unique identifier for the ad.
     * @param config The configuration information needed for loading the ad.
     * @param activity The current [Activity] instance.
     * @param listener A [MediationAdLoadListener] used for reporting success or failure of the ad loading process.
     */
    abstract fun loadAd(
        id: String,
        config: MediationAdLoadConfiguration,
        activity: Activity,
        listener: MediationAdLoadListener.Preloading
    )

    /**
     * Releases any resources associated with the ad identified by [id].
     * @param id The unique identifier for the ad that needs to be released.
     */
    abstract fun release(id: String)
}
