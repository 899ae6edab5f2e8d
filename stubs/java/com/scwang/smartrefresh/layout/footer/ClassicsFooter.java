// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), not served by any registry here: only the members this app calls.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.widget.TextView;
import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends TextView implements RefreshFooter {
    private float drawableSizeDp; // only stored: this footer draws no arrow or spinner

    public ClassicsFooter(Context context) {
        super(context);
        setText("上拉加载更多");
    }

    public ClassicsFooter setDrawableSize(float dp) {
        drawableSizeDp = dp;
        return this;
    }
}
