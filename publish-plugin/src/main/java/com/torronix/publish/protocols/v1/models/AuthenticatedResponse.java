/*
 * Read-only view of a response's failure flag and error message.
 */
package com.torronix.publish.protocols.v1.models;

public interface AuthenticatedResponse {
    Boolean hasFailed();

    String getErrorMessage();
}
