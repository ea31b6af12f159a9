/*
 * Base RecyclerView holder typed by its data item T. It maps its adapter position back to an item
 * in a caller's list, with or without a header offset, and gives subclasses the item view's
 * Context for starting activities.
 */
package com.fenritec.apploadlist.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public abstract class AppBaseViewHolder<T> extends RecyclerView.ViewHolder {

    public AppBaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 获取最终位置
     *
     * @param list  自带Cheak并获取
     * @param clazz 如果类型严格匹配成功，则返回clazz类型对象，否则返回null
     * @return null或者对应的对象
     */
    public T getSelectEffectiveData(List list, Class<T> clazz) {
        // getAdapterPosition returns -1 (NO_POSITION) when the holder is not bound, and the range
        // check then gives null.
        int position = getAdapterPosition();
        if (position >= 0 && position < list.size()) {
            T bean = (T) list.get(position);
            // Only an exact class match passes; an element of a subclass of clazz, or a null
            // element, gives null.
            return bean != null && bean.getClass() == clazz ? bean : null;
        }
        return null;
    }

    /**
     * 集合匹配
     *
     * @param list 接口回调list数据集合
     * @return null / 当前最小子类型数据
     */
    public T getSelectEffectiveData(List<T> list) {
        return getSelectEffectiveData(list, 0);
    }

    /**
     * 要考虑添加位置，在adapter中的应用
     *
     * @param list
     * @param headerCount
     * @return
     */
    public T getSelectEffectiveData(List<T> list, int headerCount) {
        // headerCount is subtracted from the adapter position.
        int position = getAdapterPosition() - headerCount;
        if (position >= 0 && position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    public abstract void bindData(int position, T data);

    public void startActivity(Intent intent) {
        itemView.getContext().startActivity(intent);
    }

    public Context getContext() {
        return itemView.getContext();
    }

}
