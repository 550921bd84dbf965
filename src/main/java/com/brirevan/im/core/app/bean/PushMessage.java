package com.brirevan.im.core.app.bean;

/**
 * A data notification pushed through the IM client, as handed to an OnPushDataListener.
 */
public class PushMessage {
}
