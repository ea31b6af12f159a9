// Stand-in for OnBannerListener of the youth banner library 1.x (com.youth.banner, not served by any
// registry): told the position (0-based, in the list given to setImages) of the page clicked.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
