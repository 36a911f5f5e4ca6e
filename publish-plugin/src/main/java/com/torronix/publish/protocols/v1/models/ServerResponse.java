/*
 * Base for responses that lead to another call: getNextRequest builds the follow-up request, whose
 * type is fixed by the class parameter.
 */
package com.torronix.publish.protocols.v1.models;

import com.torronix.protocols.ServerResponseBase;

/**
 * Response from the Gradle Plugin Portal server
 */
public abstract class ServerResponse<A extends ClientRequest<?>> extends ServerResponseBase {
    public ServerResponse(Boolean failed, String errorMessage) {
        super(failed, errorMessage);
    }

    public abstract A getNextRequest();
}
