// Stand-in for the Umeng push SDK's UMessage (not served by any registry): a push message carrying
// its custom payload string.
package com.umeng.message.entity;

public class UMessage {

    public String custom;
}
