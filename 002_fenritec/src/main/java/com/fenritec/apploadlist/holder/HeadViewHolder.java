/*
 * Plain view holder wrapping a ready-made view for header and footer rows.
 */
package com.fenritec.apploadlist.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HeadViewHolder extends RecyclerView.ViewHolder{
    public HeadViewHolder(View itemView) {
        super(itemView);
    }
}
