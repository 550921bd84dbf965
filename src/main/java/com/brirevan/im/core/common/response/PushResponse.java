package com.brirevan.im.core.common.response;

/**
 * The data of a protocol packet received from the IM client, as handed to an OnReceiveListener.
 */
public class PushResponse {
}
