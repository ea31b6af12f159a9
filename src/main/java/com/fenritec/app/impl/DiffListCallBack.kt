package com.fenritec.app.impl

import android.support.v7.util.DiffUtil

/**
 * Lets DiffUtil compare two lists that may be null, with a null list counting as empty; items
 * match by equals, and contents count as unchanged only when both positions hold the same object
 * instance.
 */
class DiffListCallBack(private val mOldDatas: List<*>?, private val mNewDatas: List<*>?) : DiffUtil.Callback() {


    override fun getOldListSize(): Int {
        return mOldDatas?.size ?: 0
    }

    override fun getNewListSize(): Int {
        return mNewDatas?.size ?: 0
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return mOldDatas?.getOrNull(oldItemPosition) == mNewDatas?.getOrNull(newItemPosition)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return mOldDatas?.getOrNull(oldItemPosition) === mNewDatas?.getOrNull(newItemPosition)
    }
}
