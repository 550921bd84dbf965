package com.brirevan.contactapi.base;

/**
 * The answer of the watch's contact service to one IContactServe query.
 */
public class BaseResponse {
}
