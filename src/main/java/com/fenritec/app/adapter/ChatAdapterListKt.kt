/*
 * Keeps a chat section inside a list adapter: items flagged isMyClient form it, and updateChatList
 * swaps that section for a new list placed at the front, then redraws every row.
 */
package com.fenritec.app.adapter

import com.fenritec.app.bean.BigBean
import com.fenritec.apploadlist.AdapterListKt

abstract class ChatAdapterListKt(innerList: MutableList<BigBean>) : AdapterListKt<BigBean>(
    innerList
) {
    val chatList: MutableList<BigBean>
        get() {
            // Builds a fresh list on each read, so callers editing the result leave innerList
            // untouched.
            val result = mutableListOf<BigBean>()
            try {
                innerList.forEach {
                    if (it.isMyClient) {
                        result.add(it)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }

    fun updateChatList(list: List<BigBean>) {
        val old = chatList
        innerList.removeAll(old)
        innerList.addAll(0, list)
        notifyDataSetChanged()
    }
}
