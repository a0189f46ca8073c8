/*
 * Stand-in for the Easemob IM SDK 2.x (com.easemob.chat), which is not served: one text message,
 * kept in memory by its conversation.
 */
package com.easemob.chat;

public class EMMessage {
    private final String text;
    private final long msgTime;

    private EMMessage(String text) {
        this.text = text;
        this.msgTime = System.currentTimeMillis();
    }

    /**
     * A message from the signed-in user to the given user; the caller adds it to the conversation
     * with that user.
     */
    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(content);
    }

    public String getText() {
        return text;
    }

    public long getMsgTime() {
        return msgTime;
    }

    /**
     * The stand-in's messages carry no extension attributes, so the default is returned.
     */
    public String getStringAttribute(String attribute, String defaultValue) {
        return defaultValue;
    }
}
