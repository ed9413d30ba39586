package io.privonor.wave

/** The SDK's exception: [message] says why a call failed. */
internal class z0(message: String) : Exception(message)
