// Stand-in for XPopup (com.lxj:xpopup), not served by any registry here: only the members this app calls.
package com.lxj.xpopup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

/** Popups are plain android dialogs (show() and dismiss()). */
public class XPopup {
    public static class Builder {
        private final Context context;
        private boolean touchOutside = true;
        private boolean backPressed = true;

        public Builder(Context context) { this.context = context; }

        public Builder dismissOnTouchOutside(boolean b) { touchOutside = b; return this; }

        public Builder dismissOnBackPressed(boolean b) { backPressed = b; return this; }

        public Dialog asLoading() {
            Dialog d = new Dialog(context);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(new ProgressBar(context));
            return flags(d);
        }

        public Dialog asConfirm(CharSequence title, CharSequence content, OnConfirmListener listener) {
            return flags(new AlertDialog.Builder(context).setTitle(title).setMessage(content)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", (dialog, which) -> { if (listener != null) listener.onConfirm(); })
                    .create());
        }

        /** A full-screen image filled by the loader (the source view's picture until it loads); a tap closes it. */
        public Dialog asImageViewer(ImageView srcView, Object url, XPopupImageLoader loader) {
            Dialog d = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            ImageView iv = new ImageView(context);
            iv.setBackgroundColor(Color.BLACK);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (srcView != null) iv.setImageDrawable(srcView.getDrawable());
            iv.setOnClickListener(v -> d.dismiss());
            d.setContentView(iv);
            loader.loadImage(0, url, iv);
            return flags(d);
        }

        private Dialog flags(Dialog d) {
            d.setCanceledOnTouchOutside(touchOutside);
            if (backPressed) return d;
            // setCancelable(false) would stop touches outside from dismissing too
            if (touchOutside) d.setOnKeyListener((di, code, e) -> code == KeyEvent.KEYCODE_BACK);
            else d.setCancelable(false);
            return d;
        }
    }
}
