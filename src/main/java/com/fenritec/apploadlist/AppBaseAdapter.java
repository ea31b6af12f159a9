/*
 * Base RecyclerView adapter that wraps a subclass's data rows with an optional header at position
 * 0 and an optional footer after the last row, whose kind (load more, load done, reload) is held
 * in footerType. Subclasses supply getDataCount, createDataViewHolder and bindDataHolder, and may
 * override getContentType; this class shifts positions past the header and keeps extreme view type
 * values for its own rows. getItemViewType also triggers load-more: when the footer position is
 * asked for in the TYPE_LOAD state, the listener runs, and the caller reports back through
 * onDataReady, which inserts, changes or removes the footer row.
 */
package com.fenritec.apploadlist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenritec.apploadlist.holder.NoLogicViewHolder;
import com.fenritec.apploadlist.holder.ReloadViewHolder;
import com.fenritec.apploadlist.intf.FooterReloadListener;
import com.fenritec.apploadlist.intf.RequestToLoadMoreListener;

import java.util.List;
import java.util.Map;

/**
 * 提供头部布局与底部加载布局支持的RecyclerView基类适配器
 */
public abstract class AppBaseAdapter extends RecyclerView.Adapter {

    //系统类型
    //重加载
    public static final int TYPE_RELOAD = Integer.MAX_VALUE - 3;

    //加载完毕
    public static final int TYPE_LOAD_DONE = Integer.MAX_VALUE - 2;

    //加载更多
    public static final int TYPE_LOAD = Integer.MAX_VALUE - 1;

    //顶部
    public static final int TYPE_HEADER = Integer.MIN_VALUE;

    //默认
    public static final int TYPE_DEFAULT = Integer.MIN_VALUE + 1;


    //是否正在加载更多
    private boolean loadingMore;
    //当前的布局类型
    private int footerType = TYPE_DEFAULT;

    /**
     * Called from checkLoadMore and handed to ReloadViewHolder; while null, no automatic load-more
     * is requested.
     */
    private RequestToLoadMoreListener mRequestToLoadMoreListener;

    //临时变量,保存的是index
    private int tempIndex = -1;

    //布局管理
    private View headerView;
    /**
     * Footer view cached after its first inflate in onCreateViewHolder, so each later load-more
     * holder wraps this same View; setLoadView lets a caller supply its own.
     */
    private View loadView;
    private View loadDoneView;
    /**
     * Reload holder created on first need and returned for every TYPE_RELOAD request; onDataReady
     * tells it when a request finishes.
     */
    private RecyclerView.ViewHolder reloadHolder;
    /**
     * Newest data holder created, used as the view to post the delayed retry on in onNetError;
     * null until a data row is created.
     */
    private RecyclerView.ViewHolder viewHolder;

