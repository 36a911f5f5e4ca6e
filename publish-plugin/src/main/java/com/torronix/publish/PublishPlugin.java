/*
 * Registers a Gradle Plugin Portal publishing task and a login task on a project, after applying
 * the java-library, plugin-compatibility, java-gradle-plugin and maven-publish plugins they rely
 * on. Before registering anything it installs a dependency check that fails any configuration
 * resolving a log4j-core 2.x below 2.17.1. Plugin metadata reaches the publish task lazily through
 * a provider, built from the gradlePlugin extension or, below Gradle 8.0, from a non-empty
 * pluginBundle extension. Once the project is evaluated, it requires automated publishing, hooks
 * shadow-jar handling, forces javadoc and sources jars, and makes the publish task depend on
 * assembly, signing and the publish tasks.
 */
package com.torronix.publish;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import org.gradle.api.GradleException;
import org.gradle.api.NamedDomainObjectContainer;
import org.gradle.api.Plugin;
import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.artifacts.ResolvableDependencies;
import org.gradle.api.artifacts.component.ComponentIdentifier;
import org.gradle.api.artifacts.component.ModuleComponentIdentifier;
import org.gradle.api.artifacts.result.ResolutionResult;
import org.gradle.api.internal.artifacts.result.DefaultResolvedDependencyResult;
import org.gradle.api.logging.Logger;
import org.gradle.api.logging.Logging;
import org.gradle.api.plugins.JavaPluginExtension;
import org.gradle.api.provider.Provider;
import org.gradle.api.publish.Publication;
import org.gradle.api.publish.PublishingExtension;
import org.gradle.plugin.devel.GradlePluginDevelopmentExtension;
import org.gradle.plugin.devel.PluginDeclaration;
import org.gradle.plugins.signing.SigningExtension;
import org.gradle.util.GradleVersion;

/**
 * Publishes a Gradle plugin to https://plugins.gradle.org/.
 * <p>
 * Provides a 'publishPlugins' task that is configured from the {@code gradlePlugin} extension,
 * or from the legacy {@code pluginBundle} extension on Gradle versions older than 8.0.
 */
public class PublishPlugin implements Plugin<Project> {

    public static final String JAVA_GRADLE_PLUGIN_ID = "java-gradle-plugin";
    public static final String MAVEN_PUBLISH_PLUGIN_ID = "maven-publish";

    public static final String SHADOW_PLUGIN_ID = "com.github.johnrengelman.shadow";
    public static final String NEW_SHADOW_PLUGIN_ID = "com.gradleup.shadow";
    public static final String SIGNING_PLUGIN_ID = "signing";

    /**
     * Name of the {@code login} task provided by this plugin.
     */
    public static final String LOGIN_TASK_NAME = "login";

    private static final String PUBLISH_TASK_DESCRIPTION = "Publishes this plugin to the Gradle Plugin portal.";
    private static final String LOGIN_TASK_DESCRIPTION = "Update the gradle.properties files so this machine can publish to the Gradle Plugin portal.";
    private static final String PORTAL_BUILD_GROUP_NAME = "Plugin Portal";
    private static final String PUBLISH_TASK_NAME = "publishPlugins";
    public static final String PLUGIN_BUNDLE_EXTENSION_NAME = "pluginBundle";

    static final String MAVEN_PUBLICATION_NAME = "pluginMaven";
    static final String MARKER_PUBLICATION_SUFFIX = "PluginMarkerMaven";

    static final String PORTAL_URL_PROPERTY_ENV = "GRADLE_PORTAL_URL";
    static final String PORTAL_URL_PROPERTY = "gradle.portal.url";

    private static final Logger LOGGER = Logging.getLogger(PublishPlugin.class);

