/*
 * Reply to a new version submission that carries either the plugin id, version, a map of publish
 * targets and an optional warning, or a failure message; on success it yields the
 * PublishActivateRequest that follows.
 */
package com.torronix.publish.protocols.v1.models.publish;

import com.torronix.publish.protocols.v1.models.AuthenticatedResponse;
import com.torronix.publish.protocols.v1.models.ServerResponse;

import java.util.Map;

/**
 * Response for a NewVersionRequest
 */
public class PublishNewVersionResponse extends ServerResponse<PublishActivateRequest> implements AuthenticatedResponse {

    private final String pluginId;
    private final String version;
    private final Map<String, String> publishTo;
    private final String warningMessage;
    private final Boolean warning;

    public PublishNewVersionResponse(String pluginId, String version, Map<String, String> publishTo, String warningMessage) {
        super(false, null);
        this.pluginId = pluginId;
        this.version = version;
        this.publishTo = publishTo;
        this.warningMessage = warningMessage;
        // The warning flag is derived rather than passed in: any non-null message, even an empty
        // one, sets it.
        this.warning = warningMessage != null;
    }

    public PublishNewVersionResponse(String errorMessage) {
        super(true, errorMessage);

        this.pluginId = null;
        this.version = null;
        this.publishTo = null;
        this.warningMessage = null;
        // Failure form: every field is null and no warning is raised.
        this.warning = false;
    }

    @Override
    public PublishActivateRequest getNextRequest() {
        // There is no follow-up for a failed reply or one without a plugin id; otherwise the id
        // and version become an activation request, even if the version is null.
        if(pluginId == null || hasFailed()) {
            return null;
        }

        return new PublishActivateRequest(pluginId, version);
    }

    public String getPluginId() {
        return pluginId;
    }

    public String getVersion() {
        return version;
    }

    public Map<String, String> getPublishTo() {
        return publishTo;
    }

    public String getWarningMessage() {
        return warningMessage;
    }

    public Boolean hasWarning() {
        return warning;
    }
}
