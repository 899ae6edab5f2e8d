// Stand-in for Tencent Bugly (com.tencent.bugly:crashreport), a no-op because the real SDK sends reports to its maker's servers, which must not be contacted: only the members this app calls.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    /** Does nothing: no crash report leaves the device. */
    public static void initCrashReport(Context context, String appId, boolean debug) {}
}
