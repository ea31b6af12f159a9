/*
 * Shows ArticleBean items in a RecyclerView through the AdapterListKt base: every data row gets an
 * ArticleMainHolder2, which receives its position and the matching innerList item.
 */
package com.fenritec.app.fragment

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.fenritec.app.bean.ArticleBean
import com.fenritec.app.holder.ArticleMainHolder2
import com.fenritec.apploadlist.AdapterListKt

class ArticleListAdapter : AdapterListKt<ArticleBean>() {
    override fun bindDataHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Holders of any other type are left unbound.
        when (holder) {
            is ArticleMainHolder2 -> {
                holder.bindData(position, innerList[position])
            }
        }
    }

    override fun createDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return ArticleMainHolder2(parent)
    }
}
