package com.util.ppp.ppap.common.util

import android.content.Intent
import com.util.ppp.ppap.common.Global
import kotlin.reflect.KClass

/**
 * An explicit intent for the component, in this app's package.
 */
val KClass<*>.intent: Intent
    get() = Intent(Global.application, this.java)
