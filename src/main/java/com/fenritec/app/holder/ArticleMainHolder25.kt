/*
 * Shows a home-feed article as a row with a content snippet, up to three thumbnails, a category
 * icon and name, and a read count, and opens the article detail screen when tapped. The category
 * icon and name come from DataMapManager, looked up by the article's category number turned into a
 * string. bindData puts the bean in the row's tag and registers this holder as the click listener,
 * and onClick reads the id back from that tag.
 */
package com.fenritec.app.holder

import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fenritec.app.R
import com.fenritec.app.bean.ArticleHome25Bean
import com.fenritec.app.manger.ActivityTool
import com.fenritec.app.manger.DataMapManager
import com.fenritec.appglide.GlideImgLoader
import com.fenritec.apploadlist.holder.AppBaseViewHolder

class ArticleMainHolder25(itemView: View?) : AppBaseViewHolder<ArticleHome25Bean>(LayoutInflater.from(itemView?.context).inflate(R.layout.item_main_article25, itemView as ViewGroup, false)), View.OnClickListener {


    override fun onClick(v: View?) {
        val tag = v?.tag as ArticleHome25Bean?
        if (tag != null) {
            ActivityTool.getInstance().gotoArticleInfoActivity(v?.context, tag.id)
        }
    }

    override fun bindData(position: Int, data: ArticleHome25Bean?) {

        itemView.findViewById<TextView>(R.id.tvContent)?.apply {
            text = data?.simpleContent ?: ""
        }

        // A null list counts as zero, and zero hides the whole image area; images after the third
        // are never shown.
        var imgCount = data?.images?.size ?: 0
        if (imgCount <= 0) {
            itemView.findViewById<ConstraintLayout>(R.id.layoutImage).visibility = View.GONE
        } else {
            itemView.findViewById<ConstraintLayout>(R.id.layoutImage).visibility = View.VISIBLE
            // The second and third slots are hidden first, so a recycled row that earlier showed
            // three images does not keep them. For example, with two images only imgMask3 stays
            // gone.
            itemView.findViewById<ImageView>(R.id.imgMask2).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.imgMask3).visibility = View.GONE

            // This check always passes here, because this branch is only reached when imgCount is
            // at least 1.
            if (imgCount >= 1) {
                GlideImgLoader.getDefault().loadImage(data?.images?.getOrNull(0) ?: "", itemView.findViewById<ImageView>(R.id.imgMask1))
            }
            if (imgCount >= 2) {
                itemView.findViewById<ImageView>(R.id.imgMask2).visibility = View.VISIBLE
                GlideImgLoader.getDefault().loadImage(data?.images?.getOrNull(1) ?: "", itemView.findViewById<ImageView>(R.id.imgMask2))
            }
            if (imgCount >= 3) {
                itemView.findViewById<ImageView>(R.id.imgMask3).visibility = View.VISIBLE
                GlideImgLoader.getDefault().loadImage(data?.images?.getOrNull(2) ?: "", itemView.findViewById<ImageView>(R.id.imgMask3))
            }

        }

        var articleCategoryInfo = DataMapManager.getInstance().getArticleCategoryInfo(data?.category?.toString() ?: "")
        GlideImgLoader.getDefault().loadImage(articleCategoryInfo?.image ?: "", itemView.findViewById<ImageView>(R.id.imgCategory))
        itemView.findViewById<TextView>(R.id.tvCategory).apply {
            text = articleCategoryInfo?.name
        }

        itemView.findViewById<TextView>(R.id.tvReadCount).apply {
            text = data?.readcount.toString() + "阅读"
        }

        itemView.tag = data
        itemView.setOnClickListener(this)
    }



}
