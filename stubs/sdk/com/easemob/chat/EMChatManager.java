/*
 * Stand-in for the Easemob IM SDK 2.x (com.easemob.chat), whose service is not served. Signing in
 * takes any non-empty user name, as no chat server can check it; the conversations live in memory
 * for as long as the process.
 */
package com.easemob.chat;

import java.util.Hashtable;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Hashtable<String, EMConversation> conversations = new Hashtable<>();
    private volatile String currentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /**
     * Calls back on the caller's thread.
     */
    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.isEmpty()) {
            callback.onError(-1, "empty user name");
            return;
        }
        currentUser = username;
        callback.onSuccess();
    }

    public void logout() {
        currentUser = null;
        conversations.clear();
    }

    /**
     * The signed-in user's name, or null.
     */
    public String getCurrentUser() {
        return currentUser;
    }

    /**
     * The conversation with the given user, made empty the first time.
     */
    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    /**
     * Files a received message in the conversation with its sender.
     */
    public void importMessage(EMMessage message) {
        getConversation(message.getFrom()).addMessage(message);
    }

    public Hashtable<String, EMConversation> getAllConversations() {
        return new Hashtable<>(conversations);
    }
}
