/*
 * GET request for /api/v1/login/check/<token>, with the token URL-encoded into a single path
 * segment; the reply is parsed as LoginCheckResponse.
 */
package com.torronix.publish.protocols.v1.models.login;

import com.torronix.publish.protocols.v1.models.ClientGetRequest;

import java.util.Arrays;
import java.util.List;

public class LoginCheckRequest extends ClientGetRequest<LoginCheckResponse> {

    private final String token;

    public LoginCheckRequest(String token) {
        this.token = token;
    }

    protected List<String> getURLPathList() {
        // Encoding keeps a token that contains '/' or spaces inside one segment, since URLEncoder
        // escapes both.
        return Arrays.asList("login", "check", encode(token));
    }

    @Override
    public Class<LoginCheckResponse> getServerResponseClass() {
        return LoginCheckResponse.class;
    }
}
