package com.fenritec.apploadlist.loading

import android.view.View
import android.widget.TextView

import com.fenritec.apploadlist.AdapterListKt
import com.fenritec.apploadlist.R

class LoadingViewHolderLogic<T>(private val mAdapterListKt: AdapterListKt<Any?>, private val data: T) {
    var isLoadingError = false
        set(value) {
            var pos = mAdapterListKt.indexOf(this)
            if (pos < 0) return
            field = value
            // Redraws just this row, which calls updateView again with the new state.
            mAdapterListKt.notifyItemChanged(pos)
        }

    fun updateView(itemView: View, position: Int) {
        // The text view is cached in the item view's tag
        var textView: TextView? = itemView.tag as TextView?
        if (textView == null) {
            textView = itemView.findViewById(R.id.text)
            itemView.tag = textView
        }
        if (null != textView) {
            // In the error state the text view stays visible, so the "error" text set here is
            // shown.
            if (isLoadingError) {
                textView.visibility = View.VISIBLE
                textView.text = "error"
            } else {
                textView.visibility = View.VISIBLE
                // A null data value falls back to the "loading.." text.
                textView.text = data?.toString() ?: "loading.."
            }
        }
    }
}
