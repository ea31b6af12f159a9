/*
 * List row that keeps only the parent's context and shows a StatBarEmptyView instead of an
 * inflated layout; binding does nothing, so the row only takes up space.
 */
package com.fenritec.app.holder

import android.view.View
import android.view.ViewGroup
import com.fenritec.apploadlist.bean.FixNotBarBean
import com.fenritec.apploadlist.holder.AppBaseViewHolder
import com.fenritec.lib.widget.StatBarEmptyView

/**
 * View不用铺满屏幕到状态栏。此view仅用来填充状态栏的空间
 */
class FixNotBarHolder(itemView:View?): AppBaseViewHolder<FixNotBarBean>(StatBarEmptyView((itemView as ViewGroup).context)) {
    override fun bindData(position: Int, data: FixNotBarBean?) {
    }
}
