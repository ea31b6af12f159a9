package com.fenritec.apploadlist.intf;

/**
 * 上拉加载更多的监听器
 * <br>用于RecyclerView在上拉的时候此接口方法会被调用
 *
 */
public interface RequestToLoadMoreListener {
	/**
	 * 加载更多回调
	 */
	void onLoadMoreRequested();
}
