/*
 * Response that is always marked failed and carries only the error message.
 */
package com.torronix.publish.protocols.v1.models;

public class GenericErrorResponse extends FinalServerResponse {

    public GenericErrorResponse(String errorMessage) {
        super(true, errorMessage);
    }
}
