/*
 * Footer holder for the reload state that inflates its own row layout. Tapping the label shows a
 * loading text and asks the load-more listener for data, and the adapter calls onRequestDataFinish
 * when data arrives to restore the tap-to-load text.
 */
package com.fenritec.apploadlist.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenritec.apploadlist.R;
import com.fenritec.apploadlist.intf.FooterReloadListener;
import com.fenritec.apploadlist.intf.RequestToLoadMoreListener;

public class ReloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, FooterReloadListener {

    private TextView loadName;

    private RequestToLoadMoreListener requestToLoadMoreListener;

    public ReloadViewHolder(View itemView, RequestToLoadMoreListener requestToLoadMoreListener) {
        // The passed view serves only for its context and as layout parent, cast to ViewGroup; the
        // row is not attached to it.
        super(LayoutInflater.from(itemView.getContext()).inflate(R.layout.footer_reload, (ViewGroup) itemView, false));
        this.requestToLoadMoreListener = requestToLoadMoreListener;
        try {
            loadName = (TextView) this.itemView.findViewById(R.id.loadName);
            loadName.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.loadName) {
            //重新加载
            onRequestReloadData();
        }
    }

    @Override
    public void onRequestReloadData() {
        loadName.setText("正在加载...");
        // The label shows loading even when no listener is set.
        if(requestToLoadMoreListener!=null)
            requestToLoadMoreListener.onLoadMoreRequested();
    }

    @Override
    public void onRequestDataFinish() {
        loadName.setText("点击加载更多");
    }
}
