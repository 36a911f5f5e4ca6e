package com.torronix.publish;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The legacy {@code pluginBundle} block, registered on Gradle older than 8.0.
 */
public class PluginBundleExtension {
    private String website;
    private String vcsUrl;
    private String description;
    private Collection<String> tags = new ArrayList<>();
    private Map<String, Collection<String>> pluginTags = new LinkedHashMap<>();

    /**
     * True when the build set nothing here, so {@code gradlePlugin} configures the publication.
     */
    public boolean isEmpty() {
        return website == null && vcsUrl == null && description == null && tags.isEmpty() && pluginTags.isEmpty();
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getVcsUrl() {
        return vcsUrl;
    }

    public void setVcsUrl(String vcsUrl) {
        this.vcsUrl = vcsUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Collection<String> getTags() {
        return tags;
    }

    public void setTags(Collection<String> tags) {
        this.tags = tags;
    }

    /**
     * Tags per plugin name; a plugin without an entry takes the bundle's tags.
     */
    public Map<String, Collection<String>> getPluginTags() {
        return pluginTags;
    }

    public void setPluginTags(Map<String, Collection<String>> pluginTags) {
        this.pluginTags = pluginTags;
    }
}