    @Override
    public void apply(@Nonnull final Project project) {
        // The check uses the base version, so a pre-release such as 7.4-rc-1 counts as 7.4 and is
        // accepted, while 7.3.3 is rejected before any plugin is applied.
        if (runningOnPreGradle(GradleVersion.version("7.4"))) {
            throw new RuntimeException("This version of the Plugin Publish Plugin isn't compatible with Gradle versions older than 7.4");
        }

        project.getPlugins().apply("org.gradle.java-library");
        project.getPlugins().apply("org.gradle.plugin-compatibility");

        // Installed before any task exists so that every configuration, including ones added later
        // by other plugins, is checked when it resolves.
        Log4jVulnerabilityChecker.decorate(project);

        wireToJavaGradlePluginAndMavenPublish(project);

        // Precedence is the GRADLE_PORTAL_URL environment variable, then the gradle.portal.url
        // system property, then the built-in default; tasks take it only as a convention, so a
        // value set directly on a task wins.
        Provider<String> portalUrl = project.getProviders().environmentVariable(PORTAL_URL_PROPERTY_ENV).orElse(project.getProviders().systemProperty(PORTAL_URL_PROPERTY)).orElse("https://plugins.gradle.org");

        Provider<PluginsConfigurations> pluginsConfigurations = getPluginsConfigurations(project);
        // Create task for publishing plugin
        project.getTasks().register(PUBLISH_TASK_NAME, PublishTask.class, task -> {
            task.setDescription(PUBLISH_TASK_DESCRIPTION);
            task.setGroup(PORTAL_BUILD_GROUP_NAME);
            // Setting a provider instead of a value defers reading the extensions until the task
            // needs its config, after the build script has filled them in.
            task.getConfig().set(pluginsConfigurations);
            task.getPluginPortalUrl().convention(portalUrl);
        });
        LOGGER.debug("Setup: {} of {}", PUBLISH_TASK_NAME, this.getClass().getName());

        // Create task to configure account
        project.getTasks().register(LOGIN_TASK_NAME, LoginTask.class, task -> {
            task.setDescription(LOGIN_TASK_DESCRIPTION);
            task.setGroup(PORTAL_BUILD_GROUP_NAME);
            // Points the login task at gradle.properties in the Gradle user home, not in the
            // project directory.
            task.getGradleHomeProperties().set(new File(project.getGradle().getGradleUserHomeDir(), "gradle.properties"));
            task.getPluginPortalUrl().convention(portalUrl);
        });
        LOGGER.debug("Created task: {} of {}", LOGIN_TASK_NAME, this.getClass().getName());

        project.afterEvaluate(evaluatedProject -> {
            GradlePluginDevelopmentExtension pluginDevelopmentExtension = project.getExtensions().getByType(GradlePluginDevelopmentExtension.class);
            // Publication metadata comes from maven-publish, so the build fails here if automated
            // publishing was switched off in gradlePlugin.
            if (!pluginDevelopmentExtension.isAutomatedPublishing()) {
                throw new RuntimeException("Since version 1.0 of the Plugin Publish plugin non-automatic publishing is not allowed anymore; the Maven Publish plugin must be used to generate publication metadata");
            }

            PublishTaskShadowAction shadowAction = new PublishTaskShadowAction(project, LOGGER);
            // The same action is registered for both shadow plugin ids; withPlugin runs it for
            // whichever id is applied, now or later in the build.
            project.getPluginManager().withPlugin(NEW_SHADOW_PLUGIN_ID, shadowAction);
            project.getPluginManager().withPlugin(SHADOW_PLUGIN_ID, shadowAction);

            forceJavadocAndSourcesJars(project);
            // The returned list is filled by a withPlugin callback, which runs immediately when
            // the signing plugin is already applied at this point.
            List<Task> signingTasks = enableSigning(project);

            // findByName returns null when no task has that name, hence the guard before wiring
            // dependencies.
            PublishTask publishTask = (PublishTask) project.getTasks().findByName(PUBLISH_TASK_NAME);
            if (publishTask != null) {
                publishTask.dependsOn("assemble");
                signingTasks.forEach(publishTask::dependsOn);
                publishTask.dependOnPublishTasks();
            }

            // Every PublishExistingTask, present or added later, gets the same portal URL as a
            // convention.
            project.getTasks().withType(PublishExistingTask.class).configureEach(task -> task.getPluginPortalUrl().convention(portalUrl));
        });
    }

