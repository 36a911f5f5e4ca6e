/*
 * Response base with no follow-up request, unlike ServerResponse; it only passes the failure flag
 * and message up.
 */
package com.torronix.publish.protocols.v1.models;

import com.torronix.protocols.ServerResponseBase;

public abstract class FinalServerResponse extends ServerResponseBase {
    public FinalServerResponse(Boolean failed, String errorMessage) {
        super(failed, errorMessage);
    }
}
