// Stand-in for TitleBar (com.hjq:titlebar), not served by any registry here: only the members this app calls.
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A row with a left "返回" and a centred title (android:title in XML or setTitle). */
public class TitleBar extends FrameLayout {
    private final TextView left;
    private final TextView title;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (48 * dp));
        left = new TextView(context);
        left.setText("返回");
        left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        left.setGravity(Gravity.CENTER_VERTICAL);
        left.setPadding((int) (15 * dp), 0, (int) (15 * dp), 0);
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setSingleLine();
        title.setPadding((int) (70 * dp), 0, (int) (70 * dp), 0);
        title.setGravity(Gravity.CENTER);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.title});
        title.setText(a.getText(0));
        a.recycle();
    }

    public TitleBar setTitle(CharSequence text) {
        title.setText(text);
        return this;
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        // No right view exists, so onRightClick is never called here, unlike the library's
        // TitleBar, which calls it when its right view is tapped.
        left.setOnClickListener(listener::onLeftClick);
        title.setOnClickListener(listener::onTitleClick);
        return this;
    }
}
