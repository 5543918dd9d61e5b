// Stand-in for the JPush client (cn.jpush.android.api), which no registry here serves. Push is a
// service that is not rebuilt: nothing connects anywhere; the alias is kept in memory only.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static String alias;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        // Only kept in memory; real JPush registers the alias with its server asynchronously.
        alias = newAlias;
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    /** The alias last set and not deleted, or null (for a test to read). */
    public static synchronized String getAlias() {
        return alias;
    }
}
