package support;

import android.util.Log;

/** Writes error lines to Android's log. */
public final class ErrorLog {
    /**
     * The log tag; tests read error lines back by it.
     */
    public static final String TAG = "apksig";

    private ErrorLog() {
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
