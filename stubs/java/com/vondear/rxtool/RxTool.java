// Stand-in for RxTool (com.github.vondear:RxTool), not served by any registry here: only the members this app calls.
package com.vondear.rxtool;

import android.content.Context;

public class RxTool {
    private static Context context; // only stored: nothing this app calls reads it

    public static void init(Context c) { context = c.getApplicationContext(); }
}
