/*
 * Keeps one daemon thread that runs SDK work strictly in submission order. Because it is a daemon,
 * it never holds the JVM open.
 */
package io.privonor.wave.threading

import java.util.concurrent.Executors

private val executor = Executors.newSingleThreadExecutor { Thread(it, "privonor-cpu").apply { isDaemon = true } }

/** Runs [block] on the SDK's one background thread, after every block handed in before it. */
internal fun cpuExecutor(block: () -> Unit) = executor.execute(block)
