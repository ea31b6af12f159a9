/*
 * A RecyclerView adapter that is also a MutableList: rows live in innerList, and each mutation is
 * announced with the matching fine-grained notify call, shifted by the header offset. Mutating
 * methods route their notify through tryUpdateUi, which runs it only when the attached
 * RecyclerView can take it (adapter set, not computing layout, scroll idle, main thread).
 * Otherwise one full refresh is posted 300 ms later, and repeated posts are debounced. The
 * RecyclerView reference is taken on attach and dropped on detach, together with any pending
 * refresh. Queries and iterators read through delegate.
 */
package com.fenritec.apploadlist

import android.support.v7.util.DiffUtil
import android.support.v7.util.ListUpdateCallback
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator

abstract class AdapterListKt<T>(@JvmField var innerList: MutableList<T> = mutableListOf())
    : AppBaseAdapter(), MutableList<T> {

    /** The same list as innerList, for callers that ask for it by getter (Kotlin and Java). */
    fun getInnerList(): MutableList<T> = innerList

    /**
     * Fixed at construction to the list innerList held then; every read override at the end of the
     * class goes through it.
     */
    private val delegate: MutableList<T> = innerList

    private var mRecyclerView: RecyclerView? = null

    /**
     * Defaults to true; it only ever reaches the view's animator when that animator is a
     * SimpleItemAnimator.
     */
    private var shouldUseAnim = true

    /**
     * Animators that are not SimpleItemAnimator, or no attached view, leave only the flag updated.
     */
    fun setShouldUseAnimator(anim: Boolean = true) {
        if (anim == shouldUseAnim) {
            return
        }
        val animator = mRecyclerView?.itemAnimator
        (animator as? SimpleItemAnimator)?.supportsChangeAnimations = anim
        shouldUseAnim = anim
    }

    /** The setShouldUseAnimator flag as a property (`shouldUseAnimator = false`). */
    var shouldUseAnimator: Boolean
        get() = shouldUseAnim
        /**
         * The property setter would otherwise compile to the same JVM signature as
         * setShouldUseAnimator(Boolean), so it is given another name.
         */
        @JvmName("setShouldUseAnimatorProp") set(value) = setShouldUseAnimator(value)

    val attachedRecyclerView: RecyclerView?
        get() = mRecyclerView

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
        setShouldUseAnimator(shouldUseAnim)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // The pending refresh is removed while the view is still known, so it does not run after
        // this adapter has left that view.
        mRecyclerView?.removeCallbacks(updateRunnable)
        mRecyclerView = null
    }

    override fun getDataCount(): Int {
        return size
    }

    /**
     * Runs runnable, or notifyDataSetChanged when it is null, and returns true if the view can
     * take a notification now. Otherwise it returns false, and the specific runnable is dropped in
     * favour of a later full refresh when retry is set. With no view attached, nothing is
     * scheduled.
     */
    fun tryUpdateUi(runnable: (() -> Unit)? = null, retry: Boolean = true): Boolean {
        val canNotify = mRecyclerView?.canNotifyDataChange()
        if (canNotify == true) {
            if (runnable != null) {
                runnable()
            } else {
                notifyDataSetChanged()
            }
            return true
        }
        if (retry)
            tryUpdate()
        return false
    }

    /**
     * Lazy, so the same instance is posted and removed each time, which removeCallbacks needs in
     * order to find it.
     */
    private val updateRunnable by lazy {
        Runnable {
            if (mRecyclerView?.canNotifyDataChange() == true) {
                // If the view is still busy when this runs, nothing happens and nothing is
                // rescheduled.
                tryUpdateUi(retry = false)
            }

        }
    }

    /**
     * Removing before posting means a burst of failed updates gives a single refresh, 300 ms after
     * the last one.
     */
    private fun tryUpdate() {
        mRecyclerView?.run {
            removeCallbacks(updateRunnable)
            postDelayed(updateRunnable, 300)
        }
    }

    /**
     * The adapter position of the first list item is 1 when a header row sits at position 0.
     */
    open fun getStartOffset(): Int {
        return if (hasHeaderView()) 1 else 0
    }


    override fun add(element: T): Boolean {
        val add = innerList.add(element)
        tryUpdateUi({
            // The element was already added, so it sits at size - 1. For example, with a header
            // and 3 items the position is 1 + 3 - 1 = 3.
            notifyItemInserted(getStartOffset() + size - 1)
        })
        return add
    }

    /**
     * A null argument returns false without searching the list.
     */
    fun removeItem(element: T?): Boolean {
        if (element == null) {
            return false
        }
        return remove(element)
    }

    override fun remove(element: T): Boolean {
        // indexOf and innerList.remove both act on the first equal element, so the announced
        // position matches the removed row.
        val indexOf = indexOf(element)
        if (indexOf >= 0) {
            tryUpdateUi({
                notifyItemRemoved(getStartOffset() + indexOf)
            }, false)
            innerList.remove(element)
            tryUpdateUi({
                notifyItemRangeChanged(getStartOffset() + indexOf, size)
            })
            return true
        }
        return false
    }

    override fun removeAt(index: Int): T {
        val removeAt = innerList.removeAt(index)
        tryUpdateUi({
            notifyItemRemoved(getStartOffset() + index)
            notifyItemRangeChanged(getStartOffset() + index, size)
        })
        return removeAt
    }

    /**
     * Keeps the first offset items and replaces the rest with elements. Null or empty input only
     * clears past offset. An empty list is simply appended to. List input is diffed. Other
     * collections are cleared past offset and then appended. offset must not exceed size, or
     * subList throws.
     */
    fun replaceAllByOffset(offset: Int = 0, elements: Collection<T>?): Boolean {
        if (elements == null || elements.isEmpty()) {
            clearByOffset(offset)
            return true
        } else {
            // Here offset has no effect, since there is nothing to keep.
            if (innerList.size <= 0) {
                addAll(elements)
            } else {
                if (elements is List) {
                    // Scrolls to the first data row before the diff animations play.
                    mRecyclerView?.scrollToPosition(getStartOffset())
                    // The diff, against the kept first offset items plus the new ones, is
                    // dispatched while innerList still holds the old items; the list is then
                    // changed without notifying again.
                    val result = DiffUtil.calculateDiff(DiffListCallBack(innerList, innerList.take(offset) + elements), true)
                    result.dispatchUpdatesTo(object : ListUpdateCallback {
                        // Positions are shifted by the header row.
                        override fun onInserted(position: Int, count: Int) = notifyItemRangeInserted(getStartOffset() + position, count)
                        override fun onRemoved(position: Int, count: Int) = notifyItemRangeRemoved(getStartOffset() + position, count)
                        override fun onMoved(fromPosition: Int, toPosition: Int) = notifyItemMoved(getStartOffset() + fromPosition, getStartOffset() + toPosition)
                        override fun onChanged(position: Int, count: Int, payload: Any?) = notifyItemRangeChanged(getStartOffset() + position, count, payload)
                    })
                    if (offset > 0)
                        // For example, with offset 2 and 5 items, indices 2 to 4 are dropped and 2
                        // items remain ahead of elements.
                        innerList.subList(offset, innerList.size).clear()
                    else
                        innerList.clear()
                    innerList.addAll(elements)
                } else {
                    clearByOffset(offset)
                    addAll(elements)
                }
            }
            return true
        }
    }

    fun replaceAll(elements: Collection<T>?): Boolean {
        return replaceAllByOffset(0, elements)
    }


    override fun addAll(elements: Collection<T>): Boolean {
        // The old size is the list index of the first new item. For example, with a header and 4
        // items, adding 2 notifies an insert at position 5 with count 2.
        val sSize = innerList.size
        val addAll = innerList.addAll(elements)
        if (addAll) {
            tryUpdateUi({

                // The view jumps to the top only when the list was empty before.
                if (sSize == 0) {
                    mRecyclerView?.scrollToPosition(getStartOffset())
                }
                notifyItemRangeInserted(getStartOffset() + sSize, elements.size)
            })
            return true
        }
        return false
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        val addAll = innerList.addAll(index, elements)
        if (addAll) {
            tryUpdateUi({
                val i = getStartOffset() + index
                notifyItemRangeInserted(i, elements.size)
                // Adapter position 0 means there is no header and the items went in at the front,
                // so the view scrolls to show them.
                if (i == 0) {
                    mRecyclerView?.scrollToPosition(0)
                }
            })
            return true
        }
        return false
    }

    override fun clear() {
        // Read before clearing, because size reads the same list.
        val oldSize = size
        innerList.clear()
        tryUpdateUi({
            notifyItemRangeRemoved(getStartOffset(), oldSize)
        })
    }

    /**
     * An offset of 0 or less clears everything. Otherwise the tail from offset to the end goes
     * through removeAll.
     */
    fun clearByOffset(offset: Int) {
        if (offset > 0)
            removeAll(innerList.subList(offset, innerList.size))
        else
            clear()
    }


    override fun set(index: Int, element: T): T {
        val set = innerList.set(index, element)
        tryUpdateUi({
            notifyItemChanged(getStartOffset() + index)
        })
        return set
    }

    override fun add(index: Int, element: T) {
        innerList.add(index, element)
        tryUpdateUi({
            notifyItemInserted(getStartOffset() + index)
        })
    }

    /**
     * Each row that is dropped is announced at its own position after the start offset, from the
     * last to the first.
     */
    override fun removeAll(elements: Collection<T>): Boolean {
        // Empty input returns false without notifying.
        if (elements.isEmpty()) {
            return false
        }
        // Positions of every row removeAll drops, taken before the removal.
        val positions = innerList.indices.filter { elements.contains(innerList[it]) }
        // The values at the collected positions are removed, so the notified rows are exactly
        // those positions.
        val removeAll = innerList.removeAll(positions.map { innerList[it] })
        if (removeAll) {
            tryUpdateUi({
                // From last to first, so earlier removals do not shift later positions.
                positions.asReversed().forEach { notifyItemRemoved(getStartOffset() + it) }
            })
        }
        return removeAll
    }


    override val size: Int
        get() = delegate.size

    override fun contains(element: T): Boolean = delegate.contains(element)

    override fun containsAll(elements: Collection<T>): Boolean = delegate.containsAll(elements)

    override fun get(index: Int): T = delegate[index]

    override fun indexOf(element: T): Int = delegate.indexOf(element)

    override fun isEmpty(): Boolean = delegate.isEmpty()

    override fun iterator(): MutableIterator<T> = delegate.iterator()

    override fun lastIndexOf(element: T): Int = delegate.lastIndexOf(element)

    override fun listIterator(): MutableListIterator<T> = delegate.listIterator()

    override fun listIterator(index: Int): MutableListIterator<T> = delegate.listIterator(index)

    override fun retainAll(elements: Collection<T>): Boolean = delegate.retainAll(elements)

    override fun subList(fromIndex: Int, toIndex: Int): MutableList<T> = delegate.subList(fromIndex, toIndex)
}
