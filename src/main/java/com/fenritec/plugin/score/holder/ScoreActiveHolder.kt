/*
 * Binds one scoring-activity row. The background depends on where the row sits in the list, and
 * the name, description and icon come from the entity. A status label and its background are
 * picked by whether timesToday is positive. The entity is stored as the view tag, and the holder
 * is set as the click listener, so onClick reads the entity back from the tag.
 */
package com.fenritec.plugin.score.holder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.fenritec.app.R
import com.fenritec.app.plugin.score.bean.ScoreActiveEntity
import com.fenritec.apploadlist.holder.AppBaseViewHolder

class ScoreActiveHolder(itemView: View?) : AppBaseViewHolder<ScoreActiveEntity>(LayoutInflater.from(itemView?.context).inflate(R.layout.item_score_active,itemView as ViewGroup,false)), View.OnClickListener {
    override fun onClick(v: View?) {
        val data = v?.tag as ScoreActiveEntity?
    }

    override fun bindData(position: Int, data: ScoreActiveEntity?) {
        // Position 0 gets the top background even if it is also flagged as the bottom. Every
        // branch sets a background, so a recycled view never keeps the previous row's background.
        if (position == 0) {
            itemView.setBackgroundResource(R.drawable.bg_score_r18_top)
        }else if(data?.isItemBottom == true){
            itemView.setBackgroundResource(R.drawable.bg_score_r18_bottom);
        }else{
            itemView.setBackgroundColor(Color.WHITE);
        }
        itemView.findViewById<TextView>(R.id.tvName).text = data?.name ?: ""
        itemView.findViewById<TextView>(R.id.tvDescr).text = data?.descr ?: ""
        // Missing data gives id 0, which falls to the default icon.
        itemView.findViewById<ImageView>(R.id.image).setImageResource(getRes(data?.id ?: 0))
        // A null or zero timesToday counts as not done.
        if((data?.timesToday ?: 0) > 0){
            itemView.findViewById<TextView>(R.id.btnStatus).text = "已完成"
            itemView.findViewById<TextView>(R.id.btnStatus).setBackgroundResource(R.drawable.bg_sign_stat_no_r34)
        }else{
            itemView.findViewById<TextView>(R.id.btnStatus).text = "未完成"
            itemView.findViewById<TextView>(R.id.btnStatus).setBackgroundResource(R.drawable.bg_sign_stat_r34)
        }
        itemView.tag = data
        itemView.setOnClickListener(this)
    }

    /**
     * Maps an activity id to its icon. Ids 5 and 6 share one icon, and any other id, including 0
     * for missing data, gets the generic score icon.
     */
    private fun getRes(i: Int): Int {
        return when(i){
            3 -> R.mipmap.icon_scoreway_fillprofile
            4 -> R.mipmap.icon_scoreway_useapp
            5 -> R.mipmap.icon_scoreway_readart
            6 -> R.mipmap.icon_scoreway_readart
            else -> {R.mipmap.icon_score}
        }
    }
}
