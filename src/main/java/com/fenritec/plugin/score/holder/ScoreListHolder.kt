/*
 * Binds one score-history row from a UserScoreInfoBean: the way name, the formatted creation time,
 * and the score with a leading plus. Its first, last and middle styling depends on isItemBottom,
 * which ScoreListHistoryFragment sets on the last loaded item.
 */
package com.fenritec.plugin.score.holder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fenritec.app.R
import com.fenritec.app.plugin.score.bean.UserScoreInfoBean
import com.fenritec.apploadlist.holder.AppBaseViewHolder

import java.text.SimpleDateFormat
import java.util.Date

class ScoreListHolder(itemView: View?) : AppBaseViewHolder<UserScoreInfoBean>(LayoutInflater.from(itemView?.context).inflate(R.layout.item_score_get,itemView as ViewGroup,false)){
    /**
     * One formatter per holder is reused across binds and gives year-month-day hour:minute:second
     * in the default time zone.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    override fun bindData(position: Int, data: UserScoreInfoBean?) {
        // The bottom row hides the divider, but the first row keeps it even when it is the only
        // row. Each branch resets both the divider and the background for recycled views.
        if(position == 0){
            itemView.findViewById<View>(R.id.bottomLine).visibility = View.VISIBLE
            itemView.setBackgroundResource(R.drawable.bg_score_r18_top)
        }else if(data?.isItemBottom == true){
            itemView.findViewById<View>(R.id.bottomLine).visibility = View.GONE
            itemView.setBackgroundResource(R.drawable.bg_score_r18_bottom);
        }else{
            itemView.findViewById<View>(R.id.bottomLine).visibility = View.VISIBLE
            itemView.setBackgroundColor(Color.WHITE);
        }
        itemView.findViewById<TextView>(R.id.tvName).text = data?.scoreWayName ?: ""
        // createTime is read as epoch milliseconds through Date(long); a missing value becomes 0,
        // the epoch start.
        itemView.findViewById<TextView>(R.id.tvDate).text = simpleDateFormat.format(Date(data?.createTime ?: 0L))
        itemView.findViewById<TextView>(R.id.tvScore).text = "+${data?.scoreNum}"
    }
}
