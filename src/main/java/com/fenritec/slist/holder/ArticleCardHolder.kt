/*
 * Shows one article as a list card and opens the article detail screen when it is tapped. bindData
 * writes the text and image fields and keeps the article in the view's tag, which onClick casts
 * back to get the id.
 */
package com.fenritec.slist.holder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fenritec.app.R
import com.fenritec.app.bean.ArticleBean
import com.fenritec.app.manger.ActivityTool
import com.fenritec.appglide.GlideImgLoader
import com.fenritec.apploadlist.holder.AppBaseViewHolder

class ArticleCardHolder(itemView: View?) : AppBaseViewHolder<ArticleBean>(LayoutInflater.from(itemView?.context).inflate(R.layout.slist_item_articleinfo_card, itemView as ViewGroup, false)), View.OnClickListener {


    override fun bindData(position: Int, data: ArticleBean?) {


        val categoryName=data?.categoryName?:""
        // The footer is the category, six spaces, the read count and a fixed suffix. A null or
        // empty category shows a fixed fallback label, and a null count shows 0. For example,
        // category "Tech" with 12 reads gives "Tech      12" followed by the suffix.
        itemView.findViewById<TextView>(R.id.tvBottom).text = (if(TextUtils.isEmpty(categoryName)) "无分类" else categoryName) + "      " + (data?.readcount?:0) + "阅读"
        itemView.findViewById<TextView>(R.id.tvDescr).text = data?.descr
        itemView.findViewById<TextView>(R.id.tvTitle).text = data?.title
        GlideImgLoader.getDefault().loadImage(data?.image ?: "", itemView.findViewById(R.id.imageLeft))

        itemView.tag = data
        itemView.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        // The tag is null only when null data was bound, and then the tap does nothing.
        val data = v?.tag as ArticleBean?

        if (data != null) {

            ActivityTool.getInstance().gotoArticleInfoActivity(v?.context, data.id)
        }


    }
}
