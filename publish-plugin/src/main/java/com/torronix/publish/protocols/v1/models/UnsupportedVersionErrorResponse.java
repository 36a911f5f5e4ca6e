package com.torronix.publish.protocols.v1.models;

/**
 * Allow a server to signal that the version of the Gradle Plugin being used is unsupported.  Note that this is distinct from an unauthenticated response,
 * which is asking the server (and community) to consider whether users should be able to see the plugin.
 */
public class UnsupportedVersionErrorResponse extends FinalServerResponse implements AuthenticatedResponse {

    /**
     * States the failure in terms of the header the client sends with its plugin version.
     */
    final private String metaErrorMessage =
        String.format("The HTTP header `%s` was not supplied with a version this server supports.", ClientRequest.PUBLISH_PLUGIN_VERSION_HEADER_NAME);

    /**
     * Always marks the response as failed.
     */
    public UnsupportedVersionErrorResponse(String errorMessage) {
        super(true, errorMessage);
    }
}
