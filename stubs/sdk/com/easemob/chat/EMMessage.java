/*
 * Stand-in for the Easemob IM SDK 2.x (com.easemob.chat), which is not served: one text message,
 * kept in memory by its conversation, with the extension attributes its sender set.
 */
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
    private final String text;
    private final String from;
    private final long msgTime;
    private final Map<String, String> attributes = new HashMap<>();

    private EMMessage(String text, String from) {
        this.text = text;
        this.from = from;
        this.msgTime = System.currentTimeMillis();
    }

    /**
     * A message from the signed-in user to the given user; the caller adds it to the conversation
     * with that user.
     */
    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(content, EMChatManager.getInstance().getCurrentUser());
    }

    /**
     * A message that the given user sent to the signed-in user, as the chat server hands it over;
     * {@link EMChatManager#importMessage} files it.
     */
    public static EMMessage createReceiveMessage(String content, String from) {
        return new EMMessage(content, from);
    }

    public String getText() {
        return text;
    }

    public String getFrom() {
        return from;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public String getStringAttribute(String attribute, String defaultValue) {
        String value = attributes.get(attribute);
        return value != null ? value : defaultValue;
    }
}
