package com.util.ppp.ppap.common.compat;

import android.text.Html;
import android.text.Spanned;

import unnamed.Checks;

public final class HtmlKt {
    public static final Spanned fromHtmlCompat(String content) {
        Checks.checkParameter("content", content);
        // 63 is FROM_HTML_MODE_COMPACT, which separates block elements with single newlines.
        Spanned spanned = Html.fromHtml(content, 63);
        Checks.checkNotNull(spanned);
        return spanned;
    }
}
