/*
 * Reply to validating a new version; its only constructor always reports success with no error
 * message.
 */
package com.torronix.publish.protocols.v1.models.publish;

import com.torronix.publish.protocols.v1.models.AuthenticatedResponse;
import com.torronix.publish.protocols.v1.models.FinalServerResponse;

public class ValidateNewVersionResponse extends FinalServerResponse implements AuthenticatedResponse {
    public ValidateNewVersionResponse() {
        super(false, null);
    }
}
