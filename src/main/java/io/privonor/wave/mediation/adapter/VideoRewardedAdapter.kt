/*
 * Narrows the preloading adapter to rewarded video. The type is fixed, and the generic loadAd is
 * final: it checks the configuration's class and then passes it to an abstract overload.
 * Subclasses implement that overload and showAd with a VideoRewarded state listener.
 */
package io.privonor.wave.mediation.adapter

import android.app.Activity
import io.privonor.wave.ad.AdType
import io.privonor.wave.mediation.MediationAdLoadConfiguration
import io.privonor.wave.mediation.MediationAdLoadListener
import io.privonor.wave.mediation.MediationAdStateListener

abstract class VideoRewardedAdapter : PreloadingAdAdapter() {

    final override val type: AdType = AdType.VIDEO_REWARDED

    final override fun loadAd(
        id: String,
        config: MediationAdLoadConfiguration,
        activity: Activity,
        listener: MediationAdLoadListener.Preloading
    ) {
        // Any other configuration class calls onAdLoadFailed with InvalidAdapter, so no load is
        // attempted.
        if (config is MediationAdLoadConfiguration.VideoRewarded) {
            // The smart cast makes this call the abstract VideoRewarded overload, not this method
            // again.
            loadAd(id, config, activity, listener)
        } else {
            invokeInvalidAdapterError(listener)
        }
    }

    abstract fun loadAd(
        id: String,
        config: MediationAdLoadConfiguration.VideoRewarded,
        activity: Activity,
        listener: MediationAdLoadListener.Preloading
    )

    abstract fun showAd(
        id: String,
        activity: Activity,
        listener: MediationAdStateListener.VideoRewarded
    )
}
