/*
 * Compares two lists for DiffUtil. A null list counts as empty, and positions out of range read as
 * null. Items are the same when equals holds. Their contents count as unchanged only for one
 * instance, so an equal new object is reported as changed.
 */
package com.fenritec.apploadlist

import android.support.v7.util.DiffUtil

class DiffListCallBack(private val mOldDatas: List<*>?, private val mNewDatas: List<*>?) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = mOldDatas?.size ?: 0

    override fun getNewListSize(): Int = mNewDatas?.size ?: 0

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            mOldDatas?.getOrNull(oldItemPosition) == mNewDatas?.getOrNull(newItemPosition)

    // contents count as unchanged only for the very same instance
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            mOldDatas?.getOrNull(oldItemPosition) === mNewDatas?.getOrNull(newItemPosition)

}
