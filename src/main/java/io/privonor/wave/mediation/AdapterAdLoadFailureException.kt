package io.privonor.wave.mediation

/** Why an adapter's load failed. */
sealed class AdapterAdLoadFailureException(message: String) : Exception(message) {
    /** The load's configuration is not of the kind the adapter loads. */
    object InvalidAdapter : AdapterAdLoadFailureException("The adapter does not load this kind of ad")
}
