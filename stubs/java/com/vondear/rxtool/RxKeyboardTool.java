// Stand-in for RxTool (com.github.vondear:RxTool), not served by any registry here: only the members this app calls.
package com.vondear.rxtool;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class RxKeyboardTool {
    public static void hideSoftInput(Activity activity) {
        View v = activity.getCurrentFocus();
        if (v == null) v = activity.getWindow().peekDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (v != null && imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
