/*
 * Lists the banner sizes in dp. a_2 multiplies them by display density for pixels and sends them
 * as "300x250". fromStyleableInt maps 3 to MREC_300x250, while 0 or 4 gives null.
 */
package io.privonor.wave.sdk.banner

/** The banner sizes, [width] x [height] in dp. */
enum class PrivonorBannerSize(val width: Int, val height: Int) {
    BANNER_320x50(320, 50),
    LEADERBOARD_728x90(728, 90),
    MREC_300x250(300, 250);

    companion object {
        /** The size of the `bannerSize` XML attribute's enum [value], 1 to 3 in this order (attrs.xml), or null. */
        fun fromStyleableInt(value: Int): PrivonorBannerSize? = entries.getOrNull(value - 1)
    }
}
