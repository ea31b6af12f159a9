/*
 * Orders chat-list items: invalid items come first, then items whose user is marked myAdvisor.
 * When both have a current conversation, the one with the newer last-message timestamp comes
 * first, and a positive timestamp goes before a zero or absent one. Every other pair compares
 * equal.
 */
package com.fenritec.cim.comparator

import com.fenritec.cim.entity.ImCacheData

import java.util.Comparator

class ImCacheDataComperator : Comparator<ImCacheData> {


    /**
     * A negative result puts o1 first; for example, timestamps 200 and 100 give -1, so the newer
     * conversation leads.
     */
    override fun compare(o1: ImCacheData, o2: ImCacheData): Int {
        if (!o1.isValid) {
            return if (o2.isValid) -1 else 0
        } else if (!o2.isValid) {
            return 1
        } else if (o1.userInfoEntity?.myAdvisor == true) {
            return if (o2.userInfoEntity?.myAdvisor == true) 0 else -1
        } else if (o2.userInfoEntity?.myAdvisor == true) {
            return 1
        } else if (o1.currConversation != null && o2.currConversation != null) {
            val t = o1.currConversation?.lastMsg?.timestamp ?: 0
            if (t > 0 && (o2.currConversation?.lastMsg?.timestamp
                            ?: 0) > 0) {
                val t2 = o2.currConversation?.lastMsg?.timestamp ?: 0
                return if (t2 < (o1.currConversation?.lastMsg?.timestamp
                                ?: 0)) {
                    -1
                } else if (t2 == o1.currConversation?.lastMsg?.timestamp) {
                    0
                } else {
                    1
                }
            } else if (((o1.currConversation?.lastMsg?.timestamp
                            ?: 0) > 0 && (o2.currConversation?.lastMsg?.timestamp ?: 0) <= 0)) {
                return -1
            } else if (o1.currConversation?.lastMsg?.timestamp ?: 0 <= 0 && (o2.currConversation?.lastMsg?.timestamp ?: 0) > 0) {
                return 1
            }
        }
        // Reached when either side lacks a current conversation or both timestamps are 0 or
        // absent.
        return 0
    }

}
