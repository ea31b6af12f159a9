package com.fenritec.appthemefull.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid whose RecyclerView, given wrap_content height, is as tall as all its rows: every row is
 * measured and laid out, and the grid itself does not scroll vertically (an enclosing page does).
 */
public class WrapHeightGridLayoutManager extends GridLayoutManager {

    public WrapHeightGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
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
