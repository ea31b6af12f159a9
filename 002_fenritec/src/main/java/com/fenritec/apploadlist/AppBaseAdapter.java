/*
 * Wraps a subclass's data rows in a RecyclerView adapter that can add one header row at position 0
 * and one footer row at the end, whose look follows the current footer state. Subclasses supply
 * getDataCount, createDataViewHolder and bindDataHolder; positions are shifted past the header,
 * and header and footer rows never reach bindDataHolder. Callers report each load result through
 * onDataReady, which inserts, changes or removes the footer and tracks its position in tempIndex.
 * While the footer is in the load state, asking the type of the last row fires the load-more
 * listener once, until the next onDataReady.
 */
package com.fenritec.apploadlist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenritec.apploadlist.holder.HeadViewHolder;
import com.fenritec.apploadlist.holder.ReloadViewHolder;
import com.fenritec.apploadlist.intf.FooterReloadListener;
import com.fenritec.apploadlist.intf.RequestToLoadMoreListener;

import java.util.List;
import java.util.Map;

public abstract class AppBaseAdapter extends RecyclerView.Adapter {

    /**
     * 最近创建的数据ViewHolder
     */
    private RecyclerView.ViewHolder viewHolder;


    /**
     * Default layout inflated for the load footer when setLoadView was not called.
     */
    private static final int loadLayoutId = R.layout.footer_loadmore_app;


    /**
     * Reserved view types sit at the ends of the int range, away from values a subclass returns
     * from getContentType; TYPE_DEFAULT also means "no footer".
     */
    public static final int TYPE_HEADER = Integer.MIN_VALUE;
    public static final int TYPE_DEFAULT = Integer.MIN_VALUE + 1;
    public static final int TYPE_LOAD = Integer.MAX_VALUE - 1;
    public static final int TYPE_LOAD_DONE = Integer.MAX_VALUE - 2;
    public static final int TYPE_RELOAD = Integer.MAX_VALUE - 3;

    /**
     * 加载更多时 底部item 样式
     */
    private View loadView;
    /**
     * 加载完成 底部item 样式
     */
    private View loadDoneView;
    /**
     * 添加头部VIew
     */
    private View headerView;

    /**
     * Only TYPE_LOAD, TYPE_LOAD_DONE and TYPE_RELOAD show a footer row; any other value means
     * none.
     */
    private int footerType = TYPE_DEFAULT;

    /**
     * Set when the listener is fired and cleared by onDataReady, so no second request starts while
     * one is pending.
     */
    private boolean loadingMore = false;
    /**
     * Adapter position of the shown footer, or -1 when none is inserted; onDataReady uses it to
     * choose insert versus change.
     */
    private int tempIndex = -1;
    private RecyclerView.ViewHolder reloadHolder;
    /**
     * 处理加载更多逻辑处理时间
     */
    private RequestToLoadMoreListener mRequestToLoadMoreListener;

    /**
     * 设置头部Item
     */
    public void setHeaderView(View headerView) {
        // Setting the first header is announced as an insertion, clearing it as a removal and
        // replacing it as a removal plus an insertion, so a new holder takes the new view.
        boolean first = this.headerView == null;
        this.headerView = headerView;
        if (first) {
            if (headerView != null) {
                notifyItemInserted(0);
                notifyItemChanged(0);
            }
        } else if (headerView == null) {
            notifyItemRemoved(0);
        } else {
            notifyItemRemoved(0);
            notifyItemInserted(0);
        }
    }

    /**
     * 设置加载更多状态样式
     */
    public void setLoadView(View loadView) {
        this.loadView = loadView;
    }

    public int getLoadLayoutId() {
        return loadLayoutId;
    }


    /**
     * 设置当前数据已经全部加载完毕
     */
    public void setLoadDoneView(View loadDoneView) {
        this.loadDoneView = loadDoneView;
    }

    private static final int loadDoneLayoutId = R.layout.footer_loaddone;

    public int getLoadDoneLayoutId() {
        return loadDoneLayoutId;
    }

    /**
     * Unchecked cast: the caller's inferred type must match what was stored, or the cast fails at
     * the call site.
     */
    public <T extends RecyclerView.ViewHolder & FooterReloadListener> T getReloadHolder() {
        return (T) reloadHolder;
    }

    /**
     * A holder set here replaces the built-in ReloadViewHolder, since onCreateViewHolder only
     * builds one when none is stored.
     */
    public <T extends RecyclerView.ViewHolder & FooterReloadListener> void setReloadHolder(T reloadHolder) {
        this.reloadHolder = reloadHolder;

    }



    public boolean hasFooterView() {
        return footerType == TYPE_LOAD || footerType == TYPE_LOAD_DONE || footerType == TYPE_RELOAD;
    }


    public boolean hasHeaderView() {
        return headerView != null;
    }

