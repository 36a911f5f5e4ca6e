package org.gradle.plugin.compatibility;

import org.gradle.api.Plugin;
import org.gradle.api.Project;
import org.gradle.api.plugins.ExtensionAware;
import org.gradle.plugin.devel.GradlePluginDevelopmentExtension;

/**
 * Stand-in for Gradle's {@code org.gradle.plugin-compatibility} plugin, which no registry here serves.
 * It gives each plugin of {@code gradlePlugin} a {@code compatibility} block in which a build declares
 * whether the plugin supports the configuration cache; a plugin that sets nothing stays undeclared.
 */
public class PluginCompatibilityPlugin implements Plugin<Project> {
    @Override
    public void apply(Project project) {
        project.getPluginManager().withPlugin("java-gradle-plugin", plugin ->
                project.getExtensions().getByType(GradlePluginDevelopmentExtension.class).getPlugins().all(declaration ->
                        ((ExtensionAware) declaration).getExtensions().create("compatibility", CompatibilityExtension.class)));
    }
}
