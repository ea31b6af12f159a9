/*
 * Supplies the RecyclerView adapter for CIMFriend rows: each row gets a new
 * UserProfileAdapterHolder, bound with its position and the item at that index of innerList.
 */
package com.fenritec.cim.activity

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.fenritec.apploadlist.AdapterListKt
import com.fenritec.cim.adapter.UserProfileAdapterHolder
import com.fenritec.cim.entity.CIMFriend

class FriendAdapterList : AdapterListKt<CIMFriend>() {

    /**
     * The safe cast skips binding, without error, for any holder that is not a
     * UserProfileAdapterHolder.
     */
    override fun bindDataHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        (holder as? UserProfileAdapterHolder)?.bindData(
            position, innerList[position]
        )
    }

    override fun createDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return UserProfileAdapterHolder(parent)
    }

}
