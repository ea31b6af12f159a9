/*
 * Shows one article as a list row with its title, an image and a footer of category and read
 * count, and opens the article detail screen when tapped. bindData stores the article as the row's
 * tag and sets this holder as the click listener, and onClick reads that tag back to get the id.
 */
package com.fenritec.app.holder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fenritec.app.R
import com.fenritec.app.bean.ArticleBean
import com.fenritec.app.loader.ImgLoader
import com.fenritec.app.manger.ActivityTool
import com.fenritec.apploadlist.holder.AppBaseViewHolder

class ArticleMainHolder2(itemView: View?) : AppBaseViewHolder<ArticleBean>(LayoutInflater.from(itemView?.context).inflate(R.layout.item_main_article2, itemView as ViewGroup, false)), View.OnClickListener {


    override fun onClick(v: View?) {
        // The tag is the bean set in bindData, so a row bound with null data has a null tag and no
        // navigation happens.
        val tag = v?.tag as ArticleBean?
        if (tag != null) {
            ActivityTool.getInstance().gotoArticleInfoActivity(v?.context, tag.id)
        }

    }

    override fun bindData(position: Int, data: ArticleBean?) {
        itemView.findViewById<TextView>(R.id.tvTitle).text = data?.title ?: ""
        ImgLoader.getInstance().loadImage(data?.image ?: "", itemView.findViewById<ImageView>(R.id.imgRight))

        // A null bean or a null count gives "0", so the footer still shows a number.
        var count = (data?.readcount ?: 0).toString()
        var categoryName = data?.categoryName ?: ""
        if (TextUtils.isEmpty(categoryName)) {
            categoryName = "无分类"
        }
        itemView.findViewById<TextView>(R.id.tvBottom).text=categoryName+"    "+count+"阅读"

        itemView.tag=data
        itemView.setOnClickListener(this)
    }



}
