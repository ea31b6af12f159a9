/*
 * Feeds DiffUtil two lists, treating a null list as empty and an out-of-range position as null;
 * items match when they are equal.
 */
package com.fenritec.apploadlist

import android.support.v7.util.DiffUtil

class DiffListCallBack(private val mOldDatas: List<*>?, private val mNewDatas: List<*>?) :
    DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return mOldDatas?.size?:0
    }

    override fun getNewListSize(): Int {
        return mNewDatas?.size?:0
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return mOldDatas?.getOrNull(oldItemPosition) == mNewDatas?.getOrNull(newItemPosition)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Identity test: an equal but newly created object is reported as changed, so it gets
        // rebound.
        return mOldDatas?.getOrNull(oldItemPosition) === mNewDatas?.getOrNull(newItemPosition)
    }
}
