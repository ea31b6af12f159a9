/*
 * Called with the data object of the banner item that was clicked.
 */
package com.fenritec.lib.inft;

public interface OnHolderBannerClick<T> {
    void OnBannerItemClick(T obj);
}
