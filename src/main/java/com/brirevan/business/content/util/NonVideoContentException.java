/*
 * A checked exception that carries an int code next to its message, so the code that catches it
 * can tell which kind of missing content occurred.
 */
package com.brirevan.business.content.util;

/**
 * Raised through the home feed's Observable chain when there is no video content to show, so the
 * home screen shows its empty view instead of an error.
 * <p>
 * Error codes as used by the home presenter: 1 no response, 2 the list is empty, 3 the account
 * may not be shown content (all its browse switches are closed), 4 no account.
 */
public class NonVideoContentException extends Exception {

    /**
     * Fixed at construction. The class itself does not check that the value is one of the listed
     * codes.
     */
    private final int errorCode;

    public NonVideoContentException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        // Prints the code before the message. getMessage returns the text given to the
        // constructor.
        return "NonVideoContentException{errorCode=" + errorCode + ", message=" + getMessage() + "}";
    }
}
