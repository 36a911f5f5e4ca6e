/*
 * GET request for /api/v1/login/init/<name>, with the name URL-encoded into one path segment; the
 * reply is parsed as LoginInitResponse.
 */
package com.torronix.publish.protocols.v1.models.login;

import com.torronix.publish.protocols.v1.models.ClientGetRequest;

import java.util.Arrays;
import java.util.List;

public class LoginInitRequest extends ClientGetRequest<LoginInitResponse> {

    private final String name;

    public LoginInitRequest(String name) {
        this.name = name;
    }

    @Override
    public Class<LoginInitResponse> getServerResponseClass() {
        return LoginInitResponse.class;
    }

    @Override
    public List<String> getURLPathList() {
        return Arrays.asList("login", "init", encode(name));
    }
}
