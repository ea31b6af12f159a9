package com.fenritec.apploadlist

import android.os.Looper
import android.support.v7.widget.RecyclerView

/**
 * Notifying is allowed only on the main thread, with an adapter set, outside a layout pass and
 * while the view is not scrolling.
 */
fun RecyclerView.canNotifyDataChange(): Boolean =
        this.adapter != null &&
                this.isComputingLayout.not() &&
                this.scrollState == RecyclerView.SCROLL_STATE_IDLE &&
                Looper.myLooper() == Looper.getMainLooper()

/**
 * Lets `import com.fenritec.apploadlist.tryUpdateUi` resolve; the call itself always reaches the
 * member AdapterListKt.tryUpdateUi (a member wins over an extension), this only names it.
 */
fun AdapterListKt<*>.tryUpdateUi(): Boolean = this.tryUpdateUi(null, true)
