/*
 * Wraps the message of one push. getMessage returns null when none was set.
 */
package com.brirevan.im.core.app.bean;

/**
 * The data of an IM push as the watch's IM client hands it to the app: the message it carries.
 */
public class ImMessageData {

    private ImMessage message;

    public ImMessage getMessage() {
        return message;
    }
}
