package io.privonor.wave.mediation

/** Told what becomes of a shown ad. */
interface MediationAdStateListener {
    /** The ad is shown. */
    fun onAdShown()

    /** The ad is closed. */
    fun onAdClosed()

    /** An interstitial ad's listener. */
    interface Interstitial : MediationAdStateListener

    /** A rewarded video ad's listener. */
    interface VideoRewarded : MediationAdStateListener {
        /** The user earned the reward. */
        fun onUserRewarded()
    }
}
