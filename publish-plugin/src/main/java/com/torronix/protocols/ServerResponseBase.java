package com.torronix.protocols;

/**
 * What every server response carries: whether it failed and, if so, why.
 */
public abstract class ServerResponseBase {
    private final Boolean failed;
    private final String errorMessage;

    public ServerResponseBase(Boolean failed, String errorMessage) {
        this.failed = failed;
        this.errorMessage = errorMessage;
    }

    public Boolean hasFailed() {
        return failed;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
