package com.tencent.qcloud.uikit.business.chat.group.model;

import com.tencent.qcloud.uikit.business.chat.c2c.model.C2CChatProvider26;

/**
 * Backs the chat list of one group panel. A group's list changes the same way as a one-to-one
 * chat's, so it is the C2C provider under the name the group classes use.
 */
public class GroupChatProvider extends C2CChatProvider26 {
}
