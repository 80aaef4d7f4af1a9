/*
 * Exposes text appearance as a write-only property: the getter always throws, and the setter
 * applies a style resource to the TextView.
 */
package com.util.ppp.ppap.common.compat;

import android.widget.TextView;

import unnamed.Checks;

public final class ViewKt {
    public static final int getTextAppearance(TextView view) {
        Checks.checkParameter("<this>", view);
        throw new UnsupportedOperationException("set value only");
    }

    public static final void setTextAppearance(TextView view, int value) {
        Checks.checkParameter("<this>", view);
        view.setTextAppearance(value);
    }
}
