package org.gradle.plugin.compatibility;

import org.gradle.api.provider.MapProperty;

/**
 * Stand-in (see {@link PluginCompatibilityPlugin}): the features that the plugins declare support for.
 */
public interface CompatibilityExtension {
    /**
     * Plugin name to true when the plugin supports the configuration cache, false when it does not.
     */
    MapProperty<String, Boolean> getConfigurationCache();
}
