/*
 * Reads the publishable artifacts of the pluginMaven publication once, hashing each file. It then
 * sends one request per configured plugin, with the same coordinates and files each time. With
 * --validate-only each plugin gets a validate request and nothing is uploaded. Otherwise
 * PortalClient.publish announces, uploads and activates the version. Both kinds of request also
 * carry the configuration cache support declared in the compatibility block. describe is shared
 * with PublishExistingTask.
 */
package com.torronix.publish;

import com.torronix.publish.protocols.v1.models.publish.ArtifactTypeCodec;
import com.torronix.publish.protocols.v1.models.publish.BuildMetadata;
import com.torronix.publish.protocols.v1.models.publish.FeatureCompatibilityState;
import com.torronix.publish.protocols.v1.models.publish.NewVersionRequest;
import com.torronix.publish.protocols.v1.models.publish.PublishArtifact;
import com.torronix.publish.protocols.v1.models.publish.PublishMavenCoordinates;
import com.torronix.publish.protocols.v1.models.publish.PublishNewVersionRequest;
import com.torronix.publish.protocols.v1.models.publish.ValidateNewVersionRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.gradle.api.DefaultTask;
import org.gradle.api.file.RegularFileProperty;
import org.gradle.api.provider.Property;
import org.gradle.api.publish.PublishingExtension;
import org.gradle.api.publish.maven.MavenArtifact;
import org.gradle.api.publish.maven.internal.publication.MavenPublicationInternal;
import org.gradle.api.tasks.Input;
import org.gradle.api.tasks.Internal;
import org.gradle.api.tasks.TaskAction;
import org.gradle.api.tasks.options.Option;
import org.gradle.plugin.compatibility.CompatibilityExtension;

/**
 * Publishes each configured plugin, with the files of the {@code pluginMaven} publication, to the portal.
 */
public abstract class PublishTask extends DefaultTask {
    /**
     * Feature key under which the configuration cache state is sent.
     */
    static final String CONFIGURATION_CACHE_FEATURE = "configurationCache";

    /**
     * False unless the validate-only option is given on the command line.
     */
    private boolean validate;

    /**
     * Read only when the action runs; marked Internal, so its contents are not tracked as task
     * inputs.
     */
    @Internal
    public abstract Property<PluginsConfigurations> getConfig();

    @Input
    public abstract Property<String> getPluginPortalUrl();

    /**
     * Set when Shadow is applied: this jar, with the signatures beside it, is published in place of the plain one.
     */
    @Internal
    public abstract RegularFileProperty getShadowJar();

    @Input
    public boolean isValidate() {
        return validate;
    }

    @Option(option = "validate-only", description = "Validates the plugins with the portal without publishing them.")
    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    /**
     * Makes this task depend on the tasks that build, describe and sign the published files.
     */
    public void dependOnPublishTasks() {
        // Depends on the publication's file collection, whose build dependencies name the tasks
        // that produce the files, so it has to be called while the task is configured.
        dependsOn(publication().getPublishableArtifacts().getFiles());
    }

    @TaskAction
    public void publish() throws IOException {
        PluginsConfigurations config = getConfig().get();
        PortalClient client = PortalClient.withCredentials(getProject(), getPluginPortalUrl().get());
        MavenPublicationInternal publication = publication();
        PublishMavenCoordinates coordinates = new PublishMavenCoordinates(publication.getGroupId(), publication.getArtifactId(), publication.getVersion());
        // Collected once and shared by every plugin in the loop, since all of them ship in the
        // same publication.
        Map<PublishArtifact, File> files = artifacts(publication);
        String gradleVersion = new Config(getProject()).getGradleVersion();
        for (PluginConfiguration plugin : config.getPlugins()) {
            if (validate) {
                // Validation announces the artifacts with their hashes but uploads nothing.
                ValidateNewVersionRequest request = describe(new ValidateNewVersionRequest(), plugin, config.getWebsite(), config.getVcsUrl(), coordinates, gradleVersion);
                addFeatureCompatibility(request, plugin);
                request.setArtifacts(new ArrayList<>(files.keySet()));
                // The response is not used; send already throws when the portal marks it failed.
                client.send(request);
                getLogger().quiet("Plugin {} version {} is valid for the portal.", plugin.getId(), coordinates.getVersion());
            } else {
                PublishNewVersionRequest request = describe(new PublishNewVersionRequest(), plugin, config.getWebsite(), config.getVcsUrl(), coordinates, gradleVersion);
                addFeatureCompatibility(request, plugin);
                client.publish(request, files, getLogger());
            }
        }
    }

