/*
 * Stand-in for the Getui push SDK (com.igexin.sdk), which is not served: a message the push server
 * passes through to the app.
 */
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
