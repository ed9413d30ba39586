package io.privonor.wave.dsp.ads

/** Told how [PrivonorAds.loadInterstitialAdFromToken] went. */
interface PrivonorAdsInterstitialAdLoadListener {
    /** The interstitial ad loaded. */
    fun onInterstitialAdLoaded()

    /** The interstitial ad did not load; [exception] says why. */
    fun onInterstitialAdLoadFailed(exception: Exception)
}
