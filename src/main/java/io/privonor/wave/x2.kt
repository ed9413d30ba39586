/*
 * Finds the Activity behind a Context by following ContextWrapper base contexts. A chain that ends
 * without an Activity gives null.
 */
package io.privonor.wave

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

internal object x2 {
    /** The [Activity] behind [context], unwrapping [ContextWrapper]s, or null. */
    fun a(context: Context): Activity? =
        generateSequence(context) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<Activity>().firstOrNull()
}