    /**
     * 设置加载更多回调
     */
    public void setRequestToLoadMoreListener(RequestToLoadMoreListener mRequestToLoadMoreListener) {
        this.mRequestToLoadMoreListener = mRequestToLoadMoreListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            // Integer.MIN_VALUE equals TYPE_HEADER.
            case Integer.MIN_VALUE:
                return new HeadViewHolder(headerView);
            case TYPE_LOAD:
                if (loadView == null) {
                    // Inflated once and cached, so later load-footer holders wrap the same view.
                    loadView = LayoutInflater.from(parent.getContext()).inflate(getLoadLayoutId(), parent, false);
                }
                return new HeadViewHolder(loadView);
            case TYPE_LOAD_DONE:
                if (loadDoneView == null) {
                    loadDoneView = LayoutInflater.from(parent.getContext()).inflate(getLoadDoneLayoutId(), parent, false);
                }
                return new HeadViewHolder(loadDoneView);

            case TYPE_RELOAD:
                // One reload holder is created and returned for every TYPE_RELOAD request.
                if (getReloadHolder() == null) {
                    reloadHolder = new ReloadViewHolder(parent,mRequestToLoadMoreListener);
                }
                return reloadHolder;

            default:
                // Keeps the newest data holder so onNetError can post its delayed retry on that
                // holder's view.
                viewHolder = createDataViewHolder(parent, viewType);
                return viewHolder;
        }
    }

    public abstract RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType);


    /**
     * 加载网络错误
     */
    public void onNetError(boolean retry) {
        // Drops the footer at once; with retry, the load footer returns after 1500 ms, but only if
        // some data holder has been created.
        onDataReady(false);
        if(retry){
            //延迟
            if (viewHolder != null) {
                viewHolder.itemView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onDataReady(true);
                    }
                }, 1500);
            }
        }

    }


    public void onDataReady(boolean hasMore) {
        onDataReady(hasMore ? TYPE_LOAD : TYPE_DEFAULT);
    }

    /**
     * The reload label is reset only when the footer was already inserted in the reload state.
     */
    public final void onDataReady(int footerType) {
        //更新FootIcon
        if (this.footerType == TYPE_RELOAD && reloadHolder instanceof FooterReloadListener && tempIndex != -1) {
            ((FooterReloadListener) reloadHolder).onRequestDataFinish();
        }
        switch (footerType) {
            case TYPE_LOAD:
            case TYPE_LOAD_DONE:
            case TYPE_RELOAD:
                // First appearance of a footer inserts it after the data and header rows.
                if (tempIndex == -1) {
                    // With 5 items and a header this is 5 + 1 = 6, the footer's position.
                    tempIndex = getDataCount() + (hasHeaderView() ? 1 : 0);
                    notifyItemInserted(tempIndex);
                } else {
                    // A state change on a shown footer only rebinds the last row; the same state
                    // sends no notice.
                    if (footerType != this.footerType) {
                        notifyItemChanged(getItemCount() - 1);
                    }
                }
                break;
            default:
                if (hasFooterView()) {
                    //删除底部
                    if (tempIndex != -1) {
                        // footerType still holds the old state here, so getItemCount() - 1 is the
                        // footer's position: 5 items plus header and footer gives 7, removing
                        // position 6.
                        notifyItemRemoved(getItemCount() - 1);
                        tempIndex = -1;
                    }
                }
        }
        loadingMore = false;
        // Assigned last so the branches above still count the old footer.
        this.footerType = footerType;

    }

    @Override
    public int getItemViewType(int position) {
        if (!hasHeaderView() && !hasFooterView()) {
            return getContentType(position);
        }
        if (hasHeaderView() && !hasFooterView()) {
            if (position == 0) {
                return Integer.MIN_VALUE;
            }
            return getContentType(position - 1);
        } else if (!hasHeaderView() && hasFooterView()) {
            // Querying the last row's type is what triggers load-more.
            checkLoadMore(position);
            return position == getItemCount() - 1 ? footerType : getContentType(position);
        } else {
            checkLoadMore(position);
            if (position == 0) {
                return Integer.MIN_VALUE;
            }
            // With 5 items, header and footer: position 6 returns footerType, position 3 maps to
            // getContentType(2).
            return position == getItemCount() - 1 ? footerType : getContentType(position - 1);
        }

    }


    /**
     * Override for several data row types, avoiding the reserved values.
     */
    public int getContentType(int position) {
        return TYPE_DEFAULT;
    }


    private final void checkLoadMore(int position) {
        // Fires only with a listener set, no pending request, the footer in load state, the footer
        // row being asked for, and at least one data item.
        if (mRequestToLoadMoreListener != null && !loadingMore && footerType == TYPE_LOAD && hasFooterView() && position == getItemCount() - 1 && getDataCount() > 0) {
            tempIndex = position;
            loadingMore = true;
            mRequestToLoadMoreListener.onLoadMoreRequested();
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!hasHeaderView() && !hasFooterView()) {
            bindDataHolder(holder, position);
        } else if (hasHeaderView() && !hasFooterView()) {
            if (position == 0) return;
            bindDataHolder(holder, position - 1);
        } else if (!hasHeaderView() && hasFooterView()) {
            if (position == getItemCount() - 1) return;
            bindDataHolder(holder, position);
        } else {
            if (position == 0) return;
            // With header and footer, positions from getDataCount() + 1 onward are the footer;
            // with 5 items, positions 1 to 5 bind data 0 to 4.
            if (position >= getDataCount()+1) return;
            bindDataHolder(holder, position - 1);
        }
    }

    /**
     * Helper for subclasses: counts a Map or List, and gives 0 for null or any other type.
     */
    public int getDataSize(Object list) {
        if (list == null)
            return 0;
        if (list instanceof Map<?, ?>) {
            return ((Map<?, ?>) list).size();
        }
        if (list instanceof List<?>) {
            return ((List<?>) list).size();
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // Data rows plus one each for a header and a footer.
        int cnt = getDataCount();
        if (hasHeaderView())
            ++cnt;
        if (hasFooterView())
            ++cnt;
        return cnt;
    }


    /**
     * Must match the rows bindDataHolder can bind, since the item count and footer position derive
     * from it.
     */
    public abstract int getDataCount();

    /**
     * position is a data index with the header offset already removed.
     */
    public abstract void bindDataHolder(RecyclerView.ViewHolder holder, int position);
}
