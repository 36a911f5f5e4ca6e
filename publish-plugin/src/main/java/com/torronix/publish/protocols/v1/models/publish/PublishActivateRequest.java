/*
 * POST request that activates a plugin version: the plugin id and version become encoded path
 * segments, and the reply is parsed as PublishActivateResponse.
 */
package com.torronix.publish.protocols.v1.models.publish;

import com.torronix.publish.protocols.v1.models.ClientPostRequest;

import java.util.Arrays;
import java.util.List;

/**
 * Request to activate a published plugin version on the plugin portal
 */
public class PublishActivateRequest extends ClientPostRequest<PublishActivateResponse> implements PublishPluginRequestBase {
    private final String pluginId;
    private final String version;

    public PublishActivateRequest(String pluginId, String version) {
        this.pluginId = pluginId;
        this.version = version;
    }


    @Override
    public String getPluginId() {
        return pluginId;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public Class<PublishActivateResponse> getServerResponseClass() {
        return PublishActivateResponse.class;
    }

    @Override
    protected List<String> getURLPathList() {
        // For id "my.plugin" and version "1.0 beta" the path is
        // /api/v1/publish/versions/activate/my.plugin/1.0%20beta, the dot left as is and the space
        // escaped.
        return Arrays.asList("publish", "versions", "activate", encode(pluginId), encode(version));
    }
}
