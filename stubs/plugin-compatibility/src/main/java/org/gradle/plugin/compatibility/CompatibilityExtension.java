package org.gradle.plugin.compatibility;

import org.gradle.api.provider.Property;

/**
 * Stand-in (see {@link PluginCompatibilityPlugin}): the features one plugin declares support for.
 */
public interface CompatibilityExtension {
    /**
     * True when the plugin supports the configuration cache, false when it does not; unset when undeclared.
     */
    Property<Boolean> getConfigurationCache();
}
