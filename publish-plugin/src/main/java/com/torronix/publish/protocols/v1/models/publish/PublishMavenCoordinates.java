/*
 * Holds the group, artifact and version in final fields. PublishExistingTask joins artifactId and
 * version into the file-name prefix. PublishTask.describe sends the version as the plugin version
 * too.
 */
package com.torronix.publish.protocols.v1.models.publish;

/**
 * Maven coordinates under which a new plugin version is published.
 */
public class PublishMavenCoordinates {
    private final String groupId;
    private final String artifactId;
    private final String version;

    public PublishMavenCoordinates(String groupId, String artifactId, String version) {
        this.groupId = groupId;
        this.artifactId = artifactId;
        this.version = version;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getArtifactId() {
        return artifactId;
    }

    public String getVersion() {
        return version;
    }
}
