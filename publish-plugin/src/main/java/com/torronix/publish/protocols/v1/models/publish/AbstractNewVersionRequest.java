/*
 * Holds the description of a plugin version in plain mutable fields, which form the request
 * payload. Subclasses supply only the action segment and the response type. Callers fill the
 * fields before PortalClient sends the request: PublishTask.describe first, then setArtifacts and
 * addFeatureCompatibility. The URL path is the fixed publish/versions prefix, then the action,
 * then the encoded plugin id.
 */
package com.torronix.publish.protocols.v1.models.publish;

import com.torronix.publish.protocols.v1.models.ClientPostRequest;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The new-version payload shared by the publish and the validate request; they differ only in path
 * and response.
 */
public abstract class AbstractNewVersionRequest<A> extends ClientPostRequest<A> implements NewVersionRequest {
    private String pluginId;
    private String pluginVersion;
    private String displayName;
    private PublishMavenCoordinates mavenCoordinates;
    private String description;
    private String webSite;
    private String vcsUrl;
    private List<String> tags;
    private List<PublishArtifact> artifacts;
    private BuildMetadata buildMetadata;
    /**
     * Starts empty and keeps insertion order, so features are sent in the order added; adding the
     * same feature again replaces its state.
     */
    private Map<String, String> featureCompatibility = new LinkedHashMap<>();

    /**
     * The path segment that tells the two requests apart.
     */
    protected abstract String getAction();

    @Override
    protected List<String> getURLPathList() {
        // For action validate the path segments are publish, versions, validate and the encoded
        // plugin id. pluginId is read here, so setPluginId must be called before the URL is built.
        return Arrays.asList("publish", "versions", getAction(), encode(pluginId));
    }

    @Override
    public String getPluginId() {
        return pluginId;
    }

    @Override
    public void setPluginId(String id) {
        this.pluginId = id;
    }

    @Override
    public String getPluginVersion() {
        return pluginVersion;
    }

    @Override
    public void setPluginVersion(String version) {
        this.pluginVersion = version;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public PublishMavenCoordinates getMavenCoordinates() {
        return mavenCoordinates;
    }

    @Override
    public void setMavenCoordinates(PublishMavenCoordinates mavenCoordinates) {
        this.mavenCoordinates = mavenCoordinates;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getWebSite() {
        return webSite;
    }

    @Override
    public void setWebSite(String website) {
        this.webSite = website;
    }

    @Override
    public String getVcsUrl() {
        return vcsUrl;
    }

    @Override
    public void setVcsUrl(String vcsUrl) {
        this.vcsUrl = vcsUrl;
    }

    @Override
    public List<String> getTags() {
        return tags;
    }

    @Override
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    @Override
    public List<PublishArtifact> getArtifacts() {
        return artifacts;
    }

    @Override
    public void setArtifacts(List<PublishArtifact> artifacts) {
        // Stored as given; PortalClient.publish and PublishTask pass fresh lists built from their
        // artifact maps.
        this.artifacts = artifacts;
    }

    @Override
    public BuildMetadata getBuildMetadata() {
        return buildMetadata;
    }

    @Override
    public void setBuildMetadata(BuildMetadata buildMetadata) {
        this.buildMetadata = buildMetadata;
    }

    @Override
    public Map<String, String> getFeatureCompatibility() {
        return featureCompatibility;
    }

    @Override
    public void addFeatureCompatibility(String feature, String compatibility) {
        featureCompatibility.put(feature, compatibility);
    }
}
