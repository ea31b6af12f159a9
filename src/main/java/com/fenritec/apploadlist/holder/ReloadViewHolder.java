/*
 * Footer holder for the reload state that inflates its own layout. A click on its text view shows
 * a loading label and asks the listener for more data. The adapter calls onRequestDataFinish to
 * put back the click-to-load label once a new data state is reported.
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

    private RequestToLoadMoreListener requestToLoadMoreListener;
    private TextView loadName;


    public ReloadViewHolder(View csg, RequestToLoadMoreListener requestToLoadMoreListener) {
        // csg is cast to ViewGroup, so the parent passed in must be a ViewGroup; inflating with
        // attach false leaves adding the view to RecyclerView.
        super(LayoutInflater.from(csg.getContext()).inflate(R.layout.footer_reload, (ViewGroup) csg, false));
        this.requestToLoadMoreListener = requestToLoadMoreListener;
        // Lookup failures are printed rather than thrown, so construction still finishes.
        try {
            loadName = (TextView) itemView.findViewById(R.id.loadName);
            loadName.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.loadName) {
            onRequestReloadData();
        }
    }

    @Override
    public void onRequestReloadData() {
        loadName.setText("正在加载...");
        // A null listener is allowed: the label still changes but no load is requested.
        if (requestToLoadMoreListener != null) {
            requestToLoadMoreListener.onLoadMoreRequested();
        }
    }

    @Override
    public void onRequestDataFinish() {
        loadName.setText("点击加载更多");
    }
}
