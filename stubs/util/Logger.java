// Stand-in for the DB client's logger.
package util;

import android.util.Log;

public final class Logger {
    /**
     * Every call is logged; Firestore's logger drops debug lines unless its level allows them.
     */
    public static void debug(String tag, String format, Object... args) { Log.d(tag, String.format(format, args)); }
    public static void warn(String tag, String format, Object... args) { Log.w(tag, String.format(format, args)); }
}
