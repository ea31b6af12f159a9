/*
 * Contract for a chat list adapter: it takes a data source, accepts change notices that pair a
 * type code with a position, and returns messages by position.
 */
package com.tencent.qcloud.uikit.api.chat;

import android.support.v7.widget.RecyclerView;

import com.fenritec.cim.entity.LztMsgBody;

public abstract class IChatAdapter26 extends RecyclerView.Adapter {
    public abstract void setDataSource(IChatProvider source);
    public abstract void notifyDataSetChanged(int type, int position);
    public abstract LztMsgBody getItem(int position);
}
