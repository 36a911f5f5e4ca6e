package com.torronix.publish;

import com.torronix.publish.protocols.v1.models.login.LoginCheckResponse;
import com.torronix.publish.protocols.v1.models.login.LoginInitResponse;
import com.torronix.publish.protocols.v1.models.login.LoginInitRequest;
import com.torronix.stubs.host.GradleHost;
import com.torronix.stubs.portal.PortalServer;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs plugin projects on the Gradle host against a fresh portal stand-in, whose URL reaches the
 * plugin through the {@code gradle.portal.url} system property.
 */
abstract class PortalBuildTest {
    /**
     * A project with two plugins, described in {@code gradlePlugin}.
     */
    static final String TWO_PLUGINS = """
            apply plugin: 'com.torronix.publish'
            group = 'com.example'
            version = '1.0'
            gradlePlugin {
                website = 'https://example.com'
                vcsUrl = 'https://example.com/repo.git'
                plugins {
                    greeting {
                        id = 'com.example.greeting'
                        implementationClass = 'com.example.Greeting'
                        displayName = 'Greeting'
                        description = 'Greets'
                        tags.set(['hello'])
                    }
                    farewell {
                        id = 'com.example.farewell'
                        implementationClass = 'com.example.Farewell'
                        displayName = 'Farewell'
                    }
                }
            }
            """;

    @TempDir
    Path dir;
    PortalServer portal;

    @BeforeEach
    void startPortal() throws IOException {
        portal = new PortalServer(0, dir.resolve("portal").toFile());
        System.setProperty("gradle.portal.url", portal.getUrl());
    }

    @AfterEach
    void stopPortal() {
        portal.stop();
    }

    Path project(String buildScript) throws IOException {
        Files.createDirectories(dir.resolve("project"));
        Files.writeString(dir.resolve("project/build.gradle"), buildScript);
        return dir.resolve("project");
    }

    /**
     * Runs the tasks on the given Gradle version and returns the messages of the failure and its
     * causes, or null when the build succeeded.
     */
    String runOn(String gradleVersion, String... tasks) throws Exception {
        Throwable failure = GradleHost.run(dir.resolve("project").toFile(), dir.resolve("home").toFile(), gradleVersion, tasks);
        StringBuilder messages = failure == null ? null : new StringBuilder();
        for (Throwable cause = failure; cause != null; cause = cause.getCause()) {
            messages.append(cause.getMessage()).append('\n');
        }
        return messages == null ? null : messages.toString();
    }

    String run(String... tasks) throws Exception {
        return runOn(GradleHost.DEFAULT_VERSION, tasks);
    }

    /**
     * Logs in to the portal as a user does, and keeps the keys where the login task writes them.
     */
    void loggedIn() throws Exception {
        PortalClient client = new PortalClient(portal.getUrl(), null, null);
        LoginInitResponse login = client.send(new LoginInitRequest("tester"));
        new URL(login.getValidateUrl()).openStream().close();
        LoginCheckResponse keys = client.send(login.getNextRequest());
        Files.createDirectories(dir.resolve("home"));
        Files.writeString(dir.resolve("home/gradle.properties"),
                PortalClient.KEY_PROPERTY + "=" + keys.getKey() + "\n" + PortalClient.SECRET_PROPERTY + "=" + keys.getSecret() + "\n");
    }

    /**
     * A file of a plugin version as the portal stand-in stores it.
     */
    Path published(String pluginId, String version, String file) {
        return dir.resolve("portal").resolve(pluginId).resolve(version).resolve(file);
    }

    String request(String pluginId, String version) throws IOException {
        return Files.readString(published(pluginId, version, "request.json"));
    }
}
