/*
 * Base for PUT requests: fixes the HTTP method and parses the response body as JSON into the
 * subclass's declared response class.
 */
package com.torronix.publish.protocols.v1.models;

import com.torronix.protocols.JsonService;

public abstract class ClientPutRequest<A> extends ClientRequestURL<A> {
    public final String getRequestMethod() {
        return "PUT";
    }

    @Override
    public final A convertResponse(String response) {
        return JsonService.convertFromString(response, getServerResponseClass());
    }
}
