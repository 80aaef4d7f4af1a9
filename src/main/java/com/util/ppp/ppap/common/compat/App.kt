/*
 * Helpers that pick an icon's foreground layer and find the current process name on both old and
 * new API levels.
 */
package com.util.ppp.ppap.common.compat

import android.app.ActivityThread
import android.app.Application
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.Drawable
import android.os.Build

import com.util.ppp.ppap.common.log.Log

/**
 * On API 26 and later, an adaptive icon with no background returns just its foreground; any other
 * drawable is returned unchanged.
 */
fun Drawable.foreground(): Drawable =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this is AdaptiveIconDrawable && background == null)
        foreground else this

fun Application.getCurrentProcessName(): String = when {
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Application.getProcessName()
    // Below API 28 the process name is read through the hidden ActivityThread API
    else -> try {
        ActivityThread.currentProcessName()!!
    } catch (e: Throwable) {
        Log.w("Resolve process name: $e")
        packageName!!
    }
}
