/*
 * Checks what applying the plugin does to a project: the plugins and tasks it adds, the
 * dependencies of publishPlugins, and two settings that make the build fail.
 */
package com.torronix.publish;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class PublishPluginTest extends PortalBuildTest {

    @Test
    void applyingByIdRegistersTheTasksAndWiresThemAfterEvaluation() throws Exception {
        // The asserts run inside a task action, after the project has been evaluated, so they see
        // wiring made after evaluation; a failing assert turns into a failure message instead of
        // null.
        project(TWO_PLUGINS + """
                tasks.register('facts') {
                    doLast {
                        assert ['java', 'java-gradle-plugin', 'maven-publish'].every { plugins.hasPlugin(it) }
                        assert tasks.publishPlugins.group == 'Plugin Portal' && tasks.login.group == 'Plugin Portal'
                        def dependencies = tasks.publishPlugins.taskDependencies.getDependencies(tasks.publishPlugins)*.name
                        assert dependencies.containsAll(['assemble', 'javadocJar', 'sourcesJar', 'generatePomFileForPluginMavenPublication'])
                    }
                }
                """);
        assertNull(run("facts"));
    }

    @Test
    void turningAutomatedPublishingOffFails() throws Exception {
        project(TWO_PLUGINS + "gradlePlugin { automatedPublishing = false }\n");
        // The named task hardly matters; the expected message comes from setting
        // automatedPublishing to false.
        assertTrue(run("help").contains("non-automatic publishing is not allowed anymore"));
    }

    @Test
    void resolvingAVulnerableLog4jFailsTheBuild() throws Exception {
        String build = TWO_PLUGINS + """
                repositories { maven { url = '%s' } }
                configurations { log4j }
                dependencies { log4j 'org.apache.logging.log4j:log4j-core:%s' }
                tasks.register('resolveLogging') { doLast { configurations.log4j.resolve() } }
                """;
        // A local Maven repository in test resources, found relative to the working folder and
        // passed as a URI because the url setting takes one.
        String repository = Path.of("src/test/resources/log4j-repo").toUri().toString();
        // The same build.gradle is rewritten with 2.17.0, which must be refused, and then 2.17.1,
        // which must resolve, so these two versions are the expected boundary.
        project(build.formatted(repository, "2.17.0"));
        assertTrue(run("resolveLogging").contains("Cannot publish a plugin which resolves a vulnerable Log4j version"));
        project(build.formatted(repository, "2.17.1"));
        assertNull(run("resolveLogging"));
    }
}
