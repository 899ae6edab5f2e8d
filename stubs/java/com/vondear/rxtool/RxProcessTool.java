// Stand-in for RxTool (com.github.vondear:RxTool), not served by any registry here: only the members this app calls.
package com.vondear.rxtool;

import android.app.ActivityManager;
import android.content.Context;
import java.util.List;

public class RxProcessTool {
    /** Needs the KILL_BACKGROUND_PROCESSES permission. */
    public static void killAllBackgroundProcesses(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> running = am.getRunningAppProcesses();
        if (running == null) return;
        for (ActivityManager.RunningAppProcessInfo p : running) {
            for (String pkg : p.pkgList) am.killBackgroundProcesses(pkg);
        }
    }
}
