// Stand-in for ToastUtils (com.hjq:toast), not served by any registry here: only the members this app calls.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

/** show() may be called from any thread; the toast is shown on the main thread, replacing the last one. */
public final class ToastUtils {
    private static Application app;
    private static volatile IToastStyle style;
    private static Toast last;

    private ToastUtils() {}

    public static void init(Application application) { app = application; }

    public static void initStyle(IToastStyle s) { style = s; }

    public static void show(CharSequence text) {
        IToastStyle s = style;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (last != null) last.cancel();
            last = Toast.makeText(app, text, Toast.LENGTH_SHORT);
            if (s != null) {
                TextView v = s.createView();
                v.setText(text);
                last.setView(v);
            }
            last.show();
        });
    }
}
