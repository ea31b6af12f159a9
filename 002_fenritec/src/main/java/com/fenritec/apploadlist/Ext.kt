package com.fenritec.apploadlist

import android.support.v7.widget.RecyclerView

/**
 * Notifying while RecyclerView computes a layout or scrolls throws, so callers defer until this
 * returns true.
 */
fun RecyclerView.canNotifyDataChange(): Boolean {
    // 当在计算的时候，如果做了数据刷新，会有以下异常
    // Cannot call this method while RecyclerView is computing a layout or scrolling

    return adapter != null && !isComputingLayout && scrollState == RecyclerView.SCROLL_STATE_IDLE
}
