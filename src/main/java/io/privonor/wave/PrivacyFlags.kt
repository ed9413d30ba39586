/*
 * Holds the three privacy flags in one shared instance. BiddingService reads them fresh for every
 * token and request, so a change applies from the next one on.
 */
package io.privonor.wave

/** The privacy flags as the app last set them with [c], [a] and [b]; all false until then. */
internal class PrivacyFlags {
    var consent = false
        private set
    var coppa = false
        private set
    var doNotSell = false
        private set

    fun c(consent: Boolean) {
        this.consent = consent
    }

    fun a(coppa: Boolean) {
        this.coppa = coppa
    }

    fun b(doNotSell: Boolean) {
        this.doNotSell = doNotSell
    }
}
