// Stand-in for ToastUtils (com.hjq:toast), not served by any registry here: only the members this app calls.
package com.hjq.toast;

import android.widget.TextView;

/** Makes the view a toast's text is shown in. */
public interface IToastStyle {
    TextView createView();
}
