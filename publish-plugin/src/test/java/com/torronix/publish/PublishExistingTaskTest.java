/*
 * Checks that PublishExistingTask publishes files already on disk. It writes four files into the
 * folder given as fileRepository and publishes them under a plugin id that gradlePlugin does not
 * declare. It then checks activation, the stored content and the signature's type in the request.
 */
package com.torronix.publish;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class PublishExistingTaskTest extends PortalBuildTest {

    @Test
    void publishesAFolderOfBuiltFiles() throws Exception {
        Files.createDirectories(dir.resolve("built"));
        // The names follow artifactId-version plus classifier and extension, and each file's
        // content differs, so a stored copy can be matched to its source.
        for (String file : new String[]{"tool-2.0.jar", "tool-2.0-sources.jar", "tool-2.0.pom", "tool-2.0.jar.asc"}) {
            Files.writeString(dir.resolve("built").resolve(file), "content of " + file);
        }
        project(TWO_PLUGINS + """
                tasks.register('publishExisting', com.torronix.publish.PublishExistingTask) {
                    pluginId = 'com.example.tool'
                    pluginVersion = '2.0'
                    groupId = 'com.example'
                    artifactId = 'tool'
                    displayName = 'Tool'
                    tags = ['tool']
                    fileRepository = file('%s')
                }
                """.formatted(dir.resolve("built")));
        loggedIn();
        assertNull(run("publishExisting"));
        assertTrue(Files.exists(published("com.example.tool", "2.0", "activated")));
        assertEquals("content of tool-2.0-sources.jar", Files.readString(published("com.example.tool", "2.0", "tool-2.0-sources.jar")));
        // The .asc suffix on the jar's name reaches the request as the type jar.asc.
        assertTrue(request("com.example.tool", "2.0").contains("\"type\":\"jar.asc\""));
    }
}
