/*
 * Holds the token and validation URL returned when a login starts; getNextRequest feeds the token
 * straight into the LoginCheckRequest that follows.
 */
package com.torronix.publish.protocols.v1.models.login;

import com.torronix.publish.protocols.v1.models.ServerResponse;

/**
 * Response to a login init request
 */
public class LoginInitResponse extends ServerResponse<LoginCheckRequest> {

    private final String token;
    private final String validateUrl;

    /**
     * Lets the caller set the failure flag independently of the token and URL.
     */
    public LoginInitResponse(Boolean failed, String errorMessage, String token, String validateUrl) {
        super(failed, errorMessage);
        this.token = token;
        this.validateUrl = validateUrl;
    }

    public LoginInitResponse(String token, String validateUrl) {
        super(false, null);
        this.token = token;
        this.validateUrl = validateUrl;
    }

    /**
     * Failed form: both the token and the validation URL are null.
     */
    public LoginInitResponse(String errorMessage) {
        super(true, errorMessage);
        this.token = null;
        this.validateUrl = null;
    }


    public String getToken() {
        return token;
    }

    public String getValidateUrl() {
        return validateUrl;
    }

    @Override
    public LoginCheckRequest getNextRequest() {
        // The token is passed on as stored and is URL-encoded only when the check path is built;
        // responses from the error constructor hold a null token here.
        return new LoginCheckRequest(token);
    }
}