    /**
     * From Gradle 8.0 on the gradlePlugin extension is the only source; on older versions a
     * pluginBundle extension is registered, and the choice between it and gradlePlugin is made
     * only when the provider is queried.
     */
    private Provider<PluginsConfigurations> getPluginsConfigurations(final Project project) {
        if (!runningOnPreGradle(GradleVersion.version("8.0"))) {
            return project.provider(() -> new PluginsConfigurations(project.getExtensions().getByType(GradlePluginDevelopmentExtension.class)));
        } else {
            project.getExtensions().add(PLUGIN_BUNDLE_EXTENSION_NAME, new PluginBundleExtension());

            return project.provider(() -> {
                PluginBundleExtension bundle = project.getExtensions().getByType(PluginBundleExtension.class);
                GradlePluginDevelopmentExtension plugins = project.getExtensions().getByType(GradlePluginDevelopmentExtension.class);

                // If even a single field/per-plugin config is specified in `pluginBundle`, assume the old behavior is intended.
                if (!bundle.isEmpty()) {
                    // The deprecation warning appears only on base versions from 7.6-dev-1 up;
                    // between 7.4 and that version the legacy block is used silently.
                    if (!runningOnPreGradle(GradleVersion.version("7.6-dev-1"))) {
                        LOGGER.warn("Using the `pluginBundle` block to configure plugin publication has been deprecated. This is scheduled to be removed in Gradle 8.0. Use new properties of `gradlePlugin` instead. See https://docs.gradle.org/8.0/userguide/publishing_gradle_plugins.html#sec:configuring-publish-plugin for more details.");
                    }
                    //If `pluginBundle` block is used then `gradlePlugin` is ignored.
                    //1. Validate the old style configuration
                    validateLegacyPluginTagKeys(bundle, plugins);

                    // Each declared plugin becomes one configuration, its description falling back
                    // to the bundle description when unset, and its tags copied into a new list
                    // from getLegacyTags.
                    return new PluginsConfigurations(
                            bundle.getWebsite(),
                            bundle.getVcsUrl(),
                            // Convert NamedDomainObjectContainer<PluginDeclaration> to old style per-plugin configs.
                            plugins.getPlugins().stream().map(it -> {
                                return new PluginConfiguration(
                                        it.getName(),
                                        it.getId(),
                                        it.getDisplayName(),
                                        it.getDescription() == null ? bundle.getDescription() : it.getDescription(),
                                        it.getImplementationClass(),
                                        new ArrayList<>(getLegacyTags(bundle, it.getName())));
                            }).collect(Collectors.toList())
                    );
                } else {
                    //Take the default behavior
                    return new PluginsConfigurations(project.getExtensions().getByType(GradlePluginDevelopmentExtension.class));
                }
            });
        }
    }

    /**
     * Per-plugin tags win only when non-null and non-empty; for example pluginTags mapping a
     * plugin to an empty list, with bundle tags [x], still yields [x].
     */
    private static Collection<String> getLegacyTags(final PluginBundleExtension bundleConfig, final String pluginName) {
        Collection<String> tags = bundleConfig.getPluginTags().get(pluginName);
        if (tags != null && !tags.isEmpty()) {
            return tags;
        } else {
            return bundleConfig.getTags();
        }
    }

    /**
     * Fails when pluginTags has keys naming no declared plugin; the names are sorted so the
     * message is stable, e.g. keys {b, a, c} with only c declared report "a, b".
     */
    private void validateLegacyPluginTagKeys(final PluginBundleExtension bundleConfig, final GradlePluginDevelopmentExtension extension) {
        Set<String> plugins = new HashSet<>(bundleConfig.getPluginTags().keySet());
        plugins.removeAll(extension.getPlugins().getNames());
        if (!plugins.isEmpty()) {
            List<String> sortedPlugins = new ArrayList<>(plugins);
            sortedPlugins.sort(String::compareTo);
            throw new IllegalArgumentException("Tags set for undefined plugin(s): " + String.join(", ", sortedPlugins));
        }
    }

    /**
     * Collects sign tasks for the main pluginMaven publication and for each plugin's marker
     * publication; getByName throws if either publication is absent.
     */
    private List<Task> enableSigning(final Project project) {
        final List<Task> signingTasks = new ArrayList<>();
        project.getPluginManager().withPlugin(SIGNING_PLUGIN_ID, signingPlugin -> {
            LOGGER.info("Signing plugin detected. Will automatically sign the published artifacts.");
            SigningExtension signing = project.getExtensions().getByType(SigningExtension.class);
            PublishingExtension publishing = project.getExtensions().getByType(PublishingExtension.class);

            Task mavenPublishSignTask = getSigningTask(project, signing, publishing.getPublications().getByName(MAVEN_PUBLICATION_NAME));
            if (mavenPublishSignTask != null) {
                signingTasks.add(mavenPublishSignTask);
            }

            NamedDomainObjectContainer<PluginDeclaration> plugins = project.getExtensions().getByType(GradlePluginDevelopmentExtension.class).getPlugins();
            for (PluginDeclaration plugin : plugins) {
                String markerPublicationName = plugin.getName() + MARKER_PUBLICATION_SUFFIX;
                Publication publication = publishing.getPublications().getByName(markerPublicationName);
                Task pluginSigningTask = getSigningTask(project, signing, publication);
                if (pluginSigningTask != null) {
                    signingTasks.add(pluginSigningTask);
                }
            }
        });
        return signingTasks;
    }

