package com.fenritec.cim.entity.db;

/**
 * Link between an employee and the chat account it uses; chatId is that account's chat id.
 */
public class RsUserChatAccountEntity {
    public Long chatId;
}
