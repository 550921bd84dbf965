package com.brirevan.im.core.common.request;

/**
 * The request of a protocol packet received from the IM client, as handed to an OnReceiveListener.
 */
public class PushRequest {
}
