/*
 * Base for POST requests: fixes the HTTP method, parses the response body as JSON into the
 * declared response class, and sends this request object, serialized to JSON, as the body.
 */
package com.torronix.publish.protocols.v1.models;

import com.torronix.protocols.JsonService;

public abstract class ClientPostRequest<A> extends ClientRequestURL<A> {
    public final String getRequestMethod() {
        return "POST";
    }

    @Override
    public final A convertResponse(String response) {
        return JsonService.convertFromString(response, getServerResponseClass());
    }

    public final String getPostJsonString() {
        return JsonService.convertToString(this);
    }

    /**
     * Not final, so a subclass may declare a different content type for its body.
     */
    public String getContentType() {
        return "application/json; charset=utf-8";
    }

    /**
     * Rebuilds a request of the given concrete class from JSON, the reverse of getPostJsonString.
     */
    public static <T extends ClientPostRequest<?>> T convertFromJson(Class<T> clazz, String json) {
        return JsonService.convertFromString(json, clazz);
    }
}
