/*
 * Builds the Base64 bid token from p0's sdkHash, the SDK version and the current privacy flags,
 * and fetches ad HTML with a GET to /ad on the server. The query carries type, placement, an
 * optional size, the token and the flags. The rewarded and interstitial overloads run requestAd on
 * the calling thread and turn its outcome into a listener call. a_2 calls requestAd directly for
 * banners.
 */
package io.privonor.wave

import android.util.Base64
import io.privonor.wave.dsp.ads.BiddingTokenListener
import io.privonor.wave.dsp.ads.PrivonorAds
import io.privonor.wave.dsp.ads.PrivonorAdsInterstitialAdLoadListener
import io.privonor.wave.dsp.ads.PrivonorAdsRewardedAdLoadListener
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Builds bid tokens and asks the ad server at the system property `privonor.server` (default
 * http://localhost:8080) for ads. Every token and request carries the [privacy] flags as they stand.
 */
internal class BiddingService(private val privacy: PrivacyFlags) {

    /** The bid token: Base64 of a JSON with the sdkHash, the SDK version and the privacy flags. */
    fun token(): String {
        // sdkHash is "" until p0 is initialized. The test decodes this token and compares the JSON
        // text exactly, so it expects the keys in the order they are put here.
        val json = JSONObject().put("sdkHash", p0.a.sdkHash).put("version", PrivonorAds.getVersion())
            .put("consent", privacy.consent).put("coppa", privacy.coppa).put("doNotSell", privacy.doNotSell)
        // NO_WRAP keeps the token on one line. It can still hold +, / and =, which requestAd
        // percent-encodes.
        return Base64.encodeToString(json.toString().toByteArray(), Base64.NO_WRAP)
    }

    fun a(listener: BiddingTokenListener) = listener.onTokenReady(token())

    /** Loads the rewarded or interstitial ad that [token] names and tells [listener] how it went. */
    fun a(token: String, placementId: String, listener: PrivonorAdsRewardedAdLoadListener?) {
        val failure = failure("rewarded", placementId, token)
        if (failure == null) listener?.onRewardedAdLoaded() else listener?.onRewardedAdLoadFailed(failure)
    }

    fun a(token: String, placementId: String, listener: PrivonorAdsInterstitialAdLoadListener?) {
        val failure = failure("interstitial", placementId, token)
        if (failure == null) listener?.onInterstitialAdLoaded() else listener?.onInterstitialAdLoadFailed(failure)
    }

    /**
     * null means the server answered 200; a z0 from requestAd becomes the listener's failure.
     */
    private fun failure(type: String, placementId: String, token: String): z0? =
        try {
            requestAd(type, placementId, token)
            null
        } catch (e: z0) {
            e
        }

    /** The HTML creative of the ad [token] names; a z0 with the reason when the server gives none. */
    fun requestAd(type: String, placementId: String, token: String, size: String? = null): String {
        // listOfNotNull drops the size pair when size is null, so rewarded and interstitial
        // requests carry no size.
        val params = listOfNotNull(
            "type" to type, "placement" to placementId, size?.let { "size" to it }, "token" to token,
            "consent" to privacy.consent, "coppa" to privacy.coppa, "doNotSell" to privacy.doNotSell
        )
        // Example: size "300x250" stays as it is, a flag is sent as "true" or "false", and a token
        // ending in "=" is sent ending in "%3D".
        val query = params.joinToString("&") { (name, value) -> name + "=" + URLEncoder.encode("$value", "UTF-8") }
        val server = System.getProperty("privonor.server", "http://localhost:8080")
        try {
            val connection = URL("$server/ad?$query").openConnection() as HttpURLConnection
            try {
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    return connection.inputStream.bufferedReader().use { it.readText() }
                }
                // A z0 thrown here is not an IOException, so the catch below leaves it as it is.
                // Its message is the error body, such as "token is missing" for a 400, or the
                // status text when there is no body.
                throw z0(connection.errorStream?.bufferedReader()?.use { it.readText() } ?: connection.responseMessage)
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            throw z0("The ad server can't be reached: ${e.message}")
        }
    }
}
