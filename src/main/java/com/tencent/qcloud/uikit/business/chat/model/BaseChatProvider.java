/*
 * Stores each user's last read time for a chat and counts, for a message, how many users have not
 * read it yet. Replacing the map asks the adapter to redraw, so the unread marks update.
 */
package com.tencent.qcloud.uikit.business.chat.model;

import com.fenritec.cim.entity.LztMsgBody;
import com.fenritec.lib.Utils;
import com.tencent.qcloud.uikit.api.chat.IChatAdapter26;
import com.tencent.qcloud.uikit.api.chat.IChatProvider;

import java.util.Iterator;
import java.util.Map;

public abstract class BaseChatProvider implements IChatProvider {

    private Map<String, Long> readMsgTimePointMap;

    @Override
    public int getUnReadCount(LztMsgBody curMessage) {
        // With no read-time data, every message reports zero unread.
        if (Utils.isEmpty(readMsgTimePointMap)) {
            return 0;
        }
        int unReadCount = 0;
        Iterator<String> iterator = readMsgTimePointMap.keySet().iterator();
        while (iterator.hasNext()) {
            String useId = iterator.next();
            if (useId == null) {
                continue;
            }
            Long readAt = readMsgTimePointMap.get(useId);
            // Missing or negative read times are skipped, so those users never count as unread.
            if (readAt == null || readAt < 0) {
                continue;
            }
            // With map {a:100, b:300} and a message timestamp of 200, only a counts, so the result
            // is 1.
            if (readAt < curMessage.getTimestamp()) {
                unReadCount+=1;
            }
        }
        return unReadCount;
    }

    @Override
    public void setReadMsgTimePointMap(Map<String, Long> readMsgTimePointMap) {
        this.readMsgTimePointMap = readMsgTimePointMap;
        IChatAdapter26 iAdapter = getIChatAdapter();
        // Before an adapter is attached, the map is stored without a redraw.
        if (iAdapter!=null){
            iAdapter.notifyDataSetChanged(7, 0);
        }
    }

    @Override
    public void destroy(){
        if (readMsgTimePointMap!=null){
            // Clearing empties the same map object that was passed to setReadMsgTimePointMap.
            readMsgTimePointMap.clear();
        }
    }
}
