/*
 * Holds one PrivacyFlags shared with the single BiddingService, so flags set through c() reach
 * every token.
 */
package io.privonor.wave

/** The SDK's services: `c()` the privacy flags, `l()` the bidding service. */
internal class e3 {
    companion object a {
        private val privacy = PrivacyFlags()
        private val bidding = BiddingService(privacy)

        fun c(): PrivacyFlags = privacy

        fun l(): BiddingService = bidding
    }
}
