package org.gradle.plugin.compatibility;

import org.gradle.api.Plugin;
import org.gradle.api.Project;

/**
 * Stand-in for Gradle's {@code org.gradle.plugin-compatibility} plugin, which no registry here serves.
 * It adds a {@code compatibility} block in which a build declares, per plugin of {@code gradlePlugin}
 * (by name), whether that plugin supports the configuration cache; a plugin left out stays undeclared:
 * {@code compatibility { configurationCache.put('greeting', true) }}.
 */
public class PluginCompatibilityPlugin implements Plugin<Project> {
    @Override
    public void apply(Project project) {
        project.getExtensions().create("compatibility", CompatibilityExtension.class);
    }
}
