/*
 * RecyclerView adapter that shows a fixed 50 rows, each inflated from the item_check layout into a
 * bare VH holder with no data bound.
 */
package com.fenritec.app.plugin.score.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenritec.app.R;

public class NormalAdapter extends RecyclerView.Adapter<NormalAdapter.VH> {

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the RecyclerView rather than the inflater adds the view, while
        // parent still supplies its layout params.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check, parent, false);

        return new VH(inflate);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return 50;
    }

    public static class VH extends RecyclerView.ViewHolder {

        public VH(View itemView) {
            super(itemView);
        }
    }
}
