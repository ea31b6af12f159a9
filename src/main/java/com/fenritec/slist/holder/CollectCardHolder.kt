/*
 * Shows a saved (collected) entry with the same article card layout as the article holder, reading
 * every visible field from the nested articleInfo. The tag holds the whole collect entity, so
 * onClick has to unwrap it again to find the article id.
 */
package com.fenritec.slist.holder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fenritec.app.R
import com.fenritec.app.manger.ActivityTool
import com.fenritec.app.plugin.slist.bean.MyCollectEntity
import com.fenritec.appglide.GlideImgLoader
import com.fenritec.apploadlist.holder.AppBaseViewHolder

class CollectCardHolder(itemView: View?) : AppBaseViewHolder<MyCollectEntity>(LayoutInflater.from(itemView?.context).inflate(R.layout.slist_item_articleinfo_card, itemView as ViewGroup, false)), View.OnClickListener {


    override fun bindData(position: Int, data: MyCollectEntity?) {
        val articleInfo = data?.articleInfo
        val categoryName=articleInfo?.categoryName?:""
        // This is the same footer as the article card: a missing category gives the fallback label
        // and a missing read count gives 0.
        itemView.findViewById<TextView>(R.id.tvBottom).text = (if(TextUtils.isEmpty(categoryName)) "无分类" else categoryName) + "      " + (articleInfo?.readcount ?: 0) + "阅读"
        itemView.findViewById<TextView>(R.id.tvDescr).text = articleInfo?.descr
        itemView.findViewById<TextView>(R.id.tvTitle).text = articleInfo?.title
        GlideImgLoader.getDefault().loadImage(articleInfo?.image ?: "", itemView.findViewById(R.id.imageLeft))

        itemView.tag = data
        itemView.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        val data = v?.tag as MyCollectEntity?

        if (data != null) {

            // The article id is preferred. If articleInfo or its id is null, the collect entry's
            // own id is used, and 0 if both are null; for example, with articleInfo missing and id
            // 7, article 7 opens.
            ActivityTool.getInstance().gotoArticleInfoActivity(v?.context, data?.articleInfo?.id?:data?.id?:0)
        }

    }

}
