/*
 * Runs a browser-approved login against the portal. One init request returns an approval URL and a
 * check request. The task shows the URL and re-sends the check request at a fixed interval until
 * the portal reports completion or the configured wait runs out. On completion the returned key
 * and secret are merged into the properties file. PortalClient.withCredentials then finds them
 * there as the gradle.publish.key and gradle.publish.secret project properties.
 */
package com.torronix.publish;

import com.torronix.publish.protocols.v1.models.login.LoginCheckRequest;
import com.torronix.publish.protocols.v1.models.login.LoginCheckResponse;
import com.torronix.publish.protocols.v1.models.login.LoginInitRequest;
import com.torronix.publish.protocols.v1.models.login.LoginInitResponse;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.gradle.api.DefaultTask;
import org.gradle.api.GradleException;
import org.gradle.api.file.RegularFileProperty;
import org.gradle.api.provider.Property;
import org.gradle.api.tasks.Input;
import org.gradle.api.tasks.Internal;
import org.gradle.api.tasks.TaskAction;

/**
 * Logs this machine in to the portal: the user approves the login in a browser, and the issued key
 * and secret are written to the Gradle user home's gradle.properties.
 */
public abstract class LoginTask extends DefaultTask {

    @Internal
    public abstract RegularFileProperty getGradleHomeProperties();

    @Input
    public abstract Property<String> getPluginPortalUrl();

    @TaskAction
    public void login() throws Exception {
        Config config = new Config(getProject());
        // The client is built without credentials, since this user has none yet; PortalClient.send
        // only signs requests of the PublishPluginRequestBase type.
        PortalClient client = new PortalClient(getPluginPortalUrl().get(), null, null);
        // Identifies the machine to the portal as user@host, for example dev@buildbox.
        LoginInitResponse init = client.send(new LoginInitRequest(System.getProperty("user.name") + "@" + InetAddress.getLocalHost().getHostName()));
        File propertiesFile = getGradleHomeProperties().get().getAsFile();
        getLogger().quiet("To add your publishing API keys to {}, open the following URL in your browser:\n\n    {}\n", propertiesFile, init.getValidateUrl());

        LoginCheckRequest check = init.getNextRequest();
        // The deadline is fixed before the first sleep, so the sleep intervals count toward the
        // total wait.
        long deadline = System.currentTimeMillis() + config.loginMaxWait();
        while (System.currentTimeMillis() < deadline) {
            // Sleeps before each check, so the first check comes one interval after the URL is
            // shown. If the deadline passes without completion, the loop ends and falls through to
            // the exception.
            Thread.sleep(config.loginSleepInterval());
            LoginCheckResponse response = client.send(check);
            if (response.isCompleted()) {
                writeKeys(propertiesFile, response.getKey(), response.getSecret());
                getLogger().quiet(response.getSuccessMessage());
                return;
            }
        }
        throw new GradleException("The login was not approved within " + config.loginMaxWait() + " ms.");
    }

    /**
     * Replaces the key and secret lines and keeps every other line of the file.
     */
    private static void writeKeys(File file, String key, String secret) throws Exception {
        List<String> lines = file.exists() ? Files.readAllLines(file.toPath()) : new ArrayList<>();
        // Drops earlier key and secret lines, so repeated logins leave exactly one pair; only
        // lines starting with the exact name followed by '=' are removed.
        lines.removeIf(line -> line.startsWith(PortalClient.KEY_PROPERTY + "=") || line.startsWith(PortalClient.SECRET_PROPERTY + "="));
        lines.add(PortalClient.KEY_PROPERTY + "=" + key);
        lines.add(PortalClient.SECRET_PROPERTY + "=" + secret);
        // Creates the Gradle user home directory if it is missing, so the write below can create
        // the file on a fresh machine.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), lines);
    }
}
