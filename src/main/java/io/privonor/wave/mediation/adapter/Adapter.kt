package io.privonor.wave.mediation.adapter

import io.privonor.wave.ad.AdType

/** A mediation adapter. */
abstract class Adapter {
    /** The kind of ad this adapter loads. */
    abstract val type: AdType
}
