/*
 * Converts artifact types between a structured form, an extension plus an optional classifier, and
 * a string, accepting only a fixed set of extensions. encode writes "extension" or
 * "extension:classifier"; decode also accepts named constants in any letter case, then falls back
 * to parsing the colon form. Both reject an unknown extension with IllegalArgumentException.
 */
package com.torronix.publish.protocols.v1.models.publish;

import java.util.HashSet;
import java.util.Set;

public class ArtifactTypeCodec {
    /**
     * Artifact extensions accepted when encoding or decoding artifact types
     */
    private static final Set<String> allowedExtensions = new HashSet<>();
    static {
        // Plain artifacts; each one has matching .asc, .sigstore and .sigstore.json variants
        // below.
        allowedExtensions.add("pom");
        allowedExtensions.add("module");
        allowedExtensions.add("jar");

        allowedExtensions.add("pom.asc");
        allowedExtensions.add("module.asc");
        allowedExtensions.add("jar.asc");

        allowedExtensions.add("pom.sigstore");
        allowedExtensions.add("module.sigstore");
        allowedExtensions.add("jar.sigstore");

        allowedExtensions.add("pom.sigstore.json");
        allowedExtensions.add("module.sigstore.json");
        allowedExtensions.add("jar.sigstore.json");
    }

    /**
     * Immutable pair returned by decode; classifier is null when none is given.
     */
    public static class ArtifactType {
        public final String extension;
        public final String classifier;

        public ArtifactType(String extension, String classifier) {
            this.extension = extension;
            this.classifier = classifier;
        }
    }

    /**
     * Validates before building: encode("jar", "sources") gives "jar:sources", encode("pom", null)
     * gives "pom", and encode("war", null) throws. The classifier itself is not checked.
     */
    public static String encode(String extension, String classifier) {
        validateExtension(extension);
        if (classifier != null) {
            return extension + ":" + classifier;
        } else {
            return extension;
        }
    }

    public static ArtifactType decode(String encoded) {
        // Upper-casing makes the named constants case-insensitive, so "jar" and "Jar" both match
        // JAR; a null input throws NullPointerException here.
        switch (encoded.toUpperCase()) {
            case "JAR":
                return new ArtifactType("jar", null);
            case "POM":
                return new ArtifactType("pom", null);
            // The named signature constants map to the .asc extension, adding a sources, javadoc
            // or groovydoc classifier where the name has one.
            case "SIGNATURE_JAR":
                return new ArtifactType("jar.asc", null);
            case "SIGNATURE_POM":
                return new ArtifactType("pom.asc", null);
            case "SIGNATURE_SOURCES":
                return new ArtifactType("jar.asc", "sources");
            case "SIGNATURE_JAVADOC":
                return new ArtifactType("jar.asc", "javadoc");
            case "SIGNATURE_GROOVYDOC":
                return new ArtifactType("jar.asc", "groovydoc");
            case "SOURCES":
                return new ArtifactType("jar", "sources");
            case "JAVADOC":
                return new ArtifactType("jar", "javadoc");
            case "GROOVYDOC":
                return new ArtifactType("jar", "groovydoc");
            // The fallback uses the original letter case, so "JAR.ASC" fails validation while
            // "jar.asc" is accepted.
            default:
                // Parse the "extension[:classifier]" format
                String[] split = encoded.split(":");
                // split drops trailing empty parts, so "jar:" yields ("jar", null), while "" and
                // ":sources" leave an empty extension and are rejected.
                validateExtension(split[0]);
                // Exactly two parts give a classifier; three or more, as in "jar:a:b", keep only
                // the extension.
                if (split.length == 2) {
                    return new ArtifactType(split[0], split[1]);
                } else {
                    return new ArtifactType(split[0], null);
                }
        }
    }

    /**
     * Exact, case-sensitive match against the set; null is not in it, so a null extension also
     * throws.
     */
    private static void validateExtension(String extension) {
        if (!allowedExtensions.contains(extension)) {
            throw new IllegalArgumentException("Unsupported extension: " + extension);
        }
    }
}