    public void setHeaderView(View headerView) {
        boolean init = true;
        if (this.headerView != null) {
            init = false;
        }
        this.headerView = headerView;
        if (init) {
            // Setting the first header is announced as an insertion, clearing it as a removal and
            // replacing it as a removal plus an insertion, so a new holder takes the new view.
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


    public void setLoadView(View loadView) {
        this.loadView = loadView;
    }

    /**
     * Layout inflated for the load-more footer when no loadView was set; subclasses may override
     * it.
     */
    public int getLoadLayoutId() {
        return R.layout.footer_loadmore_app;
    }

    public void setLoadDoneView(View loadDoneView) {
        this.loadDoneView = loadDoneView;
    }

    /**
     * Layout inflated for the load-done footer, both in onCreateViewHolder and in
     * getDefaultHolder.
     */
    public int getLoadDoneLayoutId() {
        return R.layout.footer_loaddone;
    }

    /**
     * The cast is unchecked, so a stored holder of another type only fails where the caller
     * assigns the result.
     */
    public <T extends RecyclerView.ViewHolder & FooterReloadListener> T getReloadHolder() {
        return (T) reloadHolder;
    }

    public <T extends RecyclerView.ViewHolder & FooterReloadListener> void setReloadHolder(T reloadHolder) {
        this.reloadHolder = reloadHolder;
    }

    /**
     * 展示封装
     */
    public boolean hasFooterView() {
        // Only these three types mean a footer row exists; TYPE_DEFAULT, the initial value, means
        // none.
        return footerType == TYPE_LOAD
                || footerType == TYPE_LOAD_DONE
                || footerType == TYPE_RELOAD;
    }

    public boolean hasHeaderView() {
        return headerView != null;
    }

    public void setRequestToLoadMoreListener(RequestToLoadMoreListener requestToLoadMoreListener) {
        mRequestToLoadMoreListener = requestToLoadMoreListener;
    }


    /**
     * 通知RV数据状态
     *
     * @param isReady 数据是否完成并且可显示
     */
    public void onDataReady(boolean isReady) {
        //可以加载更多
        onDataReady(isReady ? TYPE_LOAD : TYPE_DEFAULT);
    }

    /**
     * 异常处理，接受状态值
     *
     * @param autoLoad 为true时，1.5秒后自动恢复为可加载更多的状态
     */
    public void onNetError(boolean autoLoad) {
        // Switches to TYPE_DEFAULT, which removes a shown footer; with autoLoad, TYPE_LOAD returns
        // after 1500 ms, posted on a data row's view so it runs on the main thread.
        onDataReady(false);
        // With no data holder created yet there is no view to post on, so no retry is scheduled.
        if (autoLoad && viewHolder != null) {
            viewHolder.itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onDataReady(true);
                }
            }, 1500);
        }
    }

    /**
     * 子类只能使用：将内部细节剥离
     * 通知当前加载更多的执行状态
     * 底部类型：没有底部则添加，类型变化则刷新；其他类型：移除已有的底部
     */
    public final void onDataReady(int footerType) {
        // When the current state is reload and a footer row exists, the reload holder is told its
        // request finished before footerType is replaced below.
        if (this.footerType == TYPE_RELOAD && reloadHolder != null && reloadHolder instanceof FooterReloadListener) {
            if (tempIndex != -1) {
                ((FooterReloadListener) reloadHolder).onRequestDataFinish();
            }

        }
        switch (footerType) {
            case TYPE_LOAD:
            case TYPE_LOAD_DONE:
            case TYPE_RELOAD:
                if (tempIndex == -1) {
                    // The footer sits after the data rows and the optional header; with 10 rows
                    // and a header this gives 11.
                    tempIndex = getDataCount() + (headerView == null ? 0 : 1);
                    notifyItemInserted(tempIndex);
                } else if (footerType != this.footerType) {
                    notifyItemChanged(getItemCount() - 1);
                }
                break;
            default:
                // Runs while footerType still holds the old footer type, so getItemCount still
                // counts the footer; with 10 rows and a header the removed position is 12 - 1 =
                // 11.
                if (hasFooterView() && tempIndex != -1) {
                    notifyItemRemoved(getItemCount() - 1);
                    tempIndex = -1;
                }
                break;
        }

        // Every state report ends a pending load-more, so checkLoadMore can fire again.
        loadingMore = false;
        this.footerType = footerType;
    }

    /**
     * Fires once per load: it needs a listener, no load in progress, the TYPE_LOAD footer, the
     * last position being asked for, and at least one data row.
     */
    private final void checkLoadMore(int position) {
        //如果有加载更多的选项
        if (mRequestToLoadMoreListener != null && !loadingMore
                && footerType == TYPE_LOAD && hasFooterView() && position == getItemCount() - 1 && getDataCount() > 0) {
            tempIndex = position;
            // Set before the callback, so onDataReady calls made during the callback can clear
            // loadingMore.
            loadingMore = true;
            mRequestToLoadMoreListener.onLoadMoreRequested();
        }
    }

    /**
     * @return 默认的footerType = TYPE_LOAD
     */
    public Integer getDefaultContentType() {
        return TYPE_LOAD;
    }

    /**
     * 展示的是加载完成
     */
    public RecyclerView.ViewHolder getDefaultHolder(ViewGroup csg) {
        // Inflates a fresh load-done view on each call and also replaces the cached loadDoneView
        // that onCreateViewHolder reuses.
        loadDoneView = LayoutInflater.from(csg.getContext()).inflate(getLoadDoneLayoutId(), csg, false);
        NoLogicViewHolder holder = new NoLogicViewHolder(loadDoneView);
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup csg, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                // Wraps the current headerView; the notifications in setHeaderView make
                // RecyclerView ask for a new header holder after a change.
                return new NoLogicViewHolder(headerView);
            case TYPE_RELOAD:
                // The stored reload holder is reused, so one instance serves every TYPE_RELOAD
                // row.
                if (getReloadHolder() == null) {
                    reloadHolder = new ReloadViewHolder(csg, mRequestToLoadMoreListener);
                }
                return reloadHolder;
            case TYPE_LOAD_DONE:
                if (loadDoneView == null) {
                    loadDoneView = LayoutInflater.from(csg.getContext()).inflate(getLoadDoneLayoutId(), csg, false);
                }
                return new NoLogicViewHolder(loadDoneView);
            case TYPE_LOAD:
                if (loadView == null) {
                    loadView = LayoutInflater.from(csg.getContext()).inflate(getLoadLayoutId(), csg, false);
                }
                return new NoLogicViewHolder(loadView);
            default:
                // All other types, TYPE_DEFAULT and subclass types included, go to the subclass.
                viewHolder = createDataViewHolder(csg, viewType);
                return viewHolder;
        }
    }

    /**
     * 子类需要实现的：绑定java数据对象
     *
     * @param baseViewHolder
     * @param position
     */
    public abstract void bindDataHolder(RecyclerView.ViewHolder baseViewHolder, int position);

    /**
     * 子类需要实现的：根据viewType返回对应类型
     *
     * @param csg
     * @param viewType
     * @return
     */
    public abstract RecyclerView.ViewHolder createDataViewHolder(ViewGroup csg, int viewType);


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int position) {
        // Header and footer rows are skipped, and data rows shift down by one when a header
        // exists, so position 3 with a header binds data index 2.
        if (!hasHeaderView() && !hasFooterView()) {
            bindDataHolder(baseViewHolder, position);
        } else if (hasHeaderView() && !hasFooterView()) {
            if (position == 0) {
                return;
            }
            bindDataHolder(baseViewHolder, position - 1);
        } else if (!hasHeaderView() && hasFooterView()) {
            if (position == getItemCount() - 1) {
                return;
            }
            bindDataHolder(baseViewHolder, position);
        } else {
            // With both present, positions 1 to getDataCount() are data; position 0 and anything
            // after them are skipped.
            if (position == 0 || position >= getDataCount() + 1) {
                return;
            }
            bindDataHolder(baseViewHolder, position - 1);
        }

    }

    /**
     * Counts entries of a Map or elements of a List; null or any other type gives 0.
     */
    public int getDataSize(Object data) {
        int size = 0;
        if (data == null) {
            return 0;
        }
        if (data instanceof Map) {
            size = ((Map) data).size();
        } else if (data instanceof List) {
            size = ((List) data).size();
        }
        return size;
    }


    /**
     * @return 子类确认真实数据size
     */
    public abstract int getDataCount();

    @Override
    public int getItemCount() {
        // For example, 10 data rows plus a header and a footer give 12.
        return getDataCount() + (hasHeaderView() ? 1 : 0) + (hasFooterView() ? 1 : 0);
    }

    /**
     * 由于部分功能在子类中使用
     *
     * @param position
     * @return
     */
    public int getContentType(int position) {
        // Receives a data index already shifted past the header; an override must return values
        // other than the reserved TYPE_ constants, or onCreateViewHolder treats the row as a
        // header or footer.
        return TYPE_DEFAULT;
    }


    /**
     * 所有的逻辑判断都在这里，确定加载更多的显式
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        if (!hasHeaderView() && !hasFooterView()) {
            return getContentType(position);
        } else if (hasHeaderView() && !hasFooterView()) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            return getContentType(position - 1);
        } else if (!hasHeaderView() && hasFooterView()) {
            // RecyclerView asks for the view type of each row it lays out, so reaching the last
            // row here is what starts a load.
            checkLoadMore(position);
            if (position == getItemCount() - 1) {
                return footerType;
            }
            return getContentType(position);
        } else {
            checkLoadMore(position);
            if (position == 0) {
                return TYPE_HEADER;
            } else if (position == getItemCount() - 1) {
                return footerType;
            }

            return getContentType(position - 1);
        }
    }


}
