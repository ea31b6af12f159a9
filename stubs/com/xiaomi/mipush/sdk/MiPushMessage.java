// Stand-in for the Xiaomi push SDK's MiPushMessage (not served by any registry): a received push
// message with its content and the topic or alias it was sent to.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

    private final String content;
    private final String topic;
    private final String alias;

    MiPushMessage(String content, String topic, String alias) {
        this.content = content;
        this.topic = topic;
        this.alias = alias;
    }

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + ", topic=" + topic + ", alias=" + alias + "}";
    }
}
