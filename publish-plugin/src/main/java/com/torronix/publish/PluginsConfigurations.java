/*
 * Bundles the project-wide website and vcs URL with one PluginConfiguration per declared plugin,
 * and PublishTask sends them for every plugin. The second constructor builds it from the
 * gradlePlugin extension. The first takes ready values, so other sources can fill it.
 */
package com.torronix.publish;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.gradle.plugin.devel.GradlePluginDevelopmentExtension;

/**
 * The website, vcs URL and plugins that publishPlugins sends, from {@code gradlePlugin} or from the
 * legacy {@code pluginBundle} block.
 */
public class PluginsConfigurations {
    private final String website;
    private final String vcsUrl;
    private final List<PluginConfiguration> plugins;

    public PluginsConfigurations(String website, String vcsUrl, List<PluginConfiguration> plugins) {
        this.website = website;
        this.vcsUrl = vcsUrl;
        this.plugins = plugins;
    }

    public PluginsConfigurations(GradlePluginDevelopmentExtension extension) {
        // Unset website and vcs URL become null through getOrNull; each plugin's tags are read
        // from the tag provider and copied into a new list.
        this(extension.getWebsite().getOrNull(), extension.getVcsUrl().getOrNull(), extension.getPlugins().stream()
                .map(it -> new PluginConfiguration(it.getName(), it.getId(), it.getDisplayName(), it.getDescription(),
                        it.getImplementationClass(), new ArrayList<>(it.getTags().get())))
                .collect(Collectors.toList()));
    }

    public String getWebsite() {
        return website;
    }

    public String getVcsUrl() {
        return vcsUrl;
    }

    public List<PluginConfiguration> getPlugins() {
        return plugins;
    }
}
