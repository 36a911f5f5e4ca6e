/*
 * Outcome of activating a version: the failure flag and error message from the base, plus an
 * optional success message.
 */
package com.torronix.publish.protocols.v1.models.publish;

import com.torronix.publish.protocols.v1.models.AuthenticatedResponse;
import com.torronix.publish.protocols.v1.models.FinalServerResponse;

/**
 * Response to a PublishActivateRequest
 */
public class PublishActivateResponse extends FinalServerResponse implements AuthenticatedResponse{

    private final String successMessage;

    /**
     * Sets all three values directly, with no check between the flag and the messages.
     */
    public PublishActivateResponse(String successMessage, Boolean failed, String errorMessage) {
        super(failed, errorMessage);
        this.successMessage = successMessage;
    }

    /**
     * No success message; the failure flag may take either value.
     */
    public PublishActivateResponse(Boolean failed, String errorMessage) {
        super(failed, errorMessage);
        this.successMessage = null;
    }

    /**
     * Successful form with no error message.
     */
    public PublishActivateResponse(String successMessage) {
        super(false, null);
        this.successMessage = successMessage;
    }

    public String getSuccessMessage() {
        return successMessage;
    }
}