    /**
     * Fills what the portal is told about one plugin version, apart from its artifacts.
     */
    static <R extends NewVersionRequest> R describe(R request, PluginConfiguration plugin, String website, String vcsUrl, PublishMavenCoordinates coordinates, String gradleVersion) {
        request.setPluginId(plugin.getId());
        request.setPluginVersion(coordinates.getVersion());
        request.setDisplayName(plugin.getDisplayName());
        request.setDescription(plugin.getDescription());
        request.setWebSite(website);
        request.setVcsUrl(vcsUrl);
        request.setTags(plugin.getTags());
        request.setMavenCoordinates(coordinates);
        // The Gradle version is the only build metadata reported.
        request.setBuildMetadata(new BuildMetadata(gradleVersion));
        return request;
    }

    /**
     * The configuration cache state that the {@code compatibility} block declares for the plugin.
     */
    private void addFeatureCompatibility(NewVersionRequest request, PluginConfiguration plugin) {
        CompatibilityExtension compatibility = getProject().getExtensions().getByType(CompatibilityExtension.class);
        // Looked up by plugin name, not id; a plugin with no entry gives null.
        Boolean supported = compatibility.getConfigurationCache().getting(plugin.getName()).getOrNull();
        // For example, true gives DECLARED_SUPPORTED, false gives DECLARED_UNSUPPORTED, and no
        // entry gives UNDECLARED.
        request.addFeatureCompatibility(CONFIGURATION_CACHE_FEATURE, supported == null ? FeatureCompatibilityState.UNDECLARED
                : supported ? FeatureCompatibilityState.DECLARED_SUPPORTED : FeatureCompatibilityState.DECLARED_UNSUPPORTED);
    }

    private Map<PublishArtifact, File> artifacts(MavenPublicationInternal publication) throws IOException {
        Map<PublishArtifact, File> files = new LinkedHashMap<>();
        for (MavenArtifact artifact : publication.getPublishableArtifacts()) {
            File file = artifact.getFile();
            // The shadowed jar takes the plain jar's place, and the signature beside it the plain jar's one.
            if (getShadowJar().isPresent() && artifact.getExtension().startsWith("jar") && artifact.getClassifier() == null) {
                // With shadow jar build/libs/p-1.0-all.jar, extension jar maps to that file itself
                // and jar.asc maps to build/libs/p-1.0-all.jar.asc.
                file = new File(getShadowJar().get().getAsFile().getPath() + artifact.getExtension().substring("jar".length()));
            }
            // The type sent keeps the plain artifact's extension and null classifier, so the
            // shadowed file is announced as the main jar.
            files.put(new PublishArtifact(ArtifactTypeCodec.encode(artifact.getExtension(), artifact.getClassifier()), PortalClient.hash(file)), file);
        }
        return files;
    }

    private MavenPublicationInternal publication() {
        PublishingExtension publishing = getProject().getExtensions().getByType(PublishingExtension.class);
        // The cast gives access to getPublishableArtifacts. getByName throws if no publication of
        // that name exists.
        return (MavenPublicationInternal) publishing.getPublications().getByName(PublishPlugin.MAVEN_PUBLICATION_NAME);
    }
}
