/*
 * Pairs an artifact type with its hash; encode joins them as "type|hash", so type "pom" with hash
 * "ab12" gives "pom|ab12".
 */
package com.torronix.publish.protocols.v1.models.publish;

/**
 * A single artifact to include for a new version.
 */
public class PublishArtifact {
    private final String hash;
    private final String type;

    public PublishArtifact(String type, String hash) {
        this.type = type;
        this.hash = hash;
    }

    public String getHash() {
        return hash;
    }

    public String getType() { return type; }

    public String encode() {
        return type + "|" + hash;
    }
}
