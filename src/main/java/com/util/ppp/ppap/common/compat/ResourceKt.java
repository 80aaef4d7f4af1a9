/*
 * Returns the first locale in the configuration's locale list, which is the user's top preference.
 */
package com.util.ppp.ppap.common.compat;

import android.content.res.Configuration;

import java.util.Locale;

import unnamed.Checks;

public final class ResourceKt {
    public static final Locale getPreferredLocale(Configuration configuration) {
        Checks.checkParameter("<this>", configuration);
        Locale locale = configuration.getLocales().get(0);
        Checks.checkNotNull(locale);
        return locale;
    }
}
