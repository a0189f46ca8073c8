/*
 * Stand-in for Easemob's EaseUI kit (com.easemob.easeui), which is not served. The real notifier
 * counts new messages for the status bar; no message arrives here, so there is nothing to reset.
 */
package com.easemob.easeui.model;

public class EaseNotifier {
    public void reset() {
    }
}
