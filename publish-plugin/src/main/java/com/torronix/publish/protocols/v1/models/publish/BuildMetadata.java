/*
 * Build details attached to a new version request; holds only the Gradle version string.
 */
package com.torronix.publish.protocols.v1.models.publish;

public class BuildMetadata {
    private final String gradleVersion;

    public BuildMetadata(String gradleVersion) {
        this.gradleVersion = gradleVersion;
    }

    public String getGradleVersion() {
        return gradleVersion;
    }
}
