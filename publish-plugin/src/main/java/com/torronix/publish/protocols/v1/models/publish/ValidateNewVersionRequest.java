package com.torronix.publish.protocols.v1.models.publish;

/**
 * Request to check a new plugin version without publishing it.
 */
public class ValidateNewVersionRequest extends AbstractNewVersionRequest<ValidateNewVersionResponse> {

    @Override
    protected String getAction() {
        // /api/v1/publish/versions/validate/<pluginId>
        return "validate";
    }

    @Override
    public Class<ValidateNewVersionResponse> getServerResponseClass() {
        return ValidateNewVersionResponse.class;
    }
}
