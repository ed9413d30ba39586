package io.privonor.wave.dsp.ads

/** Gets the bid token that [PrivonorAds.getBidToken] builds. */
fun interface BiddingTokenListener {
    /** [token] is the bid token, "" before the SDK is initialized. */
    fun onTokenReady(token: String)
}
