// Stand-in for Banner (com.youth.banner:banner), not served by any registry here: only the members this app calls.
package com.youth.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager of images filled by the loader, with a row of dots (banner style other than 0;
 * indicator gravity 5 left, 6 centre, 7 right) and auto-play every delay time.
 */
public class Banner extends FrameLayout {
    private final ViewPager pager;
    private final LinearLayout dots;
    private final List<Object> images = new ArrayList<>();
    private ImageLoader loader;
    private OnBannerListener listener;
    private int delay = 2000;
    private boolean autoPlay = true;
    private int style = 1;
    private final Runnable next = new Runnable() {
        @Override public void run() {
            // Unlike Banner, which loops its pages so scrolling always moves forward, this jumps
            // from the last page back to 0 with no scroll animation; with 3 images the order is 0,
            // 1, 2, then a snap to 0.
            int n = (pager.getCurrentItem() + 1) % Math.max(images.size(), 1);
            pager.setCurrentItem(n, n != 0);
            postDelayed(this, delay);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        int pad = dp(8);
        dots.setPadding(pad, pad, pad, pad);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) { selectDot(position); }
        });
    }

    public Banner setImageLoader(ImageLoader loader) { this.loader = loader; return this; }

    public Banner setDelayTime(int millis) { delay = millis; return this; }

    public Banner setIndicatorGravity(int gravity) {
        int h = gravity == 5 ? Gravity.START : gravity == 7 ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) dots.getLayoutParams()).gravity = Gravity.BOTTOM | h;
        dots.requestLayout();
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> cls) {
        try {
            pager.setPageTransformer(true, cls.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) { this.autoPlay = autoPlay; return this; }

    public Banner setBannerStyle(int style) { this.style = style; return this; }

    public Banner setOnBannerListener(OnBannerListener listener) { this.listener = listener; return this; }

    public Banner setImages(List<?> list) {
        images.clear();
        if (list != null) images.addAll(list);
        return this;
    }

    public Banner start() {
        removeCallbacks(next);
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return images.size(); }

            @Override public boolean isViewFromObject(View view, Object object) { return view == object; }

            @Override public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setOnClickListener(v -> { if (listener != null) listener.OnBannerClick(position); });
                if (loader != null) loader.displayImage(getContext(), images.get(position), iv);
                container.addView(iv);
                return iv;
            }

            @Override public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }
        });
        dots.removeAllViews();
        // Unlike Banner, whose number and title styles show other indicators, any style other than
        // 0 gets plain dots here, and fewer than two images get no dots at all.
        for (int i = 0; style != 0 && images.size() > 1 && i < images.size(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.setMargins(dp(3), 0, dp(3), 0);
            dots.addView(new View(getContext()), lp);
        }
        selectDot(0);
        // Unlike Banner, auto-play here keeps running while the user touches the pager; it stops
        // only on detach or a new start().
        if (autoPlay) postDelayed(next, delay);
        return this;
    }

    private void selectDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == position ? 0xFFFFFFFF : 0x88FFFFFF);
            dots.getChildAt(i).setBackground(d);
        }
    }

    private int dp(int v) { return (int) (v * getResources().getDisplayMetrics().density); }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(next);
        if (autoPlay && pager.getAdapter() != null) postDelayed(next, delay);
    }

    @Override protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
