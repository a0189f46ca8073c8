/*
 * Stand-in for Easemob's EaseUI kit (com.easemob.easeui), which is not served: a chat user as the
 * screens show them.
 */
package com.easemob.easeui.domain;

public class EaseUser {
    private final String username;
    private String nick;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
