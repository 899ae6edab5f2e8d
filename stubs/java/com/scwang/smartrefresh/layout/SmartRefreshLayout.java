// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), not served by any registry here: only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Only keeps the default header and footer creators (the app has no refresh layout on screen). */
public class SmartRefreshLayout {
    private static HeaderCreator headerCreator;
    private static FooterCreator footerCreator;

    public interface HeaderCreator {
        RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
    }

    public interface FooterCreator {
        RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
    }

    public static void setDefaultRefreshHeaderCreator(HeaderCreator creator) { headerCreator = creator; }

    public static void setDefaultRefreshFooterCreator(FooterCreator creator) { footerCreator = creator; }
}
