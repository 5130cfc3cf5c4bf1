// Stands in for Crashlytics (com.crashlytics.sdk.android:crashlytics), which is not served here.
// Only the member the app calls: the exception goes to the log instead of the crash reporter.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.e(Crashlytics.class.getSimpleName(), String.valueOf(throwable.getMessage()), throwable);
    }
}
