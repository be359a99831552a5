package com.tencent.bugly.proguard;

import java.util.List;

/**
 * Public entry to Bugly's package-private {@code ag.c(List)} (batch SLA report), which Kotlin code
 * outside this package cannot call. Not a copy or stand-in of Bugly: it only forwards the call.
 */
public final class SlaBatchReport {
    private SlaBatchReport() {
    }

    @SuppressWarnings("unchecked")
    public static void report(List<?> records) {
        ag.c((List<ag.b>) records);
    }
}
