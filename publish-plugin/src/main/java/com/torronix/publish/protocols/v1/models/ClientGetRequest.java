/*
 * Base for GET requests: fixes the HTTP method and parses the response body as JSON into the
 * subclass's declared response class.
 */
package com.torronix.publish.protocols.v1.models;

import com.torronix.protocols.JsonService;

public abstract class ClientGetRequest<A> extends ClientRequestURL<A> {
    public final String getRequestMethod() {
        return "GET";
    }

    @Override
    public final A convertResponse(String response) {
        return JsonService.convertFromString(response, getServerResponseClass());
    }
}