    /**
     * Reuses a sign task already registered under the conventional name, and otherwise asks the
     * signing extension to create one, keeping the first task it returns.
     */
    private Task getSigningTask(final Project project, final SigningExtension signing, final Publication publication) {
        String signTaskName = determineSignTaskNameForPublication(publication);
        Task signTask = project.getTasks().findByName(signTaskName);
        if (signTask == null) {
            // No sign task exists yet, so let the signing extension create one
            signTask = signing.sign(publication).get(0);
        }

        return signTask;
    }

    private static String determineSignTaskNameForPublication(final Publication publication) {
        // Capitalises the first letter of the publication name, so pluginMaven gives
        // signPluginMavenPublication.
        return "sign" + publication.getName().substring(0, 1).toUpperCase() + publication.getName().substring(1) + "Publication";
    }

    private void forceJavadocAndSourcesJars(final Project project) {
        JavaPluginExtension javaPluginExtension = project.getExtensions().getByType(JavaPluginExtension.class);
        // Adds javadoc and sources jar tasks, so both jars are built alongside the main jar by
        // assemble.
        javaPluginExtension.withJavadocJar();
        javaPluginExtension.withSourcesJar();
    }

    private void wireToJavaGradlePluginAndMavenPublish(final Project project) {
        project.getPluginManager().apply(JAVA_GRADLE_PLUGIN_ID);
        project.getPluginManager().apply(MAVEN_PUBLISH_PLUGIN_ID);
    }

    private static boolean runningOnPreGradle(final GradleVersion compareWith) {
        // getBaseVersion drops qualifiers, so 8.0-rc-2 compares as 8.0 and is not treated as older
        // than 8.0.
        return GradleVersion.current().getBaseVersion().compareTo(compareWith) < 0;
    }

    /**
     * Fails dependency resolution when a configuration resolves a log4j-core version in the 2.x
     * line before 2.17.1.
     */
    private static class Log4jVulnerabilityChecker {
        public static final String ERROR_MESSAGE = "Cannot publish a plugin which resolves a vulnerable Log4j version (https://blog.gradle.org/log4j-vulnerability). Make sure to update your configuration so it does not happen.";

        static void decorate(Project project) {
            // all applies the action to existing configurations and to every one added afterwards.
            project.getConfigurations().all(conf -> {
                ResolvableDependencies incoming = conf.getIncoming();
                incoming.afterResolve(rd -> {
                    ResolutionResult resolutionResult = rd.getResolutionResult();
                    resolutionResult.allDependencies(dr -> {
                        // Only results of this internal resolved type are inspected; other results
                        // have no selected component here and are skipped.
                        if (dr instanceof DefaultResolvedDependencyResult) {
                            ComponentIdentifier componentIdentifier = ((DefaultResolvedDependencyResult) dr).getSelected().getId();
                            if (componentIdentifier instanceof ModuleComponentIdentifier) {
                                ModuleComponentIdentifier moduleComponentIdentifier = (ModuleComponentIdentifier) componentIdentifier;
                                if (isVulnerableLog4jDependency(moduleComponentIdentifier)) {
                                    // Thrown inside the afterResolve callback, so the failure
                                    // surfaces from whatever resolved the configuration, such as a
                                    // compile or publish task.
                                    throw new GradleException(ERROR_MESSAGE);
                                }
                            }
                        }
                    });
                });
            });

        }

        private static boolean isVulnerableLog4jDependency(ModuleComponentIdentifier identifier) {
            if (!"org.apache.logging.log4j".equals(identifier.getGroup())) {
                return false;
            }

            if (!"log4j-core".equals(identifier.getModule())) {
                return false;
            }

            // Missing or non-numeric parts count as 0: 2.17.0 and 2.16 are flagged, 2.17.1 and 3.0
            // are not, and in 2.0-beta9 the part 0-beta9 fails to parse, becomes minor 0 and is
            // flagged.
            String[] versionParts = identifier.getVersion().split("\\.");
            int major = tryParse(versionParts, 0);
            int minor = tryParse(versionParts, 1);
            int patch = tryParse(versionParts, 2);

            return major == 2 && (minor < 17 || minor == 17 && patch < 1);
        }

        private static int tryParse(String[] versionParts, int index) {
            try {
                // An index past the end raises ArrayIndexOutOfBoundsException and a non-numeric
                // part NumberFormatException; the broad catch turns both into 0.
                return Integer.parseInt(versionParts[index]);
            } catch (Exception e) {
                return 0;
            }
        }
    }

}
