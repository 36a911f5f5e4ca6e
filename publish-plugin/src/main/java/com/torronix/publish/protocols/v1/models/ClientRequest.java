/*
 * Contract shared by requests: HTTP method, expected response type and body parsing, plus the name
 * of the plugin version header.
 */
package com.torronix.publish.protocols.v1.models;

public interface ClientRequest<A> {

    String PUBLISH_PLUGIN_VERSION_HEADER_NAME = "Gradle-Publish-Plugin-Version";

    public String getRequestMethod();

    public Class<A> getServerResponseClass();

    public A convertResponse(String response);
}
