// Stand-in for Banner (com.youth.banner:banner), not served by any registry here: only the members this app calls.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
