// Stand-in for RxTool (com.github.vondear:RxTool), not served by any registry here: only the members this app calls.
package com.vondear.rxtool;

import android.app.Activity;
import java.util.ArrayList;
import java.util.List;

/** A stack of activities, most recently added on top; destroyed ones are dropped. */
public class RxActivityTool {
    private static final List<Activity> STACK = new ArrayList<>();

    public static synchronized void addActivity(Activity a) {
        STACK.removeIf(x -> x == a || x.isDestroyed());
        STACK.add(a);
    }

    /** The top activity that is not finishing or destroyed, or null. */
    public static synchronized Activity currentActivity() {
        for (int i = STACK.size() - 1; i >= 0; i--) {
            Activity a = STACK.get(i);
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }
}
