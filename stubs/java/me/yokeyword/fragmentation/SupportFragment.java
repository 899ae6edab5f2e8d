// Stand-in for Fragmentation (me.yokeyword:fragmentationx), not served by any registry here: only the members this app calls.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.view.View;
import androidx.fragment.app.Fragment;

/**
 * onLazyInitView runs once, the first time the fragment is visible: its view exists, it is not
 * hidden and its user-visible hint is true (FragmentPagerAdapter's legacy behaviour sets the hint).
 */
public class SupportFragment extends Fragment {
    private boolean lazyDone;
    private Bundle savedState;

    public void onLazyInitView(Bundle savedInstanceState) {}

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        savedState = savedInstanceState;
        tryLazyInit();
    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) tryLazyInit();
    }

    @SuppressWarnings("deprecation")
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) tryLazyInit();
    }

    @SuppressWarnings("deprecation")
    private void tryLazyInit() {
        if (lazyDone || getView() == null || isHidden() || !getUserVisibleHint()) return;
        lazyDone = true;
        onLazyInitView(savedState);
    }
}
