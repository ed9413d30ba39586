package io.privonor.wave.sdk

import io.privonor.wave.sdk.banner.PrivonorBannerSize

/** What a banner is loaded with: its [bannerSize]. */
class PrivonorBannerConfig(val bannerSize: PrivonorBannerSize)
