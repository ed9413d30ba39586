/*
 * Drives the SDK through its public calls under Robolectric against AdServer on a local port.
 * Every listener callback is recorded as a string in events, so each test checks both outcomes and
 * their order. drain() waits until earlier cpuExecutor work is done, then runs what that work
 * posted to the main looper. Under NAME_ASCENDING, '_' sorts before lowercase letters, so a_ runs
 * first.
 */
package io.privonor.wave

import android.app.Activity
import android.os.Looper
import android.util.Base64
import android.view.View
import android.webkit.WebView
import io.privonor.wave.dsp.ads.PrivonorAds
import io.privonor.wave.dsp.ads.PrivonorAdsInterstitialAdLoadListener
import io.privonor.wave.dsp.ads.PrivonorAdsRewardedAdLoadListener
import io.privonor.wave.mediation.AdapterAdLoadFailureException
import io.privonor.wave.mediation.MediationAdLoadConfiguration.Interstitial
import io.privonor.wave.mediation.MediationAdLoadConfiguration.VideoRewarded
import io.privonor.wave.mediation.MediationAdLoadListener.Preloading
import io.privonor.wave.mediation.MediationAdStateListener
import io.privonor.wave.mediation.adapter.InterstitialAdapter
import io.privonor.wave.mediation.adapter.VideoRewardedAdapter
import io.privonor.wave.sdk.banner.PrivonorBannerAdListener
import io.privonor.wave.sdk.banner.ui.PrivonorBannerLayout
import io.privonor.wave.threading.cpuExecutor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.AdServer
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The SDK stays initialized for the JVM: the test before initialize sorts first. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class PrivonorWaveTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own server. Port 0 lets the
     * system pick a free port, and BiddingService reads the property on every request.
     */
    private val server = AdServer.start(0)
        .also { System.setProperty("privonor.server", "http://127.0.0.1:${it.address.port}") }
    private val events = mutableListOf<String>()
    /**
     * One object takes every kind of callback, so all outcomes land in one ordered list. Load
     * failures of every kind share the "failed: " prefix.
     */
    private val listener = object : PrivonorAdsRewardedAdLoadListener, PrivonorAdsInterstitialAdLoadListener,
        PrivonorBannerAdListener, Preloading {
        override fun onRewardedAdLoaded() { events += "rewarded loaded" }
        override fun onRewardedAdLoadFailed(exception: Exception) { events += "failed: ${exception.message}" }
        override fun onInterstitialAdLoaded() { events += "interstitial loaded" }
        override fun onInterstitialAdLoadFailed(exception: Exception) { events += "failed: ${exception.message}" }
        override fun onBannerAdLoaded() { events += "loaded" }
        override fun onBannerAdShown() { events += "shown" }
        override fun onBannerAdDismissed() { events += "dismissed" }
        override fun onBannerAdLoadFailed(exception: Exception) { events += "failed: ${exception.message}" }
        override fun onAdLoaded() { events += "adapter loaded" }
        // Records the exception's toString, not its message, matching how the mediation test
        // builds its expected string.
        override fun onAdLoadFailed(exception: AdapterAdLoadFailureException) { events += "failed: $exception" }
    }
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** As inflated from a layout file that gives both attributes. */
    private val layout = PrivonorBannerLayout(
        activity,
        Robolectric.buildAttributeSet().addAttribute(R.attr.placementId, "banner-1")
            .addAttribute(R.attr.bannerSize, "mrec_300x250").build()
    )

    @After
    fun stopServer() = server.stop(0)

    /** Waits for what was handed to cpuExecutor, then runs what it posted to the main thread. */
    private fun drain() {
        // cpuExecutor runs one block at a time in order, so this latch falling means everything
        // queued earlier has finished. The 10-second wait bounds a stuck request.
        val done = CountDownLatch(1)
        cpuExecutor { done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
        // This is only one round: main-thread work that hands more to cpuExecutor needs another
        // drain, as the refresh test does.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun token(): String {
        var token = ""
        PrivonorAds.getBidToken { token = it }
        drain()
        // Decodes the token back to its JSON text for exact comparison.
        return String(Base64.decode(token, Base64.NO_WRAP))
    }

    private fun loadBanner() {
        PrivonorAds.initialize(RuntimeEnvironment.getApplication(), "hash-1") {}
        layout.load(listener)
        drain()
    }

    /**
     * The layout's first child is the WebView a_2 adds; its shadow keeps the HTML of the last
     * loadDataWithBaseURL.
     */
    private fun creative() = shadowOf(layout.getChildAt(0) as WebView).lastLoadDataWithBaseURL.data

    @Test
    fun a_beforeInitializeTheTokenIsEmptyAndLoadsFail() {
        var token: String? = null
        PrivonorAds.getBidToken { token = it }
        PrivonorAds.loadRewardedAdFromToken("ad-token", "placement-1", listener)
        layout.load(listener)
        drain()

        assertEquals("", token)
        val message = "Please make sure you call PrivonorAds.initialize(applicationContext) before any other API calls"
        // Two loads are made, yet a single failure with the uninitialized message is expected.
        assertEquals(listOf("failed: $message"), events)
    }

    @Test
    fun b_initializeThenTheBidTokenCarriesTheHashVersionAndFlagsAsTheyStand() {
        var finished = false
        PrivonorAds.setHasUserConsent(true)
        PrivonorAds.setDoNotSell(true)
        PrivonorAds.initialize(RuntimeEnvironment.getApplication(), "hash-1") { finished = true }
        // Checked without drain, so the listener is expected to run before initialize returns.
        // Flags set before initialize still count.
        assertTrue(finished && p0.a.a())
        val first = token()
        PrivonorAds.setHasUserConsent(false)
        PrivonorAds.setCOPPA(true)

        val expected = """{"sdkHash":"hash-1","version":"1.4.1","consent":%s,"coppa":%s,"doNotSell":true}"""
        assertEquals(expected.format(true, false), first)
        // The first token predates the flag changes and the second follows them: consent true then
        // false, coppa false then true, doNotSell true in both.
        assertEquals(expected.format(false, true), token())
    }

    @Test
    fun adsLoadFromTheAdServerOrFailWithItsReason() {
        loadBanner()
        PrivonorAds.loadRewardedAdFromToken("ad-token", "placement-1", listener)
        PrivonorAds.loadInterstitialAdFromToken("ad-token", "placement-1", listener)
        PrivonorAds.loadInterstitialAdFromToken("", "placement-1", listener)
        drain()

        // The blank token makes AdServer answer 400 with "token is missing", which reaches the
        // listener as the z0 message. The banner's "loaded" comes first because loadBanner drains
        // before the other loads.
        assertEquals(listOf("loaded", "rewarded loaded", "interstitial loaded", "failed: token is missing"), events)
    }

    @Test
    fun bannerShowsTheCreativeSizedToItsSizeAndTheSettersRefuseWhileLoaded() {
        loadBanner()
        val density = activity.resources.displayMetrics.density
        val size = layout.getChildAt(0).layoutParams

        assertTrue(creative().contains("banner ad for banner-1 (300x250)"))
        // Mirrors a_2's truncation; at density 2.0 this expects 600x500 px.
        assertEquals(listOf((300 * density).toInt(), (250 * density).toInt()), listOf(size.width, size.height))
        layout.setBannerPlacementId("banner-2")
        layout.load(listener)
        drain()
        // The reused WebView still holds banner-1, so setting banner-2 while loaded and loading
        // again is expected to change nothing.
        assertTrue(creative().contains("banner-1"))
    }

    @Test
    fun bannerWithABlankPlacementIdOrNoSizeFails() {
        // A placement of only spaces counts as missing. Neither load is drained, so both failures
        // are expected synchronously.
        PrivonorBannerLayout(activity).apply { setBannerPlacementId(" ") }.load(listener)
        PrivonorBannerLayout(activity).apply { setBannerPlacementId("banner-1") }.load(listener)

        val messages = events.map { it.substringBefore(" in the xml layout") }
        assertEquals(listOf("failed: Make sure you set the placementId", "failed: Make sure you set the bannerSize"), messages)
    }

    @Test
    fun bannerHidesAndShows() {
        loadBanner()
        layout.hide()
        // hide and show reach the view and the listener through main-thread posts, so each needs a
        // drain.
        drain()
        assertEquals(View.GONE, layout.visibility)
        layout.show()
        drain()

        assertEquals(View.VISIBLE, layout.visibility)
        assertEquals(listOf("loaded", "dismissed", "shown"), events)
    }

    @Test
    fun bannerDestroyRemovesTheWebViewAndTheSettersWorkAgain() {
        loadBanner()
        val webView = layout.getChildAt(0) as WebView
        layout.destroy()
        drain()

        assertEquals(0, layout.childCount)
        // Destroy removed the WebView, so the next load builds a fresh one at index 0 with the new
        // placement.
        assertTrue(shadowOf(webView).wasDestroyCalled())
        layout.setBannerPlacementId("banner-2")
        layout.load(listener)
        drain()
        assertTrue(creative().contains("banner-2"))
    }

    @Test
    fun bannerAutoRefreshLoadsAgainEveryIntervalUntilStopped() {
        loadBanner()
        layout.startAutoRefresh()
        drain()
        // Fires the refresh Runnable once. It hands a load to cpuExecutor, and the next drain runs
        // it, adding the second "loaded".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        drain()
        layout.stopAutoRefresh()
        drain()
        // The Runnable was removed, so three more intervals bring no load. One child shows the
        // WebView was reused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90))
        drain()

        assertEquals(listOf("loaded", "loaded"), events)
        assertEquals(1, layout.childCount)
    }

    @Test
    fun mediationAdaptersLoadTheirOwnConfigAndFailOnTheOther() {
        val interstitial = object : InterstitialAdapter() {
            override fun loadAd(id: String, config: Interstitial, activity: Activity, listener: Preloading) =
                listener.onAdLoaded()
            override fun showAd(id: String, activity: Activity, listener: MediationAdStateListener.Interstitial) {}
            override fun release(id: String) {}
        }
        val rewarded = object : VideoRewardedAdapter() {
            override fun loadAd(id: String, config: VideoRewarded, activity: Activity, listener: Preloading) =
                listener.onAdLoaded()
            override fun showAd(id: String, activity: Activity, listener: MediationAdStateListener.VideoRewarded) {}
            override fun release(id: String) {}
        }
        interstitial.loadAd("ad-1", Interstitial(), activity, listener)
        // This call compiles with the other kind's config, so the adapter base class offers a
        // loadAd that takes it. The test expects InvalidAdapter here without the override running.
        interstitial.loadAd("ad-2", VideoRewarded(), activity, listener)
        rewarded.loadAd("ad-3", VideoRewarded(), activity, listener)
        rewarded.loadAd("ad-4", Interstitial(), activity, listener)

        val invalid = "failed: ${AdapterAdLoadFailureException.InvalidAdapter}"
        assertEquals(listOf("adapter loaded", invalid, "adapter loaded", invalid), events)
    }
}
