/*
 * Makes a RecyclerView adapter that is itself the item list: each overridden mutator edits
 * innerList and then reports the affected adapter positions, shifted by getStartOffset when a
 * header row is shown. Every notify goes through checkUpdateUi, which allows it only on the main
 * thread while the attached RecyclerView is idle. When it is not allowed, the fine-grained notify
 * is skipped and one notifyDataSetChanged is posted 300 ms later. replaceAllByOffset diffs the old
 * contents against the new ones with DiffListCallBack before swapping them in. Attaching stores
 * the RecyclerView, and detaching drops it and cancels any pending refresh.
 */
package com.fenritec.apploadlist

import android.os.Looper
import android.support.v7.util.DiffUtil
import android.support.v7.util.ListUpdateCallback
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator

/**
 * MutableList members not overridden below, such as retainAll or removal through an iterator, go
 * straight to innerList and send no notification.
 */
abstract class AdapterListKt<T>(var innerList: MutableList<T> = mutableListOf()) :
    AppBaseAdapter(), MutableList<T> by innerList {

    /**
     * Non-null only between attach and detach; while it is null, checkUpdateUi skips the
     * view-state test and no refresh can be posted.
     */
    private var mRecyclerView: RecyclerView? = null
    private var shouldUseAnim = true

    // 之前无法通知时，延迟后整体刷新
    private val updateRunnable by lazy {
        // Passes retry = false, so if the view is still busy the refresh is dropped rather than
        // posted again.
        Runnable {
            if (checkUpdateUi(false)) {
                notifyDataSetChanged()
            }
        }
    }

    /**
     * SimpleItemAnimator 更新子视图动画会闪动
     */

    fun setShouldUseAnimator(anim: Boolean = true) {
        if (anim == shouldUseAnim) {
            return
        }
        // Only a SimpleItemAnimator has the change-animation switch; with another animator or no
        // RecyclerView, only the flag is stored.
        mRecyclerView?.itemAnimator?.let {
            if (it is SimpleItemAnimator) {
                (mRecyclerView?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = anim
            }
        }
        shouldUseAnim = anim
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
        setShouldUseAnimator(shouldUseAnim)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Cancels a pending refresh so it cannot fire after this adapter leaves the view.
        mRecyclerView?.removeCallbacks(updateRunnable)
        mRecyclerView = null
    }

    override fun getDataCount(): Int {
        return size
    }

    /**
     * Callers notify only when this returns true; otherwise they skip the notify and rely on the
     * refresh that tryUpdate posts, which needs an attached RecyclerView.
     */
    internal fun checkUpdateUi(retry: Boolean = true): Boolean {
        val canChanged =
            (mRecyclerView == null || mRecyclerView!!.canNotifyDataChange()) && Looper.myLooper() == Looper.getMainLooper()
        if (!canChanged && retry) {
            tryUpdate()
        }
        return canChanged
    }

    private fun tryUpdate() {
        // Removing first coalesces bursts: three adds during a fling yield one
        // notifyDataSetChanged, 300 ms after the last add.
        mRecyclerView?.removeCallbacks(updateRunnable)
        mRecyclerView?.postDelayed(updateRunnable, 300)
    }

    /**
     * With a header, list index 0 is adapter position 1.
     */
    open fun getStartOffset() = if (hasHeaderView()) 1 else 0

    override fun add(element: T): Boolean {
        val add = innerList.add(element)
        if (checkUpdateUi()) {
            // size is read after the add, so the new item's index is size - 1.
            notifyItemInserted(getStartOffset() + size - 1)
        }
        return add
    }

    override fun remove(element: T): Boolean {
        val indexOf = indexOf(element)
        return if (indexOf >= 0) {
            if (checkUpdateUi()) {
                notifyItemRemoved(getStartOffset() + indexOf)
            }
            innerList.remove(element)
            if (checkUpdateUi()) {
                notifyItemRangeChanged(getStartOffset() + indexOf, size)
            }
            true
        } else {
            false
        }
    }

    override fun removeAt(index: Int): T {
        // An invalid index throws here, before any notification is sent.
        val removeAt = innerList.removeAt(index)
        if (checkUpdateUi()) {
            notifyItemRemoved(getStartOffset() + index)
            notifyItemRangeChanged(getStartOffset() + index, size)
        }
        return removeAt
    }

    /**
     * 从 offset 后面开始替换
     */
    fun replaceAllByOffset(offset: Int = 0, elements: Collection<T>?): Boolean {
        // A null collection clears everything from offset on; the method returns true in every
        // case.
        if (elements == null) {
            clearByOffset(offset)
            return true
        }
        if (innerList.size <= 0) {
            addAll(elements)
        } else {
            // Example: innerList [a, b, c], offset 1, elements [x, y]: the diff compares [a, b, c]
            // with [a, x, y], then the tail after a is cleared and x, y are appended. Collections
            // that are not Lists get separate remove and insert notifications instead.
            when (elements) {
                is List<T> -> {
                    // DiffUtil reports the changes against the old contents, so innerList is
                    // replaced only after dispatch; the new contents keep the first offset items.
                    DiffListCallBack(innerList, innerList.take(offset) + elements).let {
                        DiffUtil.calculateDiff(
                            it,
                            true
                        )
                            .dispatchUpdatesTo(object : ListUpdateCallback {
                                // Positions are shifted by the header row.
                                override fun onInserted(position: Int, count: Int) = notifyItemRangeInserted(getStartOffset() + position, count)
                                override fun onRemoved(position: Int, count: Int) = notifyItemRangeRemoved(getStartOffset() + position, count)
                                override fun onMoved(fromPosition: Int, toPosition: Int) = notifyItemMoved(getStartOffset() + fromPosition, getStartOffset() + toPosition)
                                override fun onChanged(position: Int, count: Int, payload: Any?) = notifyItemRangeChanged(getStartOffset() + position, count, payload)
                            })
                    }
                    if (offset > 0) {
                        innerList.subList(offset, innerList.size).clear()
                    } else {
                        innerList.clear()
                    }
                    innerList.addAll(elements)
                }
                else -> {
                    clearByOffset(offset)
                    addAll(elements)
                }
            }
        }
        return true
    }

    fun replaceAll(elements: Collection<T>?): Boolean {
        return replaceAllByOffset(0, elements)
    }

    override fun addAll(elements: Collection<T>): Boolean {
        // Captured before the add, so it is the first new index: with three items, a header and
        // two added, positions 4 and 5 are inserted.
        val size = innerList.size
        val addAll = innerList.addAll(elements)
        return if (addAll) {
            if (checkUpdateUi()) {
                if (size == 0) {
                    mRecyclerView?.scrollToPosition(getStartOffset())
                }
                notifyItemRangeInserted(getStartOffset() + size, elements.size)
            }
            addAll
        } else {
            addAll
        }
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        val addAll = innerList.addAll(index, elements)
        return if (addAll) {
            if (checkUpdateUi()) {
                notifyItemRangeInserted(getStartOffset() + index, elements.size)
            }
            addAll
        } else {
            addAll
        }
    }

    override fun clear() {
        // Read before clearing so the removed count is right.
        val size = size

        innerList.clear()
        if (checkUpdateUi()) {
            notifyItemRangeRemoved(getStartOffset(), size)
        }
    }

    fun clearByOffset(offset: Int) {
        if (offset > 0) {
            // The tail is removed through removeAll, which notifies each removed position; an
            // offset of 0 or below clears the whole list.
            this.removeAll(innerList.subList(offset, innerList.size))
        } else {
            val size = size
            innerList.clear()
            if (checkUpdateUi()) {
                notifyItemRangeRemoved(getStartOffset(), size)
            }
        }
    }

    override fun set(index: Int, element: T): T {
        val set = innerList.set(index, element)
        if (checkUpdateUi()) {
            notifyItemChanged(getStartOffset() + index)
        }
        return set
    }

    override fun add(index: Int, element: T) {
        innerList.add(index, element)
        if (checkUpdateUi()) {
            notifyItemInserted(getStartOffset() + index)
        }
    }

    override fun removeAll(elements: Collection<T>): Boolean {
        // Positions are collected before removal, since removeAll loses them; in the loop indexOf
        // holds the position and index the item. Example: [a, b, a, c] minus {a} gives positions 0
        // and 2.
        val arrayListOf = mutableListOf<Int>()

        // Records the position of every item that removeAll will drop.
        for ((indexOf, index) in innerList.withIndex()) {
            if (elements.contains(index)) {
                arrayListOf.add(indexOf)
            }
        }
        val removeAll = innerList.removeAll(elements)
        if (checkUpdateUi()) {
            arrayListOf.sortedDescending().forEach {
                if (it >= 0) {
                    // Positions are reported from last to first, so earlier removals do not
                    // shift them.
                    notifyItemRemoved(getStartOffset() + it)
                }
            }
        }
        return removeAll
    }
}
