/*
 * Stand-in for the Easemob IM SDK 2.x (com.easemob.chat), which is not served: hears how a call
 * to the chat service ended.
 */
package com.easemob.chat;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
