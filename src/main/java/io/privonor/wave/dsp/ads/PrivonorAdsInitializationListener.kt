package io.privonor.wave.dsp.ads

/** Told when [PrivonorAds.initialize] has finished. */
fun interface PrivonorAdsInitializationListener {
    /** The SDK is initialized. */
    fun onInitializationFinished()
}
