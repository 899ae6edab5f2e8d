// Stand-in for Banner (com.youth.banner:banner), not served by any registry here: only the members this app calls.
package com.youth.banner;

import android.view.View;
import androidx.viewpager.widget.ViewPager;

public class Transformer {
    public static final Class<? extends ViewPager.PageTransformer> DepthPage = Depth.class;

    /** The leaving page slides out; the coming page grows from behind it and fades in. */
    public static class Depth implements ViewPager.PageTransformer {
        @Override public void transformPage(View page, float position) {
            boolean behind = position > 0 && position <= 1;
            float scale = behind ? 0.75f + 0.25f * (1 - position) : 1;
            page.setAlpha(position < -1 || position > 1 ? 0 : behind ? 1 - position : 1);
            page.setTranslationX(behind ? page.getWidth() * -position : 0);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
