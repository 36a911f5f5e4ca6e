/*
 * Response that is always marked failed with the given message, and also usable as an
 * AuthenticatedResponse.
 */
package com.torronix.publish.protocols.v1.models;

public class AuthenticatedErrorResponse extends FinalServerResponse implements AuthenticatedResponse {
    public AuthenticatedErrorResponse(String errorMessage) {
        super(true, errorMessage);
    }
}
