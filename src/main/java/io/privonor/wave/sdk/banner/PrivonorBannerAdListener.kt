package io.privonor.wave.sdk.banner

/** Told what becomes of a banner; called on the main thread. */
interface PrivonorBannerAdListener {
    /** The banner loaded and its creative is in the layout. */
    fun onBannerAdLoaded()

    /** The banner layout became visible. */
    fun onBannerAdShown()

    /** The banner layout became gone. */
    fun onBannerAdDismissed()

    /** The banner did not load; [exception] says why. */
    fun onBannerAdLoadFailed(exception: Exception)
}
