/*
 * Describes one failed download as exactly one of three kinds, picked by which static factory
 * builds it. The constructor is private, so at most one of the two flags is ever true, and
 * toString checks them in the same order to name the kind.
 */
package com.brirevan.downloadlib.internal;

/**
 * Why a download failed: the server answered with an error code, the connection failed, or the
 * request or the local file could not be handled (neither flag set).
 */
public class Error {

    private final boolean serverError;
    private final boolean connectionError;
    /**
     * Only serverError sets a real code. The other two factories pass 0.
     */
    private final int responseCode;
    private final String message;
    private final Throwable cause;

    private Error(boolean serverError, boolean connectionError, int responseCode, String message,
                  Throwable cause) {
        this.serverError = serverError;
        this.connectionError = connectionError;
        this.responseCode = responseCode;
        this.message = message;
        this.cause = cause;
    }

    static Error serverError(int responseCode, String message) {
        return new Error(true, false, responseCode, message, null);
    }

    static Error connectionError(Throwable cause) {
        // The message is copied from cause.toString(), so a null cause leaves both the message and
        // the cause null.
        return new Error(false, true, 0, cause == null ? null : cause.toString(), cause);
    }

    static Error localError(String message, Throwable cause) {
        return new Error(false, false, 0, message, cause);
    }

    public boolean isServerError() {
        return serverError;
    }

    public boolean isConnectionError() {
        return connectionError;
    }

    /**
     * @return the HTTP status code for a server error, otherwise 0
     */
    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Error{");
        if (serverError) {
            sb.append("serverError, responseCode=").append(responseCode);
        } else if (connectionError) {
            sb.append("connectionError");
        } else {
            sb.append("localError");
        }
        if (message != null) {
            sb.append(", message=").append(message);
        }
        // A connection error's message already is the cause's text, so the cause is left out there
        // to avoid printing it twice. Example: localError("disk full", e) prints
        // "Error{localError, message=disk full, cause=" followed by e and "}".
        if (cause != null && !connectionError) {
            sb.append(", cause=").append(cause);
        }
        return sb.append('}').toString();
    }
}
