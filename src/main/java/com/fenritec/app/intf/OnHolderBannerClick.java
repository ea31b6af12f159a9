/*
 * Callback that receives a banner item's data, which may be null.
 */
package com.fenritec.app.intf;

import android.support.annotation.Nullable;

public interface OnHolderBannerClick<T> {

    void OnBannerItemClick(@Nullable T data);

}
