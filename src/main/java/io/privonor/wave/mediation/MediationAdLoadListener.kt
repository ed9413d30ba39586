package io.privonor.wave.mediation

/** Told how an adapter's load went. */
interface MediationAdLoadListener {
    /** The ad loaded. */
    fun onAdLoaded()

    /** The ad did not load; [exception] says why. */
    fun onAdLoadFailed(exception: AdapterAdLoadFailureException)

    /** The listener of an ad that is loaded before it is shown. */
    interface Preloading : MediationAdLoadListener
}
