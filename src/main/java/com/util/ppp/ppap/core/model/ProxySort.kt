package com.util.ppp.ppap.core.model

/**
 * Default keeps the configuration's order, Title sorts by name, Delay by measured delay.
 */
enum class ProxySort { Default, Title, Delay }
