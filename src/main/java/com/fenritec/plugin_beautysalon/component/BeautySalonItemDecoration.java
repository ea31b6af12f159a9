/*
 * Sets bottom gaps by adapter position: none at 0, dimension x31 at 1, x21 for every later item.
 */
package com.fenritec.plugin_beautysalon.component;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenritec.plugin_beautysalon.R;

public class BeautySalonItemDecoration extends RecyclerView.ItemDecoration {


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view without an adapter position yields -1, which falls through to the x21 gap.
        int position = parent.getChildAdapterPosition(view);
        Resources resources = view.getResources();
        int pos1 = resources.getDimensionPixelOffset(R.dimen.x31);
        int normal = resources.getDimensionPixelOffset(R.dimen.x21);
        if (position == 0) {
            return;
        }
        if (position == 1) {
            outRect.bottom = pos1;
        } else {
            outRect.bottom = normal;
        }
    }
}
