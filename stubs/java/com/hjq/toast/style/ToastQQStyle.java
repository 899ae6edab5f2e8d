// Stand-in for ToastUtils (com.hjq:toast), not served by any registry here: only the members this app calls.
package com.hjq.toast.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import com.hjq.toast.IToastStyle;

/** White text on a dark rounded box. */
public class ToastQQStyle implements IToastStyle {
    private final Context context;

    public ToastQQStyle(Context context) { this.context = context; }

    @Override public TextView createView() {
        float dp = context.getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC333333);
        bg.setCornerRadius(4 * dp);
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(14);
        tv.setPadding((int) (16 * dp), (int) (10 * dp), (int) (16 * dp), (int) (10 * dp));
        tv.setBackground(bg);
        return tv;
    }
}
