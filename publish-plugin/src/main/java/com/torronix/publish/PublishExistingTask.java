/*
 * Publishes one plugin version without building it. Each file in the configured folder becomes an
 * artifact. Its type comes from the part of the name after the artifactId-version prefix, and its
 * hash from the file contents. The plugin description comes from the task's own properties.
 * PublishTask.describe fills the request, and PortalClient.publish announces, uploads and
 * activates it. Unlike PublishTask, it adds no feature compatibility.
 */
package com.torronix.publish;

import com.torronix.publish.protocols.v1.models.publish.ArtifactTypeCodec;
import com.torronix.publish.protocols.v1.models.publish.PublishArtifact;
import com.torronix.publish.protocols.v1.models.publish.PublishMavenCoordinates;
import com.torronix.publish.protocols.v1.models.publish.PublishNewVersionRequest;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.gradle.api.DefaultTask;
import org.gradle.api.GradleException;
import org.gradle.api.file.DirectoryProperty;
import org.gradle.api.provider.ListProperty;
import org.gradle.api.provider.Property;
import org.gradle.api.tasks.Input;
import org.gradle.api.tasks.InputDirectory;
import org.gradle.api.tasks.Optional;
import org.gradle.api.tasks.TaskAction;

/**
 * Publishes a plugin version whose files already exist, built earlier or elsewhere, from the folder
 * that holds them. Each file is named as Maven names it, {@code <artifactId>-<version>[-<classifier>].<extension>}.
 */
public abstract class PublishExistingTask extends DefaultTask {

    @Input
    public abstract Property<String> getPluginPortalUrl();

    @Input
    public abstract Property<String> getPluginId();

    @Input
    public abstract Property<String> getPluginVersion();

    @Input
    public abstract Property<String> getGroupId();

    @Input
    public abstract Property<String> getArtifactId();

    @Input
    public abstract Property<String> getDisplayName();

    @Input
    @Optional
    public abstract Property<String> getPluginDescription();

    @Input
    @Optional
    public abstract Property<String> getWebsite();

    @Input
    @Optional
    public abstract Property<String> getVcsUrl();

    @Input
    public abstract ListProperty<String> getTags();

    @InputDirectory
    public abstract DirectoryProperty getFileRepository();

    @TaskAction
    public void publish() throws IOException {
        PortalClient client = PortalClient.withCredentials(getProject(), getPluginPortalUrl().get());
        // The plugin id serves as the name too, and no implementation class is sent.
        PluginConfiguration plugin = new PluginConfiguration(getPluginId().get(), getPluginId().get(), getDisplayName().get(),
                getPluginDescription().getOrNull(), null, getTags().get());
        PublishMavenCoordinates coordinates = new PublishMavenCoordinates(getGroupId().get(), getArtifactId().get(), getPluginVersion().get());
        PublishNewVersionRequest request = PublishTask.describe(new PublishNewVersionRequest(), plugin, getWebsite().getOrNull(),
                getVcsUrl().getOrNull(), coordinates, new Config(getProject()).getGradleVersion());
        // For artifactId my-plugin and version 1.0 the prefix is my-plugin-1.0.
        client.publish(request, artifacts(coordinates.getArtifactId() + "-" + coordinates.getVersion()), getLogger());
    }

    private Map<PublishArtifact, File> artifacts(String prefix) throws IOException {
        Map<PublishArtifact, File> files = new LinkedHashMap<>();
        File[] found = getFileRepository().get().getAsFile().listFiles();
        // Sorting by path gives the artifacts, and so the request, the same order on every run,
        // whatever order listFiles returns.
        Arrays.sort(found);
        for (File file : found) {
            String name = file.getName();
            // Every file in the folder must match the prefix. A stray file fails the task before
            // any request is sent, since the artifacts are collected before publish is called.
            if (!name.startsWith(prefix + ".") && !name.startsWith(prefix + "-")) {
                throw new GradleException(file + " is not named " + prefix + "[-<classifier>].<extension>");
            }
            // For my-plugin-1.0-sources.jar, rest is -sources.jar, which yields classifier sources
            // and rest .jar. For my-plugin-1.0.pom, rest is .pom and there is no classifier.
            String rest = name.substring(prefix.length());
            String classifier = null;
            if (rest.startsWith("-")) {
                // The classifier runs to the first dot after the prefix, so
                // my-plugin-1.0-javadoc.jar.asc gives classifier javadoc and extension jar.asc.
                classifier = rest.substring(1, rest.indexOf('.'));
                rest = rest.substring(rest.indexOf('.'));
            }
            // substring(1) drops the leading dot, and ArtifactTypeCodec combines the remaining
            // extension with the classifier into the artifact type.
            files.put(new PublishArtifact(ArtifactTypeCodec.encode(rest.substring(1), classifier), PortalClient.hash(file)), file);
        }
        return files;
    }
}
