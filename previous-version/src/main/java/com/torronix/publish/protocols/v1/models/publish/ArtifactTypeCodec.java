/*
 * Maps Maven-style artifact type names to an extension plus optional classifier, and turns such a
 * pair back into a type string. decode accepts fixed names regardless of case, such as SOURCES or
 * SIGNATURE_JAVADOC, and otherwise parses the "extension:classifier" form that encode produces.
 * Both directions check the extension against the six entries of allowedExtensions and throw
 * IllegalArgumentException for anything else.
 */
package com.torronix.publish.protocols.v1.models.publish;

import java.util.HashSet;
import java.util.Set;

public class ArtifactTypeCodec {

    private static final Set<String> allowedExtensions = new HashSet<String>();

    static {
        allowedExtensions.add("pom");
        allowedExtensions.add("module");
        allowedExtensions.add("jar");
        allowedExtensions.add("pom.asc");
        allowedExtensions.add("module.asc");
        allowedExtensions.add("jar.asc");
    }

    public static class ArtifactType {
        public final String extension;
        public final String classifier;

        public ArtifactType(String extension, String classifier) {
            this.extension = extension;
            this.classifier = classifier;
        }
    }

    public static String encode(String extension, String classifier) {
        validateExtension(extension);

        // A null classifier yields the bare extension; an empty classifier still appends the
        // colon, giving "jar:".
        if(classifier != null)
            return extension + ":" + classifier;
        else
            return extension;
    }

    public static ArtifactType decode(String type) {
        // Upper-casing makes only the named cases case-insensitive, so "sources" decodes to jar
        // with classifier "sources"; a null type throws NullPointerException here.
        switch(type.toUpperCase()) {
            case "JAR": return new ArtifactType("jar", null);
            case "POM": return new ArtifactType("pom", null);

            case "SIGNATURE_JAR": return new ArtifactType("jar.asc", null);
            case "SIGNATURE_POM": return new ArtifactType("pom.asc", null);
            case "SIGNATURE_SOURCES": return new ArtifactType("jar.asc", "sources");
            case "SIGNATURE_JAVADOC": return new ArtifactType("jar.asc", "javadoc");
            case "SIGNATURE_GROOVYDOC": return new ArtifactType("jar.asc", "groovydoc");

            case "SOURCES": return new ArtifactType("jar", "sources");
            case "JAVADOC": return new ArtifactType("jar", "javadoc");
            case "GROOVYDOC": return new ArtifactType("jar", "groovydoc");

            default:
                // The fallback is case-sensitive because the allowed set is lower case:
                // "jar:tests" gives jar with "tests", while "JAR.ASC" is rejected.
                String[] split = type.split(":");
                validateExtension(split[0]);
                // With three or more parts, such as "jar:a:b", only the extension is kept and the
                // classifier becomes null.
                if(split.length == 2) {
                    return new ArtifactType(split[0], split[1]);
                } else {
                    return new ArtifactType(split[0], null);
                }
        }
    }

    private static void validateExtension(String extension) {
        if(!allowedExtensions.contains(extension))
            throw new IllegalArgumentException("Unsupported extension: " + extension);
    }
}
