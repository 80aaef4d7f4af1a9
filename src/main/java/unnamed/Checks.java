/*
 * Static forwarders to Kotlin's Intrinsics null checks, each of which throws when the value is
 * null.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kotlin's null checks under the names this project's Java calls them by, name first.
 */
public final class Checks {
    private Checks() {
    }

    public static void checkParameter(String name, Object value) {
        // The arguments swap here: Intrinsics takes the value first and the name second.
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkExpression(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }
}
