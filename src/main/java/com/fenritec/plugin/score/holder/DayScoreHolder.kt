/*
 * Binds one day cell of a sign-in row: a day label numbered position + 1, the day's score text,
 * and a gray overlay on days past signInfo.showSignDays.
 */
package com.fenritec.plugin.score.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.fenritec.app.R
import com.fenritec.app.plugin.score.bean.UserSignListAttachBean
import com.fenritec.apploadlist.holder.AppBaseViewHolder

class DayScoreHolder(itemView: View?,private var signInfo: UserSignListAttachBean?) : AppBaseViewHolder<String>(LayoutInflater.from(itemView?.context).inflate(R.layout.item_score_signdays,itemView as ViewGroup,false)){
    override fun bindData(position:Int,data: String?) {
        itemView.findViewById<TextView>(R.id.tvSignDay).text = "第${position + 1}天"
        // Text that parses to a non-negative integer gets a unit suffix; anything else, including
        // negative numbers, is shown as it came.
        val score = (data?.toIntOrNull() ?: -1)
        itemView.findViewById<TextView>(R.id.tvSignScore).text = if (score >= 0) "${score}分" else data
        // Example: with showSignDays 3, positions 0 to 2 hide the overlay and position 3 onward
        // show it; a null signInfo greys every day.
        if((position+1) <= (signInfo?.showSignDays ?: 0)){
            itemView.findViewById<ImageView>(R.id.imgGray).visibility = View.GONE
        }else{
            itemView.findViewById<ImageView>(R.id.imgGray).visibility = View.VISIBLE
        }
    }
}
