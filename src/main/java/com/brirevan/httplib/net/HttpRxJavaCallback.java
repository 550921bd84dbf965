/*
 * Used as an RxJava map function that turns each envelope into its payload, or into an error that
 * ends the stream.
 */
package com.brirevan.httplib.net;

import com.brirevan.httplib.LogTag;
import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.log.LogUtil;

import rx.functions.Func1;

/**
 * Unwraps a gateway answer: emits its payload when the code is a success, and fails the stream
 * otherwise with a message that carries the code, which the callers match.
 */
public class HttpRxJavaCallback<T> implements Func1<NetBaseResult<T>, T> {

    private static final String TAG = LogTag.tag("HttpRxJavaCallback");

    @Override
    public T call(NetBaseResult<T> result) {
        if (result == null) {
            // A null envelope also fails the stream, rather than emitting null.
            throw new IllegalStateException("empty response");
        }
        if (!result.isSuccess()) {
            LogUtil.w(TAG, "request refused: " + result);
            // The message is the code, a colon, then the description: code "000002" with desc
            // "busy" gives "000002:busy".
            throw new IllegalStateException(result.getCode() + ":" + result.getDesc());
        }
        // A success without data emits null, which RxJava 1 allows.
        return result.getData();
    }
}
