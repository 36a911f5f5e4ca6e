/*
 * Runs the publish plugin on a Gradle 7 host with a legacy pluginBundle block and checks how its
 * values combine with gradlePlugin's in each plugin's request. It also checks that tags for
 * plugins not declared in gradlePlugin fail the build.
 */
package com.torronix.publish;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The legacy pluginBundle block, on a Gradle 7 host.
 */
class PluginBundleTest extends PortalBuildTest {
    /**
     * runOn picks the gradle-api jar for this version, and the same string is expected as
     * gradleVersion in the request.
     */
    static final String GRADLE_7 = "7.6.4";

    @Test
    void pluginBundleConfiguresThePublication() throws Exception {
        project(TWO_PLUGINS + """
                pluginBundle {
                    website = 'https://legacy.example.com'
                    vcsUrl = 'https://legacy.example.com/repo.git'
                    description = 'From the bundle'
                    tags = ['bundle']
                    pluginTags = [greeting: ['special']]
                }
                """);
        loggedIn();
        assertNull(runOn(GRADLE_7, "publishPlugins"));
        String greeting = request("com.example.greeting", "1.0");
        // For greeting, the bundle's website wins over gradlePlugin's and its pluginTags entry
        // replaces the plugin's own tags, while the plugin's own description beats the bundle's.
        assertTrue(greeting.contains("\"webSite\":\"https://legacy.example.com\"") && greeting.contains("\"tags\":[\"special\"]")
                && greeting.contains("\"description\":\"Greets\"") && greeting.contains("\"gradleVersion\":\"7.6.4\""), greeting);
        String farewell = request("com.example.farewell", "1.0");
        // farewell declares no tags or description of its own, so the bundle's values fill them
        // in.
        assertTrue(farewell.contains("\"tags\":[\"bundle\"]") && farewell.contains("\"description\":\"From the bundle\"")
                && farewell.contains("\"vcsUrl\":\"https://legacy.example.com/repo.git\""), farewell);
    }

    @Test
    void tagsForUndeclaredPluginsAreRefused() throws Exception {
        project(TWO_PLUGINS + "pluginBundle { pluginTags = [zeta: ['z'], alpha: ['a'], greeting: ['g']] }\n");
        // greeting is declared, so only zeta and alpha are named, and they are listed in sorted
        // order, not in the map's order.
        assertTrue(runOn(GRADLE_7, "publishPlugins").contains("Tags set for undefined plugin(s): alpha, zeta"));
    }
}
