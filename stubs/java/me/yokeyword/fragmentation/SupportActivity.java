// Stand-in for Fragmentation (me.yokeyword:fragmentationx), not served by any registry here: only the members this app calls.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

/** Fragments are added under their class name as tag; every change is done when the call returns. */
public class SupportActivity extends AppCompatActivity {
    public <T extends SupportFragment> T findFragment(Class<T> cls) {
        return cls.cast(getSupportFragmentManager().findFragmentByTag(cls.getName()));
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... fragments) {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            t.add(containerId, fragments[i], fragments[i].getClass().getName());
            if (i != showPosition) t.hide(fragments[i]);
        }
        t.commitNowAllowingStateLoss();
    }

    public void showHideFragment(SupportFragment show, SupportFragment hide) {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction().show(show);
        if (hide != null && hide != show) t.hide(hide);
        t.commitNowAllowingStateLoss();
    }
}
