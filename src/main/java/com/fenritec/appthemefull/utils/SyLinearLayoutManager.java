package com.fenritec.appthemefull.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A list whose RecyclerView, given wrap_content height, is as tall as all its rows: every row is
 * measured and laid out, and the list itself does not scroll vertically (an enclosing page does).
 */
public class SyLinearLayoutManager extends LinearLayoutManager {

    public SyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
