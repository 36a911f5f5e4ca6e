package com.torronix.publish.protocols.v1.models.publish;

/**
 * Request to publish a new plugin version; the response names where each artifact is uploaded.
 */
public class PublishNewVersionRequest extends AbstractNewVersionRequest<PublishNewVersionResponse> {

    @Override
    protected String getAction() {
        // /api/v1/publish/versions/new/<pluginId>
        return "new";
    }

    @Override
    public Class<PublishNewVersionResponse> getServerResponseClass() {
        return PublishNewVersionResponse.class;
    }
}
