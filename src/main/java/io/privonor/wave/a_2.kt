/*
 * Loads one banner's HTML from the ad server into a WebView inside its layout, then shows, hides,
 * destroys and auto-refreshes it. a(...) builds the load as a closure, keeps it in request and
 * runs it at once. The network call stays on the calling thread, and every view change and
 * listener call is posted to main. m reruns the kept closure through cpuExecutor every 30 seconds
 * until n, destroy or another m stops it.
 */
package io.privonor.wave

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import io.privonor.wave.sdk.PrivonorBannerConfig
import io.privonor.wave.sdk.banner.PrivonorBannerAdListener
import io.privonor.wave.sdk.banner.ui.PrivonorBannerLayout
import io.privonor.wave.threading.cpuExecutor

/**
 * The banner service of one [PrivonorBannerLayout], called on the cpuExecutor thread. It touches views and
 * calls the listener on the main thread only.
 */
internal class a_2 {
    private val main = Handler(Looper.getMainLooper())
    private var layout: PrivonorBannerLayout? = null
    private var listener: PrivonorBannerAdListener? = null

    /** The last load, repeated by auto-refresh; null before a load and after destroy. */
    private var request: (() -> Unit)? = null

    /** Main thread only, as [refresh]. */
    private var webView: WebView? = null
    private var refresh: Runnable? = null

    fun a(
        activity: Activity,
        placementId: String,
        config: PrivonorBannerConfig,
        layout: PrivonorBannerLayout,
        listener: PrivonorBannerAdListener
    ) {
        this.layout = layout
        this.listener = listener
        val size = config.bannerSize
        // The closure rechecks initialization on every run, refreshes included. It keeps this
        // call's arguments for all later refreshes.
        val request = request@{
            if (!p0.a.a()) {
                main.post { listener.onBannerAdLoadFailed(z0(NOT_INITIALIZED)) }
                return@request
            }
            val bidding = e3.a.l()
            val html = try {
                // MREC_300x250 is sent as size "300x250".
                bidding.requestAd("banner", placementId, bidding.token(), "${size.width}x${size.height}")
            } catch (e: z0) {
                main.post { listener.onBannerAdLoadFailed(e) }
                return@request
            }
            main.post {
                // Only the first successful load creates the WebView; later loads and refreshes
                // reuse it, so the layout keeps one child. At density 2.0, 300x250 dp becomes
                // 600x500 px, and toInt truncates any fraction.
                val view = webView ?: WebView(activity).also {
                    val density = activity.resources.displayMetrics.density
                    val width = (size.width * density).toInt()
                    layout.addView(it, FrameLayout.LayoutParams(width, (size.height * density).toInt()))
                    webView = it
                }
                view.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
                listener.onBannerAdLoaded()
            }
        }
        this.request = request
        request()
    }

    fun k(id: String) = setVisibility(View.VISIBLE) { it.onBannerAdShown() }

    fun b(id: String) = setVisibility(View.GONE) { it.onBannerAdDismissed() }

    private fun setVisibility(visibility: Int, tell: (PrivonorBannerAdListener) -> Unit) {
        // Before any load there is no layout or listener, so show and hide do nothing.
        val layout = layout ?: return
        val listener = listener ?: return
        main.post {
            layout.visibility = visibility
            tell(listener)
        }
    }

    fun a(id: String) {
        // A later m does nothing until the next load. That load builds a fresh WebView because
        // this post clears webView.
        request = null
        main.post {
            stopRefresh()
            webView?.let {
                (it.parent as? ViewGroup)?.removeView(it)
                it.destroy()
            }
            webView = null
        }
    }

    fun m(id: String) {
        // The first refresh comes one interval after the start, not at once. The Runnable reposts
        // itself after handing the load to cpuExecutor.
        val request = request ?: return
        main.post {
            // Stops any running loop first, so repeated calls leave a single one.
            stopRefresh()
            refresh = object : Runnable {
                override fun run() {
                    cpuExecutor(request)
                    main.postDelayed(this, REFRESH_INTERVAL_MS)
                }
            }.also { main.postDelayed(it, REFRESH_INTERVAL_MS) }
        }
    }

    fun n(id: String) {
        main.post { stopRefresh() }
    }

    private fun stopRefresh() {
        refresh?.let { main.removeCallbacks(it) }
        refresh = null
    }

    private companion object {
        const val REFRESH_INTERVAL_MS = 30_000L

        const val NOT_INITIALIZED =
            "Please make sure you call PrivonorAds.initialize(applicationContext) before any other API calls"
    }
}
