package io.privonor.wave.mediation

/** What a mediation adapter loads; its subtype names the kind of ad. */
sealed class MediationAdLoadConfiguration {
    /** An interstitial ad's load. */
    class Interstitial : MediationAdLoadConfiguration()

    /** A rewarded video ad's load. */
    class VideoRewarded : MediationAdLoadConfiguration()
}
