/*
 * Plain holder wrapping a given view, or a layout inflated against a parent without attaching it,
 * used for header and footer rows.
 */
package com.fenritec.apploadlist.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 不含业务逻辑的通用holder，用于头部和底部布局
 */
public class NoLogicViewHolder extends RecyclerView.ViewHolder {
    public NoLogicViewHolder(ViewGroup csg, int layoutRes) {
        this(LayoutInflater.from(csg.getContext()).inflate(layoutRes, csg, false));
    }

    public NoLogicViewHolder(View itemView) {
        super(itemView);
    }

}
