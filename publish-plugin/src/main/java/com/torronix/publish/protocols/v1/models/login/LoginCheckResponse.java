/*
 * Result of a login check, in one of three states set by its constructors: completed with success
 * message, key and secret; failed with an error message; or neither failed nor completed with
 * every field null. getCompleted and isCompleted return the same flag.
 */
package com.torronix.publish.protocols.v1.models.login;

import com.torronix.publish.protocols.v1.models.FinalServerResponse;

public class LoginCheckResponse extends FinalServerResponse {

    private final Boolean completed;
    private final String successMessage;
    private final String key;
    private final String secret;

    public LoginCheckResponse(String successMessage, String key, String secret) {
        super(false, null);
        this.successMessage = successMessage;
        this.completed = true;
        this.key = key;
        this.secret = secret;
    }

    public LoginCheckResponse(String errorMessage) {
        super(true, errorMessage);
        this.successMessage = null;
        this.completed = false;
        this.key = null;
        this.secret = null;
    }

    /**
     * Neither failed nor completed, so callers must test both flags to tell this state from the
     * other two.
     */
    public LoginCheckResponse() {
        super(false, null);
        this.successMessage = null;
        this.completed = false;
        this.key = null;
        this.secret = null;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public String getKey() {
        return key;
    }

    public String getSecret() {
        return secret;
    }

    public Boolean isCompleted() {
        return completed;
    }

    public String getSuccessMessage() {
        return successMessage;
    }
}
