/*
 * Stand-in for the Easemob IM SDK 2.x (com.easemob.chat), which is not served: the chat client.
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();

    public static EMChat getInstance() {
        return INSTANCE;
    }

    /**
     * Called once as the app starts: a new process holds no chat session and no conversations.
     */
    public void init(Context context) {
        EMChatManager.getInstance().logout();
    }

    /**
     * True once EMChatManager.login has succeeded, until logout.
     */
    public boolean isLoggedIn() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }
}
