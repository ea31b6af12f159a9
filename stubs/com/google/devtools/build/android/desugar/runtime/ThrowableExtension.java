// Stand-in for the desugar runtime's ThrowableExtension (Android build-tool helper, not served by
// any registry): printStackTrace simply delegates to the throwable's own printStackTrace.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
