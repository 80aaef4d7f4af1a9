/*
 * Converts an HTML string into styled Spanned text, using compact mode so block elements are
 * separated by single newlines.
 */
package com.util.ppp.ppap.common.compat;

import android.text.Html;
import android.text.Spanned;

import unnamed.Checks;

public final class HtmlKt {
    public static final Spanned fromHtmlCompat(String content) {
        Checks.checkParameter("content", content);
        // Separates block elements with single newlines.
        Spanned spanned = Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT);
        Checks.checkNotNull(spanned);
        return spanned;
    }
}
