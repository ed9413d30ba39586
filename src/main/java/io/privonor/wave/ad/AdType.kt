/*
 * Names the two ad kinds an Adapter reports through type.
 */
package io.privonor.wave.ad

/** The kinds of ad a mediation adapter loads. */
enum class AdType {
    INTERSTITIAL,
    VIDEO_REWARDED
}
