/*
 * Contract for the data describing a new plugin version: its identity and Maven coordinates,
 * descriptive text, website and VCS links, tags, the artifacts to upload, build metadata and
 * feature compatibility. Most values come as getter and setter pairs.
 */
package com.torronix.publish.protocols.v1.models.publish;

import java.util.List;
import java.util.Map;

public interface NewVersionRequest extends PublishPluginRequestBase {

    /**
     * Redeclared from PublishPluginRequestBase so that it sits beside setPluginId.
     */
    @Override
    public String getPluginId();

    public void setPluginId(String id);

    public String getPluginVersion();

    public void setPluginVersion(String version);

    public String getDisplayName();

    public void setDisplayName(String displayName);

    public PublishMavenCoordinates getMavenCoordinates();

    public void setMavenCoordinates(PublishMavenCoordinates mavenCoordinates);

    public String getDescription();

    public void setDescription(String description);

    public String getWebSite();

    public void setWebSite(String website);

    public String getVcsUrl();

    public void setVcsUrl(String vcsUrl);

    public List<String> getTags();

    public void setTags(List<String> tags);

    public List<PublishArtifact> getArtifacts();

    public void setArtifacts(List<PublishArtifact> artifacts);

    public BuildMetadata getBuildMetadata();

    public void setBuildMetadata(BuildMetadata buildMetadata);

    public Map<String, String> getFeatureCompatibility();

    /**
     * Feature compatibility has no setter: entries are added one feature at a time and read back
     * together through getFeatureCompatibility.
     */
    public void addFeatureCompatibility(String feature, String compatibility);
}
