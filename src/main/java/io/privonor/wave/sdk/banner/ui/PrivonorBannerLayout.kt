package io.privonor.wave.sdk.banner.ui

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import io.privonor.wave.R
import io.privonor.wave.a_2
import io.privonor.wave.p7
import io.privonor.wave.sdk.PrivonorBannerConfig
import io.privonor.wave.sdk.banner.PrivonorBannerAdListener
import io.privonor.wave.sdk.banner.PrivonorBannerSize
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.x2
import io.privonor.wave.z0

/**
 * The `PrivonorBannerLayout` class represents a view for displaying banner ads in privonor wave sdk.
 * It provides methods for loading, showing, hiding, destroying banner ads, and starting and stopping Auto-Refresh.
 *
 * @property bannerSize The size of the banner ad. It is specified via the `bannerSize` XML attribute,
 * or set using the [setBannerSize] method.
 *
 * @property placementId The placement ID for the banner ad.
 * It can be set via the `placementId` XML attribute or dynamically through the [setBannerPlacementId] method.
 */
class PrivonorBannerLayout : FrameLayout {

    /**
     * Each constructor reads the XML attributes in its body. Property initializers run before a
     * secondary constructor body, so the null defaults declared below cannot overwrite the values
     * read here.
     */
    constructor(context: Context) : super(context) {
        readAttributes(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readAttributes(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs, defStyleAttr, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        readAttributes(context, attrs, defStyleAttr, defStyleRes)
    }

    private var placementId: String? = null

    private var bannerSize: PrivonorBannerSize? = null

    private val bannerAdService: a_2 by lazy { a_2() }

    /**
     * Set once a load succeeds and cleared by destroy(). While it is true, the size and placement
     * setters are refused.
     */
    private var loaded: Boolean = false

    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.PrivonorBannerLayout,
            defStyleAttr,
            defStyleRes
        )
        try {
            placementId = typedArray.getString(R.styleable.PrivonorBannerLayout_placementId)
            // Guarded by hasValue, so when the attribute is absent bannerSize stays null and
            // load() reports it as missing. The default 1 is not used as a size in that case.
            if (typedArray.hasValue(R.styleable.PrivonorBannerLayout_bannerSize)) {
                bannerSize = PrivonorBannerSize.fromStyleableInt(
                    typedArray.getInt(R.styleable.PrivonorBannerLayout_bannerSize, 1)
                )
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            typedArray.recycle()
        }
    }

    /**
     * Sets the [PrivonorBannerSize] for the banner ad.
     */
    fun setBannerSize(bannerSize: PrivonorBannerSize) {
        // Rejected rather than applied, because the current ad was loaded with the old settings.
        if (loaded) {
            p7.a.a(
                "Configuration change is not possible since the banner layout is already loaded with an ad. To make the changes, you need to call the `destroy` method first."
            )
            return
        }
        this.bannerSize = bannerSize
    }

    /**
     * Sets the banner placement id.
     */
    fun setBannerPlacementId(bannerPlacementId: String) {
        if (loaded) {
            p7.a.a(
                "Configuration change is not possible since the banner layout is already loaded with an ad. To make the changes, you need to call the `destroy` method first."
            )
            return
        }
        placementId = bannerPlacementId
    }

    /**
     * Destroys a banner ad.
     */
    fun destroy() {
        // Copied to a local so the null check smart-casts and the queued task uses the id as it
        // was at call time.
        val placementId = this.placementId
        if (placementId != null) {
            // Cleared right away, before the queued release runs, so the setters accept changes
            // immediately after this call.
            loaded = false
            cpuExecutor {
                bannerAdService.a(placementId)
            }
        }
    }

    /**
     * Hides the banner ad.
     */
    fun hide() {
        val placementId = this.placementId
        if (placementId != null) {
            cpuExecutor {
                bannerAdService.b(placementId)
            }
        }
    }

    /**
     * Loads the banner ad.
     *
     * @param listener The listener for handling ad lifecycle events.
     */
    @JvmOverloads
    fun load(listener: PrivonorBannerAdListener? = null) {
        // Returns without any listener callback when there is no context or x2.a gives null.
        val activity = context?.let { x2.a(it) } ?: return
        val placementId = this.placementId
        val bannerSize = this.bannerSize
        // Blank ids are rejected here, while the other methods only skip a null id.
        if (placementId.isNullOrBlank()) {
            listener?.onBannerAdLoadFailed(
                z0("Make sure you set the placementId in the xml layout or call setBannerPlacementId(placementId)")
            )
            return
        } else if (bannerSize == null) {
            listener?.onBannerAdLoadFailed(
                z0("Make sure you set the bannerSize in the xml layout or call setBannerSize(PrivonorBannerSize)")
            )
            return
        }
        cpuExecutor {
            bannerAdService.a(
                activity,
                placementId,
                PrivonorBannerConfig(bannerSize),
                this@PrivonorBannerLayout,
                object : PrivonorBannerAdListener {
                    override fun onBannerAdLoaded() {
                        // Set before forwarding, so setter calls made from the caller's
                        // onBannerAdLoaded are already refused.
                        loaded = true
                        listener?.onBannerAdLoaded()
                    }

                    override fun onBannerAdShown() {
                        listener?.onBannerAdShown()
                    }

                    override fun onBannerAdDismissed() {
                        listener?.onBannerAdDismissed()
                    }

                    override fun onBannerAdLoadFailed(exception: Exception) {
                        listener?.onBannerAdLoadFailed(exception)
                    }
                }
            )
        }
    }

    /**
     * Shows the banner ad.
     */
    fun show() {
        // Uses the id as set when this is called, not when the queued task runs.
        val placementId = this.placementId
        if (placementId != null) {
            cpuExecutor {
                bannerAdService.k(placementId)
            }
        }
    }

    /**
     * Starts the auto-refresh functionality for the banner ad contained within this [PrivonorBannerLayout].
     *
     * Does nothing if no placement ID is set. The operation is performed on the CPU executor.
     */
    fun startAutoRefresh() {
        val placementId = this.placementId
        if (placementId != null) {
            cpuExecutor {
                bannerAdService.m(placementId)
            }
        }
    }

    /**
     * Stops the auto-refresh functionality for the banner ad in this [PrivonorBannerLayout].
     *
     * Does nothing if no placement ID is set. The operation is performed on the CPU executor.
     */
    fun stopAutoRefresh() {
        val placementId = this.placementId
        if (placementId != null) {
            cpuExecutor {
                bannerAdService.n(placementId)
            }
        }
    }

}
