/*
 * Maps an artifact's file extension and optional classifier to one of a fixed set of artifact
 * kinds, storing a missing classifier as an empty string and reporting it back as null.
 */
package com.torronix.publish.protocols.v1.models.publish;

public enum ArtifactType {
    JAR("jar"),
    POM("pom"),
    SOURCES("jar", "sources"),
    JAVADOC("jar", "javadoc"),
    GROOVYDOC("jar", "groovydoc");

    private final String extension;
    private final String classifier;

    ArtifactType(String extension, String classifier) {
        this.extension = extension;
        this.classifier = classifier;
    }

    ArtifactType(String extension) {
        this(extension, "");
    }

    public static ArtifactType find(String extension, String classifier) {
        // A null classifier is matched as empty, so find("jar", null) returns JAR; an unmatched
        // pair returns null.
        if (classifier == null) {
            classifier = "";
        }
        for (ArtifactType type : ArtifactType.values()) {
            if (type.extension.equals(extension) && type.classifier.equals(classifier)) {
                return type;
            }
        }
        return null;
    }

    public String getExtension() {
        return extension;
    }

    public String getClassifier() {
        return classifier.isEmpty() ? null : classifier;
    }
}
