package io.privonor.wave.dsp.ads

/** Told how [PrivonorAds.loadRewardedAdFromToken] went. */
interface PrivonorAdsRewardedAdLoadListener {
    /** The rewarded ad loaded. */
    fun onRewardedAdLoaded()

    /** The rewarded ad did not load; [exception] says why. */
    fun onRewardedAdLoadFailed(exception: Exception)
}
