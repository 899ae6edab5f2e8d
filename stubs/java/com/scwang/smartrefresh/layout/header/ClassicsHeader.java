// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), not served by any registry here: only the members this app calls.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.widget.TextView;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class ClassicsHeader extends TextView implements RefreshHeader {
    public ClassicsHeader(Context context) {
        super(context);
        setText("下拉可以刷新");
    }
}
