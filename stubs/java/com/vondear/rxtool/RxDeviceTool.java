// Stand-in for RxTool (com.github.vondear:RxTool), not served by any registry here: only the members this app calls.
package com.vondear.rxtool;

import android.content.Context;

public class RxDeviceTool {
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
