/*
 * Checked exception, with an optional message, used to report that a requested service is
 * unavailable.
 */
package com.brirevan.ultraframework.exception;

public class NoSuchServiceException extends Exception {

    public NoSuchServiceException() {
    }

    public NoSuchServiceException(String message) {
        super(message);
    }
}
