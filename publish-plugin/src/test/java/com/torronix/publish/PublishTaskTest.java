/*
 * Tests the publishPlugins task against the portal server. The tests cover a full publish of both
 * plugins, signed artifacts, validate-only runs, the missing-credentials message, declared feature
 * compatibility and the jar built by the shadow plugin. Each test logs in first when it needs
 * keys, and reads the stored files through the base class helpers.
 */
package com.torronix.publish;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;

class PublishTaskTest extends PortalBuildTest {
    /**
     * The signing plugin gets an ASCII-armoured key from test resources with passphrase test, so
     * every publication gains .asc files; the path is absolute because file() in the script
     * resolves against the project folder.
     */
    static final String SIGNING = "apply plugin: 'signing'\nsigning { useInMemoryPgpKeys(file('"
            + Path.of("src/test/resources/signing-key.asc").toAbsolutePath() + "').text, 'test') }\n";

    @Test
    void publishesEveryPluginWithItsFilesAndActivatesIt() throws Exception {
        project(TWO_PLUGINS);
        loggedIn();
        assertNull(run("publishPlugins"));
        for (String id : new String[]{"com.example.greeting", "com.example.farewell"}) {
            assertTrue(Files.exists(published(id, "1.0", "activated")));
            // The names come from the project folder name, project, and version 1.0; both plugins
            // share one jar and pom, so each gets the same set.
            for (String file : new String[]{"project-1.0.jar", "project-1.0-sources.jar", "project-1.0-javadoc.jar", "project-1.0.pom", "project-1.0.module"}) {
                assertTrue(Files.exists(published(id, "1.0", file)), file);
            }
        }
        String request = request("com.example.greeting", "1.0");
        // 8.10 is the host's default Gradle version, and the last value is the Maven coordinates
        // block of the request.
        for (String value : new String[]{"\"displayName\":\"Greeting\"", "\"description\":\"Greets\"", "\"webSite\":\"https://example.com\"",
                "\"vcsUrl\":\"https://example.com/repo.git\"", "\"tags\":[\"hello\"]", "\"gradleVersion\":\"8.10\"",
                "{\"groupId\":\"com.example\",\"artifactId\":\"project\",\"version\":\"1.0\"}"}) {
            assertTrue(request.contains(value), value);
        }
        // The portal refuses a version it has published; its message reaches the user.
        assertTrue(run("publishPlugins").contains("Version 1.0 of com.example.farewell is already published."));
    }

    @Test
    void signedPublicationsArePublishedWithTheirSignatures() throws Exception {
        project(TWO_PLUGINS + SIGNING);
        loggedIn();
        assertNull(run("publishPlugins"));
        // Each listed signature must start with the PGP armour header; the javadoc jar's signature
        // is not checked.
        for (String file : new String[]{"project-1.0.jar.asc", "project-1.0-sources.jar.asc", "project-1.0.pom.asc", "project-1.0.module.asc"}) {
            assertTrue(Files.readString(published("com.example.greeting", "1.0", file)).startsWith("-----BEGIN PGP SIGNATURE-----"), file);
        }
    }

    @Test
    void validateOnlyAsksThePortalAndUploadsNothing() throws Exception {
        project(TWO_PLUGINS);
        loggedIn();
        assertNull(run("publishPlugins", "--validate-only"));
        // Resolving an empty name gives the version folder itself, so its absence means nothing at
        // all was stored for greeting.
        assertFalse(Files.exists(published("com.example.greeting", "1.0", "")));
        // An id without a dot is the invalid case, and here validation is switched on in the
        // script instead of on the command line.
        project(TWO_PLUGINS.replace("'com.example.farewell'", "'farewell'") + "publishPlugins { validate = true }\n");
        assertTrue(run("publishPlugins").contains("Invalid plugin id: farewell"));
    }

    @Test
    void failsWithoutCredentialsNamingWhatToSet() throws Exception {
        project(TWO_PLUGINS);
        String failure = run("publishPlugins");
        for (String name : new String[]{"gradle.publish.key", "gradle.publish.secret", "GRADLE_PUBLISH_KEY", "GRADLE_PUBLISH_SECRET"}) {
            assertTrue(failure.contains(name), name);
        }
    }

    @Test
    void declaredFeatureCompatibilityReachesThePortal() throws Exception {
        project(TWO_PLUGINS + "compatibility { configurationCache.put('greeting', true) }\n");
        loggedIn();
        assertNull(run("publishPlugins"));
        // Only greeting declares configuration cache support, and farewell still carries the
        // feature with the value UNDECLARED instead of leaving it out.
        assertTrue(request("com.example.greeting", "1.0").contains("\"featureCompatibility\":{\"configurationCache\":\"DECLARED_SUPPORTED\"}"));
        assertTrue(request("com.example.farewell", "1.0").contains("\"featureCompatibility\":{\"configurationCache\":\"UNDECLARED\"}"));
    }

    @Test
    void withShadowTheShadowedJarIsPublishedWithItsSignature() throws Exception {
        // A jar holding one empty marker entry becomes an implementation dependency, so the
        // shadowed jar has something to merge in.
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(dir.resolve("dependency.jar")))) {
            jar.putNextEntry(new JarEntry("dependency/marker.txt"));
        }
        project(TWO_PLUGINS + SIGNING + "apply plugin: 'com.gradleup.shadow'\ndependencies { implementation files('" + dir.resolve("dependency.jar") + "') }\n");
        loggedIn();
        assertNull(run("publishPlugins"));
        // The marker inside the published main jar shows that the shadowed jar, not the plain one,
        // was uploaded.
        try (JarFile jar = new JarFile(published("com.example.greeting", "1.0", "project-1.0.jar").toFile())) {
            assertNotNull(jar.getEntry("dependency/marker.txt"));
        }
        // The signature published beside the jar is the shadowed jar's, as the build wrote it.
        assertEquals(-1, Files.mismatch(published("com.example.greeting", "1.0", "project-1.0.jar.asc"), dir.resolve("project/build/libs/project-1.0-all.jar.asc")));
    }
}
