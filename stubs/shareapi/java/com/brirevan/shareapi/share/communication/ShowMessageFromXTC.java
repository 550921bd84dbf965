/*
 * Stand-in for the watch's share SDK (see BaseResponse): a request from the watch to show
 * something in the app.
 */
package com.brirevan.shareapi.share.communication;

public class ShowMessageFromXTC {

    public static class Request {
    }
}
