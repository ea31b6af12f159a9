/*
 * Callbacks for a user entering or deleting a cached conversation entry.
 */
package com.fenritec.cim.intf;

import com.fenritec.cim.entity.ImCacheData;

public interface ChatConversationAction {
    /**
     * 进入会话
     */
    void onClickEnterConversation(ImCacheData cimConversation);

    /**
     * 删除会话
     */
    void onClickDeleteConversation(ImCacheData cimConversation);
}
